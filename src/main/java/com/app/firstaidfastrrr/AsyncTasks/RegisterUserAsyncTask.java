/*
 * Registers a user. A registration progress dialog is shown. Then, on the background thread,
 * params[0] is posted as the body to the URL in params[1] through HttpUtils, the raw reply is
 * logged, and a new Gson parses it into a UserResponseBean. Any exception is logged and yields
 * null. The hooks forward to the ApiResponseInterface given at construction, tag failures with the
 * registration api name, and dismiss the dialog held by DialogUtils.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class RegisterUserAsyncTask extends BaseAsycTask<UserResponseBean> {

    private ApiResponseInterface apiResponseInterface;
    private String apiName;
    ProgressDialog progressDialog;

    public RegisterUserAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        // Resolved once from resources so every failure report carries the same registration api
        // name.
        apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_registration);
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
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "",
                apiResponseInterface.getCurrentContext().getString(R.string.registrationInProgress), false);
    }

    @Override
    protected UserResponseBean doInBackground(final String... params) {
        UserResponseBean userResponseBean = null;
        try {
            // The request runs before Gson is created, so a network failure skips straight to the
            // catch and leaves the result null.
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            Gson gson = new Gson();
            FAFUtils.log("RegistrationUSerAsyncTask",response);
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
