/*
 * Collects the login body for Gson. Only latitude and longitude have getters, so they are the only
 * values that can be read back from it.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of login; the password is a Base64 JNCryptor ciphertext. LoginUserAsyncTask adds the
 * country found for the position.
 */
public class LoginBeanRequest {

    private String email;
    private String password;
    /**
     * Annotated fields map camelCase names to snake_case keys; the rest keep their field names as
     * keys.
     */
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_type")
    private String deviceType;
    private String latitude;
    private String longitude;
    /**
     * Underscored names, so the fields themselves become the keys country_id and country_name.
     */
    private String country_id;
    private String country_name;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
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
