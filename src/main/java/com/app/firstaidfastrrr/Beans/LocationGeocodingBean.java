package com.app.firstaidfastrrr.Beans;

import android.location.Address;

/**
 * Result of a place-name geocode: status 12 found, 13 nothing found, 10 I/O error, 11 bad
 * argument, and the first address found.
 */
public class LocationGeocodingBean {

    /**
     * Holds one of the codes in the class comment; 0 means it was never set.
     */
    private int status;

    private Address location;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Address getLocation() {
        return location;
    }

    public void setLocation(Address location) {
        this.location = location;
    }
}
