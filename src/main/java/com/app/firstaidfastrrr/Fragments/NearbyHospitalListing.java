/*
 * Shows hospitals near the device as a list with swipe-to-refresh and paging. The location client
 * is built in initView and connected in onViewCreated and onStart. Each onConnected reads the last
 * known location and calls callGooglePaceApi, which starts FetchHospitalListingAsyncTask when the
 * network is up and otherwise falls back to fetchDataFromDatabase. The task reports back through
 * onSucess or onFailure. These callbacks fill the shared hospitalDetailBeans list, sort it by
 * distance and keep nextToken, which the endless scroll listener uses to request later pages.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.HospitalListAdapter;
import com.app.firstaidfastrrr.AsyncTasks.FetchHospitalListingAsyncTask;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.Beans.HospitalListingRequestBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.customui.EndlessScrollListner;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyHospitalListing extends FirstAidFastBaseFragment implements ApiResponseInterface<HospitalListingReponseBean> {

    private ListView hospitalListView;
    /**
     * Hospitals shown in the list.
     */
    private ArrayList<HospitalDetailBean> hospitalDetailBeans;
    /**
     * Last known user location, used for the Google Places request.
     */
    private Location location;
    /**
     * Page token from the last successful response. It is emptied on failure and on the database
     * fallback, and while it is null or empty the scroll listener requests nothing.
     */
    private String nextToken;
    private TextView fetchUserLocation;
    /**
     * Panel shown instead of the swipe layout when the location provider is off. It holds the
     * fetchUserLocation link to the system settings.
     */
    private LinearLayout locationError;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created on the first load after each view creation and reused after that. Later loads only
     * call notifyDataSetChanged on it, because it wraps hospitalDetailBeans itself.
     */
    private HospitalListAdapter hospitalListAdapter;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the fetchUserLocation view uses this listener. It sends the user to the system
            // location settings screen.
            if (v.getId() == R.id.fetchUserLocation) {
                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes hospitalDetailBeans directly, which is valid because the
            // adapter is built over that same list object.
            HospitalDetailBean hospitalDetailBean = hospitalDetailBeans.get(position);
            mListener.openFragment(HospitalDetailFragment.class.getSimpleName(), hospitalDetailBean.getPlaceId(), hospitalDetailBean.getName());
        }
    };

    private GoogleApiClient googleApiClient;

    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Connection errors from Google Play services are handed to FAFUtils to resolve
            // against the host activity.
            FAFUtils.resolveGooglePlayConnectionError(getActivity(), connectionResult);
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {

            // Runs on every connect, including the reconnect in onStart after onStop, so coming
            // back to this screen reloads the list. With the provider off, only the error panel is
            // shown.
            if (FAFUtils.isLocationProviderEnabled(getActivity(), false)) {
                FAFUtils.log("NearbyHospitalListing", "onRefresh");
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                locationError.setVisibility(View.GONE);
                // Stops silently when neither fine nor coarse location permission is granted, so
                // no request or dialog follows.
                if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null) {
                    // The first load shows a dialog and asks for the stored list to be replaced.
                    callGooglePaceApi(location, true, true);
                } else {
                    DialogUtils.showInfoDialog(getActivity(), getString(R.string.textCheckYOurLocation));
                }
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                locationError.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    /**
     * Reloads the list using the last known location.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Every path that starts no request turns the refresh indicator off itself. The
            // success and failure callbacks turn it off for the paths that do start a request.
            if (FAFUtils.isNetworkAvailable(getActivity(), true)) {
                FAFUtils.log("NearbyHospitalListing", "onRefresh");
                if (FAFUtils.isLocationProviderEnabled(getActivity(), true)) {
                    if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (location != null) {
                        hospitalListView.setVisibility(View.VISIBLE);
                        // A refresh passes false to skip the dialog, but still asks for
                        // replacement, so the new first page clears the old rows in onSucess.
                        callGooglePaceApi(location, false, true);
                    } else {
                        DialogUtils.showInfoDialog(getActivity(), "Please check your location settings.");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };


    private EndlessScrollListner endlessScrollListner = new EndlessScrollListner() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // A follow-up page request carries only the page token and key, not location or
            // radius. The task gets false for deletion, so the page is appended.
            if (!TextUtils.isEmpty(nextToken)) {
                HospitalListingRequestBean hospitalListingRequestBean = new HospitalListingRequestBean();
                hospitalListingRequestBean.setPagzeToken(nextToken);
                hospitalListingRequestBean.setKey(getString(R.string.placeAPIKey));
                FetchHospitalListingAsyncTask fetchHospitalListingAsyncTask = new FetchHospitalListingAsyncTask(NearbyHospitalListing.this, true, false);
                fetchHospitalListingAsyncTask.execute(hospitalListingRequestBean.getPagzeTokenString(), getString(R.string.baseUrlGooglePlaceAPI));
            }
        }
    };

    public NearbyHospitalListing() {
        // Required empty public constructor
    }

    /**
     * The fragment is created with an empty arguments bundle, and nothing reads from it.
     */
    public static NearbyHospitalListing newInstance() {
        NearbyHospitalListing fragment = new NearbyHospitalListing();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        // Reconfigures the title bar owned by the host through mListener: it hides the back arrow
        // and sets the hospital title.
        View view = mListener.getTitleBar();
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        Button backArrowBtn = (Button) view.findViewById(R.id.backArrowBtn);
        backArrowBtn.setVisibility(View.GONE);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setText(getString(R.string.textHospital));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created here rather than in onCreateView, so rows survive view recreation
        // while the fragment instance lives.
        hospitalDetailBeans = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_hospital_listing, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        FAFUtils.log("NearbyHospitalListing", "initView");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        hospitalListView = (ListView) view.findViewById(R.id.hospitalListing);
        hospitalListView.setOnItemClickListener(onItemClickListener);
        locationError = (LinearLayout) view.findViewById(R.id.locationError);
        fetchUserLocation = (TextView) view.findViewById(R.id.fetchUserLocation);
        fetchUserLocation.setOnClickListener(onClickListener);
        // A new list view gets a new adapter on the next load; the list itself is kept.
        hospitalListAdapter = null;
        // Only builds the client. Connecting is left to onViewCreated and onStart.
        registerLocationService();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is disconnected here to pair with the connect calls in onViewCreated and
        // onStart.
        googleApiClient.disconnect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps onStart from connecting a second time, since onViewCreated already
        // started a connect before onStart runs.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    private void registerLocationService() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API).build();
    }

    /**
     * Fetch hospital details from database.
     */
    private void fetchDataFromDatabase() {
        FAFApplication fafApplication = (FAFApplication) getActivity().getApplication();
        FAFDatabaseHelper fafDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
        try {
            // Stored rows replace the current list, and an empty table only shows a message.
            if (fafDatabaseHelper.getHospital_table().getRowCount(fafDatabaseHelper.getSqLiteDatabase()) != 0) {
                // Stored rows carry no page token, so clearing it stops the scroll listener from
                // asking for more pages.
                nextToken = "";
                swipeRefreshLayout.setRefreshing(false);
                hospitalDetailBeans.clear();
                hospitalDetailBeans.addAll(fafDatabaseHelper.getHospital_table().getHospitalsList(fafDatabaseHelper.getSqLiteDatabase()));
                if (hospitalListAdapter != null) {
                    hospitalListAdapter.notifyDataSetChanged();
                } else {
                    hospitalListAdapter = new HospitalListAdapter(getCurrentContext(), R.layout.layout_hospital_list_item, hospitalDetailBeans, location);
                    hospitalListView.setAdapter(hospitalListAdapter);
                    hospitalListView.setOnScrollListener(endlessScrollListner);
                }
            } else {
                DialogUtils.showInfoDialog(getActivity(), getString(R.string.textHospitalNotPresent));
            }

        } catch (SQLException e) {
            // Database errors are only logged, and the list stays as it was.
            FAFUtils.logException(e);
        } catch (Exception e) {
            FAFUtils.logException(e);
        }
    }

    /**
     * @param location   This value contain location
     * @param toShowDailog This is use to show dailog or not
     */
    private void callGooglePaceApi(Location location, boolean toShowDailog, boolean toDeleteDatabase) {
        // Uses the stored list when there is no network. Here the check passes false, while
        // onRefresh passes true to its own network check.
        if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
            FAFUtils.log("NearbyHospitalListing", "onRefresh");
            HospitalListingRequestBean hospitalListingRequestBean = new HospitalListingRequestBean();
            hospitalListingRequestBean.setLocation(location.getLatitude() + "," + location.getLongitude());
            // The preference value is scaled by 1000 and turned into a string, so for example 5
            // becomes "5000".
            hospitalListingRequestBean.setRadius("" + (FAFSharedPreferences.getPlaceAPIDistance(getActivity()) * 1000));
            hospitalListingRequestBean.setTypes(getActivity().getString(R.string.searchTypeHospital));
            hospitalListingRequestBean.setKey(getActivity().getString(R.string.placeAPIKey));
            hospitalListingRequestBean.setSensor("true");
            // The two flags choose whether the task shows a dialog and whether it asks for the old
            // rows to be replaced.
            FetchHospitalListingAsyncTask fetchHospitalListingAsyncTask = new FetchHospitalListingAsyncTask(this, toShowDailog, toDeleteDatabase);
            fetchHospitalListingAsyncTask.execute(hospitalListingRequestBean.toString(), getString(R.string.baseUrlGooglePlaceAPI));
        } else {
            fetchDataFromDatabase();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        googleApiClient.connect();
    }

    @Override
    public void onSucess(HospitalListingReponseBean hospitalListingReponseBean) {
        // The token may be null on the last page. TextUtils.isEmpty treats null as empty, so
        // paging then stops.
        nextToken = hospitalListingReponseBean.getNextPageToken();
        swipeRefreshLayout.setRefreshing(false);
        // When the response flags the stored data as replaced, the list and the scroll listener's
        // previous item count are reset. The new rows then start a fresh list instead of extending
        // the old one.
        if (hospitalListingReponseBean.isDataBaseDeleted()) {
            endlessScrollListner.setPreviousTotalItemCount(0);
            hospitalDetailBeans.clear();
        }
        hospitalDetailBeans.addAll(hospitalListingReponseBean.getHospitalDetailBeans());
        // The whole merged list is sorted by ascending distance from the current location, so an
        // appended page is mixed in by distance rather than added at the end.
        Collections.sort(hospitalDetailBeans, new Comparator<HospitalDetailBean>() {
            @Override
            public int compare(HospitalDetailBean o1, HospitalDetailBean o2) {
                return Float.compare(o1.getGeometry().getDistanceFloat(location), o2.getGeometry().getDistanceFloat(location));
            }
        });
        if (hospitalListAdapter != null) {
            hospitalListAdapter.notifyDataSetChanged();
        } else {
            hospitalListAdapter = new HospitalListAdapter(getCurrentContext(), R.layout.layout_hospital_list_item, hospitalDetailBeans, location);
            hospitalListView.setAdapter(hospitalListAdapter);
            hospitalListView.setOnScrollListener(endlessScrollListner);
        }
    }

    @Override
    public void onFailure(String... error) {
        swipeRefreshLayout.setRefreshing(false);
        // Clearing the token stops paging after a failed request until a later success sets a new
        // one.
        nextToken = "";
        DialogUtils.showInfoDialog(getActivity(), "", getString(R.string.textHospitalListNotFount));
    }

    @Override
    public Context getCurrentContext() {
        // The host activity serves as the context, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
