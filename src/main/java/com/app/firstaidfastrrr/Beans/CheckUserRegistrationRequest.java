/*
 * Holds the values Gson writes into the JSON body. The annotated fields take their snake_case
 * keys, while latitude, longitude, country_id and country_name keep their own names as keys.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of checkUserSocialLogin: the social ids and device of a user whose registration is checked.
 */
public class CheckUserRegistrationRequest {

    /**
     * twitterId and facebookId can be read back through their getters, unlike the device fields,
     * which have setters only.
     */
    @SerializedName("twitter_id")
    private String twitterId;
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_type")
    private String deviceType;
    /**
     * Position as text; there is no annotation, so the keys are latitude and longitude.
     */
    private String latitude;
    private String longitude;
    /**
     * Named with underscores so that the field names themselves are the JSON keys.
     */
    private String country_id;
    private String country_name;

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
