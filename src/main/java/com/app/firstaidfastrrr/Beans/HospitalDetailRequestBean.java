/*
 * Builds the query of a place-details request from its two values through toString.
 */
package com.app.firstaidfastrrr.Beans;

/**
 * toString builds the query string of a place-details request, like HospitalImageBean does.
 */
public class HospitalDetailRequestBean {

    public static String PLACEID = "placeid";
    public static String KEY = "key";

    private String placeid;
    private String key;

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Example: placeid P and key K give placeid=P&key=K. Values are appended unchanged, and an
        // unset one appears as the text null.
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append(PLACEID + "=" + placeid).append("&");
        queryBuffer.append(KEY + "=" + key);
        return queryBuffer.toString();
    }
}
