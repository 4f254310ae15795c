// Stand-in for the downloader library's client marshaller: no download is required when the
// package's main expansion file is in the OBB folder; otherwise it reports DOWNLOAD_REQUIRED and
// starts nothing, as the store download cannot happen here.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    private DownloaderClientMarshaller() {
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return status(context);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return status(context);
    }

    private static int status(Context context) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        // Mere existence counts here; the real check also matches each file against its expected
        // size.
        if (new File(Helpers.generateSaveFileName(context, fileName)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Log.w("DownloaderClientMarshaller", fileName + " is missing and the store download is not available here");
        return DOWNLOAD_REQUIRED;
    }
}
