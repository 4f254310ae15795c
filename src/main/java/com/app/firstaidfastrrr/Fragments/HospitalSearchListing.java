/*
 * Lists hospitals near a given centre, fetched page by page from the Google Places web API,
 * nearest first. The arguments supply the search type, a radius in km and a "lat,lng" centre. The
 * view connects a Play services location client, and its onConnected callback checks the location
 * provider before the first query. If the provider is off, the search waits for the dialog answer:
 * opening settings leads onResume to reconnect, and declining searches at once. Each response
 * arrives in onSucess, which appends the results, stores the next-page token and re-sorts
 * everything by distance from the device's last known location. Scrolling near the end uses that
 * token to fetch more, and onFailure clears it so paging stops.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.HospitalListAdapter;
import com.app.firstaidfastrrr.AsyncTasks.FetchHospitalSearchListingAsyncTask;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.Beans.HospitalListingRequestBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.customui.EndlessScrollListner;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HospitalSearchListing extends FirstAidFastBaseFragment implements ApiResponseInterface<HospitalListingReponseBean> {
    private static final String SEARCH_QUERY = "searchQuery";
    private static final String RADIUS = "radius";
    private static final String LOCATION = "location";

    /**
     * Read from the arguments in onCreateView; the radius is a whole number of km as text.
     */
    private String searchQuery, radius, locationString;
    /**
     * Page token from the latest response; null or empty means no further page is requested.
     */
    private String nextToken;
    private boolean isLocationEnabled;
    /**
     * Set just before the settings screen opens so onResume knows to reconnect once.
     */
    private boolean isLocationSettingsOpened;

    private GoogleApiClient googleApiClient;
    private Location location;
    private ListView hospitalListing;
    private HospitalListAdapter hospitalListAdapter;
    private ArrayList<HospitalDetailBean> hospitalDetailBeans;

    /**
     * The radius must parse as an integer, or the first query throws NumberFormatException.
     */
    public static HospitalSearchListing newInstance(String searchConstants, String radius, String loction) {
        HospitalSearchListing fragment = new HospitalSearchListing();
        Bundle args = new Bundle();
        args.putString(SEARCH_QUERY, searchConstants);
        args.putString(RADIUS, radius);
        args.putString(LOCATION, loction);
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

        Button backBtn = (Button) titleBar.findViewById(R.id.backArrowBtn);

        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        // The back arrow in the shared title bar is hidden while this list is shown.
        backBtn.setVisibility(View.GONE);
    }

    @Override
    public Context getCurrentContext() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        FAFUtils.log("HospitalSearchListing", "onResume");

        super.onResume();
        // Back from the location settings the dialog opened: connecting again checks location
        // once more and searches.
        if (isLocationSettingsOpened) {
            isLocationSettingsOpened = false;
            googleApiClient.reconnect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read here rather than in onCreate, so they are read again each time the
        // view is rebuilt.
        if (getArguments() != null) {
            searchQuery = getArguments().getString(SEARCH_QUERY);
            radius = getArguments().getString(RADIUS);
            locationString = getArguments().getString(LOCATION);
        }

        View inflaterView = inflater.inflate(R.layout.layout_hospital_search_listing, null);
        hospitalListing = (ListView) inflaterView.findViewById(R.id.hospitalListing);
        // The scroll listener is attached here and again when the adapter is first set in
        // onSucess.
        hospitalListing.setOnScrollListener(endlessScrollListner);

        // The list and its adapter are created afresh with each view, so results loaded before a
        // view rebuild are dropped and fetched again.
        hospitalDetailBeans = new ArrayList<>();
        hospitalListAdapter = null;
        hospitalListing.setOnItemClickListener(onItemClickListener);
        registerLocationService();

        return inflaterView;
    }

    private void registerLocationService() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        // reconnect on a newly built client ends up connected, and onConnected then starts the
        // first search.
        googleApiClient.reconnect();
    }

    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    FAFUtils.log("HospitalSearchListing", "onConnectionFailed");

                    // The failed result goes to FAFUtils, which may let the user resolve the Play
                    // services error.
                    FAFUtils.resolveGooglePlayConnectionError(getActivity(), connectionResult);
                }
            };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            FAFUtils.log("HospitalSearchListing", "onConnected");

            // When the check returns false nothing is fetched here, and the search starts only
            // from dialogResponseInterface.
            if (FAFUtils.isLocationProviderEnabled(getActivity(), dialogResponseInterface, "")) {
                isLocationEnabled = true;
                fetchHospitalListingForSearchQuery();
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    private DialogResponseInterface dialogResponseInterface = new DialogResponseInterface() {
        @Override
        public void doOnPositiveBtnClick(Activity activity) {
            // Opens the settings screen; onResume connects again when the user comes back.
            isLocationSettingsOpened = true;
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

        @Override
        public void doOnNegativeBtnClick(Activity activity) {
            // Declining still searches, around the centre passed in the arguments rather than the
            // device position.
            isLocationEnabled = false;
            fetchHospitalListingForSearchQuery();
        }
    };

    private void fetchHospitalListingForSearchQuery() {
        // Always asks for the first page; later pages go through endlessScrollListner with
        // nextToken.
        callGooglePaceApi(true, true);
    }

    @Override
    public void onSucess(HospitalListingReponseBean hospitalListingReponseBean) {
        // If neither fine nor coarse location is granted, the response is dropped before its token
        // or results are stored, so the list stays as it was.
        if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The last known location can be null when the device has no fix, and that value is what
        // the sort and the adapter receive.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        nextToken = hospitalListingReponseBean.getNextPageToken();

        // Results from each page are added to one growing list.
        hospitalDetailBeans.addAll(hospitalListingReponseBean.getHospitalDetailBeans());

        // nearest hospitals first
        Collections.sort(hospitalDetailBeans, new Comparator<HospitalDetailBean>() {
            @Override
            public int compare(HospitalDetailBean lhs, HospitalDetailBean rhs) {
                return Float.compare(
                        lhs.getGeometry().getDistanceFloat(location),
                        rhs.getGeometry().getDistanceFloat(location));
            }
        });

        // The adapter is created from the first response only; later pages give it the newest
        // location and refresh it.
        if (hospitalListAdapter != null) {
            hospitalListAdapter.setCurrentLocation(location);
            hospitalListAdapter.notifyDataSetChanged();
        } else {
            hospitalListAdapter = new HospitalListAdapter(
                    getCurrentContext(), R.layout.layout_hospital_list_item, hospitalDetailBeans, location);
            hospitalListing.setAdapter(hospitalListAdapter);
            hospitalListing.setOnScrollListener(endlessScrollListner);
        }

    }

    @Override
    public void onFailure(String... params) {
        // An empty token makes onLoadMore skip all further page requests after a failure.
        nextToken = "";
        DialogUtils.showInfoDialog(getActivity(), "", getString(R.string.textHospitalListNotFount));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view builds and connects a client of its own.
        googleApiClient.disconnect();
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }


    private EndlessScrollListner endlessScrollListner = new EndlessScrollListner() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // The network check passes false here, unlike the search screen's true, and an empty
            // token stops paging.
            if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
                if (!TextUtils.isEmpty(nextToken)) {
                    HospitalListingRequestBean hospitalListingRequestBean = new HospitalListingRequestBean();
                    // Page requests send only the token and API key; the radius, type and centre
                    // are not sent again.
                    hospitalListingRequestBean.setPagzeToken(nextToken);
                    hospitalListingRequestBean.setKey(getString(R.string.placeAPIKey));
                    new FetchHospitalSearchListingAsyncTask(HospitalSearchListing.this, true, false)
                            .execute(hospitalListingRequestBean.getPagzeTokenString(), getString(R.string.baseUrlGooglePlaceAPI));
                }
            }
        }
    };

    private void callGooglePaceApi(boolean isauthNeeded, boolean isPaginationCall) {

        if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
            HospitalListingRequestBean hospitalListingRequestBean = new HospitalListingRequestBean();
            // radius is given in km, the API expects metres
            hospitalListingRequestBean.setRadius(String.valueOf(Integer.parseInt(radius) * 1000));
            hospitalListingRequestBean.setTypes(getActivity().getString(R.string.searchTypeHospital));
            hospitalListingRequestBean.setKey(getActivity().getString(R.string.placeAPIKey));
            hospitalListingRequestBean.setLocation(locationString);
            hospitalListingRequestBean.setSearchQuery(searchQuery);
            // The request bean's toString() text and the base URL are the two task parameters;
            // results come back to onSucess or onFailure.
            new FetchHospitalSearchListingAsyncTask(HospitalSearchListing.this, isauthNeeded, isPaginationCall)
                    .execute(hospitalListingRequestBean.toString(), getString(R.string.baseUrlGooglePlaceAPI));

        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the same sorted list handed to the adapter, and its place id and
            // name open the detail screen.
            HospitalDetailBean detailBean = hospitalDetailBeans.get(position);
            mListener.openFragment(HospitalDetailOnlineFragment.class.getSimpleName(),
                    detailBean.getPlaceId(), detailBean.getName());
        }
    };

}
