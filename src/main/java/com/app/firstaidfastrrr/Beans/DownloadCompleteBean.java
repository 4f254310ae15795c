/*
 * Result of a video download: the local file path, a flag for a cancelled download, and the remote
 * URL the video came from. All three stay at defaults (null, false, null) until set.
 */
package com.app.firstaidfastrrr.Beans;

public class DownloadCompleteBean {

    private String localVideoPath;
    /**
     * False by default, so a result that never had the flag set reads as not cancelled.
     */
    private boolean isDownloadCancled;
    private String actualVideoUrl;

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public boolean isDownloadCancled() {
        return isDownloadCancled;
    }

    public void setIsDownloadCancled(boolean isDownloadCancled) {
        this.isDownloadCancled = isDownloadCancled;
    }

    public String getActualVideoUrl() {
        return actualVideoUrl;
    }

    public void setActualVideoUrl(String actualVideoUrl) {
        this.actualVideoUrl = actualVideoUrl;
    }
}
