package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.app.firstaidfastrrr.Beans.DownloadBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;

import java.io.File;

/**
 * Class to manage the clients downloads
 */
public class FafDownloadabelManager {
    //variable to get the download manager
    private DownloadManager downloadManager;
    //variables to manage the download id
    private FAFDatabaseHelper fafDatabaseHelper;
    private FafDownloadabelManagerInterface fafDownloadabelManagerInterface;

    /**
     * Class constructor
     *
     * @param context
     */
    public FafDownloadabelManager(Context context) {
        // Holds the system DownloadManager and the app's database helper; FAFApplication must be
        // the application class.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        fafDatabaseHelper = ((FAFApplication) context.getApplicationContext()).getSqLiteDatabaseHelper();
    }

    /**
     * Method to downlaod the vdeo
     */

    public long downloadVideo(Context context, String videoUrl, String directoryName) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
        // Hidden notifications, so the download runs without a visible progress entry.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.allowScanningByMediaScanner();


        // make the folder
        File folder = new File(context.getExternalFilesDir(null) + File.separator + directoryName);
        folder.mkdirs();

        // set the destination file
        request.setDestinationInExternalFilesDir(context, null, directoryName + File.separator + videoUrl.substring(videoUrl.lastIndexOf('/') + 1));
        long downloadId = downloadManager.enqueue(request);

        // put the download id in data base
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setVideoURL(videoUrl);
        downloadBean.setDownloadID(downloadId);
        //store the download id
        fafDatabaseHelper.getDownloadId_table().insertDownloadToDataBase(downloadBean, fafDatabaseHelper.getSqLiteDatabase());
        //return the downlaod id

        return downloadId;
    }

    /**
     * Method will check the download id which has been already assigned to the download manager and the retrn the download id.
     *
     * @param url the video url
     * @return the download id
     */
    public long getDownloadId(String url) {
        // Assumes the table returns a non-null bean even when the URL is unknown.
        return fafDatabaseHelper.getDownloadId_table().getDownloadIfExixt(url, fafDatabaseHelper.getSqLiteDatabase()).getDownloadID();
    }

    /**
     * Method to get the dwnload manager
     *
     * @return
     */
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Metho to delete the download id fromt he list
     *
     * @param downloadId
     */
    public void deleteDownloadIdFromList(String downloadId) {
        fafDatabaseHelper.getDownloadId_table().deleteDownload(downloadId, fafDatabaseHelper.getSqLiteDatabase());
    }

    /**
     * Interface to talk to view layer
     */
    public interface FafDownloadabelManagerInterface {
        void onDownloadError(int reasonCOde);

        void onDownloadSucessFull(String fileName);
    }
}
