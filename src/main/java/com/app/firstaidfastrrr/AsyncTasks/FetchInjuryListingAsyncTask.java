/*
 * Builds the local injury database: doInBackground unzips content with FAFUtils.unzip, then has
 * the injury table insert data from JSON and returns that table's BaseResponse. Failures map to
 * response codes: MEMORY_NOT_AVALIABLE, IO_EXCEPTION for file and I/O errors, and -1 for anything
 * else. The success hook records in shared preferences that the database is initialised and
 * forwards the response. The failure hook clears that flag and shows a finish dialog with a
 * message looked up by code and api name.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.MemoryNotAvaliableException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class initialises injuries and injury symptoms
 */
public class FetchInjuryListingAsyncTask
        extends BaseAsycTask<BaseResponse> {
    /**
     * Created only in onPreExecute, so doOnFinally relies on onPreExecute having run first.
     */
    private ProgressDialog pd;

    /**
     * api_name is passed to the error-message lookup in doOnFailure, so the text can depend on
     * which call failed.
     */
    public FetchInjuryListingAsyncTask(ApiResponseInterface apiResponseInterface, String api_name) {
        this.api_name = api_name;
        this.apiResponseInterface = apiResponseInterface;
    }

    /**
     * This AsyncTask gets exceuted on the UI thread do whatever you
     * want to do for finishing task for ex:-closing a progress dailog
     */
    @Override
    public void doOnFinally() {
        pd.dismiss();
    }

    @Override
    public void doOnSuccess(BaseResponse baseResponse) {
        // The flag is written before the callback, so the listener already sees the database as
        // initialised.
        FAFSharedPreferences.setIsDatabaseIntialised(apiResponseInterface.getCurrentContext(), true);
        apiResponseInterface
                .onSucess(baseResponse);

    }

    @Override
    public void doOnFailure(String exception) {
        FAFSharedPreferences.setIsDatabaseIntialised(apiResponseInterface.getCurrentContext(), false);

        // Maps the failure code string and api_name to text. A null or empty result falls back to
        // textGenericError, since TextUtils.isEmpty accepts null.
        String errorMessage = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getFirstAidFastErrors().getErrorMessage(exception, api_name);
        if (!TextUtils.isEmpty(errorMessage)) {
            // The cast requires the interface's context to be an Activity; any other Context
            // throws ClassCastException here.
            DialogUtils.showFinishDialog((Activity) apiResponseInterface.getCurrentContext(), "", errorMessage);
        } else {
            DialogUtils.showFinishDialog((Activity) apiResponseInterface.getCurrentContext(), "", apiResponseInterface.getCurrentContext().getString(R.string.textGenericError));

        }
    }
    private String api_name;
    private ApiResponseInterface apiResponseInterface;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(new ContextThemeWrapper(apiResponseInterface.getCurrentContext(), android.R.style.Theme_DeviceDefault));
        pd.setMessage(apiResponseInterface.getCurrentContext().getString(R.string.textInitInjuryDatabase));
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse baseResponse = null;
        try {
            // Unzip must finish before the insert, which reads its JSON through the application
            // object.
            FAFUtils.unzip(apiResponseInterface.getCurrentContext());
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            baseResponse = sqLiteDatabaseHelper.getInjury_table()
                    .insertDataToDataBaseFromJson(((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()), sqLiteDatabaseHelper.getSqLiteDatabase());
        } catch (MemoryNotAvaliableException e) {
            baseResponse = new BaseResponse();
            baseResponse.setResponseCode(FirstAidFastErrors.MEMORY_NOT_AVALIABLE);
            FAFUtils.logException(e);
        } catch (FileNotFoundException e) {
            FAFUtils.logException(e);
            baseResponse = new BaseResponse();
            baseResponse.setResponseCode(FirstAidFastErrors.IO_EXCEPTION);

        } catch (IOException e) {
            FAFUtils.logException(e);
            baseResponse = new BaseResponse();
            baseResponse.setResponseCode(FirstAidFastErrors.IO_EXCEPTION);

        } catch (Exception e) {
            FAFUtils.logException(e);
            baseResponse = new BaseResponse();
            baseResponse.setResponseCode("-1");

        }
        return baseResponse;
    }

    /**
     * Only calls super, so the base class's post-execute handling of the result is kept unchanged.
     */
    @Override
    protected void onPostExecute(BaseResponse baseResponse) {
        super.onPostExecute(baseResponse);
    }
}
