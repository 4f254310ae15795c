/*
 * Holds the three ids that Gson writes under the field names user_id, notification_id and
 * unique_string.
 */
package com.app.firstaidfastrrr.Beans;

/**
 * Body of deleteNotificationMessage; field names are the JSON keys.
 */
public class DeleteMessageRequestBean {

    private String user_id;
    private String notification_id;
    private String unique_string;

    /**
     * Setters only, so the object is filled and sent but not read through this class.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public void setUnique_string(String unique_string) {
        this.unique_string = unique_string;
    }
}
