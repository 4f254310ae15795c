/*
 * Carries one int id for a share dialog, which is 0 until setShareDialogId is called.
 */
package com.app.firstaidfastrrr.Beans;

public class SHareEventDailogBean {

    private int shareDialogId;

    public int getShareDialogId() {
        return shareDialogId;
    }

    public void setShareDialogId(int shareDialogId) {
        this.shareDialogId = shareDialogId;
    }
}
