/*
 * Collects the details for a new account, checks them, encrypts the password and posts the request
 * as JSON through RegisterUserAsyncTask, with this activity acting as the response callback. On
 * success a confirmation dialog is shown, and its OK stores the user locally, sets the login flags
 * and opens the home screen. On failure the error is mapped to a message. In parallel, onCreate
 * connects a Google location client. Once it connects, a background task reads the last known
 * location and geocodes it to preselect the country spinner, whose choice the item listener
 * mirrors into selectedCountryBean.
 */
package com.app.firstaidfastrrr.Login_Registration;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.CountryListAdapter;
import com.app.firstaidfastrrr.AsyncTasks.RegisterUserAsyncTask;
import com.app.firstaidfastrrr.BaseActivity.FirstAidFastBaseActivity;
import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.Beans.RegistrationRequest;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.DailogActivites.RegistrationConfirmationDialog;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.AddressGeocoder;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.ValidationUtils;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements both the registration API callback and the Google client callbacks, so network
 * results and location connection events all arrive on this activity.
 */
public class RegistraitonUserDetail extends FirstAidFastBaseActivity implements ApiResponseInterface<UserResponseBean>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private EditText firstNameEt, lastNameEt, emailEt, confirmEmailEt, passwordEt, confirmPasswordEt;
    private Spinner selectCountry;
    private TextView titleTv;
    private Button registerBtn, backIconIv;
    private ActionBar actionBar;
    private GoogleApiClient googleApiClient;
    /**
     * Backs the spinner adapter; it is filled once from the local country table in initViews and
     * not reloaded afterwards.
     */
    private ArrayList<CountryBean> countryBeans;
    private CountryListAdapter countryListAdapter;
    /**
     * Kept in step with the spinner by onItemSelected; it stays null until the spinner first
     * reports a selection, which validateData checks before any request is built.
     */
    private CountryBean selectedCountryBean;
    private CheckBox acceptTermsAndCondCb;
    private TextView acceptTermsAndCondTv;
    private ValidationUtils validationUtils;
    private FAFDatabaseHelper fafDatabaseHelper;
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises crash reporting before the layout is inflated, so failures from this point
        // on can be reported.
        Bugsnag.init(this);
        setContentView(R.layout.layout_registration_details);
        // Both helpers must be read before initViews, because initViews queries fafDatabaseHelper
        // for the country list.
        validationUtils = ((FAFApplication) getApplication()).getValidationUtils();
        fafDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
        initViews();
        // Runs after initViews because it uses titleTv and backIconIv, which are only found there.
        initTitleBar();
        // Build up the LocationServices API client
        registerLocationServices();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initTitleBar() {
        titleTv.setText("First Aid Fast");
        backIconIv.setOnClickListener(onClickListener);

    }

    /**
     * connect() is asynchronous: the result comes back later through onConnected or
     * onConnectionFailed, and only onConnected starts the location fetch.
     */
    private void registerLocationServices() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the device's last known location in the background.
     */
    private void fetchUserCurrentLcation() {
        // An AsyncTask instance can run only once, so a fresh task is made on each call.
        FetchUserLocationAsyncTask fetchUserLocationAsyncTask = new FetchUserLocationAsyncTask();
        fetchUserLocationAsyncTask.execute();


    }

    private void initViews() {
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        firstNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        lastNameEt = (EditText) findViewById(R.id.lastNameEt);
        lastNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        emailEt = (EditText) findViewById(R.id.emailEt);
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        confirmEmailEt = (EditText) findViewById(R.id.confirmEmailEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        confirmPasswordEt = (EditText) findViewById(R.id.confirmPasswordEt);
        confirmPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        titleTv = (TextView) findViewById(R.id.titleTv);
        selectCountry = (Spinner) findViewById(R.id.selectCountry);
        backIconIv = (Button) findViewById(R.id.login_on_register);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        acceptTermsAndCondCb = (CheckBox) findViewById(R.id.acceptTermsAndCondCb);
        acceptTermsAndCondTv = (TextView) findViewById(R.id.acceptTermsAndCondTv);
        // Tapping the terms text only opens DisclaimerScreen; acceptance itself is the checkbox
        // state, which validateData reads.
        acceptTermsAndCondTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistraitonUserDetail.this, DisclaimerScreen.class);
                startActivity(intent);

            }
        });
        backIconIv.setOnClickListener(onClickListener);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before validation runs, by setting the window's input
                // state and also asking the input manager directly.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (validateData()) {
                    RegistrationRequest registrationRequest = new RegistrationRequest();
                    registrationRequest.setFirstName(firstNameEt.getText().toString());
                    registrationRequest.setLastName(lastNameEt.getText().toString());
                    // Only the email is trimmed here; validateData compares the trimmed emails, so
                    // the value it checked is the value sent.
                    registrationRequest.setEmailUser(emailEt.getText().toString().trim());
                    registrationRequest.setFacebookId("");
                    registrationRequest.setTwitterId("");
                    // Cannot be null at this point, because validateData returns false while no
                    // country is selected.
                    registrationRequest.setCountryId(selectedCountryBean.getCountryCode());
                    // The password-based JNCryptor form derives the AES-256 key from the resource
                    // string and writes its salts and IV into the output bytes, so the same plain
                    // password gives different ciphertext on each run.
                    JNCryptor jnCryptor = new AES256JNCryptor();
                    // The password is trimmed before encryption, while validateData compares the
                    // untrimmed fields: "abc " in both fields passes validation and "abc" is
                    // encrypted.
                    byte[] dataToEncrypt = passwordEt.getText().toString().trim()
                            .getBytes();
                    String encryptorKey = getString(R.string.encryptor_password);
                    try {
                        byte[] cipher = jnCryptor.encryptData(dataToEncrypt,
                                encryptorKey.toCharArray());
                        // NO_WRAP keeps the Base64 text on one line, so no line breaks end up
                        // inside the JSON string value.
                        String encodeResponse = Base64.encodeToString(cipher, Base64.NO_WRAP);
                        registrationRequest.setPassword(encodeResponse);
                    } catch (CryptorException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(registrationRequest);
                    // The request is sent only when the network check passes; otherwise this click
                    // sends nothing.
                    if (FAFUtils.isNetworkAvailable(RegistraitonUserDetail.this, true)) {
                        RegisterUserAsyncTask registerUserAsyncTask = new RegisterUserAsyncTask(RegistraitonUserDetail.this);
                        // The task takes the JSON body as its first parameter and the full URL,
                        // base plus registration path, as its second.
                        registerUserAsyncTask.execute(json, getString(R.string.baseUrl) + getString(R.string.api_registration));

                    }


                }
            }
        });
        countryBeans = new ArrayList<>();
        // If the query throws SQLException, the error is logged and the spinner shows whatever was
        // added before the failure, possibly nothing.
        try {
            countryBeans.addAll(fafDatabaseHelper.getCountry_table().getListOfCountries(fafDatabaseHelper.getSqLiteDatabase()));
        } catch (SQLException e) {
            FAFUtils.logException(e);
        }

        countryListAdapter = new CountryListAdapter(this, R.layout.layout_country_dropdown_list_item, countryBeans);
        selectCountry.setAdapter(countryListAdapter);
        // The touch listener only hides the keyboard and returns false, so the spinner still
        // receives the touch and opens its dropdown.
        selectCountry.setOnTouchListener(onSelectCountryTouchListener);
        selectCountry.setOnItemSelectedListener(onItemSelectedListener);
        // Selecting position 0 makes the spinner report that item, which sets selectedCountryBean
        // to the first country when the list is not empty.
        selectCountry.setSelection(0);

    }

    View.OnTouchListener onSelectCountryTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard so it is not covering the screen when the dropdown opens.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
    };


    /**
     * Shared by the field focus listeners; it hides the keyboard using the token of the field that
     * just lost focus.
     */
    public void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Cast back from the adapter item; this is the only place selectedCountryBean is
            // assigned.
            selectedCountryBean = (CountryBean) countryListAdapter.getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first entry whenever the spinner reports no selection.
            selectCountry.setSelection(0);
        }
    };


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the login button id is handled; the back button and the title bar both use this
            // listener.
            switch (v.getId()) {

                case R.id.login_on_register:
                    // Calls this activity's own onBackPressed, which also starts the login screen.
                    onBackPressed();
                default:

            }
        }
    };

    /**
     * Every field check runs, even after one fails, so each invalid field can show its own error
     * at once. The email and password mismatch, country and terms checks return false immediately.
     * For example, a bad first name plus a password mismatch shows both errors and returns false.
     */
    private boolean validateData() {
        boolean retVal = true;
        if (validationUtils.isNameInValid(firstNameEt)) {
            retVal = false;
        }
        if (validationUtils.isNameInValid(lastNameEt)) {
            retVal = false;
        }
        if (validationUtils.isEmailInValid(emailEt)) {
            retVal = false;
        }

        if (validationUtils.isPasswordInValid(passwordEt)) {
            retVal = false;
        }
        if (validationUtils.isPasswordInValid(confirmPasswordEt)) {
            retVal = false;
        }
        // The two emails are compared as they are sent, trimmed.
        if (!emailEt.getText().toString().trim().equals(confirmEmailEt.getText().toString().trim())) {
            confirmEmailEt.setError(getString(R.string.textEmailMismatch));
            return false;
        }
        // Unlike the emails, the passwords are compared exactly as typed, including leading or
        // trailing spaces.
        if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
            confirmPasswordEt.setError(getString(R.string.textPasswordMismatch));
            return false;
        }
        if (selectedCountryBean == null) {
            DialogUtils.showInfoDialog(this, getString(R.string.textNoCountrySelected));
            return false;
        }
        if (!acceptTermsAndCondCb.isChecked()) {
            DialogUtils.showInfoDialog(this, getString(R.string.textAcceptTextmAndCondtionError));
            return false;
        }

        // Reached only after all four early checks pass, so the result then depends only on the
        // per-field checks above.
        return retVal;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registraiton_user_detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled, but selecting it does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called once the registration request succeeds; the saving and navigation wait until the user
     * confirms the dialog.
     */
    @Override
    public void onSucess(UserResponseBean baseResponse) {
        RegistrationConfirmationDialog registrationConfirmationDialog = new RegistrationConfirmationDialog();
        Bundle bundle = new Bundle();
        String message;
        // The message is put into the bundle only for a non-null response; with null the dialog
        // gets an empty bundle.
        if (baseResponse != null) {
            message = getString(R.string.registration_success);
            bundle.putString("message", message);
        }

        registrationConfirmationDialog.setArguments(bundle);
        // The response must be stored before the dialog is shown, because onOkClick reads it from
        // the listener rather than from the dialog.
        registrationConfirmationDialogInterface.setBaseResponse(baseResponse);
        registrationConfirmationDialog.setRegistrationConfirmationDialogInterface(registrationConfirmationDialogInterface);
        registrationConfirmationDialog.show(getFragmentManager(), (RegistrationConfirmationDialog.class).getSimpleName());
    }

    /**
     * One shared listener instance holds the latest response in its own field, so each later
     * success overwrites the one before.
     */
    public RegistrationConfirmationDialog.RegistrationConfirmationDialogInterface registrationConfirmationDialogInterface = new RegistrationConfirmationDialog.RegistrationConfirmationDialogInterface() {
        UserResponseBean baseResponse;

        @Override
        public void onOkClick() {
            FAFApplication fafApplication = (FAFApplication) getApplication();
            FAFDatabaseHelper fafDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
            // Saves the returned user to the local user table before the login flags are set and
            // home is opened.
            fafDatabaseHelper.getUser_table().insertUserToDataBase(baseResponse, fafDatabaseHelper.getSqLiteDatabase());
            // Marks this as a plain email login: the Facebook and Twitter flags are cleared and
            // the general login flag is set.
            FAFSharedPreferences.setIsFacebbokLogin(RegistraitonUserDetail.this, false);
            FAFSharedPreferences.setIsTwitterLogin(RegistraitonUserDetail.this, false);
            FAFSharedPreferences.setIsUserLogin(RegistraitonUserDetail.this, true);
            Intent intent = new Intent(RegistraitonUserDetail.this, HomeFirstAidFast.class);
            // Home receives the full response bean as an extra under the shared user details key.
            intent.putExtra(APIResponseAndRequestKeys.UserDetailsIntent.USER_DETAILS, baseResponse);
            startActivity(intent);
        }

        @Override
        public void setBaseResponse(UserResponseBean baseResponse) {
            this.baseResponse = baseResponse;


        }
    };

    /**
     * Reopens the login screen with CLEAR_TOP: if login is already in the task, the activities
     * above it are finished and it is brought to the front.
     */
    FAFUtils.OnFinishDialogClickListner onFinishDialogClickListner = new FAFUtils.OnFinishDialogClickListner() {
        @Override
        public void onDialogFinish() {
            Intent intent = new Intent(RegistraitonUserDetail.this, LoginFirstAidFast.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    @Override
    public void onFailure(String... failureParams) {
        // Expects at least two failure parameters; the first two are passed to the application's
        // error table to look up the text.
        String errorMessage = ((FAFApplication) getApplication()).getFirstAidFastErrors()
                .getErrorMessage(failureParams[0], failureParams[1]);
        // A dialog appears only for a non-empty message that is not the generic error text; empty
        // or generic errors are shown to no one here.
        if (!TextUtils.isEmpty(errorMessage))
            if (!errorMessage.equals(getString(R.string.textGenericError)))
                DialogUtils.showInfoDialog(this, errorMessage);
    }


    /**
     * The location fetch waits for this callback because getLastLocation needs a connected client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        FAFUtils.log("RegistrationUserDetail", "connected ");
        fetchUserCurrentLcation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        FAFUtils.log("RegistrationUserDetail", "onConnectionSuspended ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        FAFUtils.log("RegistrationUserDetail", "onConnectionFailed ");
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then a new login screen is started, so back always
        // leads to login.
        super.onBackPressed();
        Intent intent = new Intent(RegistraitonUserDetail.this, LoginFirstAidFast.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the connect in onCreate.
        googleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog, such as the one the location task opens, when the activity
        // leaves the foreground.
        DialogUtils.dismissProgressDialog();
    }

    /**
     * Gives the location task this activity as its context for the permission checks.
     */
    @Override
    public Context getCurrentContext() {
        return this;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground reads the location off
     * it, and onPostExecute closes the dialog and starts geocoding.
     */
    private class FetchUserLocationAsyncTask extends AsyncTask<Void, Void, Location> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgressDialog(RegistraitonUserDetail.this, "", getString(R.string.textFetchLocation), false);
        }

        @Override
        protected Location doInBackground(Void... voids) {
            Location location = null;
            // Either fine or coarse permission is enough; only when both are missing does it
            // return null without asking the client.
            if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return location;
            }
            // getLastLocation can return null when the device has no recent fix; that is handled
            // the same way as missing permission.
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            return location;
        }

        @Override
        protected void onPostExecute(Location location) {
            super.onPostExecute(location);
            DialogUtils.dismissProgressDialog();
            // A null location, from missing permission or no fix, goes to the
            // unable-to-fetch-location dialog below.
            if (location != null) {
                if (FAFUtils.isNetworkAvailable(RegistraitonUserDetail.this, false)) {
                    AddressGeocoder addressGeocoder = new AddressGeocoder(((FAFApplication) getApplication()).getSqLiteDatabaseHelper());
                    addressGeocoder.setActivity(RegistraitonUserDetail.this);
                    addressGeocoder.setOnAddressFetchingCompletedListner(new AddressGeocoder.OnAddressFetchingCompleted() {
                        @Override
                        public void onAddressFetched(ArrayList<String> addressFragments) {
                            try {
                                // The geocoder's last fragment is read as a spinner index: for
                                // ["Main St", "Town", "12"], position 12 is selected, which in
                                // turn triggers onItemSelected and updates selectedCountryBean.
                                if (!addressFragments.isEmpty()) {
                                    // The last fragment holds the country position for the spinner
                                    String countryPosition = addressFragments.get(addressFragments.size() - 1);
                                    // A last fragment that is not a number throws
                                    // NumberFormatException, which the catch below prints, so the
                                    // selection stays as it was.
                                    int selectedCountryPosition = Integer.parseInt(countryPosition);
                                    selectCountry.setSelection(selectedCountryPosition);
                                    StringBuffer address = new StringBuffer();
                                    for (int i = 0; i < addressFragments.size() - 1; i++) {
                                        address.append(addressFragments.get(i));

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });

                    // Starts the lookup; its results arrive later through the listener set above.
                    addressGeocoder.performGeocodign(location);
                } else {
                    // Without network no lookup is tried; the user is told the address cannot be
                    // fetched and picks a country by hand.
                    DialogUtils.showInfoDialog(RegistraitonUserDetail.this, getString(R.string.sorry), getString(R.string.cannotFetchAddress));
                }

            } else {
                DialogUtils.showInfoDialog(RegistraitonUserDetail.this, getString(R.string.textUnableToFetchLocation));
            }

        }
    }
}
