/*
 * On an alarm broadcast, asks the expansion-file downloader library to start
 * ExpansionDownloadService if expansion files still need downloading. A NameNotFoundException from
 * the package lookup is logged instead of being thrown.
 */
package recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.app.firstaidfastrrr.Services.ExpansionDownloadService;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
                    intent, ExpansionDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            FAFUtils.logException(e);
        }
    }
}
