/*
 * Shows switches for news alerts and first aid tips alerts and sends the user's choice to the
 * server. initView reads the stored user record from the local database and sets each switch from
 * it. On save, changeNotificationSettings copies both switch states, the last known location when
 * one can be read, and the stored email and user id into an UpdateNotificationSettings object. It
 * serialises that object with Gson and sends it with the endpoint URL through
 * UpdateNotificationSettingsAsyncTask, which has this fragment as its callback. Success shows a
 * dialog that closes the screen, and failure shows a dialog only for a specific error message.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.firstaidfastrrr.AsyncTasks.UpdateNotificationSettingsAsyncTask;
import com.app.firstaidfastrrr.Beans.UpdateNotificationSettings;
import com.app.firstaidfastrrr.Beans.UpdateNotificationSettingsResponse;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

public class FragmentNotificationSettings extends FirstAidFastBaseFragment implements ApiResponseInterface<UpdateNotificationSettingsResponse> {

    private Button saveBtn;
    private ToggleButton firstAidNewsSwitch;
    private ToggleButton firstAidTipsSwitch;
    /**
     * Loaded once in initView and read again at save time for the email and user id, so
     * changeNotificationSettings depends on initView having run first.
     */
    private UserResponseBean userResponseBean;

    public FragmentNotificationSettings() {
    }

    public static FragmentNotificationSettings newInstance() {
        return new FragmentNotificationSettings();
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_notiifcation_settings, null);
        View container_view = v.findViewById(R.id.continerViewSettingsDetail);
        // Setting a click listener makes the container clickable, so taps on it are consumed and
        // do not reach views behind this fragment.
        container_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initView(v);
        return v;
    }

    @Override
    public void setNewTitleBar() {
        View titleView = mListener.getTitleBar();
        TextView tvTitleBar = ((TextView) titleView.findViewById(R.id.titleTv));
        tvTitleBar.setText(getString(R.string.textNotification));
        Button cancelBtn = ((Button) titleView.findViewById(R.id.backArrowBtn));
        tvTitleBar.setGravity(Gravity.CENTER);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setTag(true);
    }

    private void initView(View v) {
        firstAidNewsSwitch = (ToggleButton) v.findViewById(R.id.firstAidNewsSwitch);
        firstAidTipsSwitch = (ToggleButton) v.findViewById(R.id.firstAidTipsSwitch);
        saveBtn = ((Button) v.findViewById(R.id.saveBtn));
        saveBtn.setOnClickListener(onClickListener);

        FAFApplication fafApplication = (FAFApplication) getActivity().getApplication();
        FAFDatabaseHelper sqLiteOpenHelper = fafApplication.getSqLiteDatabaseHelper();
        userResponseBean = sqLiteOpenHelper.getUser_table().getUserDetails(sqLiteOpenHelper.getSqLiteDatabase());
        // A switch is checked only when the stored value equals ENABLE_NOTIFICATION, and any other
        // value leaves it unchecked. The stored values must not be null, because equals is called
        // on them.
        if(userResponseBean.getHealthTipsAlerts().equals(APIResponseAndRequestKeys.ENABLE_NOTIFICATION)){
            firstAidTipsSwitch.setChecked(true);
        }else{
            firstAidTipsSwitch.setChecked(false);
        }

        if(userResponseBean.getNewsAlerts().equals(APIResponseAndRequestKeys.ENABLE_NOTIFICATION)){
            firstAidNewsSwitch.setChecked(true);
        }else{
            firstAidNewsSwitch.setChecked(false);
        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the save button is handled, and clicks from any other view fall through the
            // switch without effect.
            switch (v.getId()) {
                case R.id.saveBtn:
                    changeNotificationSettings();
                    break;
            }
        }
    };

    private void changeNotificationSettings() {
        // Without a network connection nothing is built or sent, and the switches keep the user's
        // unsaved changes.
        if (FAFUtils.isNetworkAvailable(getActivity(), true)) {
            UpdateNotificationSettings updateNotificationSettings = new UpdateNotificationSettings();
            // Each switch maps to either the enable or the disable constant, so both alert fields
            // are always set in the request.
            if (firstAidNewsSwitch.isChecked()) {
                updateNotificationSettings.setNewsAlertsNotification(APIResponseAndRequestKeys.ENABLE_NOTIFICATION);
            } else {
                updateNotificationSettings.setNewsAlertsNotification(APIResponseAndRequestKeys.DISABLE_NOTIFICATION);
            }

            if (firstAidTipsSwitch.isChecked()) {
                updateNotificationSettings.setFirstAidFastTipsNotification(APIResponseAndRequestKeys.ENABLE_NOTIFICATION);
            } else {
                updateNotificationSettings.setFirstAidFastTipsNotification(APIResponseAndRequestKeys.DISABLE_NOTIFICATION);
            }
            // The cast requires the host activity to be a SettingsActivity, and any other host
            // throws ClassCastException here.
            GoogleApiClient googleApiClient = ((SettingsActivity)(getActivity())).getGoogleApiClient();
            // The last location is read only with fine or coarse location permission granted.
            Location mCurrentLocation = null;
            if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            }
            // The location is null without that permission or when no fix exists yet. The request
            // is then sent without latitude and longitude.
            if (mCurrentLocation != null) {
                double currentLatitude = mCurrentLocation.getLatitude();
                double currentLongitude = mCurrentLocation.getLongitude();
                // Appending "" turns each double into its Double.toString form, so a latitude of
                // 51.5 becomes "51.5" and a longitude of -0.1276 becomes "-0.1276".
                updateNotificationSettings.setLatitude(currentLatitude + "");
                updateNotificationSettings.setLongitude(currentLongitude + "");
            }
            updateNotificationSettings.setEmail(userResponseBean.getEmail());
            updateNotificationSettings.setUserId(userResponseBean.getUserId());
            FAFApplication fafApplication = (FAFApplication) getActivity().getApplication();
            Gson gson = fafApplication.getGson();
            String updateNotificationJson = gson.toJson(updateNotificationSettings, UpdateNotificationSettings.class);
            // The full endpoint is the base URL followed by the endpoint path, both taken from
            // string resources.
            String url = getString(R.string.baseUrl) + getString(R.string.api_change_notification_settigns);
            UpdateNotificationSettingsAsyncTask notificationSettingsAsyncTask = new UpdateNotificationSettingsAsyncTask(this);
            // Passed in the order JSON body first and URL second.
            notificationSettingsAsyncTask.execute(updateNotificationJson, url);
        }

    }

    @Override
    public void onSucess(UpdateNotificationSettingsResponse result) {
        DialogUtils.showFinishDialog(getActivity(), getString(R.string.textNotificationSettingsSuccessfull), new FAFUtils.OnFinishDialogClickListner() {
            @Override
            public void onDialogFinish() {
                // Runs only after the user dismisses the success dialog, and returns to the
                // previous entry on the back stack at once.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }

    @Override
    public void onFailure(String... params) {
        FAFApplication fafApplication = (FAFApplication) getActivity().getApplication();
        // Expects at least two params, error values that getErrorMessage maps to display text.
        String alertTitle = fafApplication.getFirstAidFastErrors().getErrorMessage(params[0], params[1]);
        // An empty message, or the generic error text, shows no dialog at all, so only a specific
        // server error is reported to the user.
        if (!(TextUtils.isEmpty(alertTitle) || alertTitle.equals(getString(R.string.textGenericError)))) {
            DialogUtils.showInfoDialog(getActivity(), alertTitle);
        }

    }

    @Override
    public Context getCurrentContext() {
        return getActivity();
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
