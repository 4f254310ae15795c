/*
 * Holds a point read from JSON keys lat and lng as doubles, and converts it to an
 * android.location.Location for distance calculations.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("lat")
    private double latitiude;

    @SerializedName("lng")
    private double longitude;

    public double getLatitiude() {
        return latitiude;
    }

    public void setLatitiude(double latitiude) {
        this.latitiude = latitiude;
    }

    public double getLongitude() {
        return longitude;
    }
    /**
     * Builds a new Location on every call, so callers can change the result without touching this
     * bean.
     */
    public android.location.Location getActualLocation(){
       android.location.Location actualLocation=new android.location.Location("");
        actualLocation.setLatitude(latitiude);
        actualLocation.setLongitude(longitude);
        return actualLocation;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
