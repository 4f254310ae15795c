/*
 * Sends a forgot-password POST with params[0] and params[1] in the background and parses the JSON
 * reply into a ForgotPasswordResponse with a new Gson instance. Success and failure are relayed to
 * the ApiResponseInterface, with failures tagged by the forgot-password api name. A progress
 * dialog with blank title and message is shown first and dismissed in doOnFinally.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.ForgotPasswordResponse;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

/**
 * This class sends the request to reset password
 */
public class ForgotPasswordAsyncTask extends
		BaseAsycTask<ForgotPasswordResponse> {

	private ApiResponseInterface apiResponseInterface;
	private String apiName;

	public ForgotPasswordAsyncTask(ApiResponseInterface apiResponseInterface) {
		this.apiResponseInterface = apiResponseInterface;
		// Resolved at construction, so the interface must already return a context.
		apiName = apiResponseInterface.getCurrentContext().getString(
				R.string.api_forgotpassword);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show progress dialog
		DialogUtils.showProgressDialog(
				apiResponseInterface.getCurrentContext(), "", "", false);
	}

	@Override
	protected ForgotPasswordResponse doInBackground(String... params) {
		ForgotPasswordResponse forgotPasswordResponse = null;
		try {
			FAFUtils.log("ForgotPasswordAsyncTask Reuqest", params[0] + " "
					+ params[1]);
			String response = HttpUtils.performHttpRequestPostRequest(
					apiResponseInterface, params[0], params[1]);
			Gson gson = new Gson();
			FAFUtils.log("ForgotPasswordAsyncTask", response);
			// A reply that parses to null, or any exception (including fewer than two params),
			// leaves the result null. The exception is only logged, and no response code is set.
			forgotPasswordResponse = gson.fromJson(response, ForgotPasswordResponse.class);
		} catch (Exception e) {
			FAFUtils.logException(e);
		}

		return forgotPasswordResponse;
	}

	@Override
	public void doOnFinally() {
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void doOnSuccess(ForgotPasswordResponse forgotPasswordResponse) {
		apiResponseInterface.onSucess(forgotPasswordResponse);

	}

	@Override
	public void doOnFailure(String exception) {
		apiResponseInterface.onFailure(exception, apiName);
	}

}
