/*
 * Holds the parameters of a nearby hospital search and renders them as URL query strings in three
 * shapes. toString gives a nearby search with location, radius, types, key and sensor.
 * getSearchQueryRequest gives a text search, which adds query and drops sensor.
 * getPagzeTokenString fetches the next page with only pagetoken and key. Values are joined as
 * given without URL encoding, and any field that was never set appears as "null".
 */
package com.app.firstaidfastrrr.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class HospitalListingRequestBean implements Parcelable {

    private String location;


    //*SENSOR refers to whether the application has sensor like GPS.
    private String sensor;
    private String radius;
    private String types;
    private String key;

    private String searchQuery;

    private String pagzeToken;

    /**
     * Key names used when building the query strings. Only RANKBY and DISTABCE are never read by
     * the shown methods.
     */
    public final String LOCATION = "location";
    public final String RADIUS = "radius";
    public final String TYPES = "types";
    public final String KEY = "key";
    public final String KEYWORD = "keyword";
    public final String PAGETOKEN = "pagetoken";
    private String RANKBY = "rankby";
    private String DISTABCE = "distance";
    private String SEARCHQUERY = "query";
    private String SENSOR = "sensor";

    /**
     * Every field stays null until its setter runs, and a null field prints as "null" in the
     * query.
     */
    public HospitalListingRequestBean() {

    }

    public String getSensor() {
        return sensor;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Example: token "t1" and key "k" give "pagetoken=t1&key=k". The other search parameters are
     * left out on purpose here.
     */
    public String getPagzeTokenString() {
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append(PAGETOKEN + "=" + pagzeToken).append("&");
        queryBuffer.append(KEY + "=" + key);
        return queryBuffer.toString();
    }

    public void setPagzeToken(String pagzeToken) {
        this.pagzeToken = pagzeToken;
    }

    /**
     * Example: location "12.9,77.6", radius "5000", types "hospital", key "k" and sensor "true"
     * give "location=12.9,77.6&radius=5000&types=hospital&key=k&sensor=true".
     */
    @Override
    public String toString() {
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append(LOCATION + "=" + location).append("&");
        queryBuffer.append(RADIUS + "=" + radius).append("&");
        queryBuffer.append(TYPES + "=" + types).append("&");
        queryBuffer.append(KEY + "=" + key).append("&");
        queryBuffer.append(SENSOR + "=" + sensor);
        return queryBuffer.toString();
    }

    /**
     * Same start as toString, but query comes between radius and types and sensor is not sent.
     * Example: query "clinic" gives "...&radius=5000&query=clinic&types=hospital&key=k".
     */
    public String getSearchQueryRequest() {
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append(LOCATION + "=" + location).append("&");
        queryBuffer.append(RADIUS + "=" + radius).append("&");
        queryBuffer.append(SEARCHQUERY + "=" + searchQuery).append("&");
        queryBuffer.append(TYPES + "=" + types).append("&");
        queryBuffer.append(KEY + "=" + key);
        return queryBuffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
