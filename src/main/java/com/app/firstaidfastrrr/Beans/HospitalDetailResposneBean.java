package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

/**
 * The detail object is read from the JSON key "result".
 */
public class HospitalDetailResposneBean extends BaseResponse {

    @SerializedName("result")
    private HospitalDetailBean hospitalDetailBean;

    public HospitalDetailBean getHospitalDetailBean() {
        return hospitalDetailBean;
    }
}
