// Stand-in for GCM's receiver: starts the package's service that extends GCMBaseIntentService
// (found among the manifest's services) with the GCM intent.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GCMBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Found by scanning the manifest for a GCMBaseIntentService subclass, whereas the library
        // by default starts <package>.GCMIntentService under a wake lock.
        String service = getGCMIntentServiceClassName(context);
        if (service == null) {
            Log.e(TAG, "no GCMBaseIntentService in the manifest of " + context.getPackageName());
            return;
        }
        context.startService(new Intent(intent).setClassName(context, service));
    }

    private static String getGCMIntentServiceClassName(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(info.name))) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.e(TAG, "cannot look up the services", e);
        }
        return null;
    }
}
