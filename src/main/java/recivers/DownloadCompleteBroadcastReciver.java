/*
 * Reacts to the download manager's completion broadcast for downloads this app recorded. It reads
 * the download's status, local uri and source url, deletes that url's row from the app's
 * download-id table, and posts a DownloadCompleteBean on the default EventBus. A successful
 * download posts the local file path with cancelled set to false. Any other status removes the
 * download from the download manager and posts an empty path with cancelled set to true.
 */
package recivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.app.firstaidfastrrr.Beans.DownloadCompleteBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FafDownloadabelManager;

import de.greenrobot.event.EventBus;

public class DownloadCompleteBroadcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra yields -1, which then goes through the ownership check like any other
        // id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
        FAFDatabaseHelper mDbHelper = ((FAFApplication) context.getApplicationContext()).getSqLiteDatabaseHelper();
        FafDownloadabelManager dm = ((FAFApplication) context.getApplicationContext()).getFafDownloadabelManager();

        // Broadcasts for ids this app did not record are ignored, so they never touch the table or
        // the event bus.
        if (mDbHelper.getDownloadId_table().isDownloadBelongToApplication(downloadId, mDbHelper.getSqLiteDatabase())) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // If the id is no longer known to the download manager the cursor is empty and nothing
            // is posted.
            Cursor c = dm.getDownloadManager().query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // COLUMN_LOCAL_FILENAME is refused to apps targeting N and later; the local uri names the file.
                int columnLocalFile = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                int columnUrl = c.getColumnIndex(DownloadManager.COLUMN_URI);
                // The reason code is only logged; the branch below does not use it.
                FAFUtils.log("DownloadCompleteBroadcastReciver", c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)) + "");
                String localFile = c.getString(columnLocalFile);
                String url = c.getString(columnUrl);
                DownloadCompleteBean bean = new DownloadCompleteBean();

                // Only STATUS_SUCCESSFUL counts as success; failed, paused, pending or running all
                // fall into default and are reported as cancelled.
                switch (c.getInt(columnIndex)) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The table row is deleted by url, not by download id.
                        mDbHelper.getDownloadId_table().deleteDownload(url, mDbHelper.getSqLiteDatabase());
                        bean.setActualVideoUrl(url);
                        bean.setIsDownloadCancled(false);
                        bean.setLocalVideoPath(Uri.parse(localFile).getPath());
                        EventBus.getDefault().post(bean);
                        break;
                    default:
                        // remove drops the entry and any partial file, so the id does not linger
                        // in the download manager.
                        dm.getDownloadManager().remove(downloadId);
                        mDbHelper.getDownloadId_table().deleteDownload(url, mDbHelper.getSqLiteDatabase());
                        bean.setActualVideoUrl(url);
                        bean.setLocalVideoPath("");
                        bean.setIsDownloadCancled(true);
                        EventBus.getDefault().post(bean);
                        break;
                }
            }
            // Closed outside the moveToFirst branch so an empty cursor is released too.
            c.close();
        }
    }
}
