/*
 * Lets the user edit their first name, last name and email. initView fills the three fields from
 * the user stored in the local database. A save tap runs validData, then builds an
 * UpdateDataRequestBean from the edited values, the user id from the fragment arguments and the
 * last known location, and sends it as JSON through UpdateProfileAsyncTask. The fragment is that
 * task's ApiResponseInterface: success shows a dialog and then pops the screen, while failure may
 * show a mapped error message.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.firstaidfastrrr.AsyncTasks.UpdateProfileAsyncTask;
import com.app.firstaidfastrrr.Beans.UpdateDataRequestBean;
import com.app.firstaidfastrrr.Beans.UpdateResposneBean;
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

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link UpdateProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UpdateProfileFragment extends FirstAidFastBaseFragment implements ApiResponseInterface<UpdateResposneBean> {
    /**
     * Key under which newInstance stores the user id in the arguments bundle and onCreate reads it
     * back.
     */
    private static String USERID = "user_id";
    /**
     * Set from the arguments in onCreate and sent as the request's user id.
     */
    private String userId;
    private EditText firstNameEt;
    private EditText lastNameEt;
    private EditText emailEt;
    private Button saveBtn;
    private ValidationUtils validationUtils;
    private FirstAidFastErrors firstAidFastErrors;
    /**
     * Used only to prefill the form; the request takes its user id from the arguments, not from
     * this bean.
     */
    private UserResponseBean userResponseBean;

    public UpdateProfileFragment() {
        // Required empty public constructor
    }

    /**
     * The user id is sent with the update. It travels in the arguments, so it is
     * still there when the fragment is recreated.
     */
    public static UpdateProfileFragment newInstance(String userId) {
        UpdateProfileFragment fragment = new UpdateProfileFragment();
        Bundle args = new Bundle();
        args.putString(USERID, userId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setNewTitleBar() {
        View titleBarView = mListener.getTitleBar();

        TextView txtTitleTv = (TextView) titleBarView.findViewById(com.app.firstaidfastrrr.R.id.titleTv);

        txtTitleTv.setText(getString(com.app.firstaidfastrrr.R.string.textUpdateProfile));

        Button btnLeft = (Button) titleBarView.findViewById(com.app.firstaidfastrrr.R.id.backArrowBtn);

        txtTitleTv.setGravity(Gravity.CENTER);

        btnLeft.setVisibility(View.VISIBLE);

        btnLeft.setTag(true);
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, and userId
        // then stays null.
        if (getArguments() != null) {
            userId = getArguments().getString(USERID);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(com.app.firstaidfastrrr.R.layout.layout_update_profile, null);
        // The empty listener makes the container clickable, so taps on it stop here.
        rootView.findViewById(com.app.firstaidfastrrr.R.id.continerViewSettingsDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must be set before a save tap, because validData uses it.
        validationUtils = ((FAFApplication) getActivity().getApplication()).getValidationUtils();
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        firstNameEt = (EditText) rootView.findViewById(R.id.firstNameEt);
        lastNameEt = (EditText) rootView.findViewById(R.id.lastNameEt);
        emailEt = (EditText) rootView.findViewById(R.id.emailEt);
        saveBtn = (Button) rootView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(onClickListener);
        FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
        // Loaded each time the view is created, so the form always opens with the values stored on
        // this device.
        userResponseBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());
        firstNameEt.setText(userResponseBean.getFirstName());
        lastNameEt.setText(userResponseBean.getLastName());
        emailEt.setText(userResponseBean.getEmail());
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.saveBtn) {
                if (validData()) {
                    UpdateDataRequestBean updateDataRequestBean = new UpdateDataRequestBean();
                    // Values are sent exactly as typed, without trimming.
                    updateDataRequestBean.setEmail(emailEt.getText().toString());
                    updateDataRequestBean.setFirst_name(firstNameEt.getText().toString());
                    updateDataRequestBean.setLast_name(lastNameEt.getText().toString());
                    updateDataRequestBean.setUser_id(userId);
                    GoogleApiClient mGoogleApiClient = ((SettingsActivity) getActivity()).getGoogleApiClient();
                    // Location permission is required here: if neither fine nor coarse is granted,
                    // the click returns at once, so no request is sent and the keyboard stays up.
                    if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    // With permission granted, a null last location still lets the request go out,
                    // just without latitude and longitude.
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        updateDataRequestBean.setLatitude("" + mLastLocation.getLatitude());
                        updateDataRequestBean.setLongitude("" + mLastLocation.getLongitude());
                    }
                    Gson gson = ((FAFApplication) getActivity().getApplication()).getGson();
                    // The task gets the JSON body and the endpoint URL formed from the base URL
                    // and the update-profile path, and it reports back through onSucess or
                    // onFailure.
                    new UpdateProfileAsyncTask(UpdateProfileFragment.this).execute(gson.toJson(updateDataRequestBean, UpdateDataRequestBean.class), getString(com.app.firstaidfastrrr.R.string.baseUrl) + getString(R.string.api_updateprofile));
                }

                // The keyboard is hidden whenever the request is sent or validation fails.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }


        }
    };


    /**
     * Stops at the first failure, in this order: email, first name, last name, then network
     * availability. It returns true only when all of them pass, and any message is left to
     * ValidationUtils and FAFUtils.
     */
    private boolean validData() {
        if (validationUtils.isEmailInValid(emailEt)) {
            return false;
        } else if (validationUtils.isNameInValid(firstNameEt)) {
            return false;
        } else if (validationUtils.isNameInValid(lastNameEt)) {
            return false;
        }
        if (!FAFUtils.isNetworkAvailable(getActivity(), true)) {
            return false;
        }
        return true;
    }

    @Override
    public void onSucess(UpdateResposneBean updateResposneBean) {
        // The local user row is not updated here; the screen is popped only after the success
        // dialog is dismissed.
        DialogUtils.showFinishDialog(getActivity(), getString(R.string.textUpdateProfileSuccessfull), new FAFUtils.OnFinishDialogClickListner() {
            @Override
            public void onDialogFinish() {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

    }

    @Override
    public void onFailure(String... messageAndTag) {
        // Requires at least two entries, a message and a tag, which FirstAidFastErrors turns into
        // display text.
        String errorMessage = ((FAFApplication) getActivity().getApplication()).getFirstAidFastErrors().getErrorMessage(messageAndTag[0], messageAndTag[1]);
        // Empty text and the generic error string are suppressed, so no dialog appears for them.
        if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals(getString(R.string.textGenericError)))
            DialogUtils.showInfoDialog(getActivity(), errorMessage);
    }

    @Override
    public Context getCurrentContext() {
        // Returns the host activity, used as the context for the permission checks and null while
        // the fragment is detached.
        return getActivity();
    }


    @Override
    public boolean doOnBackPressed() {
        // Always returns false, so the fragment adds no back-press handling of its own.
        return false;
    }


}
