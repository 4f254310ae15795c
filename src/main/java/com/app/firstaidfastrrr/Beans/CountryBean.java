/*
 * Maps one JSON country to Java fields and names the matching table columns, so the same two
 * strings serve both the JSON and the database.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * One country of the country list ("country_id", "name"); the constants are the country_table
 * columns.
 */
public class CountryBean {

    public static String COUNTRY_CODE = "country_id";
    public static String COUNTRY_NAME = "name";

    /**
     * The JSON country_id lands in countryCode.
     */
    @SerializedName("country_id")
    private String countryCode;
    @SerializedName("name")
    private String countryName;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
