/*
 * Posts a location update, with params[0] as the body sent to the URL in params[1], and parses the
 * reply into a BaseResponse using the application's shared Gson. An exception yields a new bean
 * with response code "-1" rather than null. This class shows no progress dialog and calls no
 * listener method.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class UpdateLatLongAsyncTask extends BaseAsycTask<BaseResponse> {

    private ApiResponseInterface<BaseResponse> baseResponseApiResponseInterface;

    public UpdateLatLongAsyncTask(ApiResponseInterface<BaseResponse> baseResponseApiResponseInterface) {
        this.baseResponseApiResponseInterface = baseResponseApiResponseInterface;
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse baseResponse = new BaseResponse();
        try {
            FAFUtils.log("UpdateLatLongAsyncTask Request", params[0]);
            String resposne = HttpUtils.performHttpRequestPostRequest(baseResponseApiResponseInterface, params[0], params[1]);
            Gson gson = ((FAFApplication) baseResponseApiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
            // Gson returns null for an empty reply without throwing, so the task can still return
            // null.
            baseResponse = gson.fromJson(resposne, BaseResponse.class);
        } catch (Exception e) {
            // The "-1" code marks a request or parse failure on this side, not a code sent by the
            // server.
            baseResponse.setResponseCode("-1");
        }
        return baseResponse;
    }

    @Override
    public void doOnSuccess(BaseResponse serverResponse) {

    }

    @Override
    public void doOnFailure(String error) {

    }

    @Override
    public void doOnFinally() {

    }
}
