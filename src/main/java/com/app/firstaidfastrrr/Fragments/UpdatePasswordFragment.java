/*
 * Lets a signed-in user change their password. A save tap runs validData, then builds an
 * UpdatePasswordRequestBean and sends it as JSON through UpdatePasswordAsyncTask. The request
 * holds the email and user id of the locally stored user, the old and new passwords (each AES-256
 * encrypted and Base64 encoded), and the last known location when location permission allows it.
 * The fragment is the task's ApiResponseInterface, so the outcome comes back to onSucess or
 * onFailure. initView must run before any click or response, because both read userResponseBean,
 * which it loads from the local database.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.firstaidfastrrr.AsyncTasks.UpdatePasswordAsyncTask;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.UpdatePasswordRequestBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.ValidationUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

public class UpdatePasswordFragment extends FirstAidFastBaseFragment implements ApiResponseInterface<BaseResponse> {
    private ValidationUtils validationUtils;
    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private EditText confirmNewPassEt;
    private Button saveBtn;
    /**
     * The stored user, loaded in initView. Its email and user id go into the request, and its
     * social fields decide the flag update in onSucess.
     */
    private UserResponseBean userResponseBean;
    private FirstAidFastErrors firstAidFastErrors;

    public UpdatePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because everything the fragment needs is read from the application and
     * the local database once the view exists.
     */
    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    /**
     * Reuses the shared title bar from mListener for this screen: it sets and centres the title,
     * shows the back arrow and tags that arrow with true.
     */
    @Override
    public void setNewTitleBar() {
        View titleBarView = mListener.getTitleBar();

        TextView txtTitleTv = (TextView) titleBarView.findViewById(com.app.firstaidfastrrr.R.id.titleTv);

        txtTitleTv.setText(getString(com.app.firstaidfastrrr.R.string.textUpdatePassword));

        Button btnLeft = (Button) titleBarView.findViewById(com.app.firstaidfastrrr.R.id.backArrowBtn);

        txtTitleTv.setGravity(Gravity.CENTER);

        btnLeft.setVisibility(View.VISIBLE);

        btnLeft.setTag(true);
    }

    @Override
    public String getFragmentTag() {
        // Returns the tag the fragment manager attached when adding this fragment, or null if it
        // was added without one.
        return getTag();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(com.app.firstaidfastrrr.R.layout.layout_update_password, null);
        // An empty listener still makes the container clickable, so taps on it are consumed here
        // instead of reaching views behind the fragment.
        rootView.findViewById(com.app.firstaidfastrrr.R.id.continerViewSettingsDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // validData relies on this, so it must be set before any save tap can happen.
        validationUtils = ((FAFApplication) getActivity().getApplication()).getValidationUtils();
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        oldPasswordEt = (EditText) rootView.findViewById(R.id.oldPasswordEt);
        newPasswordEt = (EditText) rootView.findViewById(R.id.newPasswordEt);

        confirmNewPassEt = (EditText) rootView.findViewById(R.id.confirmNewPassEt);
        saveBtn = (Button) rootView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(onClickListener);
        FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
        // The user row is read once each time the view is created, and later changes to the stored
        // user are not seen until the view is rebuilt.
        userResponseBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.saveBtn) {
                if (validData()) {
                    UpdatePasswordRequestBean updatePasswordRequestBean = new UpdatePasswordRequestBean();
                    updatePasswordRequestBean.setEmail(userResponseBean.getEmail());
                    JNCryptor cryptor = new AES256JNCryptor();
                    // The new password is trimmed before encryption, so "secret " is sent as the
                    // encryption of "secret".
                    byte[] plaintext = newPasswordEt.getText().toString().trim().getBytes();
                    String encryptorPassword = getString(com.app.firstaidfastrrr.R.string.encryptor_password);
                    try {

                        // encryptData derives its key from a passphrase held in string resources.
                        // NO_WRAP Base64 keeps the result on one line, with no newline characters
                        // inside the JSON string.
                        byte[] ciphertext = cryptor.encryptData(plaintext, encryptorPassword.toCharArray());

                        updatePasswordRequestBean.setNewPassword(Base64.encodeToString(ciphertext, Base64.NO_WRAP));

                    } catch (CryptorException e) {

                        // On a CryptorException the stack trace is printed, the password field
                        // stays unset, and the request is still built and sent.
                        e.printStackTrace();

                    }

                    // The old password goes through the same steps with a fresh cryptor and the
                    // same passphrase.
                    cryptor = new AES256JNCryptor();
                    plaintext = oldPasswordEt.getText().toString().trim().getBytes();

                    try {

                        byte[] ciphertext = cryptor.encryptData(plaintext, encryptorPassword.toCharArray());

                        updatePasswordRequestBean.setOldPassword(Base64.encodeToString(ciphertext, Base64.NO_WRAP));

                    } catch (CryptorException e) {

                        e.printStackTrace();

                    }

                    updatePasswordRequestBean.setUserId(userResponseBean.getUserId());
                    // The cast requires the host activity to be SettingsActivity, which supplies
                    // the GoogleApiClient used for the location lookup.
                    GoogleApiClient mGoogleApiClient = ((SettingsActivity) getActivity()).getGoogleApiClient();
                    // The last location is read only if fine or coarse location permission is
                    // granted.
                    Location mLastLocation = null;
                    if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    }
                    // Without that permission, or when getLastLocation returns null, latitude and
                    // longitude stay unset in the request.
                    if (mLastLocation != null) {
                        updatePasswordRequestBean.setLatitude("" + mLastLocation.getLatitude());
                        updatePasswordRequestBean.setLongitude("" + mLastLocation.getLongitude());
                    }
                    Gson gson = ((FAFApplication) getActivity().getApplication()).getGson();
                    // The task gets two parameters: the JSON body, and the endpoint URL built by
                    // joining the base URL and the update-password path from resources. Its result
                    // arrives in onSucess or onFailure.
                    new UpdatePasswordAsyncTask(UpdatePasswordFragment.this).execute(gson.toJson(updatePasswordRequestBean, UpdatePasswordRequestBean.class), getString(R.string.baseUrl) +
                            getString(R.string.api_update_password));
                }

                // The keyboard is hidden after every save tap, including when validation fails and
                // nothing is sent.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }


        }
    };

    /**
     * Stops at the first failure, in this order: the old, new and confirm fields through
     * ValidationUtils, then the match between new and confirm, then network availability. Only the
     * mismatch case shows its own dialog here, and the method returns true only when every check
     * passes.
     */
    private boolean validData() {
        if (validationUtils.isPasswordInValid(oldPasswordEt)) {
            return false;
        } else if (validationUtils.isPasswordInValid(newPasswordEt)) {
            return false;
        } else if (validationUtils.isPasswordInValid(confirmNewPassEt)) {
            return false;
        }
        // The comparison uses the untrimmed text, so "abc " and "abc" count as a mismatch even
        // though both would encrypt the same trimmed value.
        if (!newPasswordEt.getText().toString().equals(confirmNewPassEt.getText().toString())) {
            DialogUtils.showInfoDialog(getActivity(), getString(R.string.textPasswordMismatch));
            return false;
        }
        if (!FAFUtils.isNetworkAvailable(getActivity(), true)) {
            return false;
        }
        return true;
    }

    @Override
    public void onSucess(BaseResponse baseResponse) {
        // If the account has a Facebook or Twitter id and its social password flag is not yet set,
        // the stored flag becomes 1 once the change succeeds. Email-only accounts and accounts
        // already flagged skip this step.
        if (!userResponseBean.is_social_password_generated() && (!TextUtils.isEmpty(userResponseBean.getFacebookId()) || !TextUtils.isEmpty(userResponseBean.getTwitterId()))) {
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
            sqLiteDatabaseHelper.getUser_table().updatePasswordFlag(sqLiteDatabaseHelper.getSqLiteDatabase(), 1, userResponseBean.getUserId());

        }
        // The screen leaves the back stack only after the user dismisses the success dialog.
        DialogUtils.showFinishDialog(getActivity(), getString(R.string.textPasswordSuccessfull), new FAFUtils.OnFinishDialogClickListner() {
            @Override
            public void onDialogFinish() {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

    }

    @Override
    public void onFailure(String... messageAndTag) {
        // Expects at least two entries, a message and a tag, which FirstAidFastErrors maps to
        // display text.
        String errorMessage = ((FAFApplication) getActivity().getApplication()).getFirstAidFastErrors().getErrorMessage(messageAndTag[0], messageAndTag[1]);
        // No dialog appears when the mapped text is empty or equals the generic error string.
        if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals(getString(R.string.textGenericError)))
            DialogUtils.showInfoDialog(getActivity(), errorMessage);
    }

    @Override
    public Context getCurrentContext() {
        // Supplies the host activity as the context for the permission checks, so it is null while
        // the fragment is detached.
        return getActivity();
    }


    @Override
    public boolean doOnBackPressed() {
        // Returns false for every back press, so the fragment takes no action of its own.
        return false;
    }


}
