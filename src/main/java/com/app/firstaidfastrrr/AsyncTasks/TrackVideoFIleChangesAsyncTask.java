/*
 * Shows the progress of one DownloadManager entry on a CircularProgressView. The constructor makes
 * the view indeterminate and onPreExecute shows and animates it. doInBackground queries the
 * download by the id in params[0] and publishes the downloaded percentage, and onProgressUpdate
 * switches the view to determinate on the first non-zero value. onPostExecute and onCancelled both
 * hide the view and drop the reference, so an instance cannot be run again.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

public class TrackVideoFIleChangesAsyncTask extends AsyncTask<Long, Integer, Void> {
    /**
     * Owned by the task only while it runs. It is set to null when the task ends or is cancelled.
     */
    private CircularProgressView progressBar;
    private DownloadManager downloadManager;

    public TrackVideoFIleChangesAsyncTask(CircularProgressView progressBar, DownloadManager downloadManager) {
        this.progressBar = progressBar;
        this.progressBar.setIndeterminate(true);
        this.downloadManager = downloadManager;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation();

    }

    /**
     * Busy-polls with no sleep until the task is cancelled, the download has succeeded or failed,
     * or the query returns no row, for example after the download entry is removed.
     */
    @Override
    protected Void doInBackground(Long... params) {
        boolean isStop = false;
        FAFUtils.log("TrackVideoFIleChangesAsyncTask", "startTracking");
        // Poll the download until the task is cancelled, the download has ended or its entry is gone
        while (isStop == false) {

            if (this.isCancelled()) {
                isStop = true;
                break;
            }
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            // params[0] is the id of the download to watch. Each pass builds a new query and opens
            // a new cursor.
            downloadQuery.setFilterById(params[0]);
            Cursor cursor = downloadManager.query(downloadQuery);
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int bytes_downloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);


                long total = cursor.getLong(columnIndex);
                long bytes = cursor.getLong(bytes_downloaded);
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The size, byte count and status are copied into locals first, so the cursor can
                // be closed before they are used.
                cursor.close();

                // DownloadManager reports a total of -1 while the size is unknown, so no
                // percentage is published then. For example, 2,500,000 of 10,000,000 bytes gives
                // (2500000 * 100.0) / 10000000 = 25.
                if (total != -1) {
                    publishProgress((int) ((bytes * 100.0) / total));
                }
                // Only the successful and failed states end the loop. Pending, running and paused
                // states keep polling.
                isStop = status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED;
            } else {
                cursor.close();
                break;
            }

        }
        return null;

    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressBar.setVisibility(View.GONE);
        // Clearing the reference turns any later progress update into a no-op through the null
        // check in onProgressUpdate.
        progressBar = null;
        FAFUtils.log("TrackVideoFIleChangesAsyncTask onPostExecute", "stopTracking");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressBar != null) {
            // A zero percentage leaves the view indeterminate until real progress arrives.
            if (values[0] != 0) {
                if (values[0] != 0) {
                    if (progressBar.isIndeterminate() == true) {
                        progressBar.setIndeterminate(false);
                    }
                    progressBar.setProgress(values[0]);
                } else {
                    progressBar.setIndeterminate(true);
                }
            }
        }
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        // Resets the animation started in onPreExecute before hiding the view.
        progressBar.resetAnimation();
        progressBar.setVisibility(View.GONE);
        progressBar = null;
        FAFUtils.log("TrackVideoFIleChangesAsyncTask onCancelled", "stopTracking");
    }


}
