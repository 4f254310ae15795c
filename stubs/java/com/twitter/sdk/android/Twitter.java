// Stand-in for Twitter Kit's (Fabric era) Twitter entry point: the session manager and logout.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterSession;

public final class Twitter {
    private static final SessionManager<TwitterSession> SESSION_MANAGER = new SessionManager<>();

    private Twitter() {
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return SESSION_MANAGER;
    }

    public static void logOut() {
        SESSION_MANAGER.clearActiveSession();
    }
}
