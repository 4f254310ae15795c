/*
 * Turns a typed suburb, city and state into coordinates and opens the hospital results screen for
 * them. The search click checks network, input and the location provider, then hands the joined
 * text to an AddressGeocoder. The geocoder's completion listener is set on each click and removed
 * in onStop. When an address comes back, its "lat,lng" string and the seek bar's distance in km
 * are passed through mListener.openFragment to HospitalSearchListing.
 */
package com.app.firstaidfastrrr.Fragments;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.Beans.HospitalListingRequestBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.AddressGeocoder;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

public class HospitalSearchFragment extends FirstAidFastBaseFragment implements ApiResponseInterface<HospitalListingReponseBean> {

    /**
     * Bundle key that newInstance writes the parcelable request bean under and onCreate reads it
     * back from.
     */
    public static String HOSPITAL_REQUEST_BEAN = "hospitalListingRequestBean";
    private EditText selectState, selectCity,subAurbEt;
    private SeekBar distanceSeekBar;
    private Button searchBtn;
    private TextView textDistanceTv;
    private HospitalListingRequestBean hospitalListingRequestBean;
    private UserResponseBean userResponseBean;
    private AddressGeocoder addressGeocoder;

    /**
     * Puts the bean in the arguments Bundle rather than a field, so the framework restores it when
     * it recreates the fragment.
     */
    public static HospitalSearchFragment newInstance(HospitalListingRequestBean hospitalListingRequestBean) {
        HospitalSearchFragment fragment = new HospitalSearchFragment();
        Bundle args = new Bundle();
        args.putParcelable(HOSPITAL_REQUEST_BEAN, hospitalListingRequestBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View titleBar = mListener.getTitleBar();
        TextView titleTv = (TextView) titleBar.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.textSearch));
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public Context getCurrentContext() {
        // The context comes from the parent fragment's activity, so this fragment has to be nested
        // inside another fragment; getParentFragment() is null otherwise.
        return getParentFragment().getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hospitalListingRequestBean = getArguments().getParcelable(HOSPITAL_REQUEST_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_hospital_search, container, false);
        // A new geocoder is built for each view, backed by the application's SQLite helper.
        addressGeocoder = new AddressGeocoder(
                ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper());

        // consume clicks so they don't pass through to views underneath
        view.findViewById(R.id.contianerViewSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initViews(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The geocoder exists only once onCreateView has run, so onStop can come before it is set.
        if (addressGeocoder != null) {
            addressGeocoder.removeAddressFetchCompleteListner();
        }
    }

    private void initViews(View view) {
        //initializing views

        subAurbEt = (EditText) view.findViewById(R.id.subAurbEt);
        // Each of the three text fields hides the soft keyboard when it loses focus.
        subAurbEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        selectState = (EditText) view.findViewById(R.id.selectState);
        selectState.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        selectCity = (EditText) view.findViewById(R.id.selectCity);
        selectCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        distanceSeekBar = (SeekBar) view.findViewById(R.id.distanceSeekBar);
        distanceSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // The seek bar listener only reacts to user changes, and this programmatic call reports
        // fromUser as false. The label is therefore written by hand just below with the same 25;
        // change both together.
        distanceSeekBar.setProgress(25);

        textDistanceTv = (TextView) view.findViewById(R.id.textDistanceTv);
        textDistanceTv.setText("25" + " " + getString(R.string.textKm));

        searchBtn = (Button) view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(onClickListener);

    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token of the given view identifies the window whose keyboard is closed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onSucess(HospitalListingReponseBean hospitalListingReponseBean) {

    }

    @Override
    public void onFailure(String... params) {

    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each guard returns early, so no geocoding starts without network, text and an
            // enabled location provider, checked in that order.
            if (!FAFUtils.isNetworkAvailable(getActivity(), true)) {
                return;
            }

            // The dialog appears only when all three fields are empty; any one filled field is
            // enough to search.
            if (TextUtils.isEmpty(selectCity.getText()) && TextUtils.isEmpty(selectState.getText()) && TextUtils.isEmpty(subAurbEt.getText())) {
                DialogUtils.showInfoDialog(getActivity(), getString(R.string.textEnterCityState));
            } else {
                if (!FAFUtils.isLocationProviderEnabled(getActivity(), true)) {
                    return;
                }

                // Activity and listener are set again on every search because onStop removes the
                // listener.
                addressGeocoder.setActivity(getActivity());
                addressGeocoder.setOnLocationFetchingCompleted(onLocationFetchingCompleted);

                // Fields are joined with single spaces even when empty, e.g. suburb "", city
                // "Pune", state "" gives " Pune ".
                StringBuilder stringBuilder = new StringBuilder(subAurbEt.getText() + " " + selectCity.getText() + " " + selectState.getText());
                addressGeocoder.performLocationGeocoding(stringBuilder.toString());

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Uses the root view's token, so the keyboard closes whichever field had focus.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    private AddressGeocoder.OnLocationFetchingCompleted onLocationFetchingCompleted = new AddressGeocoder.OnLocationFetchingCompleted() {
        @Override
        public void onAddressFetched(Address address) {

            StringBuilder latlong  = new StringBuilder();
            // The centre is sent as plain text, e.g. latitude 18.52 and longitude 73.85 give
            // "18.52,73.85".
            latlong.append(address.getLatitude()).append(",").append(address.getLongitude());

            //for Hospital
            String searchType = getString(R.string.searchTypeHospital);
            // The distance is passed as the raw progress in km, e.g. "25". HospitalSearchListing
            // multiplies it by 1000 to get metres.
            mListener.openFragment(HospitalSearchListing.class.getSimpleName(), searchType,distanceSeekBar.getProgress()+"",latlong.toString());
        }

        @Override
        public void onError(int errorCode) {
            // The error code is not inspected; every geocoding error shows the same message.
            DialogUtils.showInfoDialog(getActivity(), getString(R.string.textUnableToFetchLocationGeocoding));
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // A user drag to 0 is snapped back to 1, so the smallest radius sent is 1 km. The
                // setProgress call re-enters this method with fromUser false, so the label is not
                // rewritten twice.
                if (progress == 0) {
                    textDistanceTv.setText("1" + " " + getString(R.string.textKm));
                    seekBar.setProgress(1);
                } else {
                    textDistanceTv.setText(progress + " " + getString(R.string.textKm));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
