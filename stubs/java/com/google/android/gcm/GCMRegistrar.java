// Stand-in for GCM's GCMRegistrar: registering hands the install's token (FirebaseInstanceId) back
// through the app's GCM receiver; the on-server flag is kept in preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device here can use the stand-in push service. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException unless the manifest has a receiver for both GCM actions. */
    public static void checkManifest(Context context) {
        for (String action : new String[]{GCMConstants.INTENT_FROM_GCM_MESSAGE, GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK}) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    public static void register(Context context, String... senderIds) {
        // Sender ids are ignored here; the real registrar asks the GCM service with them and the
        // id arrives later.
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setPackage(context.getPackageName())
                .putExtra(GCMConstants.EXTRA_REGISTRATION_ID, FirebaseInstanceId.getInstance().getToken());
        context.sendBroadcast(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }
}
