/*
 * Reverse-geocodes a Location to a country and reports it to the server. doInBackground takes one
 * address for params[0], reads the stored user and the matching country row through the
 * application's database helper, posts the user id, country id and country name as JSON to the
 * base url plus the update-country api, and parses the reply. onPostExecute dismisses the dialog
 * shown in onPreExecute. When the response code is "1" it writes the returned continent name and
 * emergency number into the local user row and reports success; otherwise it passes the response
 * code to onFailure. Unlike the BaseAsycTask subclasses, this task calls the listener itself.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.Beans.UpdateCountryRequestBean;
import com.app.firstaidfastrrr.Beans.UpdateCountryResponseBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UpdateCountryToServer extends AsyncTask<Location, Void, UpdateCountryResponseBean> {

    private ApiResponseInterface apiResponseInterface;
    /**
     * Resource name of the update-country api. It is appended to the base url for the request and
     * also passed to onFailure.
     */
    private String api_name;

    public UpdateCountryToServer(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        api_name = apiResponseInterface.getCurrentContext().getString(R.string.api_updatecountry);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "",
                apiResponseInterface.getCurrentContext().getString(R.string.textUpdateToServer), false);
    }

    @Override
    protected UpdateCountryResponseBean doInBackground(Location... params) {
        List<Address> addressList = null;
        // Starts from a new bean, so a failed geocode still returns an object that carries a
        // status.
        UpdateCountryResponseBean updateCountryResponseBean = new UpdateCountryResponseBean();
        try {
            addressList = new Geocoder(apiResponseInterface.getCurrentContext(),
                    Locale.getDefault()).getFromLocation(params[0].getLatitude(),
                    params[0].getLongitude(), 1);
            // The status records how geocoding ended: "12" after a lookup that did not throw, "10"
            // after an IOException, "11" after an IllegalArgumentException such as an out-of-range
            // latitude.
            updateCountryResponseBean.setStatus("12");
        } catch (IOException exception) {
            FAFUtils.logException(exception);
            updateCountryResponseBean.setStatus("10");
        } catch (IllegalArgumentException exception) {
            FAFUtils.logException(exception);
            updateCountryResponseBean.setStatus("11");
        }

        // With an empty or missing address list there is no server call. The bean then holds only
        // the geocoding status and no response code, so onPostExecute takes the failure branch.
        if (addressList != null && addressList.size() != 0) {
            Address address = addressList.get(0);

            try {
                FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext()
                        .getApplicationContext()).getSqLiteDatabaseHelper();
                UserResponseBean userResponseBean = sqLiteDatabaseHelper
                        .getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());
                CountryBean countryBeans = sqLiteDatabaseHelper
                        .getCountry_table().getCountryFromName(sqLiteDatabaseHelper.getSqLiteDatabase(),
                                address.getCountryName());
                UpdateCountryRequestBean updateCountryRequestBean = new UpdateCountryRequestBean();
                updateCountryRequestBean.setUser_id(userResponseBean.getUserId());
                updateCountryRequestBean.setCountry_id(countryBeans.getCountryCode());
                updateCountryRequestBean.setCountry_name(countryBeans.getCountryName());
                Gson gson = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
                String json = gson.toJson(updateCountryRequestBean, UpdateCountryRequestBean.class);
                FAFUtils.log("Update Request",json);
                String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface,
                        json,
                        apiResponseInterface.getCurrentContext().getString(R.string.baseUrl) +
                                apiResponseInterface.getCurrentContext().getString(R.string.api_updatecountry));
                // The parsed reply replaces the bean, and the geocoding status set above goes with
                // it.
                updateCountryResponseBean = gson.fromJson(response, UpdateCountryResponseBean.class);
                try {
                    updateCountryRequestBean.setUser_id(userResponseBean.getUserId());

                } catch (Exception e) {
                    return updateCountryResponseBean;
                }

            } catch (Exception exception) {
                // Any database, network or parse failure returns the bean as it stands: the
                // geocoding-only bean if the failure came before parsing, the parsed reply
                // otherwise.
                return updateCountryResponseBean;
            }
        }
        return updateCountryResponseBean;
    }

    @Override
    protected void onPostExecute(UpdateCountryResponseBean updateCountryResponseBean) {
        super.onPostExecute(updateCountryResponseBean);
        DialogUtils.dismissProgressDialog();
        if (updateCountryResponseBean != null) {
            try {
                // Only the code "1" counts as success. The local user row is updated before
                // onSucess runs.
                if (!TextUtils.isEmpty(updateCountryResponseBean.getResponseCode()) &&
                        updateCountryResponseBean.getResponseCode().equals("1")) {
                    FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext()
                            .getApplicationContext()).getSqLiteDatabaseHelper();
                    UserResponseBean userResponseBean = sqLiteDatabaseHelper
                            .getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());
                    sqLiteDatabaseHelper
                            .getUser_table().updateCountry(userResponseBean.getUserId(),
                                    updateCountryResponseBean.getContinentName(),
                                    updateCountryResponseBean.getEmergency_no(),
                                    sqLiteDatabaseHelper.getSqLiteDatabase());


                    apiResponseInterface.onSucess(updateCountryResponseBean);
                } else {
                    // The code first, then the api name, as the other tasks pass them.
                    apiResponseInterface.onFailure(updateCountryResponseBean.getResponseCode(), api_name);
                }
            } catch (Exception e) {
                // An exception here, for example from the database update, is only logged, so the
                // listener may not hear of the outcome at all.
                FAFUtils.logException(e);
            }
        }
    }
}
