/*
 * Holds the injury-list query (country, time stamp and position), written by Gson with the
 * annotated keys country_id and time_stamp.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body of injuryList: injuries of the user's country newer than the continent's time stamp.
 */
public class FetchInjuriesRequestBean {

    @SerializedName("country_id")
    private String countryId;
    /**
     * The time stamp is kept as text and sent as it is.
     */
    @SerializedName("time_stamp")
    private String timeStamp;
    private String latitude;
    private String longitude;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
