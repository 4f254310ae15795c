/*
 * Checks whether a social-login user is registered, and fills in the country from the device
 * location. params[0] carries the request as JSON, params[1] and params[2] carry latitude and
 * longitude, and params[3] goes to RetrofitUtil.getSimpleApi. doInBackground geocodes the position
 * and rewrites the request's country fields from the local country table. It then queues the call
 * with Retrofit and returns without waiting. The outcome therefore reaches apiResponseInterface
 * from the Retrofit callbacks. It comes through the base class's onPostExecute only when setup
 * throws before the call is queued.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.app.firstaidfastrrr.Beans.CheckUserRegistrationRequest;
import com.app.firstaidfastrrr.Beans.CheckUserRegistrationResponse;
import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.network.ApiInterface;
import com.app.firstaidfastrrr.network.RetrofitUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckUserRegistrationAsyncTask extends BaseAsycTask<CheckUserRegistrationResponse> {
    private ApiResponseInterface apiResponseInterface;

    private String apiName;

    /**
     * The API name is resolved once here and passed with every failure report, so the caller can
     * tell which request failed.
     */
    public CheckUserRegistrationAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_checksociallogin);
    }

    ProgressDialog progressDialog;

    /**
     * Left empty because onPostExecute runs before the queued request completes. The progress
     * dialog is closed instead by the Retrofit callbacks or by the catch blocks in doInBackground.
     */
    @Override
    public void doOnFinally() {

    }


    @Override
    public void doOnSuccess(CheckUserRegistrationResponse response) {
        apiResponseInterface.onSucess(response);
    }

    @Override
    public void doOnFailure(String responseCode) {
        apiResponseInterface.onFailure(responseCode, apiName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts. It stays up until a callback or an
        // exception path dismisses it.
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.checkUserRegistred), false);

    }

    @Override
    protected CheckUserRegistrationResponse doInBackground(String... params) {
        Gson gson = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
        // Cleared once the request is queued; until then an exception leaves it to be reported as
        // a failure by the base class.
        CheckUserRegistrationResponse failedResponse = new CheckUserRegistrationResponse();
        failedResponse.setResponseCode("-1");

        try {
            FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            List<Address> address = null;
            // Only the latitude is checked; a blank latitude skips geocoding, and then the request
            // is sent without the country fields set here, as it is when the geocoder fails.
            if (!TextUtils.isEmpty(params[1])) {
                try {
                    // A non-numeric latitude or longitude throws NumberFormatException, which only
                    // the outer catch handles. That makes the task report failure with code "-1".
                    address = new Geocoder(apiResponseInterface.getCurrentContext()).getFromLocation(Double.parseDouble(params[1]), Double.parseDouble(params[2]), 1);
                } catch (IOException exception) {
                    FAFUtils.logException(exception);
                }
            }

            Address fetchedAddress;
            // With no geocoder match, or one without a country name, params[0] is sent unchanged,
            // keeping whatever country fields the caller put in it.
            if (address != null && address.size() > 0 && address.get(0).getCountryName() != null) {
                fetchedAddress = address.get(0);

                // The caller's JSON is parsed, its country id and name are replaced by the local
                // country-table row matching the geocoded country name, and the result is written
                // back into params[0], so the later parse sees the updated fields.
                CheckUserRegistrationRequest checkUserRegistrationRequest = gson.fromJson(params[0], CheckUserRegistrationRequest.class);
                CountryBean countryBean = fafDatabaseHelper.getCountry_table().getCountryFromName(fafDatabaseHelper.getSqLiteDatabase(), fetchedAddress.getCountryName());
                checkUserRegistrationRequest.setCountry_id(countryBean.getCountryCode());
                checkUserRegistrationRequest.setCountry_name(countryBean.getCountryName());
                params[0] = gson.toJson(checkUserRegistrationRequest, CheckUserRegistrationRequest.class);
            }
            FAFUtils.log("CheckUserRegistration Request", params[0]);
            Log.e("sp", " params[0]:  "+params[0]+" params[3]:  "+params[3]);
            try {
                // The request is parsed again from the possibly rewritten params[0]. It is final
                // so the callback can read the social ids from it.
                final CheckUserRegistrationRequest checkUserRegistrationRequest = gson.fromJson(params[0], CheckUserRegistrationRequest.class);
                ApiInterface apiInterface = RetrofitUtil.getSimpleApi(params[3]).create(ApiInterface.class);
                Call<CheckUserRegistrationResponse> registrationResponseCall = apiInterface.checkUserRegistration(checkUserRegistrationRequest);

                registrationResponseCall.enqueue(new Callback<CheckUserRegistrationResponse>() {
                    @Override
                    public void onResponse(Call<CheckUserRegistrationResponse> call, Response<CheckUserRegistrationResponse> response) {
                        // For any non-null Retrofit response, the body goes to onSucess, even when
                        // it is null or carries a code other than "1". Callers must therefore
                        // check the code themselves.
                        if (response != null) {
                            CheckUserRegistrationResponse checkUserRegistrationResponse = response.body();
                            if (checkUserRegistrationResponse != null && checkUserRegistrationResponse.getResponseCode().equals("1")) {


                                // On a code of "1", a user row is built from the response fields.
                                // The Twitter and Facebook ids come from the request, since they
                                // are what the user signed in with.
                                UserResponseBean userResponseBean = new UserResponseBean();
                                userResponseBean.setCountryId(checkUserRegistrationResponse.getCountry_id());
                                userResponseBean.setUserId(checkUserRegistrationResponse.getUser_id());
                                userResponseBean.setFirstName(checkUserRegistrationResponse.getFirst_name());
                                userResponseBean.setLastName(checkUserRegistrationResponse.getLast_name());
                                userResponseBean.setEmail(checkUserRegistrationResponse.getEmail());
                                userResponseBean.setTwitterId(checkUserRegistrationRequest.getTwitterId());
                                userResponseBean.setFacebookId(checkUserRegistrationRequest.getFacebookId());
                                userResponseBean.setEmergencyNo(checkUserRegistrationResponse.getEmergencyNo());
                                userResponseBean.setContinentName(checkUserRegistrationResponse.getContinentName());
                                userResponseBean.setCountryId(checkUserRegistrationResponse.getCountry_id());
                                // The user is stored before the login flag is set, so a login flag
                                // set here is preceded by the inserted user row.
                                fafDatabaseHelper.getUser_table().insertUserToDataBase(userResponseBean, fafDatabaseHelper.getSqLiteDatabase());
                                FAFSharedPreferences.setIsUserLogin(apiResponseInterface.getCurrentContext(), true);

                            }
                            apiResponseInterface.onSucess(checkUserRegistrationResponse);
                            DialogUtils.dismissProgressDialog();
                        }

                    }

                    @Override
                    public void onFailure(Call<CheckUserRegistrationResponse> call, Throwable t) {
                        DialogUtils.dismissProgressDialog();
                        // Transport failures report the throwable's text in place of a response
                        // code, along with the API name.
                        apiResponseInterface.onFailure(t.toString(), apiName);
                    }
                });
                // Reached only once enqueue has returned. The null result makes the base
                // onPostExecute call the empty doOnException, leaving the callbacks as the only
                // reporters.
                failedResponse = null;
            }catch (Exception e){
                // A failure while building or queuing the call only closes the dialog.
                // failedResponse still has code "-1", so the base class reports it through
                // doOnFailure.
                DialogUtils.dismissProgressDialog();
            }
        } catch (Exception e) {
            // Covers errors before the inner try, such as a database-helper or country-lookup
            // failure. These also end as a "-1" failure report.
            DialogUtils.dismissProgressDialog();
            FAFUtils.logException(e);
        }

        return failedResponse;
    }

    @Override
    protected void onPostExecute(CheckUserRegistrationResponse checkUserRegistrationResponse) {
        super.onPostExecute(checkUserRegistrationResponse);


    }

}
