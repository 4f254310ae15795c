/*
 * Holds the user id and the new country's id and name, written by Gson under the field names.
 */
package com.app.firstaidfastrrr.Beans;

/**
 * Body of updateCountry; field names are the JSON keys.
 */
public class UpdateCountryRequestBean {

    private String user_id;
    private String country_id;
    private String country_name;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
