// Stand-in for Twitter Kit's configuration: the builder calls the app makes, nothing kept.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class TwitterConfig {
    private TwitterConfig() {}

    public static final class Builder {
        public Builder(Context context) {}

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
