/*
 * Logs a user in on a background thread and hands the parsed reply to the ApiResponseInterface
 * passed to the constructor. onPreExecute shows a progress dialog. doInBackground parses the
 * request JSON and, when it has a latitude, reverse-geocodes it to one address, looks up that
 * address's country name in the local country table and writes the country id and name into the
 * request before posting it. The reply becomes a UserResponseBean. The hooks send results to the
 * listener, tag failures with the login api name and dismiss the dialog. The listener's context
 * supplies strings, the Geocoder and the database helper, so it must stay valid while the task
 * runs.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.Beans.LoginBeanRequest;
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

public class LoginUserAsyncTask extends BaseAsycTask<UserResponseBean> {

    /**
     * Listener that supplies the context, is handed to HttpUtils for the request, and receives the
     * outcome.
     */
    private ApiResponseInterface apiResponseInterface;
    /**
     * Login api name read once from resources at construction and passed with every failure so the
     * listener can tell which call failed.
     */
    private String apiName;
    ProgressDialog progressDialog;

    public LoginUserAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_login);
    }

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(UserResponseBean userResponseBean) {
        apiResponseInterface.onSucess(userResponseBean);
    }

    @Override
    public void doOnFailure(String error) {
        apiResponseInterface.onFailure(error, apiName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is held by DialogUtils, the same helper whose dismissProgressDialog runs in
        // doOnFinally, so the progressDialog field plays no part.
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "",
                apiResponseInterface.getCurrentContext().getString(R.string.loginInProgress), false);
    }

    /**
     * params[0] is the request JSON and params[1] the URL. A failed geocode lookup or a country
     * missing from the table leaves the country out; any other exception is logged and yields a
     * null result.
     */
    @Override
    protected UserResponseBean doInBackground(final String... params) {
        UserResponseBean userResponseBean = null;
        try {
            Gson gson = new Gson();
            LoginBeanRequest loginBeanRequest = gson.fromJson(params[0], LoginBeanRequest.class);
            // Only the latitude is checked here. A non-numeric longitude raises the
            // NumberFormatException caught below, and the request then goes out without a country.
            if (loginBeanRequest != null && !TextUtils.isEmpty(loginBeanRequest.getLatitude())) {
                List<Address> addressList = null;
                try {
                    // Asks for at most one address. The Geocoder lookup blocks, which is why it
                    // sits in doInBackground rather than on the main thread.
                    addressList = new Geocoder(apiResponseInterface.getCurrentContext(),
                            Locale.getDefault()).getFromLocation(Double.parseDouble(loginBeanRequest.getLatitude()),
                            Double.parseDouble(loginBeanRequest.getLongitude()), 1);

                } catch (NumberFormatException exception) {
                    FAFUtils.logException(exception);
                } catch (IOException exception) {
                    FAFUtils.logException(exception);
                } catch (IllegalArgumentException exception) {
                    FAFUtils.logException(exception);
                }

                // An address without a country name cannot be looked up, so the request goes
                // unchanged then too.
                if (addressList != null && addressList.size() != 0 && addressList.get(0).getCountryName() != null) {
                    Address address = addressList.get(0);
                    FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext()
                            .getApplicationContext()).getSqLiteDatabaseHelper();
                    CountryBean countryBeans = sqLiteDatabaseHelper
                            .getCountry_table().getCountryFromName(sqLiteDatabaseHelper.getSqLiteDatabase(),
                                    address.getCountryName());
                    // A geocoded name with no row in the country table gives an empty bean, so the
                    // country fields are sent empty.
                    loginBeanRequest.setCountry_id(countryBeans.getCountryCode());
                    loginBeanRequest.setCountry_name(countryBeans.getCountryName());
                    // Overwriting params[0] makes the log line and the POST below send the JSON
                    // with the country added. When geocoding is skipped, the caller's string goes
                    // out unchanged.
                    params[0] = gson.toJson(loginBeanRequest, LoginBeanRequest.class);
                }
            }


            FAFUtils.log("Login Request",params[0]+" "+params[1]);
            // params[1] is the target URL. A network or parse exception drops to the outer catch,
            // and the task then returns null.
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            FAFUtils.log("Login Resposne",response+"");
            userResponseBean = gson.fromJson(response, UserResponseBean.class);
        } catch (Exception e) {
            FAFUtils.logException(e);
        }
        return userResponseBean;
    }

    @Override
    protected void onPostExecute(UserResponseBean userResponseBean) {
        super.onPostExecute(userResponseBean);
    }
}
