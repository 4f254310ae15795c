// Stand-in only (no such class in the Facebook SDK): the account a test signs in with. None by
// default, so login and share answer "cancelled".
package com.facebook;

public final class TestAccount {
    static String id;
    static String firstName;
    static String lastName;
    static String email;

    private TestAccount() {
    }

    public static void set(String id, String firstName, String lastName, String email) {
        TestAccount.id = id;
        TestAccount.firstName = firstName;
        TestAccount.lastName = lastName;
        TestAccount.email = email;
    }

    public static void clear() {
        set(null, null, null, null);
    }

    /** The signed-in user's id, or null when signed out. */
    public static String getId() {
        return id;
    }
}
