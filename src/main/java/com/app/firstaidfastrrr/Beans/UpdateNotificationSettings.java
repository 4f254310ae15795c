/*
 * Collects the notification settings together with the user's position and email. It keeps getters
 * for the two flags and the user id, so the object can be read again after it has been sent.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of changeNotificationSettings ("1" on, "0" off), read back by
 * User_Table.updateNotificationSettigns. The flags go under the user's alert keys.
 */
public class UpdateNotificationSettings {

    /**
     * Each flag is a String, "1" or "0", not a boolean, and goes out under its snake_case key.
     */
    @SerializedName("news_alerts")
    private String newsAlertsNotification;
    @SerializedName("health_tips_alerts")
    private String firstAidFastTipsNotification;
    /**
     * Position and email have setters only, so they go into the body but are not read back.
     */
    private String latitude;
    private String longitude;
    private String email;
    /**
     * Sent under the key user_id.
     */
    @SerializedName("user_id")
    private String userId;

    public String getNewsAlertsNotification() {
        return newsAlertsNotification;
    }

    public void setNewsAlertsNotification(String newsAlertsNotification) {
        this.newsAlertsNotification = newsAlertsNotification;
    }

    public String getFirstAidFastTipsNotification() {
        return firstAidFastTipsNotification;
    }

    public void setFirstAidFastTipsNotification(String firstAidFastTipsNotification) {
        this.firstAidFastTipsNotification = firstAidFastTipsNotification;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
