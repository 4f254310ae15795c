/*
 * Login activity with two paths. One sends an encrypted email and password login to the server;
 * the other takes a Facebook or Twitter identity. Both paths end by writing the user to the local
 * user table, setting the three login flags in shared preferences and replacing this screen with
 * Home. A GoogleApiClient connected in onCreate supplies the location, which is attached only if
 * onConnected obtained a last-known fix before login is pressed. Server replies arrive through the
 * ApiResponseInterface methods. The two social SDKs report through their callbacks, and only after
 * onActivityResult forwards their results.
 */
package com.app.firstaidfastrrr.Login_Registration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.app.firstaidfastrrr.AsyncTasks.ForgotPasswordAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.LoginUserAsyncTask;
import com.app.firstaidfastrrr.BaseActivity.FirstAidFastBaseActivity;
import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.ForgotPasswordRequestBean;
import com.app.firstaidfastrrr.Beans.ForgotPasswordResponse;
import com.app.firstaidfastrrr.Beans.LoginBeanRequest;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.customui.CustomizedTwitterLogin;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.ValidationUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Login screen: email and password, forgot password, Facebook and Twitter login, and the way to
 * registration. An email login stores the user and opens Home; a social login stores a partial
 * user and the social flag, and Home completes the registration check.
 */
public class LoginFirstAidFast extends FirstAidFastBaseActivity implements ApiResponseInterface<UserResponseBean>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private EditText emailEt, passwordEt;
    private CustomizedTwitterLogin twitterLoginBtn;
    private ValidationUtils validationUtils;
    private GoogleApiClient googleApiClient;
    /**
     * Stays null until onConnected gets a fix, and stays null for good if location permission is
     * missing.
     */
    private Location location;
    /**
     * Routes Facebook's activity result to facebookCallback. It must exist before any Facebook
     * login starts.
     */
    private CallbackManager callbackManager;

    /**
     * Order matters here. The Facebook SDK is initialised and its callback registered before any
     * click is possible, and initViews sets the Twitter callback before its button can be used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        validationUtils = ((FAFApplication) getApplication()).getValidationUtils();
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        initViews();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Connects asynchronously, with onConnected or onConnectionFailed following later. A login
        // sent before then carries no coordinates.
        googleApiClient.connect();
    }

    private void initViews() {
        emailEt = (EditText) findViewById(R.id.emailEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        twitterLoginBtn = (CustomizedTwitterLogin) findViewById(R.id.twitterLoginBtn);
        // The button reports to twitterCallback only after onActivityResult passes the sign-in
        // result on to it.
        twitterLoginBtn.setCallback(twitterCallback);
        findViewById(R.id.loginBtn).setOnClickListener(onClickListener);
        findViewById(R.id.forgotPasswordTv).setOnClickListener(onClickListener);
        findViewById(R.id.facebookLoginBtn).setOnClickListener(onClickListener);
        findViewById(R.id.registerBtn).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loginBtn:
                    if (validateData())
                        loginUser();
                    break;
                case R.id.forgotPasswordTv:
                    // Forgot password needs only a valid email. The password field is neither
                    // checked nor sent.
                    if (!validationUtils.isEmailInValid(emailEt))
                        forgotPassword();
                    break;
                case R.id.facebookLoginBtn:
                    // Requests the public_profile and email permissions. The outcome comes back
                    // through onActivityResult and callbackManager into facebookCallback.
                    LoginManager.getInstance().logInWithReadPermissions(LoginFirstAidFast.this,
                            Arrays.asList("public_profile", APIResponseAndRequestKeys.FacebookLoginKeys.EMAIL));
                    break;
                case R.id.registerBtn:
                    startActivity(new Intent(LoginFirstAidFast.this, RegistraitonUserDetail.class));
                    // Registration opens this screen again on back.
                    finish();
                    break;
            }
        }
    };

    /**
     * Both checks run without short-circuit, so isPasswordInValid runs even when the email is
     * already invalid. The result is true only when neither check reports the field invalid.
     */
    private boolean validateData() {
        boolean retVal = true;
        if (validationUtils.isEmailInValid(emailEt)) {
            retVal = false;
        }
        if (validationUtils.isPasswordInValid(passwordEt)) {
            retVal = false;
        }
        return retVal;
    }

    private void loginUser() {
        LoginBeanRequest loginBeanRequest = new LoginBeanRequest();
        loginBeanRequest.setEmail(emailEt.getText().toString().trim());
        // Encrypted as on registration: the trimmed password, the key from string resources, sent
        // as Base64 on one line.
        JNCryptor jnCryptor = new AES256JNCryptor();
        try {
            // JNCryptor derives the key from the resource string and puts its own salts and IV
            // into the output. The same password therefore gives different ciphertext on each
            // login.
            byte[] cipher = jnCryptor.encryptData(passwordEt.getText().toString().trim().getBytes(),
                    getString(R.string.encryptor_password).toCharArray());
            loginBeanRequest.setPassword(Base64.encodeToString(cipher, Base64.NO_WRAP));
        } catch (CryptorException e) {
            e.printStackTrace();
        }
        // ANDROID_ID is sent as the device token.
        loginBeanRequest.setDeviceToken(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        loginBeanRequest.setDeviceType(getString(R.string.device_type_android));
        // The task finds the country from these.
        if (location != null) {
            loginBeanRequest.setLatitude(String.valueOf(location.getLatitude()));
            loginBeanRequest.setLongitude(String.valueOf(location.getLongitude()));
        }
        Gson gson = ((FAFApplication) getApplication()).getGson();
        // The request goes out only when a network is available. Otherwise the method ends with
        // nothing sent.
        if (FAFUtils.isNetworkAvailable(this, true)) {
            // The task gets the JSON body and the full URL, built from the base URL plus the login
            // path. This activity is passed as its ApiResponseInterface<UserResponseBean>.
            new LoginUserAsyncTask(this).execute(gson.toJson(loginBeanRequest),
                    getString(R.string.baseUrl) + getString(R.string.api_login));
        }
    }

    private void forgotPassword() {
        ForgotPasswordRequestBean forgotPasswordRequestBean = new ForgotPasswordRequestBean();
        forgotPasswordRequestBean.setEmail(emailEt.getText().toString().trim());
        Gson gson = ((FAFApplication) getApplication()).getGson();
        if (FAFUtils.isNetworkAvailable(this, true)) {
            // Uses the separate forgotPasswordResponseInterface, so its ForgotPasswordResponse
            // never reaches the onSucess that stores a user.
            new ForgotPasswordAsyncTask(forgotPasswordResponseInterface).execute(gson.toJson(forgotPasswordRequestBean),
                    getString(R.string.baseUrl) + getString(R.string.api_forgotpassword));
        }
    }

    @Override
    public void onSucess(UserResponseBean userResponseBean) {
        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
        // Stored and flagged as on registration, so later screens see a logged-in, non-social user.
        fafDatabaseHelper.getUser_table().insertUserToDataBase(userResponseBean, fafDatabaseHelper.getSqLiteDatabase());
        FAFSharedPreferences.setIsFacebbokLogin(this, false);
        FAFSharedPreferences.setIsTwitterLogin(this, false);
        FAFSharedPreferences.setIsUserLogin(this, true);
        // This branch is the only one that sets the user login flag to true.
        startHome();
    }

    @Override
    public void onFailure(String... failureParams) {
        showErrorMessage(failureParams);
    }

    /**
     * failureParams needs at least two values, since the first two go to getErrorMessage. When
     * that lookup returns an empty or null message, no dialog is shown.
     */
    private void showErrorMessage(String... failureParams) {
        String errorMessage = ((FAFApplication) getApplication()).getFirstAidFastErrors()
                .getErrorMessage(failureParams[0], failureParams[1]);
        if (!TextUtils.isEmpty(errorMessage))
            DialogUtils.showInfoDialog(this, errorMessage);
    }

    private ApiResponseInterface<ForgotPasswordResponse> forgotPasswordResponseInterface = new ApiResponseInterface<ForgotPasswordResponse>() {
        @Override
        public void onSucess(ForgotPasswordResponse forgotPasswordResponse) {
            // Shows the server's message text unchanged; nothing is stored.
            DialogUtils.showInfoDialog(LoginFirstAidFast.this, forgotPasswordResponse.getMessage());
        }

        @Override
        public void onFailure(String... failureParams) {
            showErrorMessage(failureParams);
        }

        @Override
        public Context getCurrentContext() {
            return LoginFirstAidFast.this;
        }
    };

    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The login result carries only the access token, so a second, asynchronous Graph call
            // fetches the profile.
            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // A null object means the Graph call returned no profile. Only a generic
                    // message is shown, and the response's error is not read.
                    if (object == null) {
                        DialogUtils.showInfoDialog(LoginFirstAidFast.this, getString(R.string.textErrorOccured));
                        return;
                    }
                    UserResponseBean userResponseBean = new UserResponseBean();
                    // optString returns an empty string for a missing key, so the fields are never
                    // set to null. For example, email is empty when the user declined that
                    // permission.
                    userResponseBean.setFacebookId(object.optString(APIResponseAndRequestKeys.FacebookLoginKeys.ID));
                    userResponseBean.setFirstName(object.optString(APIResponseAndRequestKeys.FacebookLoginKeys.FIRST_NAME));
                    userResponseBean.setLastName(object.optString(APIResponseAndRequestKeys.FacebookLoginKeys.LAST_NAME));
                    userResponseBean.setEmail(object.optString(APIResponseAndRequestKeys.FacebookLoginKeys.EMAIL));
                    storeSocialUser(userResponseBean, true);
                }
            });
            Bundle parameters = new Bundle();
            // The fields parameter is a comma-separated list naming exactly the four values read
            // in onCompleted.
            parameters.putString(APIResponseAndRequestKeys.FacebookLoginKeys.FIELDS,
                    APIResponseAndRequestKeys.FacebookLoginKeys.ID + "," + APIResponseAndRequestKeys.FacebookLoginKeys.EMAIL + ","
                            + APIResponseAndRequestKeys.FacebookLoginKeys.FIRST_NAME + "," + APIResponseAndRequestKeys.FacebookLoginKeys.LAST_NAME);
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        }

        // A cancelled login leaves the user on this screen without a message.
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            DialogUtils.showInfoDialog(LoginFirstAidFast.this, getString(R.string.textErrorOccured));
        }
    };

    private Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            // Declared final so the nested email callback can capture the session.
            final TwitterSession twitterSession = result.data;
            // Twitter gives the screen name only; the email is asked for separately and may be
            // refused, then the details dialog on Home asks for it.
            FAFUtils.getFAFInstance().getTwitterAuthClient().requestEmail(twitterSession, new Callback<String>() {
                @Override
                public void success(Result<String> result) {
                    storeTwitterUser(twitterSession, result.data);
                }

                @Override
                public void failure(TwitterException exception) {
                    // An empty string rather than null is passed when no email is available.
                    storeTwitterUser(twitterSession, "");
                }
            });
        }

        @Override
        public void failure(TwitterException exception) {
            // A Twitter login failure is only logged; no dialog is shown.
            FAFUtils.log("LoginFirstAidFast", "" + exception.getMessage());
        }
    };

    private void storeTwitterUser(TwitterSession twitterSession, String email) {
        UserResponseBean userResponseBean = new UserResponseBean();
        // The numeric Twitter user id is stored as text.
        userResponseBean.setTwitterId(String.valueOf(twitterSession.getUserId()));
        userResponseBean.setFirstName(twitterSession.getUserName());
        // Twitter supplies no last name, so it is set explicitly to empty rather than left null.
        userResponseBean.setLastName("");
        userResponseBean.setEmail(email);
        storeSocialUser(userResponseBean, false);
    }

    /**
     * The user login flag stays false: Home checks the social registration and completes it.
     */
    private void storeSocialUser(UserResponseBean userResponseBean, boolean isFacebookLogin) {
        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
        fafDatabaseHelper.getUser_table().insertUserToDataBase(userResponseBean, fafDatabaseHelper.getSqLiteDatabase());
        // Exactly one social flag ends up true: Facebook when isFacebookLogin is set, Twitter
        // otherwise.
        FAFSharedPreferences.setIsFacebbokLogin(this, isFacebookLogin);
        FAFSharedPreferences.setIsTwitterLogin(this, !isFacebookLogin);
        FAFSharedPreferences.setIsUserLogin(this, false);
        startHome();
    }

    private void startHome() {
        // finish removes the login screen, so back from Home does not return here.
        startActivity(new Intent(this, HomeFirstAidFast.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both forwards are needed. Each SDK acts only on its own request code, and neither social
        // callback fires without its forward.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        twitterLoginBtn.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Returns without a location unless fine or coarse permission is already granted. This
        // class never requests the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only the last known fix, which can itself be null. No updates are requested, so the
        // value is read once per connection.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog DialogUtils is showing, so it does not outlive this screen.
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }
}
