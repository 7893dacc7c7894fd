// Stand-in for Twitter Kit (a social SDK, not rebuilt): the app only initialises it, which does nothing here.
package com.twitter.sdk.android.core;

public final class Twitter {
    private Twitter() {}

    public static void initialize(TwitterConfig config) {}
}
