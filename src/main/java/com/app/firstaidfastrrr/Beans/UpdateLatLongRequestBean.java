package com.app.firstaidfastrrr.Beans;

/**
 * Body of updateLatLong; field names are the JSON keys.
 */
public class UpdateLatLongRequestBean {

    private String user_id;
    /**
     * Coordinates go as strings; for example, String.valueOf(51.5) gives "51.5".
     */
    private String latitude;
    private String longitude;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
