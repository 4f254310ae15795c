/*
 * Gson fills these fields from the reply; with getters only and no setters, the values can come
 * only from parsing.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of socialLogin: the keys of CheckUserRegistrationResponse that the dialog copies.
 */
public class SocailReistrationResposne extends BaseResponse {

    private String user_id;
    private String continentName;
    private String country_id;
    /**
     * emergency_no maps to emergencyNo; the other three keys are the field names themselves.
     */
    @SerializedName("emergency_no")
    private String emergencyNo;

    public String getUser_id() {
        return user_id;
    }

    public String getContinentName() {
        return continentName;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getEmergencyNo() {
        return emergencyNo;
    }
}
