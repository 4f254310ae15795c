/*
 * Gson fills the non-transient fields from a place result and skips the two transient ones, which
 * only their setters fill. The static strings give the names under which each value is stored.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One place of a Places reply ("results" items and the details "result"); the constants are the
 * hospital_table columns.
 */
public class HospitalDetailBean {

    /**
     * The column names match the JSON keys except distance, latitude and longitude, which have no
     * JSON field in this class: the position arrives inside geometry.
     */
    public static String PLACEID = "place_id";
    public static String NAME = "name";
    public static String DISTANCE = "distance";
    public static String VICINITY = "vicinity";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String FORMATTEDPHONENUMBER = "formatted_phone_number";
    public static String FORMATTEDADDRESS = "formatted_address";
    public static String WEBSITE = "website";

    @SerializedName("place_id")
    private String placeId;
    /**
     * name, vicinity and website carry no annotation, so their JSON keys are the field names.
     */
    private String name;
    private String vicinity;
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("formatted_phone_number")
    private String formattedPhoneNumber;
    private String website;
    /**
     * A nested object; a reply without a geometry key leaves it null.
     */
    private Geometry geometry;
    /**
     * Both lists stay null, not empty, when their key is missing from the reply.
     */
    @SerializedName("reviews")
    private ArrayList<HospitalReviewsBean> hospitalReviewsBeans;
    @SerializedName("photos")
    private ArrayList<HospitalImageBean> hospitalImageBeans;

    // Local only: the stored distance and whether stored details were found.
    private transient double distance;
    /**
     * Gson ignores transient fields in both directions, so this flag stays false and distance
     * stays 0.0 until a setter runs, and neither is ever sent or read as JSON.
     */
    private transient boolean isDataAvaliable;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    public void setFormattedPhoneNumber(String formattedPhoneNumber) {
        this.formattedPhoneNumber = formattedPhoneNumber;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Returns the nested object as parsed; coordinates are read from it, since this class has no
     * fields of its own for them.
     */
    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public ArrayList<HospitalReviewsBean> getHospitalReviewsBeans() {
        return hospitalReviewsBeans;
    }

    public void setHospitalReviewsBeans(ArrayList<HospitalReviewsBean> hospitalReviewsBeans) {
        this.hospitalReviewsBeans = hospitalReviewsBeans;
    }

    public ArrayList<HospitalImageBean> getHospitalImageBeans() {
        return hospitalImageBeans;
    }

    public void setHospitalImageBeans(ArrayList<HospitalImageBean> hospitalImageBeans) {
        this.hospitalImageBeans = hospitalImageBeans;
    }

    /**
     * Returns 0.0 when setDistance has not been called.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isDataAvaliable() {
        return isDataAvaliable;
    }

    public void setIsDataAvaliable(boolean isDataAvaliable) {
        this.isDataAvaliable = isDataAvaliable;
    }
}
