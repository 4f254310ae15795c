/*
 * Gson model of the reply to a user registration check. It adds user id, continent, country,
 * address, emergency number, alert settings, email and names to BaseResponse. Only emergencyNo is
 * remapped, from emergency_no. Every other field is matched by its own name, so the JSON keys must
 * be user_id, continent_id, continentName and so on.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

public class CheckUserRegistrationResponse extends BaseResponse{

    private String user_id;

    @SerializedName("emergency_no")
    private String emergencyNo;

    private String continent_id;

    private String continentName;

    /**
     * Emergency number, continent name and continent id have setters so they can be changed after
     * parsing; the other fields are set only by Gson.
     */
    public String getEmergencyNo() {
        return emergencyNo;
    }

    public void setEmergencyNo(String emergencyNo) {
        this.emergencyNo = emergencyNo;
    }
    public String getContinentName() {
        return continentName;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }

    public String getContinent_id() {
        return continent_id;
    }

    public void setContinent_id(String continent_id) {
        this.continent_id = continent_id;
    }

    private String country_id;

    private String address;

    /**
     * The two alert flags stay strings exactly as the server sends them, not booleans.
     */
    private String health_tips_alerts;

    private String news_alerts;
    private String email;
    private String first_name;
    private String last_name;

    public String getUser_id() {
        return user_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getAddress() {
        return address;
    }

    public String getHealth_tips_alerts() {
        return health_tips_alerts;
    }

    public String getNews_alerts() {
        return news_alerts;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

}
