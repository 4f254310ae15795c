/*
 * Wraps a list of HospitalImageBean entries. The list is null until setHospitalImageBeans is
 * called.
 */
package com.app.firstaidfastrrr.Beans;

import java.util.ArrayList;

public class HospitalImagesRequestBean {

    private ArrayList<HospitalImageBean>hospitalImageBeans;

    public ArrayList<HospitalImageBean> getHospitalImageBeans() {
        return hospitalImageBeans;
    }

    public void setHospitalImageBeans(ArrayList<HospitalImageBean> hospitalImageBeans) {
        this.hospitalImageBeans = hospitalImageBeans;
    }
}
