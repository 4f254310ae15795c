/*
 * Collects the details a social-login user still lacks, either an email or a country, and then
 * registers that user with the server. onCreateView reads the user bean from the arguments and
 * hides fields already known. It then fills the country spinner from the local country table and
 * starts a Google API client. The continue button validates the input, serializes a registration
 * request to JSON and hands it to SocialLoginUserAsyncTask with this dialog as its
 * ApiResponseInterface, so the result lands in onSucess or onFailure. On success the user is
 * stored locally and marked logged in, and the OnApiSuccess listener runs once the finish dialog
 * is confirmed, so setOnApiSuccess must be called before that point.
 */
package com.app.firstaidfastrrr.DailogActivites;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.firstaidfastrrr.Adapters.CountryListAdapter;
import com.app.firstaidfastrrr.AsyncTasks.SocialLoginUserAsyncTask;
import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.Beans.SocailRegistrationRequest;
import com.app.firstaidfastrrr.Beans.SocailReistrationResposne;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserInputDailog extends DialogFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,ApiResponseInterface<SocailReistrationResposne> {
    private EditText emailEt;
    private ArrayList<CountryBean> countryBeans;
    private CountryListAdapter countryListAdapter;
    /**
     * Written by the spinner listener whenever an item is selected, and stays null until the first
     * selection arrives; validatreData refuses to continue while it is null.
     */
    private CountryBean selectedCountryBean;
    private Spinner selectCountry;
    private ImageView locationIv;
    private GoogleApiClient googleApiClient;
    /**
     * Last known fix, read fresh on each tap of the location icon rather than tracked
     * continuously.
     */
    private Location location;
    private Button continueBtn;
    /**
     * Created only on a location lookup and kept in a field so onStop can detach its listener.
     */
    private AddressGeocoder addressGeocoder;
    /**
     * Starts as an empty user so onSucess always has a bean to fill, even when no arguments were
     * passed.
     */
    private UserResponseBean userResponseBean = new UserResponseBean();
    private ValidationUtils validationUtils;
    private HomeFirstAidFast activity;
    private OnApiSuccess onApiSuccess;
    /**
     * Invoked from onSucess after the finish dialog is confirmed, with no null check, so a
     * listener must be set before a registration can succeed.
     */
    public interface OnApiSuccess{
        void OnSuccess();
    }
    public void setOnApiSuccess(OnApiSuccess onApiSuccess){
        this.onApiSuccess=onApiSuccess;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_user_input_dailog,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog; the only dismiss in this class
        // runs after a successful registration.
        setCancelable(false);
        validationUtils=((FAFApplication)getActivity().getApplication()).getValidationUtils();
        // The views must exist before showFieldsNeeded and setCountryToSpinner run, because both
        // change them.
        initViews(view);
        showFieldsNeeded();
        setCountryToSpinner();
        registerLocationServices();

        return view;
    }

    /**
     * An email the arguments supplied still passes this check, because showFieldsNeeded copies it
     * into the hidden field. The country check applies even when the picker is hidden, so the
     * spinner still needs a selected item.
     */
    private boolean validatreData() {
        if(validationUtils.isEmailInValid(emailEt)){return false;}else {
            if(selectedCountryBean==null){
                DialogUtils.showInfoDialog(getActivity(),getString(R.string.textNoCountrySelected));
                return false;
            }
        }return true;
    }

    private void showFieldsNeeded() {
        Bundle bundle=getArguments();
        if(bundle!=null&&!bundle.isEmpty()){
            // Without arguments userResponseBean stays the empty user it starts as, which the
            // continue handler and onSucess fill in.
            userResponseBean=bundle.getParcelable(APIResponseAndRequestKeys.UserDetailsIntent.USER_DETAILS);
            if(userResponseBean!=null){
                if(!TextUtils.isEmpty(userResponseBean.getEmail())){
                    emailEt.setVisibility(View.GONE);
                    // The hidden field keeps the known email, so validation and the request read
                    // it just like typed input.
                    emailEt.setText(userResponseBean.getEmail());
                }else if(!TextUtils.isEmpty(userResponseBean.getAddress())&&!TextUtils.isEmpty(userResponseBean.getCountryId())){
                      selectCountry.setVisibility(View.GONE);
                      locationIv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void registerLocationServices() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The connection is asynchronous. Until onConnected runs, isConnected() is false and the
        // location icon finds no location.
        googleApiClient.connect();
    }

    /**
     * Loads every country from the local database into the spinner and hooks up the selection
     * listener.
     */
    private void setCountryToSpinner() {
        FAFDatabaseHelper faf = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
        countryBeans = new ArrayList<>();
        try {
            // If the query throws, nothing is added. The spinner stays empty, selectedCountryBean
            // stays null, and continuing shows the no-country message.
            countryBeans.addAll(faf.getCountry_table().getListOfCountries(faf.getSqLiteDatabase()));
        } catch (SQLException e) {
            FAFUtils.logException(e);
        }
        countryListAdapter = new CountryListAdapter(getActivity(), R.layout.layout_country_dropdown_list_item, countryBeans);
        selectCountry.setAdapter(countryListAdapter);
        selectCountry.setOnItemSelectedListener(onItemSelectedListener);
        // Selects the first country up front, so selectedCountryBean is set once the listener
        // fires even if the user never opens the picker.
        selectCountry.setSelection(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // addressGeocoder is null until the location icon has started a lookup, so the listener is
        // removed only when one exists.
        if(addressGeocoder!=null)
        addressGeocoder.removeAddressFetchCompleteListner();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the connect in onCreateView.
        googleApiClient.disconnect();
    }

    private void initViews(View view) {
        emailEt=(EditText)view.findViewById(R.id.emailEt);
        selectCountry=(Spinner)view.findViewById(R.id.selectCountry);
        locationIv=(ImageView) view.findViewById(R.id.locationIcon);
        locationIv.setOnClickListener(onClickListener);
        continueBtn=(Button)view.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(onClickListener);
    }


    /**
     * Nothing happens on connect; the location is read on demand when the icon is tapped.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        FAFUtils.resolveGooglePlayConnectionError(getActivity(), connectionResult);
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Keeps selectedCountryBean in step with the visible selection.
            selectedCountryBean=(CountryBean) countryListAdapter.getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first country so a selection is always present.
            selectCountry.setSelection(0);
        }
    };

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener, which dispatches on the view id.
            int id=v.getId();
            switch (id){
                case R.id.continueBtn:
                    if(validatreData()){
                        // The device's ANDROID_ID is sent as the device token.
                        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        SocailRegistrationRequest usersRegistrationRequest=new SocailRegistrationRequest();
                        usersRegistrationRequest.setDeviceType(getActivity().getString(R.string.device_type_android));
                        // A hidden picker means the user's country is already known.
                        usersRegistrationRequest.setCountryId(selectCountry.getVisibility()==View.GONE?userResponseBean.getCountryId():selectedCountryBean.getCountryCode());
                        usersRegistrationRequest.setDeviceToken(deviceId);
                        // Taken from the field even when it is hidden, since it then holds the
                        // email from the arguments.
                        usersRegistrationRequest.setEmailUser(emailEt.getText().toString());
                        if(userResponseBean!=null){
                            usersRegistrationRequest.setFirstName(userResponseBean.getFirstName());
                            usersRegistrationRequest.setLastName(userResponseBean.getLastName());
                            // Writes the email back into the bean so onSucess stores it with the
                            // rest of the user.
                            userResponseBean.setEmail(emailEt.getText().toString());
                        }
                        usersRegistrationRequest.setFacebookId(userResponseBean.getFacebookId());
                        usersRegistrationRequest.setTwitterId(userResponseBean.getTwitterId());
                        // Gson turns the request into JSON. The task receives that JSON and the
                        // URL built from baseUrl followed by api_social_login.
                        String json=((FAFApplication)getActivity().getApplication()).getGson().toJson(usersRegistrationRequest);
                        new SocialLoginUserAsyncTask(UserInputDailog.this).execute(json,getString(R.string.baseUrl)+
                                getString(R.string.api_social_login));
                    }
                    break;
                case R.id.locationIcon:
                    if(FAFUtils.isLocationProviderEnabled(getActivity(),true)){
                        // Null before the client connects, without a location permission or with no
                        // fix yet. In that case nothing happens and no message is shown.
                        location=googleApiClient.isConnected()&&(ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                                ||ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)
                                ?LocationServices.FusedLocationApi.getLastLocation(googleApiClient):null;
                        // Geocoding needs the network. Without it the sorry dialog shows, even
                        // when no location was found.
                        if(FAFUtils.isNetworkAvailable(getActivity(),false)){
                            if(location!=null){
                                 addressGeocoder=new AddressGeocoder(((FAFApplication)getActivity().getApplication()).getSqLiteDatabaseHelper());
                                addressGeocoder.setActivity(getActivity());
                                addressGeocoder.setOnAddressFetchingCompletedListner(new AddressGeocoder.OnAddressFetchingCompleted() {
                                    @Override
                                    public void onAddressFetched(ArrayList<String> addresses) {
                                        // An empty list changes nothing. For a list such as ["12
                                        // Main St", "Springfield", "5"], spinner position 5 is
                                        // selected and the first two entries are joined into
                                        // formattedAddressString.
                                        if(!addresses.isEmpty()){
                                            // the last entry holds the spinner position of the detected country
                                            selectCountry.setSelection(Integer.parseInt(addresses.get(addresses.size()-1)));
                                            StringBuffer formattedAddressString = new StringBuffer("");
                                            for (int i = 0; i < addresses.size() - 1; i++) {
                                                formattedAddressString.append(addresses.get(i));
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(int cancel) {

                                    }
                                });
                                // Starts the lookup; the result arrives later through the listener
                                // set above.
                                addressGeocoder.performGeocodign(location);
                            }

                        }else {
                            DialogUtils.showInfoDialog(getActivity(),getActivity().getString(R.string.sorry),getActivity().getString(R.string.cannotFetchAddress));
                        }
                    }
                    break;
            }
        }
    };
    @Override
    public void onSucess(SocailReistrationResposne resposne) {
        // The bean comes from the arguments, or is the empty user the dialog starts with.
        userResponseBean.setUserId(resposne.getUser_id());
        userResponseBean.setContinentName(resposne.getContinentName());
        userResponseBean.setCountryId(resposne.getCountry_id());
        userResponseBean.setEmergencyNo(resposne.getEmergencyNo());
        // The login flag and the user row are saved before the finish dialog appears, so they
        // exist by the time the listener runs.
        FAFSharedPreferences.setIsUserLogin(getActivity(),true);
        FAFDatabaseHelper faf=((FAFApplication)getActivity().getApplication()).getSqLiteDatabaseHelper();
        faf.getUser_table().insertUserToDataBase(userResponseBean,faf.getSqLiteDatabase());
        DialogUtils.showFinishDialog(getActivity(),getString(R.string.facebookTwitterLoginSuccessfull), new FAFUtils.OnFinishDialogClickListner() {
            @Override
            public void onDialogFinish() {
                // Closes this dialog first, then notifies the host.
                dismiss();
                onApiSuccess.OnSuccess();
            }
        });
    }

    @Override
    public void onFailure(String... errors) {
        // Expects at least two error strings, which the application's error table maps to one
        // message.
        String message=((FAFApplication)getActivity().getApplication()).getFirstAidFastErrors().getErrorMessage(errors[0],errors[1]);
        // An empty message, or one equal to the generic error text, is not shown, so failures of
        // that kind pass silently.
        if(!TextUtils.isEmpty(message)) {
            if (!message.equals(getString(R.string.textGenericError)))
                DialogUtils.showInfoDialog(getActivity(), message);
        }
    }

    @Override
    public Context getCurrentContext() {
        // Returns the host activity; a fragment that is not attached yields null here.
        return getActivity();
    }
}
