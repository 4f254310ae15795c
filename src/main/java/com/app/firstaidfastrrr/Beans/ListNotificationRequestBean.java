/*
 * Holds the user id that Gson writes under the key user_id.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of listspecificUserNotifications.
 */
public class ListNotificationRequestBean {

    @SerializedName("user_id")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
