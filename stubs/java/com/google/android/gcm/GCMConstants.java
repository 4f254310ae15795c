// Stand-in for GCM's intent actions and extras, shared by GCMRegistrar, the receiver and the service.
package com.google.android.gcm;

public final class GCMConstants {
    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_FROM = "from";

    private GCMConstants() {
    }
}
