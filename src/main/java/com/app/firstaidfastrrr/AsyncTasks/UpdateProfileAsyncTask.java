/*
 * Sends a profile update as an HTTP POST off the main thread, parses the JSON reply with Gson and,
 * when the reply's code is "1", writes the same request data into the local user table. A progress
 * dialog is shown in onPreExecute and dismissed in doOnFinally. doOnSuccess and doOnFailure pass
 * results to the ApiResponseInterface given to the constructor, and failures are labelled with the
 * API name. doInBackground expects params[0] to be the request JSON, which is sent and later
 * re-read, and params[1] to be the second argument of the POST helper.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.UpdateDataRequestBean;
import com.app.firstaidfastrrr.Beans.UpdateResposneBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class UpdateProfileAsyncTask extends BaseAsycTask<UpdateResposneBean> {

    private ApiResponseInterface apiResponseInterface;
    private String apiName;
    ProgressDialog progressDialog;

    public UpdateProfileAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        // Resolved once from the caller's context so doOnFailure can tag errors without touching a
        // context later.
        this.apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_updateprofile);
    }

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(UpdateResposneBean updateResposneBean) {
        apiResponseInterface.onSucess(updateResposneBean);
    }

    @Override
    public void doOnFailure(String error) {
        apiResponseInterface.onFailure(error,apiName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.updateProfileInProgress), false);
    }

    @Override
    protected UpdateResposneBean doInBackground(String... params) {
        UpdateResposneBean updateResposneBean;
        try {
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            //Parse the results using the Gson and supply the appropriate bean to parse to.
            Gson gson = new Gson();
            updateResposneBean = gson.fromJson(response, UpdateResposneBean.class);
            // Only code "1" triggers the local write; any other code is returned as received. If
            // Gson returned null for an empty body, this call throws and the catch turns it into
            // code "-1".
            if (updateResposneBean.getResponseCode().equals("1")) {
                FAFApplication fafApplication = (FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext();
                FAFDatabaseHelper sqLiteDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
                // The request JSON is parsed again so the stored profile holds exactly the values
                // that were sent to the server.
                UpdateDataRequestBean updateDataRequestBean = gson.fromJson(params[0], UpdateDataRequestBean.class);
                long status = sqLiteDatabaseHelper.getUser_table().updateProfile(updateDataRequestBean, sqLiteDatabaseHelper.getSqLiteDatabase());
                // A failed local update downgrades a server success to "-1", so the caller sees
                // one failure code for both network and database errors.
                if (status == -1) {
                    updateResposneBean.setResponseCode("-1");
                }
            }
        } catch (Exception exception) {
            // Any exception from the request, the parsing or the database write ends here and
            // yields a new bean with code "-1", so the method returns a bean on every shown path.
            FAFUtils.logException(exception);
            updateResposneBean = new UpdateResposneBean();
            updateResposneBean.setResponseCode("-1");
        }
        return updateResposneBean;
    }

    @Override
    protected void onPostExecute(UpdateResposneBean updateResposneBean) {
        super.onPostExecute(updateResposneBean);
    }
}
