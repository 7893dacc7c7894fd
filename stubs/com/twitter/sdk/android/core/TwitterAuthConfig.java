// Stand-in for Twitter Kit's consumer key and secret (unused: nothing signs in to Twitter).
package com.twitter.sdk.android.core;

public final class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {}
}
