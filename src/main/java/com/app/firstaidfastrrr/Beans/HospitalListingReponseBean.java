/*
 * Gson model of one page of hospital results. The results array becomes HospitalDetailBean
 * entries, and next_page_token holds the token for the following page.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HospitalListingReponseBean extends BaseResponse{

    @SerializedName("results")
    private ArrayList<HospitalDetailBean>hospitalDetailBeans;

    /**
     * Null when the reply has no next_page_token key.
     */
    @SerializedName("next_page_token")
    private String nextPageToken;

    /**
     * Not annotated and false by default. It is set by callers through setIsDataBaseDeleted unless
     * the JSON carries an isDataBaseDeleted key.
     */
    private boolean isDataBaseDeleted=false;

    public boolean isDataBaseDeleted() {
        return isDataBaseDeleted;
    }

    public void setIsDataBaseDeleted(boolean isDataBaseDeleted) {
        this.isDataBaseDeleted = isDataBaseDeleted;
    }

    public ArrayList<HospitalDetailBean> getHospitalDetailBeans() {
        return hospitalDetailBeans;
    }


    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setHospitalDetailBeans(ArrayList<HospitalDetailBean> hospitalDetailBeans) {
        this.hospitalDetailBeans = hospitalDetailBeans;
    }

}
