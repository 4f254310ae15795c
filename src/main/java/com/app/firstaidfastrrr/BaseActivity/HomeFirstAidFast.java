/*
 * Runs the app's main screen: a fragment container with a bottom tab bar for the A–Z guide,
 * emergency call, hospitals and home, plus startup work for the stored user. onCreate builds the
 * location client and pushes the home fragment. Half a second later,
 * checkIfAllInformationOfUserAvaliable either asks the server to confirm a social login, answered
 * in onSucess or onFailure, or fetches new injuries, whose result goes to
 * injuryResponseBeanApiResponseInterface and then re-sends the push token. Every fragment this
 * class pushes uses its class's simple name as both tag and back stack name, which
 * getCurrentFragment and the back stack listener rely on to find the top screen, refresh the title
 * and show or hide the tab bar. The field lastItemSelected is shared state: -1 while home is on
 * top and the A–Z button id while a pushed screen is, and it decides tab highlighting and what
 * Back does. Dialog button presses travel as EventBus events, so they reach onEvent only between
 * onStart and onStop.
 */
package com.app.firstaidfastrrr.BaseActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.AsyncTasks.CheckUserRegistrationAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.FetchInjuryFromServer;
import com.app.firstaidfastrrr.AsyncTasks.FetchInjuryIconsFromServerAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.FetchInjuryListingAsyncTask;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.CheckUserRegistrationRequest;
import com.app.firstaidfastrrr.Beans.CheckUserRegistrationResponse;
import com.app.firstaidfastrrr.Beans.DownloadCompleteBean;
import com.app.firstaidfastrrr.Beans.FetchInjuriesRequestBean;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.Beans.RegiterNotificationRequestBean;
import com.app.firstaidfastrrr.Beans.RegiterNotificationResponseBean;
import com.app.firstaidfastrrr.Beans.SHareEventDailogBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.DailogActivites.SupportUsDialog;
import com.app.firstaidfastrrr.DailogActivites.UpdateDialog;
import com.app.firstaidfastrrr.DailogActivites.UserInputDailog;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.Fragments.Covid_detail_Page;
import com.app.firstaidfastrrr.Fragments.CurrentLocationFragment;
import com.app.firstaidfastrrr.Fragments.FirstAidFastBaseFragment;
import com.app.firstaidfastrrr.Fragments.FirstAidFastHomeFragment;
import com.app.firstaidfastrrr.Fragments.FirstAidFragmentA_ZListing;
import com.app.firstaidfastrrr.Fragments.InjuryDetailPage;
import com.app.firstaidfastrrr.Hospitals.HospitalBaseActivity;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Services.GCMIntentService;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;
import com.bugsnag.android.Bugsnag;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the listener for its fragments (performClick, clickInjuruBean, getTitleBar) and as the
 * ApiResponseInterface for the social registration check, whose answer arrives in onSucess or
 * onFailure.
 */
public class HomeFirstAidFast extends FirstAidFastBaseActivity implements FirstAidFastBaseFragment.OnFragmentInteractionListener, ApiResponseInterface<BaseResponse> {

    /**
     * Request code matched in onRequestPermissionsResult; when the result for this code carries a
     * grant, the emergency number is dialled.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 90;


    private FragmentManager fragmentManager;

    private RadioButton hospitalBtn, callEmerencyBtn, a_zBtn;

    /**
     * -1 means the home fragment is on top; R.id.a_zGuideIb means a pushed screen is on top (A–Z
     * listing, covid page or location page). onBackPressed, onStart and the emergency-call
     * handlers branch on it.
     */
    private int lastItemSelected;

    private RelativeLayout titleCOntianerView;

    private Button backArrowBtn;

    /**
     * Static, so it outlives this activity; it holds "false" until a successful version response
     * replaces it with the raw response body.
     */
    private static String vcode = "false";
    // An update prompt that came after the state was saved is shown in onResume.
    private boolean isUpdateDialogPending;

    /**
     * Start as the LATITUDE and LONGITUDE extras of the launching intent; onConnected replaces
     * them with the last known location when one exists. checkIfAllInformationOfUserAvaliable
     * sends them when no fresh location is available.
     */
    private String latitude;
    private String longitude;


    private Button a_zGuideIb, callEmergencyIb, hospitalIb, home;
    private LinearLayout tabGroup;
    /**
     * Set by checkIfAllInformationOfUserAvaliable and handed to the user details dialog in
     * onFailure, so that dialog sees null if it opens before the check has run.
     */
    private UserResponseBean userResponseBean;
    private boolean isLocationServicesDisabled;

    /**
     * Non-null only when the launching intent carries the ISFROMSPLASH extra; the update prompt is
     * offered only in that case.
     */
    private String issplash;

    private GoogleApiClient googleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started first so that errors later in onCreate are reported.
        Bugsnag.init(this);
        FAFUtils.log("HomeFirstAidFast", "on Create");
        setContentView(R.layout.layout_home_first_aid_fast);

        latitude = getIntent().getStringExtra("LATITUDE");
        longitude = getIntent().getStringExtra("LONGITUDE");
        issplash = getIntent().getStringExtra("ISFROMSPLASH");

        lastItemSelected = -1;

        ((FAFApplication) getApplication())
                .getSqLiteDatabaseHelper();

        // Must run before onStart, which calls connect on the client built here.
        registerToLocationService();

        // Sets fragmentManager, which the version callback, the back stack listener and every
        // click handler use, so it has to run before any of them can fire.
        initialiseTheView();

        // The user check runs half a second later on the main thread; any exception it throws is
        // logged so the screen still opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    checkIfAllInformationOfUserAvaliable();
                } catch (Exception e) {
                    FAFUtils.logException(e);

                }
            }
        }, 500);

        SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The flag defaults to true, so only the very first launch shows the support dialog;
        // showsupportdialog stores false right after showing it.
        if (settings.getBoolean("firststart", true))

        {
            showsupportdialog();
        }

        // Sends the push token to the server on every launch; it is sent again after each injury
        // fetch, successful or not.
        registerpushNotification();

        getVersionCode();

    }


    /**
     * Fetches the latest published version as plain text with an asynchronous GET to url_update.
     * The body is kept in vcode for getVersion and, when the screen came from the splash, compared
     * with "2.6" to decide on the update prompt. A failed request is only printed.
     */
    private void getVersionCode() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request;

        // Get Data from the server.....
        String view_summary = getString(R.string.url_update);

        request = new Request.Builder().url(view_summary).build();
        // enqueue returns at once; both callbacks run on OkHttp's worker thread, not the UI
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads and closes the body, so it can be read only once.
                    vcode = response.body().string();
                    if (issplash != null) {
                        // For a body of "2.7", the first parts are 2 and 2, then 7 beats 6, so the
                        // prompt is shown; for "2.6" every part ties and nothing is shown.
                        Boolean update = isLarger(vcode.trim(), "2.6");
                        if (update) {
                            // The answer comes on OkHttp's thread; the dialog is shown on the UI
                            // thread, or in onResume if the activity has saved its state.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!fragmentManager.isStateSaved())
                                        showUpdateDialogBox();
                                    else
                                        isUpdateDialogPending = true;
                                }
                            });
                        }
                    }

                } else
                    response.close();
            }
        });
    }


    /**
     * Reads each dot-separated part as a decimal number and compares the parts in order, so "2.10"
     * counts as newer than "2.6" because 10 > 6, not because of string order. A missing part
     * counts as 0: "2.6.0" against "2.6" ties on every part and gives false. The first part that
     * differs decides the result at once.
     */
    private Boolean isLarger(String v1, String v2) {
        // Compares dotted version numbers part by part; true when v1 is newer than v2

        int v1Length = v1.length();
        int v2Length = v2.length();

        int i = 0;
        int j = 0;

        // Continues while either string still has characters, so the shorter version is padded
        // with zero parts.
        while (i < v1Length || j < v2Length) {
            int number1 = 0;
            while (i < v1Length && v1.charAt(i) != '.') {
                number1 = number1 * 10 + (v1.charAt(i) - '0');
                i++;
            }
            int number2 = 0;
            while (j < v2Length && v2.charAt(j) != '.') {
                number2 = number2 * 10 + (v2.charAt(j) - '0');
                j++;
            }

            if (number1 > number2)
                return true;
            if (number2 > number1)
                return false;
            // Steps both indices past the dot that ended the current part.
            i++;
            j++;
        }
        return false;
    }


    /**
     * Returns the raw body of the last successful version response, or "false" before one has
     * arrived.
     */
    public static String getVersion() {
        return vcode;
    }

    /**
     * Shown through the framework fragment manager; UpdateDialog reports its button clicks to
     * updateDialogInterface.
     */
    private void showUpdateDialogBox() {
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setUpdateDialogInterface(updateDialogInterface);
        updateDialog.show(getFragmentManager(), UpdateDialog.class.getSimpleName());
    }

    /**
     * Shows the support dialog and then stores firststart as false; apply writes the preference in
     * the background, so onCreate will not show the dialog again on later launches.
     */
    private void showsupportdialog() {


        SupportUsDialog supportUsDialog = new SupportUsDialog();
        supportUsDialog.setShareDialogInterface(supportDialogInterface);
        supportUsDialog.show(getFragmentManager(), SupportUsDialog.class.getSimpleName());


        SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("firststart", false);
        editor.apply();

    }

    /**
     * Turns an update dialog click into a SHareEventDailogBean carrying the button id, posted on
     * the default EventBus for onEvent.
     */
    private UpdateDialog.UpdateDialogInterface updateDialogInterface = new UpdateDialog.UpdateDialogInterface() {
        @Override
        public void performUpdate(int id) {
            SHareEventDailogBean sHareEventDailogBean = new SHareEventDailogBean();
            sHareEventDailogBean.setShareDialogId(id);
            EventBus.getDefault().post(sHareEventDailogBean);
        }
    };

    /**
     * Same routing for the support dialog: the clicked button id is posted as an event and handled
     * in onEvent.
     */
    private SupportUsDialog.SupportDialogInterface supportDialogInterface = new SupportUsDialog.SupportDialogInterface() {
        @Override
        public void perfromAction(int id) {
            SHareEventDailogBean sHareEventDailogBean = new SHareEventDailogBean();
            sHareEventDailogBean.setShareDialogId(id);
            EventBus.getDefault().post(sHareEventDailogBean);
        }
    };

    /**
     * Called by EventBus while this activity is registered; the donate button opens the support
     * page and the update button opens the app's store page, each in a viewer chosen by the
     * system. Any other id is ignored.
     */
    public void onEvent(SHareEventDailogBean s) {
        int id = s.getShareDialogId();

        switch (id) {
            case R.id.donate_btn:
                Uri url = Uri.parse("https://service.example/SupportUs/Index.php");
                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
                break;
            case R.id.update_btn:
                Uri url1 = Uri.parse("https://play.google.com/store/apps/details?id=com.app.firstaidfastrrr");
                Intent i1 = new Intent(Intent.ACTION_VIEW, url1);
                startActivity(i1);
                break;
        }
    }


    /**
     * Reads the Firebase token; when it is empty, GCM registration is started with the app's
     * sender id. Whether or not the device is marked as registered on the server, the token is
     * posted by RegisterDeviceToServer; only the log line differs between the two branches. Any
     * exception, such as a device or manifest check failing, is logged and the method returns.
     */
    private void registerpushNotification() {
        try {

            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            String regId = FirebaseInstanceId.getInstance().getToken();
            FAFUtils.log("regId:", "regId===" + regId);
            if (TextUtils.isEmpty(regId)) {
                FAFUtils.log("Registration id is blank", "Registration id is blank");
                GCMRegistrar.register(HomeFirstAidFast.this, GCMIntentService.SENDER_ID);
            }

            if (GCMRegistrar.isRegisteredOnServer(HomeFirstAidFast.this)) {
                FAFUtils.log("Home FIrst AId Fast", "Already registered with GCM");
                new RegisterDeviceToServer().execute(regId);
            } else {
                new RegisterDeviceToServer().execute(regId);
            }

        } catch (Exception e) {
            FAFUtils.logException(e);
        }
    }

    /**
     * Left empty, so a failed connection keeps the coordinates that came with the launching
     * intent.
     */
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {


            // getLastLocation needs fine or coarse location permission; without either, the intent
            // coordinates are kept.
            if (ActivityCompat.checkSelfPermission(HomeFirstAidFast.this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeFirstAidFast.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }


            // Null when the device has no last known fix, in which case the previous coordinates
            // stay.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }

        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    /**
     * Only builds the client with the fused location API; connecting happens in onStart, and
     * onConnected then reads the last location.
     */
    private void registerToLocationService() {
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect is asynchronous; the coordinates change only when onConnected runs.
        googleApiClient.connect();
        // From here until onStop, onEvent receives dialog clicks and download completions.
        EventBus.getDefault().register(this);

        // onStop clears the A–Z highlight, so it is restored here when a pushed screen is still on
        // top.
        if (lastItemSelected == R.id.a_zGuideIb)
            a_zGuideIb.setBackgroundResource(R.drawable.curved_nav_button_active);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // After this, dialog clicks and download events are no longer delivered to this activity.
        EventBus.getDefault().unregister(this);
        hospitalIb.setBackgroundResource(R.drawable.round_generic);
        a_zGuideIb.setBackgroundResource(R.drawable.round_generic);

    }

    /**
     * Forwards a finished download to whichever fragment is on top of the back stack.
     */
    public void onEvent(DownloadCompleteBean downloadCompleteBean) {
        getCurrentFragment().onDownloadComplete(downloadCompleteBean);
    }

    /**
     * Shows an update prompt that arrived while the state was saved; the flag is cleared first so
     * the dialog appears only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isUpdateDialogPending) {
            isUpdateDialogPending = false;
            showUpdateDialogBox();
        }
    }

    /**
     * When the social login call completes, the injury listing task is started with the expansion
     * extraction API; any other API name is ignored.
     */
    @Override
    public void onApiCompleteed(String api) {
        // After login do API FetchInjuryListingAsyncTask and then finally expand the databases
        if (api.equals(getString(R.string.api_social_login)))
            new FetchInjuryListingAsyncTask(HomeFirstAidFast.this, getString(R.string.api_extract_expansion)).execute("");

    }

    @Override
    public View getTitleBar() {
        return titleCOntianerView;
    }

    /**
     * Opens the detail page for a tapped injury. The title is copied with the and-word replaced by
     * the ampersand string, trying the resource's case first and then its lower-case form; only a
     * word with a space on each side is replaced, so a title that contains it only inside another
     * word passes through unchanged. An empty or null title leaves injuryName null.
     */
    @Override
    public void clickInjuruBean(InjuryBean injuryBean, int colorCode) {
        // Title shown on the detail page uses the ampersand form of "and"
        String injuryName = null;
        if (!TextUtils.isEmpty(injuryBean.getInjury_title())) {

            if (injuryBean.getInjury_title().contains(getString(R.string.textAnd)))
                injuryName = injuryBean.getInjury_title().replace(" " + getString(R.string.textAnd) + " ", " " + getString(R.string.textAmpercent) + " ");
            else if (injuryBean.getInjury_title().contains(getString(R.string.textAnd).toLowerCase()))
                injuryName = injuryBean.getInjury_title().replace(" " + getString(R.string.textAnd).toLowerCase() + " ", " " + getString(R.string.textAmpercent) + " ");
            else
                injuryName = injuryBean.getInjury_title();
        }

        // The detail page is added on top of the current screen rather than replacing it, so Back
        // returns to the list that was showing.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        InjuryDetailPage injuryDetailPage = InjuryDetailPage.newInstance(injuryBean.getHtmlPath(), injuryName,
                injuryBean.getLocaleVideoPath(), colorCode, injuryBean.getInjury_id(), injuryBean.getThumbPath());
        fragmentTransaction.add(R.id.containerView, injuryDetailPage, injuryDetailPage.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(injuryDetailPage.getClass().getSimpleName());
        fragmentTransaction.commit();

    }


    /**
     * Handles the covid button; setting lastItemSelected to the A–Z id makes Back pop this page
     * instead of leaving the app.
     */
    public void covid_btn_click(View view) {
        if (view.getId() == R.id.covid_btn) {
            lastItemSelected = R.id.a_zGuideIb;
            Covid_detail_Page covid_detail_page = Covid_detail_Page.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.containerView, covid_detail_page, covid_detail_page.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(covid_detail_page.getClass().getSimpleName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Runs after every back stack change. The top fragment refreshes the title bar; when that
     * fragment is home, the tab state is reset to home and lastItemSelected goes back to -1.
     */
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FirstAidFastBaseFragment firstAidFastBaseFragment = getCurrentFragment();
            firstAidFastBaseFragment.setNewTitleBar();

            if (firstAidFastBaseFragment.getFragmentTag().equals(FirstAidFastHomeFragment.class.getSimpleName())) {
                lastItemSelected = -1;
                home.setBackgroundResource(R.drawable.curved_nav_button_active);
                settitlebar();
                a_zGuideIb.setBackgroundResource(R.drawable.round_generic);
                a_zGuideIb.setTag(false);

                // An intent carrying is_hospital_true goes straight on to the A–Z listing once
                // home is on top. The extra is then removed, so later returns to home stay there.
                if (getIntent().getStringExtra("is_hospital_true") != null) {
                    lastItemSelected = R.id.a_zGuideIb;


                    FirstAidFragmentA_ZListing firstAidFragmentA_ZListing = FirstAidFragmentA_ZListing.newInstance();
                    FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                    fragmentTransaction1.add(R.id.containerView, firstAidFragmentA_ZListing, firstAidFragmentA_ZListing.getClass().getSimpleName());
                    fragmentTransaction1.addToBackStack(firstAidFragmentA_ZListing.getClass().getSimpleName());
                    fragmentTransaction1.commit();

                    a_zGuideIb.setTag(true);
                    a_zGuideIb.setBackgroundResource(R.drawable.curved_nav_button_active);
                    home.setBackgroundResource(R.drawable.round_generic);

                }

                getIntent().removeExtra("is_hospital_true");
            }

            // The tab bar is hidden on the location and injury detail screens
            if (!firstAidFastBaseFragment.getFragmentTag().equals(CurrentLocationFragment.class.getSimpleName()) && !firstAidFastBaseFragment.getFragmentTag().equals(InjuryDetailPage.class.getSimpleName()))
                tabGroup.setVisibility(View.VISIBLE);
            else
                tabGroup.setVisibility(View.GONE);


        }
    };

    /**
     * Handles the settings and home buttons. Settings always opens SettingsActivity marked as not
     * coming from a notification. Home acts only while a pushed screen is on top: it pushes a
     * fresh home fragment rather than popping, and the back stack listener then resets
     * lastItemSelected to -1.
     */
    public void home_click(View view) {
        switch (view.getId()) {
            case R.id.settings_home:
                Intent intent = new Intent(HomeFirstAidFast.this, SettingsActivity.class);
                intent.putExtra(APIResponseAndRequestKeys.Notification_KEYS.IS_FROM_NOTIFICATION, false);


                startActivity(intent);
                break;

            case R.id.home_home:
                if (lastItemSelected == R.id.a_zGuideIb) {
                    FirstAidFastHomeFragment firstAidFastHomeFragment = FirstAidFastHomeFragment.newInstance();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.containerView, firstAidFastHomeFragment, firstAidFastHomeFragment.getClass().getSimpleName());
                    fragmentTransaction.addToBackStack(firstAidFastHomeFragment.getClass().getSimpleName());
                    fragmentTransaction.commit();
                    home.setBackgroundResource(R.drawable.curved_nav_button_active);
                    settitlebar();
                }

                break;
        }

    }

    /**
     * Click handler for the tab buttons registered in initialiseTheView.
     */
    private View.OnClickListener TabButtonCLickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.a_zGuideIb:
                    lastItemSelected = R.id.a_zGuideIb;

                    // The A–Z tag is true while a listing pushed from the tabs is still open and
                    // is set back to false when home returns to the top, so repeated taps don't
                    // stack duplicate listings. initialiseTheView sets it to false before this
                    // listener is attached.
                    boolean tagValue = (boolean) view.getTag();
                    if (!tagValue) {
                        FirstAidFragmentA_ZListing firstAidFragmentA_ZListing = FirstAidFragmentA_ZListing.newInstance();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.containerView, firstAidFragmentA_ZListing, firstAidFragmentA_ZListing.getClass().getSimpleName());
                        fragmentTransaction.addToBackStack(firstAidFragmentA_ZListing.getClass().getSimpleName());
                        fragmentTransaction.commit();

                        a_zGuideIb.setTag(true);
                        a_zGuideIb.setBackgroundResource(R.drawable.curved_nav_button_active);
                        home.setBackgroundResource(R.drawable.round_generic);
                    }

                    break;

                case R.id.backArrowBtn:
                    // A true tag means there is a screen to go back to; false closes the activity.
                    boolean backTagValue = (boolean) view.getTag();
                    if (backTagValue)
                        onBackPressed();
                    else
                        finish();
                    break;

                // Highlights the call tab, reads the stored user and asks for confirmation with
                // the emergency number put in place of the '#' in the prompt. Yes opens the
                // dialer; No removes the call highlight and restores home or A–Z according to
                // lastItemSelected.
                case R.id.callEmergencyIb:

                    if (lastItemSelected == R.id.a_zGuideIb)
                        a_zGuideIb.setBackgroundResource(R.drawable.round_generic);

                    callEmergencyIb.setBackgroundResource(R.drawable.curved_nav_button_active);
                    home.setBackgroundResource(R.drawable.round_generic);

                    FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                            .getSqLiteDatabaseHelper();

                    // Before any user is stored, getUserDetails gives an empty user without an
                    // emergency number; the prompt then names none.
                    UserResponseBean userResponseBeanLocal = fafDatabaseHelper.getUser_table()
                            .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());


                    DialogUtils.showConfirmationDialog(HomeFirstAidFast.this, "",
                            getString(R.string.textCallEmergency).replace("#", userResponseBeanLocal.getEmergencyNo()), false, -1, getString(R.string.textYes),
                            getString(R.string.textNo), new DialogResponseInterface() {
                                @Override
                                public void doOnPositiveBtnClick(Activity activity) {
                                    checkCallPermission();
                                }

                                @Override
                                public void doOnNegativeBtnClick(Activity activity) {
                                    callEmergencyIb.setBackgroundResource(R.drawable.round_generic);
                                    if (lastItemSelected != R.id.a_zGuideIb)
                                        home.setBackgroundResource(R.drawable.curved_nav_button_active);
                                    else {
                                        a_zGuideIb.setBackgroundResource(R.drawable.curved_nav_button_active);
                                    }

                                }
                            });
                    break;

                // Opens the hospital screen as a separate activity; the tab highlight is left
                // unchanged.
                case R.id.hospitalIb:


                    FAFUtils.log("HomeFIrstAidFast", "TabButtonCLickListner");

                    startActivity(new Intent(HomeFirstAidFast.this, HospitalBaseActivity.class));

                    break;
            }

        }
    };


    /**
     * Attached to the title bar back arrow; it uses the same rules as the system Back key.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Receives button presses made inside fragments. Each case does the same work as the matching
     * tab, and the location case pushes CurrentLocationFragment with the stored emergency number.
     * All cases but the hospital one set lastItemSelected to the A–Z id.
     */
    @Override
    public void performClick(int id) {
        switch (id) {
            case R.id.a_zGuideBtn:
                lastItemSelected = R.id.a_zGuideIb;
                FirstAidFragmentA_ZListing firstAidFragmentA_ZListing = FirstAidFragmentA_ZListing.newInstance();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.containerView, firstAidFragmentA_ZListing, firstAidFragmentA_ZListing.getClass().getSimpleName());
                fragmentTransaction.addToBackStack(firstAidFragmentA_ZListing.getClass().getSimpleName());
                fragmentTransaction.commit();

                a_zGuideIb.setTag(true);
                a_zGuideIb.setBackgroundResource(R.drawable.curved_nav_button_active);
                home.setBackgroundResource(R.drawable.round_generic);
                break;

            case R.id.callEmergenCyBtn:
                if (lastItemSelected == R.id.a_zGuideIb)
                    a_zGuideIb.setBackgroundResource(R.drawable.round_generic);

                home.setBackgroundResource(R.drawable.round_generic);
                callEmergencyIb.setBackgroundResource(R.drawable.curved_nav_button_active);

                FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                        .getSqLiteDatabaseHelper();

                UserResponseBean userResponseBeanLocal = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());
                DialogUtils.showConfirmationDialog(HomeFirstAidFast.this, "",
                        getString(R.string.textCallEmergency).replace("#", userResponseBeanLocal.getEmergencyNo()), false, -1, getString(R.string.textYes),
                        getString(R.string.textNo), new DialogResponseInterface() {
                            @Override
                            public void doOnPositiveBtnClick(Activity activity) {
                                checkCallPermission();
                            }

                            @Override
                            public void doOnNegativeBtnClick(Activity activity) {
                                callEmergencyIb.setBackgroundResource(R.drawable.round_generic);

                                if (lastItemSelected != R.id.a_zGuideIb)
                                    home.setBackgroundResource(R.drawable.curved_nav_button_active);
                                else {
                                    a_zGuideIb.setBackgroundResource(R.drawable.curved_nav_button_active);
                                }

                            }
                        });

                break;

            case R.id.hospitalBtn:
                startActivity(new Intent(HomeFirstAidFast.this, HospitalBaseActivity.class));
                break;

            case R.id.userLocation:
                lastItemSelected = R.id.a_zGuideIb;

                 // Reuses the locals declared in the emergency case; a switch shares one block
                 // scope, and Java accepts this because they are assigned here before being read.
                 fafDatabaseHelper = ((FAFApplication) getApplication())
                        .getSqLiteDatabaseHelper();

                 userResponseBeanLocal = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

                FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                CurrentLocationFragment currentLocationFragment = CurrentLocationFragment.
                        newInstance(userResponseBeanLocal.getEmergencyNo());
                fragmentTransaction1.add(R.id.containerView, currentLocationFragment, currentLocationFragment.getClass().getSimpleName());
                fragmentTransaction1.addToBackStack(currentLocationFragment.getClass().getSimpleName());
                // The back stack listener hides the tab bar while this location page is on top.
                fragmentTransaction1.commit();
                break;
        }
    }

    /**
     * Receives the result of RegisterDeviceToServer on its background thread; success marks the
     * device as registered on the server and failure marks it as not registered. A failure while
     * storing the mark is logged on success and ignored on failure.
     */
    ApiResponseInterface<RegiterNotificationResponseBean> regiterNotificationResponseBeanApiResponseInterface = new ApiResponseInterface<RegiterNotificationResponseBean>() {

        @Override
        public void onSucess(RegiterNotificationResponseBean regiterNotificationResponseBean) {
            try {
                GCMRegistrar.setRegisteredOnServer(getCurrentContext(), true);
            } catch (Exception e) {
                FAFUtils.logException(e);
            }
        }

        @Override
        public void onFailure(String... strings) {
            try {
                GCMRegistrar.setRegisteredOnServer(getCurrentContext(), false);
            } catch (Exception e) {

            }
        }

        @Override
        public Context getCurrentContext() {
            return HomeFirstAidFast.this;
        }
    };

    /**
     * Sends the push token given as the first parameter to the server's update-device-token
     * endpoint. The request carries the stored user's id, the Android device type and the token,
     * serialized with the app's shared Gson.
     */
    private class RegisterDeviceToServer extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            try {
                FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplicationContext()).getSqLiteDatabaseHelper();
                UserResponseBean userResponseBean = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

                RegiterNotificationRequestBean regiterNotificationRequestBean = new RegiterNotificationRequestBean();

                regiterNotificationRequestBean.setUser_id(userResponseBean.getUserId());
                regiterNotificationRequestBean.setDevice_type(getString(R.string.device_type_android));
                regiterNotificationRequestBean.setDevice_token(strings[0]);

                Gson gson = ((FAFApplication) getApplication()).getGson();
                String request = gson.toJson(regiterNotificationRequestBean, RegiterNotificationRequestBean.class);

                FAFUtils.log("HomeBaseActiivty Notification", "" + request);
                String response = HttpUtils.performHttpRequestPostRequest(regiterNotificationResponseBeanApiResponseInterface, request,
                        regiterNotificationResponseBeanApiResponseInterface.getCurrentContext().getString(R.string.baseUrl) +
                                regiterNotificationResponseBeanApiResponseInterface.getCurrentContext().getString(R.string.api_updateDevieToken));

                FAFUtils.log("HomeBaseActiivty Notification response", "" + response);
                // Gson returns null for a null response string, which the else branch below
                // reports as a failure.
                RegiterNotificationResponseBean regiterNotificationResponseBean = gson.fromJson(response, RegiterNotificationResponseBean.class);


                if (regiterNotificationResponseBean != null) {
                    // Only a response code of "1" counts as success; any other code, an
                    // unparseable answer or an exception ends in onFailure.
                    if (regiterNotificationResponseBean.getResponseCode().equals("1"))
                        regiterNotificationResponseBeanApiResponseInterface.onSucess(regiterNotificationResponseBean);
                    else
                        regiterNotificationResponseBeanApiResponseInterface.onFailure();
                } else {
                    regiterNotificationResponseBeanApiResponseInterface.onFailure();
                }


            } catch (Exception e) {
                try {
                    regiterNotificationResponseBeanApiResponseInterface.onFailure();

                } catch (Exception e1) {

                }
            }

            return null;
        }
    }

    /**
     * Chooses the startup work for the stored user. First it checks that the downloaded content
     * folder exists, under <external files>/<package name>/<folder name>/; a missing folder or
     * folder name marks the database as not initialised. A user who has not fully logged in gets a
     * server registration check when they logged in with Facebook or Twitter; any other such user
     * is left alone. A fully logged-in user gets the full listing when the database is not
     * initialised, or otherwise an injury update fetched over the network.
     */
    private void checkIfAllInformationOfUserAvaliable() {


        Bundle bundle = getIntent().getExtras();
        // Check the Flile On STorage..
        String folderName = FAFSharedPreferences.getBaseFolderName(this);

        FAFUtils.log("HomeFirstAidFast baseFolderName", "" + folderName);
        if (!TextUtils.isEmpty(folderName)) {
            File file = new File(getExternalFilesDir(null) + File.separator + getPackageName()
                    + File.separator + folderName + File.separator);

            if (!file.exists()) {
                FAFUtils.log("HomeFirstAidFast", "File Does Not Exixts");
                FAFSharedPreferences.setIsDatabaseIntialised(this, false);
            }
        } else
            FAFSharedPreferences.setIsDatabaseIntialised(this, false);


        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                .getSqLiteDatabaseHelper();


        //Here we will check and see if user is social login or normal login.
        userResponseBean = fafDatabaseHelper.getUser_table()
                .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());


        if (!FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(this)) {
            // No stored user means nothing can be checked yet, so nothing else runs.
            if (userResponseBean == null)
                return;
            else if (FAFSharedPreferences.getIsFacebookLogin(this) || FAFSharedPreferences.getIsTwitterLogin(this)) {


                CheckUserRegistrationRequest checkUserRegistrationRequest = new CheckUserRegistrationRequest();
                checkUserRegistrationRequest.setTwitterId(userResponseBean.getTwitterId());
                checkUserRegistrationRequest.setFacebookId(userResponseBean.getFacebookId());
                checkUserRegistrationRequest.setDeviceToken(Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));


                // Without either location permission the method returns here and no registration
                // check is sent.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null) {
                    // When there is no location, latitude and longitude stay unset.
                    checkUserRegistrationRequest.setLatitude(String.valueOf(location.getLatitude()));
                    checkUserRegistrationRequest.setLongitude(String.valueOf(location.getLongitude()));
                }

                checkUserRegistrationRequest.setDeviceType(getString(R.string.device_type_android));

                Gson gson = ((FAFApplication) getApplication()).getGson();
                String request = gson.toJson(checkUserRegistrationRequest, CheckUserRegistrationRequest.class);

                // The task receives the JSON body, the coordinates (null when no fix existed) and
                // the base URL; its answer comes back to onSucess or onFailure of this activity.
                new CheckUserRegistrationAsyncTask(this).execute(request
                        , checkUserRegistrationRequest.getLatitude(), checkUserRegistrationRequest.getLongitude(), getString(R.string.baseUrl));
                return;
            }
            return;
        }


        if (!FAFSharedPreferences.getIsDatabaseInitialised(this))
            new FetchInjuryListingAsyncTask(HomeFirstAidFast.this, getString(R.string.api_extract_expansion)).execute("");
        else {
            // With no network the update fetch is skipped entirely.
            if (FAFUtils.isNetworkAvailable(this, true)) {

                FetchInjuryFromServer fetchInjuryFromServer = new FetchInjuryFromServer(injuryResponseBeanApiResponseInterface);
                fafDatabaseHelper = ((FAFApplication) getApplication())
                        .getSqLiteDatabaseHelper();

                UserResponseBean userResponseBean = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

                FetchInjuriesRequestBean fetchInjuriesRequestBean = new FetchInjuriesRequestBean();
                fetchInjuriesRequestBean.setCountryId(userResponseBean.getCountryId());

                // Sends the stored time stamp for the user's continent; the success callback
                // advances it after each fetch.
                fetchInjuriesRequestBean.setTimeStamp(fafDatabaseHelper.getContinent_table()
                        .getUserContinentTimeStamp(userResponseBean.getContinentName(), fafDatabaseHelper.getSqLiteDatabase()));

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null)
                {
                    fetchInjuriesRequestBean.setLatitude(location.getLatitude()+"");
                    fetchInjuriesRequestBean.setLongitude(location.getLongitude()+"");
                }
                else
                 {

                     // Falls back to the coordinates from the intent or from onConnected, which
                     // may still be null.
                     fetchInjuriesRequestBean.setLatitude(latitude);
                     fetchInjuriesRequestBean.setLongitude(longitude);
                 }

                Gson gson = ((FAFApplication) getApplication()).getGson();
                String request = gson.toJson(fetchInjuriesRequestBean, FetchInjuriesRequestBean.class);
                fetchInjuryFromServer.execute(request, getString(R.string.baseUrl) + getString(R.string.api_injury_list));

            }
        }

    }

    /**
     * Handles the answer of the injury fetch. Both branches first re-send the push token. A
     * non-empty list stores the time stamp of its last entry for the user's continent and then
     * downloads the icons, giving the task the list size.
     */
    ApiResponseInterface<InjuryResponseBean> injuryResponseBeanApiResponseInterface = new ApiResponseInterface<InjuryResponseBean>() {

        @Override
        public void onSucess(InjuryResponseBean injuryResponseBean) {
            registerpushNotification();
            if (injuryResponseBean.getInjuryBeans() != null && !injuryResponseBean.getInjuryBeans().isEmpty()) {
                FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                        .getSqLiteDatabaseHelper();

                UserResponseBean userResponseBeanLocal = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

                // The newest time stamp is kept so the next fetch only returns newer injuries
                fafDatabaseHelper.getContinent_table().updateContinentTImeStamp(userResponseBeanLocal.getContinentName(),
                        injuryResponseBean.getInjuryBeans().get(injuryResponseBean.getInjuryBeans().size() - 1).getTime_stamp(),
                        fafDatabaseHelper.getSqLiteDatabase());

                new FetchInjuryIconsFromServerAsyncTask(HomeFirstAidFast.this, injuryResponseBean.getInjuryBeans().size())
                        .execute(injuryResponseBean);
            }
        }

        @Override
        public void onFailure(String... strings) {
            registerpushNotification();
            String errorMessage = ((FAFApplication) getApplication()).getFirstAidFastErrors()
                    .getErrorMessage(strings[0], strings[1]);
            DialogUtils.showInfoDialog(HomeFirstAidFast.this, errorMessage);
            Log.d("asdasdasd", "asdasdasd");
        }

        @Override
        public Context getCurrentContext() {
            return HomeFirstAidFast.this;
        }
    };

    /**
     * Runs after the user details dialog succeeds. It does what the logged-in part of
     * checkIfAllInformationOfUserAvaliable does, but it does not check the network and sends no
     * coordinates when no last location exists.
     */
    private UserInputDailog.OnApiSuccess onApiSuccess = new UserInputDailog.OnApiSuccess() {
        @Override
        public void OnSuccess() {
            // If Database is not Initialise then new Fethc listing and proess further.
            if (!FAFSharedPreferences.getIsDatabaseInitialised(HomeFirstAidFast.this)) {
                new FetchInjuryListingAsyncTask(HomeFirstAidFast.this, getString(R.string.api_extract_expansion)).execute("");
            }

            // Else Fetch new Listings form server.
            else
            {
                FetchInjuryFromServer fetchInjuryFromServer = new FetchInjuryFromServer(injuryResponseBeanApiResponseInterface);
                FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                        .getSqLiteDatabaseHelper();

                UserResponseBean userResponseBean1 = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

                FetchInjuriesRequestBean fetchInjuriesRequestBean = new FetchInjuriesRequestBean();
                fetchInjuriesRequestBean.setCountryId(userResponseBean1.getCountryId());
                fetchInjuriesRequestBean.setTimeStamp(fafDatabaseHelper.getContinent_table()
                        .getUserContinentTimeStamp(userResponseBean1.getContinentName(), fafDatabaseHelper.getSqLiteDatabase()));


                // Without either location permission the fetch is not sent at all.
                if (ActivityCompat.checkSelfPermission(HomeFirstAidFast.this.getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeFirstAidFast.this.getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null)
                 {

                     fetchInjuriesRequestBean.setLatitude(location.getLatitude()+"");
                     fetchInjuriesRequestBean.setLongitude(location.getLongitude()+"");
                 }
                Gson gson = ((FAFApplication) getApplication()).getGson();
                String request = gson.toJson(fetchInjuriesRequestBean, FetchInjuriesRequestBean.class);
                fetchInjuryFromServer.execute(request, getString(R.string.baseUrl) + getString(R.string.api_injury_list));
            }
        }
    };


    /**
     * Wraps the base context with Calligraphy so that the custom fonts declared in layouts are
     * applied to this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initialiseTheView() {

        // The listener is attached before the home fragment is committed, so it also runs for that
        // first back stack entry and sets up the home tab state.
        fragmentManager = getSupportFragmentManager();

        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);


        settitlebar();


        a_zGuideIb = (Button) findViewById(R.id.a_zGuideIb);
        tabGroup = (LinearLayout) findViewById(R.id.tabGroup);
        // Starts the A–Z tag as false so the first tap pushes the listing; the tab click handler
        // casts this tag to boolean.
        a_zGuideIb.setTag(false);
        a_zGuideIb.setOnClickListener(TabButtonCLickListner);

        hospitalIb = (Button) findViewById(R.id.hospitalIb);
        callEmergencyIb = (Button) findViewById(R.id.callEmergencyIb);
        home = (Button) findViewById(R.id.home_home);
        callEmergencyIb.setOnClickListener(TabButtonCLickListner);
        hospitalIb.setOnClickListener(TabButtonCLickListner);


        titleCOntianerView = (RelativeLayout) findViewById(R.id.titleBarContinerView);


        FirstAidFastHomeFragment firstAidFastHomeFragment = FirstAidFastHomeFragment.newInstance();

        backArrowBtn = (Button) findViewById(R.id.backArrowBtn);
        backArrowBtn.setVisibility(View.GONE);
        backArrowBtn.setOnClickListener(onClickListener);
        // Home becomes the first back stack entry, so a count of 1 in onBackPressed means only
        // home is left.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.containerView, firstAidFastHomeFragment, firstAidFastHomeFragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(firstAidFastHomeFragment.getClass().getSimpleName());
        fragmentTransaction.commit();

    }

    /**
     * Sets the fixed guide title; it runs at startup and whenever home becomes current again.
     */
    private void settitlebar() {
        TextView titletv=(TextView) findViewById(R.id.titleTv);
        titletv.setText(getString(R.string.textFastFindGuide));

        }







    /**
     * Dials straight away; ACTION_DIAL only opens the dialer with the number filled in and needs
     * no call permission.
     */
    private void checkCallPermission() {
        callAmbulance();
    }

    /**
     * Reads the emergency number again from the stored user, so a number changed since the
     * confirmation prompt is the one dialled.
     */
    private void callAmbulance() {
        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                .getSqLiteDatabaseHelper();

        UserResponseBean userResponseBeanLocal = fafDatabaseHelper.getUser_table()
                .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

        // "tel" with Uri.fromParts encodes the number as the scheme-specific part, which must not
        // be null; without a stored emergency number the dialer opens with no number.
        Intent callIntent = new Intent(Intent.ACTION_DIAL,

                Uri.fromParts("tel", userResponseBeanLocal.getEmergencyNo(), null));
        startActivity(callIntent);
    }


    /**
     * Dials only for this activity's call request code when the first result is a grant; a denial
     * or an empty result, which comes when the request is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    callAmbulance();
                }
            }
        }
    }

    /**
     * Handles the answer to the social registration check and any other successful BaseResponse. A
     * completed registration leads to the full listing when the database is not initialised, or
     * otherwise to an injury update. Any other response type goes straight to the injury update,
     * without the database or permission checks.
     */
    @Override
    public void onSucess(BaseResponse baseResponse) {
        if (baseResponse instanceof CheckUserRegistrationResponse) {
            // A social id the server does not know yet goes to the details dialog.
            if (FirstAidFastErrors.REGISTRATION_NOT_COMPLETED.equals(baseResponse.getResponseCode())) {
                onFailure(baseResponse.getResponseCode(), getString(R.string.api_checksociallogin));
                return;
            }

            if (!FAFSharedPreferences.getIsDatabaseInitialised(this))
                new FetchInjuryListingAsyncTask(HomeFirstAidFast.this, getString(R.string.api_extract_expansion)).execute("");
            else {
                FetchInjuryFromServer fetchInjuryFromServer = new FetchInjuryFromServer(injuryResponseBeanApiResponseInterface);
                FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                        .getSqLiteDatabaseHelper();

                UserResponseBean userResponseBean = fafDatabaseHelper.getUser_table()
                        .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

                FetchInjuriesRequestBean fetchInjuriesRequestBean = new FetchInjuriesRequestBean();
                fetchInjuriesRequestBean.setCountryId(userResponseBean.getCountryId());
                fetchInjuriesRequestBean.setTimeStamp(fafDatabaseHelper.getContinent_table()
                        .getUserContinentTimeStamp(userResponseBean.getContinentName(), fafDatabaseHelper.getSqLiteDatabase()));


                // In this branch a missing location permission stops the fetch.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null)
                 {

                     fetchInjuriesRequestBean.setLatitude(location.getLatitude()+"");
                     fetchInjuriesRequestBean.setLongitude(location.getLongitude()+"");

                 }
                Gson gson = ((FAFApplication) getApplication()).getGson();
                String request = gson.toJson(fetchInjuriesRequestBean, FetchInjuriesRequestBean.class);
                fetchInjuryFromServer.execute(request, getString(R.string.baseUrl) + getString(R.string.api_injury_list));
            }
        } else

        {
            FetchInjuryFromServer fetchInjuryFromServer = new FetchInjuryFromServer(injuryResponseBeanApiResponseInterface);
            FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication())
                    .getSqLiteDatabaseHelper();

            UserResponseBean userResponseBean = fafDatabaseHelper.getUser_table()
                    .getUserDetails(fafDatabaseHelper.getSqLiteDatabase());

            FetchInjuriesRequestBean fetchInjuriesRequestBean = new FetchInjuriesRequestBean();
            fetchInjuriesRequestBean.setCountryId(userResponseBean.getCountryId());
            fetchInjuriesRequestBean.setTimeStamp(fafDatabaseHelper.getContinent_table()
                    .getUserContinentTimeStamp(userResponseBean.getContinentName(), fafDatabaseHelper.getSqLiteDatabase()));


            // getLastLocation needs one of the location permissions; without them the injuries
            // are fetched without coordinates.
            Location location = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
            if (location != null){

                fetchInjuriesRequestBean.setLatitude(location.getLatitude()+"");
                fetchInjuriesRequestBean.setLongitude(location.getLongitude()+"");

            }


            Gson gson = ((FAFApplication) getApplication()).getGson();
            String request = gson.toJson(fetchInjuriesRequestBean, FetchInjuriesRequestBean.class);
            fetchInjuryFromServer.execute(request, getString(R.string.baseUrl) + getString(R.string.api_injury_list));
        }
    }

    /**
     * Ignores the error strings and always opens the user details dialog, prefilled from
     * userResponseBean. Its success callback, onApiSuccess, then continues with the injury
     * download.
     */
    @Override
    public void onFailure(String... strings) {
        UserInputDailog userInputDailog = new UserInputDailog();
        userInputDailog.setOnApiSuccess(onApiSuccess);
        Bundle bundle = new Bundle();
        bundle.putParcelable(APIResponseAndRequestKeys.UserDetailsIntent.USER_DETAILS, userResponseBean);
        userInputDailog.setArguments(bundle);
        userInputDailog.show(getFragmentManager(), UserResponseBean.class.getSimpleName());
    }

    /**
     * With a pushed screen on top, Back pops one entry while more than one remains;
     * popBackStackImmediate runs the back stack listener before returning. With only home left,
     * the listener is detached and the activity finishes. While home is current, Back instead
     * sends the user to the launcher and leaves this activity running.
     */
    @Override
    public void onBackPressed() {
        if (lastItemSelected == R.id.a_zGuideIb) {
            final int backStackCount = fragmentManager.getBackStackEntryCount();

            FAFUtils.log("Backdtack COunt", "" + backStackCount);
            if (backStackCount > 1) {
                fragmentManager.popBackStackImmediate();
            } else {
                fragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener);
                finish();
            }

        } else {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    /**
     * Finishes when the given tag equals the literal "First Aid Fast Home"; any other tag goes to
     * removeTheLastFragment.
     */
    private void quitFromAppWhenAllFragmentsRemoved(String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backEntryCount = fragmentManager.getBackStackEntryCount();
        FAFUtils.log("Home Base Activity Fragment Tag", "" + fragmentTag);

        if (fragmentTag.equals("First Aid Fast Home"))
            finish();
        else
            removeTheLastFragment();
    }

    protected void removeTheLastFragment() {
        FirstAidFastBaseFragment currentFragment = getCurrentFragment();
    }


    /**
     * Finds the top screen by reading the name of the last back stack entry and looking up the
     * fragment with that tag. For example, with home and the A–Z listing pushed, the count is 2,
     * entry 1 is named FirstAidFragmentA_ZListing, and that fragment is returned. The back stack
     * must hold at least one entry, and every fragment pushed must extend
     * FirstAidFastBaseFragment.
     */
    public FirstAidFastBaseFragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        FAFUtils.log("Home First Aid Fast", "" + getSupportFragmentManager().getBackStackEntryCount());
        String fragmentTag = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();

        return (FirstAidFastBaseFragment) getSupportFragmentManager().
                findFragmentByTag(fragmentTag);

    }

    /**
     * Gives the API helpers this activity as the context for resources and dialogs.
     */
    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public void openFragment(String... strings) {

    }


}
