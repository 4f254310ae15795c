/*
 * Logs a user in through the social-login api. Once the login progress text is showing, params[0]
 * is posted to the URL in params[1] on the background thread, the reply is logged, and a new Gson
 * parses it into a SocailReistrationResposne. Any exception is logged and yields null. The hooks
 * pass the result to the listener, tag failures with the social-login api name, and dismiss the
 * dialog held by DialogUtils.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.SocailReistrationResposne;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class SocialLoginUserAsyncTask extends BaseAsycTask<SocailReistrationResposne> {

    private ApiResponseInterface apiResponseInterface;
    private String apiName;
    ProgressDialog progressDialog;

    public SocialLoginUserAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        // The social-login api name is fixed here and passed with every failure, though the dialog
        // reuses the ordinary login text.
        apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_social_login);
    }

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(SocailReistrationResposne userResponseBean) {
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
                apiResponseInterface.getCurrentContext().getString(R.string.loginInProgress), false);
    }

    @Override
    protected SocailReistrationResposne doInBackground(final String... params) {
        SocailReistrationResposne socailLoginResposne = null;
        try {
            // A thrown request or parse error leaves the result null, which is what doInBackground
            // then returns.
            String response = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            Gson gson = new Gson();
            FAFUtils.log("SocailLoginUserAsyncTask",response);
            socailLoginResposne = gson.fromJson(response, SocailReistrationResposne.class);
        } catch (Exception e) {
            FAFUtils.logException(e);
        }
        return socailLoginResposne;
    }

    @Override
    protected void onPostExecute(SocailReistrationResposne userResponseBean) {
        super.onPostExecute(userResponseBean);
    }
}
