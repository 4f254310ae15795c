/*
 * Sends a delete request as an HTTP POST and reports the parsed reply. params[0] and params[1] go
 * straight to HttpUtils.performHttpRequestPostRequest. The base class closes the progress dialog
 * through doOnFinally and routes the reply by its code.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class DeleteMessageAsyncTask extends BaseAsycTask<BaseResponse> {
    ApiResponseInterface apiResponseInterface;

    public DeleteMessageAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.textDeletingInjury), false);

    }

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(BaseResponse response) {
        apiResponseInterface.onSucess(response);
    }

    @Override
    public void doOnFailure(String responseCode) {
        // Uses the single-argument onFailure, so no API name goes with the code.
        apiResponseInterface.onFailure(responseCode);
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse baseResponse;
        try {
            String jsonRes = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            Gson gson = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
            // If the reply parses to null, the base class calls doOnException, which does nothing.
            // In that case only the dialog is dismissed and the caller gets no callback.
            baseResponse = gson.fromJson(jsonRes, BaseResponse.class);
        } catch (Exception ex) {
            // Any request or parse error becomes a response with code "-1", so the caller sees it
            // as an ordinary failure.
            baseResponse = new BaseResponse();
            baseResponse.setResponseCode("-1");
            FAFUtils.logException(ex);
        }
        return baseResponse;
    }
}
