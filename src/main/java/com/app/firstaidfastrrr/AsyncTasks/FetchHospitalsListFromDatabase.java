/*
 * Loads the stored hospital list from the local database in the background and wraps it in a
 * HospitalListingReponseBean with code "1", or "-1" if the query throws. A progress dialog is
 * always shown in onPreExecute and closed in doOnFinally. doOnSuccess and doOnFailure forward the
 * bean or the code to the ApiResponseInterface.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;

public class FetchHospitalsListFromDatabase extends BaseAsycTask<HospitalListingReponseBean> {

    private ApiResponseInterface apiResponseInterface;

    public FetchHospitalsListFromDatabase(final ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
    }

    @Override
    public void doOnFinally() {
        // Dismissed unconditionally, matching the unconditional show in onPreExecute.
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(HospitalListingReponseBean hospitalListingReponseBean) {
        apiResponseInterface.onSucess(hospitalListingReponseBean);
    }

    @Override
    public void doOnFailure(String errorCode) {
        apiResponseInterface.onFailure(errorCode);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.textFetchingLocations), false);
    }

    @Override
    protected HospitalListingReponseBean doInBackground(String... params) {
        // The bean is created before the try, so a failed query still returns an object; its list
        // is left unset and the exception is not logged.
        HospitalListingReponseBean hospitalListingReponseBean = new HospitalListingReponseBean();
        try {
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            hospitalListingReponseBean.setHospitalDetailBeans(sqLiteDatabaseHelper.getHospital_table().getHospitalsList(sqLiteDatabaseHelper.getSqLiteDatabase()));
            hospitalListingReponseBean.setResponseCode("1");
        } catch (Exception exception) {
            hospitalListingReponseBean.setResponseCode("-1");
        }

        return hospitalListingReponseBean;
    }
}
