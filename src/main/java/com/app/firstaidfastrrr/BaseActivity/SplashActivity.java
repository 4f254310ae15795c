/*
 * Runs start-up as a chain of callbacks rather than one straight sequence. The licence handler
 * starts the chain, each step starts a task, and each task's answer comes back through onSucess or
 * onFailure, which choose the next step from the type of the reply or from the failure parameters.
 * The location client connects at the same time as the licence check. So location is filled only
 * if onConnected ran before updateCountry and startNextScreen read it; otherwise those steps
 * behave as if no position existed.
 */
package com.app.firstaidfastrrr.BaseActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.app.firstaidfastrrr.AsyncTasks.FetchCountryAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.FetchCountryFromCsvAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.UpdateCountryToServer;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.CountryListingResponse;
import com.app.firstaidfastrrr.Beans.CountryRequest;
import com.app.firstaidfastrrr.Beans.UpdateCountryResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.Login_Registration.LoginFirstAidFast;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Services.ExpansionDownloadService;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.CheckLisencingUtility;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.ExpansionFileHandler;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.licensing.Policy;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * The launcher. It checks the licence and goes no further without it; then it makes sure the
 * expansion file is in place, fills the country and continent tables, updates a logged-in user's
 * country from the location, and opens Home for a logged-in or social user, else Login.
 */
public class SplashActivity extends FirstAidFastBaseActivity implements ApiResponseInterface<BaseResponse>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created in onCreate and released in onDestroy, which relies on onCreate having set it.
     */
    private CheckLisencingUtility checkLisencingUtility;
    /**
     * Connected once in onCreate and used only in onConnected to read the last known position.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Stays null until onConnected gets a position with a location permission granted; while it is
     * null, updateCountry goes straight to the next screen and Home gets the default coordinates.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        // connect() returns at once and the answer comes later through onConnected or
        // onConnectionFailed, so the licence check below runs without waiting for it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        // The result is posted to lisencingHandler, which is where the rest of start-up begins.
        checkLisencingUtility = new CheckLisencingUtility(this, ExpansionDownloadService.BASE64_PUBLIC_KEY, lisencingHandler);
        checkLisencingUtility.checkLicensingStatus();
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, and handleMessage runs there.
     */
    private Handler lisencingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // allow and dontAllow post the same what, so only the policy reason LICENSED lets the
            // app go on; a refusal or an application error stops here.
            boolean isAppLicenced = msg.what == APIResponseAndRequestKeys.APP_LICININGREQUESTSUCCESSFULL
                    && Integer.valueOf(Policy.LICENSED).equals(msg.obj);
            // Stored before the branch, so a refusal records false just as a grant records true.
            FAFSharedPreferences.setIsAppLicenced(SplashActivity.this, isAppLicenced);
            if (isAppLicenced)
                checkExpansionFile();
            else
                DialogUtils.showFinishDialog(SplashActivity.this, "", getString(R.string.textAppNotLicenced));
        }
    };

    /**
     * The file of this version code, else the previous version's file renamed, else the one
     * shipped in the assets, else the download (the notification opens this screen again).
     */
    private void checkExpansionFile() {
        ExpansionFileHandler expansionFileHandler = new ExpansionFileHandler(this);
        int versionCode = getResources().getInteger(R.integer.app_version_code);
        // Example with version code 5: if file 5 is missing, the file of version 4 is looked for,
        // and only if it exists is it renamed to 5; by short-circuit the rename is not tried
        // otherwise. The assets copy runs when file 5 is still missing after that.
        if (!expansionFileHandler.checkExpansionFileExixt(versionCode)
                && !(expansionFileHandler.checkOldExpansionFileExist(versionCode - 1)
                && expansionFileHandler.renameOldExpansionFile(versionCode - 1, versionCode))) {
            FAFUtils.copyTheExpansionToSdCard(this);
            // Checked again because the copy may not have produced the file.
            if (!expansionFileHandler.checkExpansionFileExixt(versionCode)) {
                int downloadStatus = expansionFileHandler.downloadExpansionFile();
                // NO_DOWNLOAD_REQUIRED lets start-up go on; any other status ends it with a
                // dialog, showing the error text for APP_EXPANSION_DOWNLOAD_ERROR and the
                // downloading text for every other status.
                if (downloadStatus != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    DialogUtils.showFinishDialog(this, "", getString(
                            downloadStatus == APIResponseAndRequestKeys.APP_EXPANSION_DOWNLOAD_ERROR
                                    ? R.string.textExpansionDownloadError : R.string.textExpansionDownloading));
                    return;
                }
            }
        }
        // Reached only once the file of this version code is in place or no download is required.
        fetchCountries();
    }

    private void fetchCountries() {
        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
        int countryCount = 0;
        try {
            // A failed count is logged and leaves countryCount at 0, so it is handled like an
            // empty table and the csv import runs.
            countryCount = fafDatabaseHelper.getCountry_table().getRowCount(fafDatabaseHelper.getSqLiteDatabase());
        } catch (SQLException e) {
            FAFUtils.logException(e);
        }
        // The csv task's plain BaseResponse falls to the last branch of onSucess, so the server
        // fetch still follows the import.
        if (countryCount == 0)
            new FetchCountryFromCsvAsyncTask(this).execute();
        else
            fetchCountriesFromServer();
    }

    private void fetchCountriesFromServer() {
        // Offline, the server fetch is skipped and the stored countries are used as they are.
        if (FAFUtils.isNetworkAvailable(this, false)) {
            // The body is the JSON of an empty CountryRequest, and the URL is baseUrl followed by
            // api_get_country.
            new FetchCountryAsyncTask(this) {
                @Override
                public void doOnException() {
                    // No reply: the countries already stored stay.
                    updateCountry();
                }
            }.execute(((FAFApplication) getApplication()).getGson().toJson(new CountryRequest()),
                    getString(R.string.baseUrl) + getString(R.string.api_get_country));
        } else
            updateCountry();
    }

    private void updateCountry() {
        // All three must hold: a logged-in user with an id, a known position and a network. If any
        // of them fails, the next screen opens without an update.
        if (FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(this) && location != null
                && FAFUtils.isNetworkAvailable(this, false)) {
            new UpdateCountryToServer(this) {
                @Override
                protected void onPostExecute(UpdateCountryResponseBean updateCountryResponseBean) {
                    // The parent's handling runs first; this override adds only the case where the
                    // task yields null.
                    super.onPostExecute(updateCountryResponseBean);
                    // A reply that is not 200 reaches neither callback.
                    if (updateCountryResponseBean == null)
                        startNextScreen();
                }
            }.execute(location);
        } else
            startNextScreen();
    }

    private void startNextScreen() {
        Intent intent;
        // Social logins count as logged in here even without the completed-login flag.
        if (FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(this)
                || FAFSharedPreferences.getIsFacebookLogin(this) || FAFSharedPreferences.getIsTwitterLogin(this)) {
            intent = new Intent(this, HomeFirstAidFast.class);
            // The flag goes as the String "true", not as a boolean extra.
            intent.putExtra("ISFROMSPLASH", "true");
            // Coordinates travel as strings; without a position, both use
            // DEFAULT_LATITUDE_LONGITUDE.
            intent.putExtra("LATITUDE", location != null ? String.valueOf(location.getLatitude())
                    : APIResponseAndRequestKeys.DEFAULT_LATITUDE_LONGITUDE);
            intent.putExtra("LONGITUDE", location != null ? String.valueOf(location.getLongitude())
                    : APIResponseAndRequestKeys.DEFAULT_LATITUDE_LONGITUDE);
        } else {
            intent = new Intent(this, LoginFirstAidFast.class);
        }
        startActivity(intent);
        // Finished so that Back from the next screen does not return to the splash.
        finish();
    }

    /**
     * The csv task answers with a plain BaseResponse, the server task with the country list and
     * the country update with its own bean; each step goes on to the next.
     */
    @Override
    public void onSucess(BaseResponse baseResponse) {
        // Trace: the csv import gives a plain BaseResponse, which reaches the last branch and
        // starts the server fetch; the country list then leads to updateCountry; the update reply
        // opens the next screen.
        if (baseResponse instanceof CountryListingResponse)
            updateCountry();
        else if (baseResponse instanceof UpdateCountryResponseBean)
            startNextScreen();
        else
            fetchCountriesFromServer();
    }

    /**
     * A failed step leaves the tables as they are and goes on: the csv task reports its code
     * alone, the other two the code and their api name.
     */
    @Override
    public void onFailure(String... failureParams) {
        // One parameter means the csv import failed; a list naming api_updatecountry means the
        // update failed; anything else means the server fetch failed, after which the update is
        // tried.
        if (failureParams.length == 1)
            fetchCountriesFromServer();
        else if (Arrays.asList(failureParams).contains(getString(R.string.api_updatecountry)))
            startNextScreen();
        else
            updateCountry();
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // With neither location permission granted, the method returns and location stays null; no
        // permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can give null when the device has no recent fix, which leaves location
        // null as well.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    /**
     * Nothing is done; location keeps whatever value it had.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A failed connection leaves location null, so the update step is skipped.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog DialogUtils is showing when the screen is paused.
        DialogUtils.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the licence checker created in onCreate.
        checkLisencingUtility.destroyLicencingChecker();
    }
}
