// Stand-in only (no such class in Twitter Kit): the account a test signs in with. None by default,
// so a login answers with a failure (cancelled).
package com.twitter.sdk.android.core;

public final class TestAccount {
    static long userId;
    static String userName;
    static String email;

    private TestAccount() {
    }

    public static void set(long userId, String userName, String email) {
        TestAccount.userId = userId;
        TestAccount.userName = userName;
        TestAccount.email = email;
    }

    public static void clear() {
        set(0, null, null);
    }

    /** A session for the account, or null when signed out. */
    public static TwitterSession session() {
        return userName == null ? null : new TwitterSession(userId, userName);
    }

    /** The account's e-mail if the session is the account's, else null. */
    public static String email(TwitterSession session) {
        return session != null && userName != null && session.getUserId() == userId ? email : null;
    }
}
