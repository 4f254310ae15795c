/*
 * Asks the Places nearby-search service, through Retrofit, for a list of hospitals and writes the
 * result into the local hospital table before passing it to the ApiResponseInterface.
 * doInBackground only queues the call. The Retrofit callback then stores the hospitals, sets
 * response code "1" and the deleted flag on the bean, and notifies the listener; onFailure and the
 * catch block report errors instead. The progress dialog is shown in onPreExecute only when
 * isFirstTImeListFetched is true, and each of those three paths dismisses it.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.network.ApiInterface;
import com.app.firstaidfastrrr.network.RetrofitUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FetchHospitalListingAsyncTask extends BaseAsycTask<HospitalListingReponseBean> {

    private ApiResponseInterface apiResponseInterface;
    /**
     * Controls whether the blocking progress dialog is shown and later dismissed.
     */
    private boolean isFirstTImeListFetched;
    /**
     * Passed to the hospital insert and copied onto the response bean so the listener can see it.
     */
    private boolean isDataDeleted;

    public FetchHospitalListingAsyncTask(final ApiResponseInterface apiResponseInterface, final boolean isFirstTImeListFetched, final boolean isDataDeleted) {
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
            Retrofit retrofit = RetrofitUtil.getSimpleApi("https://maps.googleapis.com/maps/api/place/nearbysearch/");
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<HospitalListingReponseBean> hospitalListCall = apiInterface.getHospitalList(params[1] + params[0]);
            hospitalListCall.enqueue(new Callback<HospitalListingReponseBean>() {
                @Override
                public void onResponse(Call<HospitalListingReponseBean> hospitalListingReponseBeanCall, Response<HospitalListingReponseBean> response) {
                    // An error status or an unparsable body gives a null body, which is reported
                    // as a failure with the HTTP status.
                    if (response != null) {
                        HospitalListingReponseBean hospitalListingReponseBean = response.body();
                        if (hospitalListingReponseBean != null) {
                            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
                            // The hospitals are stored before the listener is told, so a listener
                            // that reads the database finds them.
                            sqLiteDatabaseHelper.getHospital_table().insertHospitalToDataBase(hospitalListingReponseBean.getHospitalDetailBeans(), sqLiteDatabaseHelper.getSqLiteDatabase(), isDataDeleted);
                            hospitalListingReponseBean.setIsDataBaseDeleted(isDataDeleted);
                            hospitalListingReponseBean.setResponseCode("1");
                            apiResponseInterface.onSucess(hospitalListingReponseBean);
                            // The dialog closes only after the listener has run.
                            if (isFirstTImeListFetched) {
                                DialogUtils.dismissProgressDialog();
                            }
                        } else {
                            // A null body is rerouted to onFailure with the status, e.g. a 404
                            // reaches the listener as "java.lang.Exception: HTTP 404".
                            onFailure(hospitalListingReponseBeanCall, new Exception("HTTP " + response.code()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<HospitalListingReponseBean> call, Throwable t) {
                    // The listener receives the Throwable's toString text, not a response code.
                    apiResponseInterface.onFailure(t.toString());
                    if (isFirstTImeListFetched) {
                        DialogUtils.dismissProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            hospitalListingResponse = new HospitalListingReponseBean();
            hospitalListingResponse.setResponseCode("-1");
            FAFUtils.logException(e);
            // No callback will run when the call could not be queued, so the dialog must be closed
            // here.
            if (isFirstTImeListFetched) {
                DialogUtils.dismissProgressDialog();
            }
        }
        return hospitalListingResponse;
    }

    @Override
    protected void onPostExecute(HospitalListingReponseBean hospitalListingReponseBean) {
        super.onPostExecute(hospitalListingReponseBean);

    }

    @Override
    public void doOnSuccess(HospitalListingReponseBean hospitalListingReponseBean) {

    }

    @Override
    public void doOnFailure(String errorCode) {

    }

    @Override
    public void doOnFinally() {

    }
}
