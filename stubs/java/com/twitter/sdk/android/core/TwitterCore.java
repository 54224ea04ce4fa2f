// Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core.TwitterCore), which is not
// served here. It holds the in-memory session manager; no sign-in service can be reached, so a
// session exists only once one is set there.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    public static synchronized TwitterCore getInstance() {
        if (Twitter.getContext() == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
