/*
 * Gson model of a country listing reply. The listOfCountries array becomes a list of CountryBean,
 * which is null when the key is absent.
 */
package com.app.firstaidfastrrr.Beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryListingResponse extends BaseResponse{

    @SerializedName("listOfCountries")
    ArrayList<CountryBean>countryBeans;

    public ArrayList<CountryBean> getCountryBeans() {
        return countryBeans;
    }
}
