/*
 * Rebuilds the local country and continent tables from files bundled with the app instead of the
 * network. doInBackground clears the countries, loads them from a CSV, and then inserts the
 * continents. The base class dismisses the progress dialog and routes the result by its code to
 * apiResponseInterface.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.Country_Table;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

public class FetchCountryFromCsvAsyncTask extends BaseAsycTask<BaseResponse> {
    ProgressDialog progressDialog;
    private ApiResponseInterface apiResponseInterface;

    public FetchCountryFromCsvAsyncTask(ApiResponseInterface apiResponseInterface)
    {
        this.apiResponseInterface=apiResponseInterface;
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
        apiResponseInterface.onFailure(responseCode);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(),"", apiResponseInterface.getCurrentContext().getString(R.string.getCountryProgress),false);
    }

    @Override
    protected BaseResponse doInBackground(String... params)
    {
        // Holds the response from the country CSV import; the continent insert adds nothing to it.
        BaseResponse response;
        try
        {
            FAFDatabaseHelper fafDatabaseHelper=((FAFApplication)apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            Country_Table country_table=fafDatabaseHelper.getCountry_table();
            // Countries are cleared first so the CSV import does not add rows beside old ones.
            country_table.deleteCountriesFromDataBase(fafDatabaseHelper.getSqLiteDatabase());
            response = country_table.insertCountriesFromCsvFile(apiResponseInterface.getCurrentContext(),fafDatabaseHelper.getSqLiteDatabase());
            // Runs after the country import. If it throws, the import's response is replaced by a
            // "-1" failure even though the countries were already inserted.
            fafDatabaseHelper.getContinent_table().insertContinentsToDatabase(apiResponseInterface.getCurrentContext(),fafDatabaseHelper.getSqLiteDatabase());

        }
        catch (Exception ex) {
            // Any exception in the clear, import, or continent steps becomes code "-1", so the
            // caller always gets a non-null result and a success or failure callback.
            response = new BaseResponse();
            response.setResponseCode("-1");
            FAFUtils.logException(ex);
        }
        return response;
    }

    /**
     * Relies entirely on the base class to dismiss the dialog and pick the callback.
     */
    @Override
    protected void onPostExecute(BaseResponse countryListingResponse)
    {
        super.onPostExecute(countryListingResponse);

    }
}
