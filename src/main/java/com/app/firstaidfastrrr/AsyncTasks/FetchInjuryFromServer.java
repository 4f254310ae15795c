/*
 * Fetches the injury list with an HTTP POST in the background, stores it through the injury table,
 * and hands the parsed result to the caller's ApiResponseInterface. The constructor resolves the
 * api name from resources, and onPreExecute shows the shared progress dialog. doInBackground first
 * checks free space under the app's base folder, then posts params[0] with params[1], parses the
 * reply with the application's shared Gson and writes it to the database. Each failure path
 * returns a bean carrying a response code instead of throwing, and doOnFinally dismisses the
 * dialog.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Iterator;

/**
 * This class fetches injuries from the server and saves them in the database
 */
public class FetchInjuryFromServer extends
		BaseAsycTask<InjuryResponseBean> {
	/**
	 * Supplies the Context for dialogs, resources and storage paths, and receives the outcome. It
	 * is set once in the constructor and read on both the UI and background threads.
	 */
	private ApiResponseInterface apiResponseInterface;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.textFetchInjuryProgress),false);
	}

	// Name of the current api
	private String apiName;

	/**
	 * Calls getCurrentContext() at once, so the interface must already have a context when the
	 * task is built. apiName goes with every failure so the receiver can tell which call failed.
	 */
	public FetchInjuryFromServer(ApiResponseInterface apiResponseInterface) {
		this.apiResponseInterface = apiResponseInterface;
		apiName = apiResponseInterface.getCurrentContext().getString(R.string.api_injury_list);
	}

	/**
	 * This AsyncTask gets exceuted on the UI thread do whatever you want to do
	 * for finishing task for ex:-closing a progress dailog
	 */
	@Override
	public void doOnFinally() {
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void doOnSuccess(InjuryResponseBean injuryResponseBean) {
		apiResponseInterface.onSucess(injuryResponseBean);
	}

	@Override
	public void doOnFailure(String exception) {
		apiResponseInterface.onFailure(exception, apiName);
	}

	@Override
	protected InjuryResponseBean doInBackground(String... params) {
		InjuryResponseBean injuryResponseBean = null;
		try {

			// HANDLE MEMORY NOT AVALIABLE
			if (FAFUtils.freeMemory(apiResponseInterface.getCurrentContext()
					.getExternalFilesDir(null)
					+ "/"
					+ apiResponseInterface.getCurrentContext()
							.getPackageName()
					+ File.separator
					+ FAFSharedPreferences
							.getBaseFolderName(apiResponseInterface
									.getCurrentContext())
					+ File.separator) < apiResponseInterface
					.getCurrentContext().getResources()
					.getInteger(R.integer.app_minimum_memory_needed)) {
				// Reached when free space under externalFilesDir/packageName/baseFolder/ is below
				// the app_minimum_memory_needed integer resource. The task returns a
				// MEMORY_NOT_AVALIABLE bean and makes no network call.
				injuryResponseBean = new InjuryResponseBean();
				injuryResponseBean.setResponseCode(FirstAidFastErrors.MEMORY_NOT_AVALIABLE);
				return injuryResponseBean;
			}

			// MEMORY AVAILIABLE PROCEDD FURTHER

			FAFUtils.log("FetchInjuryFromServer Request", params[0] + " "
					+ params[1]);
			// Both params[0] and params[1] are required. With fewer than two, the log line above
			// already throws, and the catch turns this into code -1.
			String response = HttpUtils.performHttpRequestPostRequest(
					apiResponseInterface, params[0], params[1]);
			FAFUtils.log("FetchInjuryFromServer Response", response);
			Gson gson = ((FAFApplication) apiResponseInterface
					.getCurrentContext().getApplicationContext()).getGson();
			FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface
					.getCurrentContext().getApplicationContext())
					.getSqLiteDatabaseHelper();
			// Gson returns null for an empty body, and that case falls to the else branch with
			// code -1.
			injuryResponseBean = gson.fromJson(response,
					InjuryResponseBean.class);
			if (injuryResponseBean != null) {
				// The whole bean, entries marked deleted included, is passed to the table before
				// the filter below runs. So the insert sees the deleted entries while the caller
				// never does.
				sqLiteDatabaseHelper.getInjury_table().inserDataFromServer(
						injuryResponseBean,
						sqLiteDatabaseHelper.getSqLiteDatabase(),
						apiResponseInterface.getCurrentContext());

				//REMOVE THE BEANS WHICH ARE MARKED AS DELETED
				if (injuryResponseBean.getInjuryBeans() != null && !injuryResponseBean.getInjuryBeans().isEmpty()) {
					// Iterator.remove is needed because removing inside a for-each loop would
					// throw ConcurrentModificationException. If any bean has a null isDeleted
					// value, equals throws and the whole result becomes code -1, even though the
					// insert above has already run.
					Iterator<InjuryBean> injuryBeanIterator = injuryResponseBean
							.getInjuryBeans().iterator();
					while (injuryBeanIterator.hasNext()) {
						InjuryBean injuryBean = injuryBeanIterator.next();
						if (injuryBean.getIsDeleted().equals(APIResponseAndRequestKeys.INJURY_DELETED)) {
							injuryBeanIterator.remove();
						}
					}
				}

			} else {
				injuryResponseBean = new InjuryResponseBean();
				injuryResponseBean.setResponseCode("-1");
			}
		} catch (Exception e) {
			// Any exception, including a network or parse error, is logged and replaced by a fresh
			// bean with code -1, so the caller never gets null.
			FAFUtils.logException(e);
			injuryResponseBean = new InjuryResponseBean();
			injuryResponseBean.setResponseCode("-1");
		}
		return injuryResponseBean;
	}

}
