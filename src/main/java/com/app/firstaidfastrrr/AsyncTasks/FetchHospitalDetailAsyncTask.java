/*
 * Fetches one hospital's details with an HTTP GET and can store them in the local hospital table.
 * Two constructor flags shape the run. isFirstTImeListFetched decides whether a progress dialog is
 * shown and later dismissed, and toSaveInDb decides whether the details are written to the
 * database. doInBackground sets the response code itself from whether a detail object came back,
 * and the base class routes on that code.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.HospitalDetailResposneBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class FetchHospitalDetailAsyncTask extends BaseAsycTask<HospitalDetailResposneBean> {
    private ApiResponseInterface apiResponseInterface;
    private boolean isFirstTImeListFetched;
    private boolean isDataDeleted;
    private boolean toSaveInDb;
    /**
     * Passing false for isFirstTImeListFetched runs the fetch without any dialog, and doOnFinally
     * then skips the dismiss as well.
     */
    public FetchHospitalDetailAsyncTask(ApiResponseInterface apiResponseInterface, boolean isFirstTImeListFetched, boolean toSaveInDb)
    {
        this.apiResponseInterface=apiResponseInterface;
        this.isFirstTImeListFetched=isFirstTImeListFetched;
        this.isDataDeleted=isDataDeleted;
        this.toSaveInDb=toSaveInDb;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (isFirstTImeListFetched)
        {
            DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(),"",apiResponseInterface.getCurrentContext().getString(R.string.textMessageFetchHospital),false);
        }
    }

    @Override
    public void doOnFinally() {
        // Dismisses only when onPreExecute showed the dialog, using the same flag so the show and
        // dismiss calls stay paired.
        if (isFirstTImeListFetched)
            DialogUtils.dismissProgressDialog();
    }


    @Override
    public void doOnSuccess(HospitalDetailResposneBean response) {
        apiResponseInterface.onSucess(response);
    }

    @Override
    public void doOnFailure(String responseCode) {
        apiResponseInterface.onFailure(responseCode);
    }

    @Override
    protected HospitalDetailResposneBean doInBackground(String... params)
    {
        HospitalDetailResposneBean hospitalDetailResposneBean;
        try
        {
            // params[0] and params[1] are passed unchanged to HttpUtils.performHttpGetRequest.
            String jsonRes = HttpUtils.performHttpGetRequest(apiResponseInterface, params[0], params[1]);
            Gson gson = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getGson();
            hospitalDetailResposneBean=gson.fromJson(jsonRes, HospitalDetailResposneBean.class);
            // The server's own code is ignored. Success is decided only by whether the reply holds
            // a detail object. For example, a reply with a detail object but a code of "0" is
            // still reported as "1".
            if(hospitalDetailResposneBean!=null)
            {
                if(hospitalDetailResposneBean.getHospitalDetailBean()!=null)
                {
                    if(toSaveInDb)
                    {
                        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
                        // Stored under the detail's place id, and only when the caller asked for
                        // it. A database error here is caught below and turns the whole result
                        // into code "-1".
                        fafDatabaseHelper.getHospital_table().insertPlaceDetailsToDatabase(hospitalDetailResposneBean.getHospitalDetailBean().getPlaceId(), apiResponseInterface.getCurrentContext(), fafDatabaseHelper.getSqLiteDatabase(),hospitalDetailResposneBean.getHospitalDetailBean());
                    }
                    hospitalDetailResposneBean.setResponseCode("1");
                }
                else
                {
                    hospitalDetailResposneBean.setResponseCode("-1");
                }
            }
            else
            {
                // A null parse, for example from an empty reply, is turned into a "-1" failure
                // rather than left null. The caller therefore still gets onFailure.
                hospitalDetailResposneBean=new HospitalDetailResposneBean();
                hospitalDetailResposneBean.setResponseCode("-1");
            }
        }
        catch (Exception ex) {
            // Network, parse, or database errors all become code "-1", so this task always hands
            // the base class a non-null response.
            hospitalDetailResposneBean = new HospitalDetailResposneBean();
            hospitalDetailResposneBean.setResponseCode("-1");
            FAFUtils.logException(ex);
        }
        return hospitalDetailResposneBean;
    }

    @Override
    protected void onPostExecute(HospitalDetailResposneBean hospitalDetailResposneBean)
    {
        super.onPostExecute(hospitalDetailResposneBean);
    }

}
