// Stand-in for the downloader library's DownloaderService base: there is no store to fetch the
// expansion file from, so an intent that reaches it downloads nothing.
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public abstract class DownloaderService extends IntentService {

    public DownloaderService() {
        super("DownloaderService");
    }

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("DownloaderService", "the store download is not available here; nothing fetched");
    }
}
