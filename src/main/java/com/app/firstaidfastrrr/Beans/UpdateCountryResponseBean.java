package com.app.firstaidfastrrr.Beans;

/**
 * Reply of updateCountry. status is set on the device only: the geocode outcome (12 ok, 10 I/O,
 * 11 bad argument).
 */
public class UpdateCountryResponseBean extends BaseResponse {

    private String continentName;
    private String emergency_no;
    /**
     * transient keeps status out of Gson, so parsing never fills it; only setStatus does.
     */
    private transient String status;

    public String getContinentName() {
        return continentName;
    }

    public String getEmergency_no() {
        return emergency_no;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
