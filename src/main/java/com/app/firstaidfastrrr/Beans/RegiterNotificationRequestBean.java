/*
 * Holds the user id and the device's type and token, written by Gson under the field names.
 */
package com.app.firstaidfastrrr.Beans;

/**
 * Body of updateDeviceToken; field names are the JSON keys.
 */
public class RegiterNotificationRequestBean {

    private String user_id;
    private String device_type;
    private String device_token;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
