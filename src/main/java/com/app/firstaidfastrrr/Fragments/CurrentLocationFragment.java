/*
 * Shows the device's current position on a Google map, with its coordinates and a geocoded street
 * address, and offers a button that dials the stored emergency number. onCreateView builds the
 * views, a GoogleApiClient for the fused location API and a high-accuracy LocationRequest, and
 * asks the nested map fragment for its map asynchronously. onStart connects the client. Once it is
 * connected, onConnected either requests location updates or shows the enable-location panel. Each
 * non-null fix updates the coordinate text and the map, then passes the location to
 * AddressGeocoder, whose callback sets the address, records the fetch time and starts a
 * once-a-second refresh of the "updated" label. onStop removes the geocoder listener, stops that
 * refresh and the updates, and disconnects.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.AddressGeocoder;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class CurrentLocationFragment extends FirstAidFastBaseFragment implements OnMapReadyCallback{

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String EMRGENCY_NUMBER = "emergency_number";
    private static final String TAG ="Current Location Fragment" ;
    private Button callEmergencyNumberTv;
    private TextView latitiudeLongitudeTv;
    private TextView currentAddressTv;
    private TextView fetchUserLocationTv;
    private LinearLayout enableLocationContainer;

    private TextView updatedTimeInterval;
    private SupportMapFragment supportMapFragment;
    private GoogleMap googleMap;
    private LinearLayout containerLocationDetail;
    private String emergency_number;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * Set to true when the user is sent to the system location settings, and back to false when
     * onStart reconnects on return.
     */
    private boolean isLocationDisabled =false;
    /**
     * Both are created in onStart and nulled in onStop, so the address callback that posts to them
     * must only run while the fragment is started, which the listener registration in onStart and
     * onStop ensures.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Wall-clock millis of the last successful address lookup; the relative "updated" label is
     * measured from it.
     */
    private long timeOfFetchingAddress;
    private Marker marker;
    /**
     * Created in initView, so it is still null if onStart ever runs before a view exists; onStart
     * and onStop check for that.
     */
    private AddressGeocoder addressGeocoder;

    public CurrentLocationFragment() {
    }

    /**
     * Passing the number through arguments rather than a field lets it survive when the system
     * recreates the fragment through the empty constructor.
     */
    public static CurrentLocationFragment newInstance(String emergencyContact) {
        CurrentLocationFragment fragment = new CurrentLocationFragment();
        Bundle args = new Bundle();
        args.putString(EMRGENCY_NUMBER, emergencyContact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        // leftBtn and backBtn both look up R.id.backArrowBtn in the title bar, so the same button
        // is made visible and tagged.
        View rlTitleBar = mListener.getTitleBar();
        TextView titleTxt = (TextView) rlTitleBar.findViewById(R.id.titleTv);
        titleTxt.setText(getString(R.string.textLocation));
        Button leftBtn = (Button)rlTitleBar.findViewById(R.id.backArrowBtn);

        leftBtn.setVisibility(View.VISIBLE);

        titleTxt.setGravity(Gravity.CENTER);
        Button backBtn = (Button) rlTitleBar.findViewById(R.id.backArrowBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setTag(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and
        // emergency_number then stays null.
        if (getArguments() != null) {
            emergency_number = getArguments().getString(EMRGENCY_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        FAFUtils.log(TAG,"onCreateView");
        // Inflating with a null parent means layout params declared on the XML root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.layout_current_location_map, null);
        initView(view);
        // The client and the request must exist before onStart, which calls isConnected and
        // reconnect on the client; onConnected later passes locationRequest to the fused API.
        registerLocationServices();
        createLocationRequest();
        // The map fragment sits inside the inflated layout, so it is found through the child
        // fragment manager, not the activity's.
        supportMapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.location_map_detail);

        try{
            // googleMap is null on every new view because onDestroyView clears it; if getMapAsync
            // throws, the map stays null and showPositionOnMap skips drawing.
            if(googleMap==null)
                supportMapFragment.getMapAsync(this);
        } catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    private void registerLocationServices() {
        // Building the client does not connect it; the connection starts in onStart and its
        // outcome arrives in connectionCallbacks or onConnectionFailedListener.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(onConnectionFailedListener).addApi(LocationServices.API).build();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FAFUtils.log(TAG,"onDestroyView");
        // The map and its marker go with this view; the next view asks for a map of its own.
        googleMap = null;
        marker = null;
    }

    /**
     * Every fix recentres the camera at zoom level 11, which overrides any pan or zoom the user
     * made. A fix before onMapReady has delivered the map leaves the map as it is. Only one marker
     * is ever added; later fixes move it.
     */
    private void showPositionOnMap(LatLng latLng) {
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
            if(marker== null){
                marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.google_map_current_location)));
            } else{
                marker.setPosition(latLng);
            }
        }
    }

    protected void createLocationRequest() {
        // With a smallest displacement set, the fused provider delivers a new fix only after the
        // device has moved at least that far, even when the interval has passed.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(APIResponseAndRequestKeys.UPDATE_INTERVAL);
        locationRequest.setSmallestDisplacement(APIResponseAndRequestKeys.SMALLEST_DISPLACEMENT);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onStart() {
        super.onStart();
        FAFUtils.log(TAG,"onStart");
        if(addressGeocoder != null) {
            addressGeocoder.setOnAddressFetchingCompletedListner(onAddressFetchingCompleted);
        }

        // A fresh handler and runnable on each start; the runnable reposts itself through the
        // handler field, so it stops once onStop removes it.
        handler = new Handler();
        // Refreshes the "address updated" label once a second
        runnable = new Runnable() {
            @Override
            public void run() {
                updateTimeIntervalPassed();
                handler.postDelayed(runnable,1000L);
            }
        };
        if(!googleApiClient.isConnected()){
            // Starts the connection again after onStop disconnected it; the first start of a new
            // client goes through here too.
            googleApiClient.reconnect();
            isLocationDisabled = false;
        }



    }


    @Override
    public void onStop() {
        super.onStop();
        FAFUtils.log(TAG,"onStop");
        if(addressGeocoder != null) {
            addressGeocoder.removeAddressFetchCompleteListner();
        }
        // handler is never null here because onStart always creates it; removing the callback ends
        // the self-reposting label refresh.
        handler.removeCallbacks(runnable);
        runnable = null;
        handler  = null;
        if(googleApiClient.isConnected()){
            // Updates are removed while the client is still connected, since the fused API needs a
            // connected client for the call.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            googleApiClient.disconnect();
        }
    }

    private void initView(View view) {
        // The geocoder shares the application-wide database helper.
        addressGeocoder = new AddressGeocoder(((FAFApplication)getActivity().getApplication()).getSqLiteDatabaseHelper());
        addressGeocoder.setActivity(getActivity());
        callEmergencyNumberTv = (Button)view.findViewById(R.id.callEmergencyNumberTv);
        FAFUtils.setBacgroundColorToView(callEmergencyNumberTv,getActivity().getResources().getColor(R.color.backGreenColor));
        callEmergencyNumberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user row is read at click time, so the dialog shows whatever emergency
                // number is stored at that moment.
                FAFDatabaseHelper dbHelper = ((FAFApplication)getActivity().getApplication()).getSqLiteDatabaseHelper();
                UserResponseBean userResponseBean = dbHelper.getUser_table().getUserDetails(dbHelper.getSqLiteDatabase());
                final String phone = userResponseBean.getEmergencyNo();
                // The '#' in the prompt text is replaced by the stored emergency number; without a
                // stored user there is none, and the prompt names none.
                DialogUtils.showConfirmationDialog(getActivity(),"",getString(R.string.textCallEmergency).replace("#", phone),false,-1, getString(R.string.textYes), getString(R.string.textNo), new DialogResponseInterface() {
                    @Override
                    public void doOnPositiveBtnClick(Activity activity) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to press call, and no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(callIntent);
                    }

                    @Override
                    public void doOnNegativeBtnClick(Activity activity) {

                    }
                });
            }
        });
        latitiudeLongitudeTv = (TextView)view.findViewById(R.id.latitiudeLongitudeTv);
        containerLocationDetail = (LinearLayout)view.findViewById(R.id.containerLocationDetail);
        currentAddressTv = (TextView) view.findViewById(R.id.currentAddressTv);
        updatedTimeInterval = (TextView)view.findViewById(R.id.updatedTimeInterval);
        enableLocationContainer = (LinearLayout)view.findViewById(R.id.enableLocationContainer);
        fetchUserLocationTv = (TextView)view.findViewById(R.id.fetchUserLocationTv);
        fetchUserLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before leaving for settings so that onStart can clear it when
                // the user comes back.
                isLocationDisabled = true;
                 getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
    }


    private void updateTimeIntervalPassed(){
        try{
            // Integer division floors the age to whole minutes. For example, 59 seconds gives 0
            // and the label shows the "few seconds" text, while 125 seconds gives 2 and the label
            // shows a relative span at minute resolution. Any exception leaves the label as it
            // was.
            int timeSpan = (int) ((System.currentTimeMillis() - timeOfFetchingAddress) / DateUtils.MINUTE_IN_MILLIS);
            if(timeSpan == 0){
                updatedTimeInterval.setText(getString(R.string.textAddressUpdated)+" "+getString(R.string.textFewSeconds)+" "+getString(R.string.textEndBracket));
            } else{
                updatedTimeInterval.setText(getString(R.string.textAddressUpdated)+" "+DateUtils.getRelativeTimeSpanString(timeOfFetchingAddress, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)+" "+getString(R.string.textEndBracket));
            }

        } catch (Exception e){

        }
    }

    private LocationListener locationListener = new LocationListener(){

        @Override
        public void onLocationChanged(Location location) {
            FAFUtils.log(TAG,"onLocationChanged");
            // The retry click is dropped first, so a stale "tap to retry" does not stay armed once
            // a fix arrives.
            currentAddressTv.setOnClickListener(null);
            if(location == null){
                // On a null fix the address line shows an error and becomes tappable to try again
                // with the last known location.
                currentAddressTv.setText(getString(R.string.textUnableToFetchLocation));
                currentAddressTv.setOnClickListener(retryLocationFetching);
                return;
            }
            currentAddressTv.setOnClickListener(null);
            // A fix proves location works, so the enable-location panel gives way to the detail
            // panel.
            enableLocationContainer.setVisibility(View.GONE);
            containerLocationDetail.setVisibility(View.VISIBLE);
            latitiudeLongitudeTv.setText(getString(R.string.textCapLat)+":"+location.getLatitude()+", "+getString(R.string.textCapLong)+":"+location.getLongitude());
            final LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
            showPositionOnMap(latLng);

            // The geocoded result comes back later through onAddressFetchingCompleted, which is
            // only registered between onStart and onStop.
            addressGeocoder.performFullAddressGeocoding(location);
        }
    };

    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Resolution of the Play services error is left to FAFUtils.
            FAFUtils.resolveGooglePlayConnectionError(getActivity(),result);
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            if (FAFUtils.isLocationProviderEnabled(getActivity(),false)) {
                // Without fine or coarse permission nothing is requested and both panels stay as
                // they are; the user gets no prompt.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
            } else{
                // The provider is off, so the user is offered the settings link instead of
                // location details.
                enableLocationContainer.setVisibility(View.VISIBLE);
                containerLocationDetail.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {

        }
    };
    /**
     * Does the same as onLocationChanged, but one time, with the fused provider's last known
     * location; it is armed on the address line after a failed fix or a failed address lookup.
     */
    private View.OnClickListener retryLocationFetching = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FAFUtils.isLocationProviderEnabled(getActivity(),false)) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                // The last known location is null when the provider has no fix yet, and the
                // handler then arms itself again for another tap.
                if(location == null){
                    currentAddressTv.setText(getString(R.string.textUnableToFetchLocation));
                    currentAddressTv.setOnClickListener(retryLocationFetching);
                    return;
                }
                currentAddressTv.setOnClickListener(null);
                enableLocationContainer.setVisibility(View.GONE);
                containerLocationDetail.setVisibility(View.VISIBLE);
                latitiudeLongitudeTv.setText(getString(R.string.textCapLat)+":"+location.getLatitude()+", "+getString(R.string.textCapLong)+":"+location.getLongitude());
                final LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
                showPositionOnMap(latLng);

                addressGeocoder.performFullAddressGeocoding(location);
            } else{
                enableLocationContainer.setVisibility(View.VISIBLE);
                containerLocationDetail.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map can arrive after the first fix; it then stays blank until the next fix calls
        // showPositionOnMap.
        this.googleMap = googleMap;
    }

    private AddressGeocoder.OnAddressFetchingCompleted onAddressFetchingCompleted = new AddressGeocoder.OnAddressFetchingCompleted() {
        @Override
        public void onAddressFetched(ArrayList<String> addresses) {
            // A null or empty list is treated like onError: the user can tap to retry with the
            // last known location.
            if ((addresses == null) || (addresses.isEmpty())) {
                currentAddressTv.setText(getString(R.string.textUnableTofetchAddress));
                currentAddressTv.setOnClickListener(null);
                currentAddressTv.setOnClickListener(retryLocationFetching);

                return;
            }
            StringBuffer sb = new StringBuffer();
            for(int index=0;index<addresses.size()-1;index++){
                sb.append(addresses.get(index));
            }
            // Only the first address in the list is shown.
            currentAddressTv.setText(addresses.get(0));
            // Removing the pending refresh before posting keeps repeated addresses from starting
            // several parallel refresh loops, and the new timestamp restarts the label at "few
            // seconds".
            handler.removeCallbacks(runnable);
            currentAddressTv.setOnClickListener(null);
            timeOfFetchingAddress = System.currentTimeMillis();
            handler.postDelayed(runnable,1000);
        }

        @Override
        public void onError(int errorCode) {
            // The error code is not used, so every geocoding failure gets the same message and
            // retry tap.
            currentAddressTv.setText(getString(R.string.textUnableTofetchAddress));
            currentAddressTv.setOnClickListener(null);
            currentAddressTv.setOnClickListener(retryLocationFetching);
        }
    };

}
