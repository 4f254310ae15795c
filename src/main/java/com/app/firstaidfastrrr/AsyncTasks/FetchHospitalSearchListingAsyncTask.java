/*
 * Fetches a hospital search result with a plain HTTP GET, parses the JSON with the application's
 * Gson instance and hands the bean to the ApiResponseInterface. doInBackground builds the bean and
 * sets its response code. The overridden hooks doOnSuccess and doOnFailure forward to the
 * listener. doOnFinally closes the dialog that onPreExecute shows when isFirstTImeListFetched is
 * true.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;

public class FetchHospitalSearchListingAsyncTask extends BaseAsycTask<HospitalListingReponseBean> {

    private ApiResponseInterface apiResponseInterface;
    /**
     * The show in onPreExecute and the dismiss in doOnFinally both read this field, so they stay
     * paired.
     */
    private boolean isFirstTImeListFetched;
    private boolean isDataDeleted;

    public FetchHospitalSearchListingAsyncTask(final ApiResponseInterface apiResponseInterface, final boolean isFirstTImeListFetched, final boolean isDataDeleted) {
        this.apiResponseInterface = apiResponseInterface;
        this.isFirstTImeListFetched = isFirstTImeListFetched;
        this.isDataDeleted = isDataDeleted;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isFirstTImeListFetched) {
            DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.textMessageFetchHospital), false);
        }
    }

    @Override
    protected HospitalListingReponseBean doInBackground(String... params) {
        HospitalListingReponseBean hospitalListingResponse = null;

        try {
            String response = HttpUtils.performHttpGetRequest(apiResponseInterface, params[0], params[1]);
            hospitalListingResponse = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson().fromJson(response, HospitalListingReponseBean.class);
            if (hospitalListingResponse != null) {
                hospitalListingResponse.setResponseCode("1");
            }
        } catch (Exception e) {
            hospitalListingResponse = new HospitalListingReponseBean();
            hospitalListingResponse.setResponseCode("-1");
            FAFUtils.logException(e);
        }

        return hospitalListingResponse;
    }

    @Override
    protected void onPostExecute(HospitalListingReponseBean bean) {
        super.onPostExecute(bean);

    }

    @Override
    public void doOnFinally() {
        if (isFirstTImeListFetched) {
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void doOnSuccess(HospitalListingReponseBean hospitalListingReponseBean) {
        apiResponseInterface.onSucess(hospitalListingReponseBean);
    }

    @Override
    public void doOnFailure(String errorCode) {
        // errorCode is passed on unchanged.
        apiResponseInterface.onFailure(errorCode);
    }
}
