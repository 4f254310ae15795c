/*
 * Gson model of a place geometry holding one Location. Its helpers measure the straight-line
 * distance from a device location and turn the point into a map LatLng.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class Geometry {

    @SerializedName("location")
    private Location location;

    /**
     * Marked transient, so Gson neither reads nor writes it. The pattern "#.00" always prints two
     * decimals and no leading zero, so 0.5 km formats as ".50".
     */
    transient DecimalFormat decimalFormat=new DecimalFormat("#.00");

    public String getDistance(android.location.Location location){
        String distnceKm="";
        // If either location is missing, the method returns an empty string rather than a
        // distance.
        if(this.location!=null&&location!=null){
            float distanceInMeters= location.distanceTo(this.location.getActualLocation());
            float distanceInKm=distanceInMeters/1000f;
            // Example: distanceTo gives 1500 m, which becomes 1.5 km and then the text "1.50 Km".
            distnceKm=decimalFormat.format(distanceInKm)+" Km";
        }
        return distnceKm;
    }

    public float getDistanceFloat(android.location.Location location){
        if(this.location!=null&&location!=null){
            float distanceInMeters= location.distanceTo(this.location.getActualLocation());
            float distanceInKm=distanceInMeters/1000f;
           return distanceInKm;
        }
        // A missing location yields 0, which cannot be told apart from a real zero distance.
        return 0;
    }
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
    public LatLng getLatLng(){
        if(location!=null){
            return new LatLng(location.getLatitiude(),location.getLongitude());
        }
        // Returns null when no location was parsed, so callers must check before placing a marker.
        return null;
    }

}
