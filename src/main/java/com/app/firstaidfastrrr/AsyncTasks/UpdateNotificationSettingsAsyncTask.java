/*
 * Sends changed notification settings to the server and, once they are accepted, stores them
 * locally. doInBackground posts params[0] to the URL in params[1] and parses the reply. When the
 * code is "1", it parses the same request JSON into UpdateNotificationSettings and writes it to
 * the user table, and a -1 from that write changes the reply's code to "-1". The hooks pass the
 * result to the listener, tag failures with the notification-settings api name, and dismiss the
 * dialog held by DialogUtils.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.UpdateNotificationSettings;
import com.app.firstaidfastrrr.Beans.UpdateNotificationSettingsResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class UpdateNotificationSettingsAsyncTask extends BaseAsycTask<UpdateNotificationSettingsResponse> {

    private ApiResponseInterface apiResponseInterface;
    private String apiName;
    ProgressDialog progressDialog;

    public UpdateNotificationSettingsAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        // Api name passed with every failure report from doOnFailure.
        apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_change_notification_settigns);
    }

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(UpdateNotificationSettingsResponse userResponseBean) {
        apiResponseInterface.onSucess(userResponseBean);
    }

    @Override
    public void doOnFailure(String error) {
        apiResponseInterface.onFailure(error, apiName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog reuses the profile-update progress text.
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "",
                apiResponseInterface.getCurrentContext().getString(R.string.updateProfileInProgress), false);
    }

    @Override
    protected UpdateNotificationSettingsResponse doInBackground(final String... params) {
        // Stays null when the request itself fails, so the task then returns null rather than a
        // "-1" reply.
        UpdateNotificationSettingsResponse updateNotificationSettingsResponse = null;
        try {
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0],
                    params[1]);
            Gson gson = new Gson();
            updateNotificationSettingsResponse = gson.fromJson(response, UpdateNotificationSettingsResponse.class);
            // This throws if the reply lacks a response code. The exception is caught below, and
            // the parsed response is returned as "-1" without the local update.
            if (updateNotificationSettingsResponse.getResponseCode().equals("1")) {
                FAFDatabaseHelper database = ((FAFApplication) apiResponseInterface.getCurrentContext()
                        .getApplicationContext()).getSqLiteDatabaseHelper();
                // The local write happens only after the server answers "1". params[0] is parsed a
                // second time so the stored values match exactly what was sent.
                if (database.getUser_table().updateNotificationSettigns(
                        gson.fromJson(params[0], UpdateNotificationSettings.class),
                        database.getSqLiteDatabase()) == -1) {
                    updateNotificationSettingsResponse.setResponseCode("-1");

                }
            }
        } catch (Exception e) {
            FAFUtils.logException(e);
            // A reply whose local write or re-parse failed is not reported as a success.
            if (updateNotificationSettingsResponse != null) {
                updateNotificationSettingsResponse.setResponseCode("-1");
            }
        }
        return updateNotificationSettingsResponse;
    }

    @Override
    protected void onPostExecute(UpdateNotificationSettingsResponse userResponseBean) {
        super.onPostExecute(userResponseBean);
    }
}
