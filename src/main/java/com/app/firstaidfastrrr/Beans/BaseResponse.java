package com.app.firstaidfastrrr.Beans;

/**
 * Common part of every reply: the status code under the JSON key "responseCode" ("1" = success).
 * Tasks also set it locally ("-1", "2", ...) when a call fails on the device.
 */
public class BaseResponse {

    /**
     * Kept as a String, so callers compare with "1", not 1.
     */
    private String responseCode;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
