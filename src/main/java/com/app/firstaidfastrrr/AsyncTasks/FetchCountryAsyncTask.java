/*
 * Fetches the country list over HTTP POST and refreshes the local country table from it.
 * doInBackground parses the reply and returns it whatever its code. When the reply carries a list,
 * it first replaces every stored country with that list. The base class then dismisses the dialog
 * and routes the response by its code.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;

import com.app.firstaidfastrrr.Beans.CountryListingResponse;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.Country_Table;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.google.gson.Gson;

public class FetchCountryAsyncTask extends BaseAsycTask<CountryListingResponse> {
    private ApiResponseInterface apiResponseInterface;
    private String apiName;

    public FetchCountryAsyncTask(ApiResponseInterface apiResponseInterface)
    {
        this.apiResponseInterface=apiResponseInterface;
        // The API name is resolved once from resources and passed with each failure report.
        apiName=apiResponseInterface.getCurrentContext().getString(R.string.api_get_country);
    }

    ProgressDialog progressDialog;

    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();

    }

    @Override
    public void doOnSuccess(CountryListingResponse response) {
        apiResponseInterface.onSucess(response);
    }

    @Override
    public void doOnFailure(String responseCode) {
        apiResponseInterface.onFailure(responseCode,apiName);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(),"", apiResponseInterface.getCurrentContext().getString(R.string.getCountryProgress),false);

    }

    @Override
    protected CountryListingResponse doInBackground(String... params)
    {
        // Starts as null, so an exception before parsing finishes returns null. The base class
        // then calls the empty doOnException, and the caller only sees the dialog close.
        CountryListingResponse countryListingResponse=null;
        try {
            String jsonRes = HttpUtils.performHttpRequestPostRequest(apiResponseInterface, params[0], params[1]);
            Gson gson = new Gson();
            // If the reply parses to null, the getCountryBeans call below throws. That lands in
            // the catch and still returns null.
            countryListingResponse=gson.fromJson(jsonRes, CountryListingResponse.class);
            FAFDatabaseHelper fafDatabaseHelper=((FAFApplication)apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            Country_Table country_table=fafDatabaseHelper.getCountry_table();
            // The stored countries are replaced only by a reply that carries a list, so an error
            // reply keeps them; the parsed response is still returned and its code decides the
            // outcome.
            if (countryListingResponse.getCountryBeans() != null) {
                // Deleting before inserting means a failed insert can leave the table empty or
                // partly filled. The exception is only logged, and the already parsed response is
                // still returned.
                country_table.deleteCountriesFromDataBase(fafDatabaseHelper.getSqLiteDatabase());
                country_table.insertCountriesToDataBase(countryListingResponse.getCountryBeans(),fafDatabaseHelper.getSqLiteDatabase());
            }
        }
        catch (Exception ex) {
            FAFUtils.logException(ex);
        }
        return countryListingResponse;
    }

    /**
     * Adds nothing to the base handling, so doOnFinally and the code check still run.
     */
    @Override
    protected void onPostExecute(CountryListingResponse countryListingResponse)
    {
        super.onPostExecute(countryListingResponse);
    }
}
