/*
 * Collects the social sign-in body. Each field has a setter only and is written by Gson under its
 * annotated snake_case key.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of socialLogin: the social user's details and device.
 */
public class SocailRegistrationRequest {

    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("country_id")
    private String countryId;
    /**
     * emailUser goes out under the key email, as in RegistrationRequest.
     */
    @SerializedName("email")
    private String emailUser;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * There is a field for each social id; whichever one the caller leaves unset stays null.
     */
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("twitter_id")
    private String twitterId;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setEmailUser(String emailUser) {
        this.emailUser = emailUser;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }
}
