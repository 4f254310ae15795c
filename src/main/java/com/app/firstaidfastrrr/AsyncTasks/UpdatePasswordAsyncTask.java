/*
 * Updates the user's password. While the profile-update progress dialog shows, params[0] is posted
 * to the URL in params[1] and the reply is parsed into a BaseResponse using the application's
 * shared Gson. Any exception is logged and yields null. The hooks pass the result to the listener,
 * tag failures with the update-password api name, and dismiss the dialog held by DialogUtils.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class UpdatePasswordAsyncTask extends BaseAsycTask<BaseResponse> {

    private ApiResponseInterface apiResponseInterface;
    private String apiName;
    ProgressDialog progressDialog;

    public UpdatePasswordAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        // Resolved once so that every failure report carries the update-password api name.
        apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_update_password);
    }

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(BaseResponse userResponseBean) {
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
                apiResponseInterface.getCurrentContext().getString(R.string.updateProfileInProgress), false);
    }

    @Override
    protected BaseResponse doInBackground(final String... params) {
        BaseResponse baseResponse = null;
        try {
            // The request runs first, so a network exception skips parsing and leaves the result
            // null.
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0],
                    params[1]);
            // Uses the Gson held by the application instead of creating one, as the login and
            // registration tasks do.
            Gson gson = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
            baseResponse = gson.fromJson(response, BaseResponse.class);
        } catch (Exception e) {
            FAFUtils.logException(e);
        }
        return baseResponse;
    }

    @Override
    protected void onPostExecute(BaseResponse userResponseBean) {
        super.onPostExecute(userResponseBean);
    }
}
