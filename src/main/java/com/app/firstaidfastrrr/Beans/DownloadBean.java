/*
 * Pairs a download id with the video URL it fetches. DOWNLOAD_ID and VIDEO_URL hold the matching
 * field names as string keys.
 */
package com.app.firstaidfastrrr.Beans;

public class DownloadBean {

    private long downloadID;

    private String videoURL;

    public static String DOWNLOAD_ID = "downloadID";
    public static String VIDEO_URL = "videoURL";

    public long getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(long downloadID) {
        this.downloadID = downloadID;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }
}
