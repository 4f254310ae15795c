/*
 * Collects the profile-update body; the getters let the same object be read again after it has
 * been sent.
 */
package com.app.firstaidfastrrr.Beans;

/**
 * Body of updateProfile, read back by User_Table.updateProfile; field names are the JSON keys.
 */
public class UpdateDataRequestBean {

    private String email;
    private String first_name;
    private String last_name;
    private String user_id;
    /**
     * latitude and longitude have setters only, so they go into the body but cannot be read back
     * through this class.
     */
    private String latitude;
    private String longitude;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
