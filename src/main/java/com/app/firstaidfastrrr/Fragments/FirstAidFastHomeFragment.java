/*
 * Shows the user's current position on a Google map, as latitude and longitude text and as a
 * geocoded address, and hands guide, hospital, emergency-call and location taps to the hosting
 * listener. onCreateView builds the location request, the Play services client and the map
 * request. Connecting happens in setNewTitleBar and onStart, and onConnected starts fused location
 * updates when the provider is on and a location permission is granted. Each fix goes to
 * locationListener, which updates the text views and map, uploads the coordinates for a logged-in
 * user who is online, and starts geocoding, whose result comes back through
 * onAddressFetchingCompleted. onStop removes updates and disconnects, and onDestroyView drops the
 * map and marker.
 */
package com.app.firstaidfastrrr.Fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.AsyncTasks.UpdateLatLongAsyncTask;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.UpdateLatLongRequestBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.AddressGeocoder;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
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
import com.google.gson.Gson;

import java.util.ArrayList;

public class FirstAidFastHomeFragment extends FirstAidFastBaseFragment implements ApiResponseInterface,
															OnMapReadyCallback{

	private Button a_zBtn,hospitalBtn,callEmergencyBtn;

	private GoogleMap googleMap;
	private SupportMapFragment supportMapFragment;
	private UserResponseBean userResponseBean;
	/**
	 * The single current-position marker, created by showPositionOnMap on the first fix and set
	 * back to null by onDestroyView.
	 */
	private Marker marker;
	private FragmentManager fragmentManager;
	private LinearLayout userLocation,enableLocationContainer,callEmergencyContiner;
	private AddressGeocoder addressGeocoder;
	private TextView addressUserLocationTv;
	private Gson gson;
	/**
	 * Reused for every upload: each fix overwrites its user id, latitude and longitude before it
	 * is serialised.
	 */
	private UpdateLatLongRequestBean updateLatLongRequestBean;
	/**
	 * Set true when the user opens the system location settings, and set back to false in
	 * initViews and whenever onStart has to reconnect.
	 */
	private boolean isLocationServicesDiabled;
	private TextView textLat,textLong,fetchUserLocation;
	/**
	 * Built in onCreateView, so the connect calls in setNewTitleBar and onStart need the view to
	 * have been created first.
	 */
	private GoogleApiClient googleApiClient;
	private LocationRequest locationRequest;


	public static FirstAidFastHomeFragment newInstance(){
    	return new FirstAidFastHomeFragment();
	}  
	
	@Override
	public String getFragmentTag() {
		return getTag();
	}
	@Override
	public void setNewTitleBar() {
		// Because googleApiClient is only built in onCreateView, calling this before the view
		// exists would reach connect with a null client.
		View view = mListener.getTitleBar();
		TextView textView = (TextView) view.findViewById(R.id.titleTv);
		textView.setText(getString(R.string.textFastFindGuide));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		Button backButton = (Button) view.findViewById(R.id.backArrowBtn);
		backButton.setVisibility(View.GONE);
		// Points the userLocation field at the title bar's view with that id, replacing the one
		// initViews took from the fragment layout.
		userLocation = (LinearLayout) view.findViewById(R.id.userLocation);

		googleApiClient.connect();
	}
	
	protected void createLocationRequest() {
		// Intervals and displacement come from APIResponseAndRequestKeys, and high-accuracy
		// priority asks the fused provider for its most precise fixes. onConnected passes this
		// object to requestLocationUpdates.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(APIResponseAndRequestKeys.UPDATE_INTERVAL);
		locationRequest.setFastestInterval(APIResponseAndRequestKeys.FASTEST_INTERVAL);
		locationRequest.setSmallestDisplacement(APIResponseAndRequestKeys.SMALLEST_DISPLACEMENT);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_first_aid_fast_home_fragment, container,false);
		updateLatLongRequestBean = new UpdateLatLongRequestBean();
		// createLocationRequest runs before the client is built, so locationRequest already exists
		// by the time onConnected can fire.
		createLocationRequest();
		gson = ((FAFApplication)getCurrentContext().getApplicationContext()).getGson();
        initViews(view);
		initialiseLocationServices();
		supportMapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.location_map);
		try {
			// googleMap is null on first creation and after onDestroyView, so each new view asks
			// for its map once and onMapReady stores it. If the map fragment is missing, the
			// exception is caught and the map stays unset, so showPositionOnMap draws nothing.
			if(googleMap == null){
				supportMapFragment.getMapAsync(this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return view;
    }

	private void initialiseLocationServices() {
			// The client registers both connection callbacks and the location API; connecting is
			// left to setNewTitleBar and onStart.
			googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(connectionCallbacks)
					.addOnConnectionFailedListener(onConnectionFailedListener).addApi(LocationServices.API).build();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Attaching the geocoder listener here and removing it in onStop means address results
		// reach the text view only while the fragment is started.
		if(addressGeocoder!=null){
			addressGeocoder.setOnAddressFetchingCompletedListner(onAddressFetchingCompleted);
		}

		// onStop disconnects the client, so a return from the location settings screen passes
		// through here. The reconnect runs onConnected again, which checks whether the provider is
		// now on.
		if(!googleApiClient.isConnected()){
			googleApiClient.reconnect();
			isLocationServicesDiabled = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(addressGeocoder!=null){
			addressGeocoder.removeAddressFetchCompleteListner();
		}

		// Updates are removed before disconnect, while the fused API still has a connected client
		// to work through.
		if(googleApiClient.isConnected()){
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
			googleApiClient.disconnect();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onStop may already have disconnected the client, hence the check.
		if(googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
		// The map and its marker go with this view; the next view asks for a map of its own.
		googleMap = null;
		marker = null;
	}

	/**
	 * Zoom level 11 is applied on every fix, so the camera recenters each time the user moves. A
	 * fix before onMapReady has delivered the map leaves the map as it is. One marker is created on
	 * the first fix and then moved, so repeated updates never stack markers.
	 */
	private void showPositionOnMap(LatLng position) {
		if(googleMap!=null) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 11));
			if(marker==null) {
				marker = googleMap.addMarker(new MarkerOptions()
						.position(position)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.google_map_current_location)));
			}else{
				marker.setPosition(position);
			}
		}
	}

	private void initViews(View view) {
    	a_zBtn = (Button) view.findViewById(R.id.a_zGuideBtn);
		FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication)getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
		// The stored user supplies the user id sent with each coordinate upload; it is read once
		// per view.
		userResponseBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());
		hospitalBtn  = (Button) view.findViewById(R.id.hospitalBtn);
		callEmergencyBtn = (Button) view.findViewById(R.id.callEmergenCyBtn);
		userLocation = (LinearLayout) view.findViewById(R.id.userLocation);
		userLocation.setOnClickListener(onClickListener);
		a_zBtn.setOnClickListener(onClickListener);
		hospitalBtn.setOnClickListener(onClickListener);
		callEmergencyBtn.setOnClickListener(onClickListener);
		enableLocationContainer = (LinearLayout) view.findViewById(R.id.enableLocationContainer);
		callEmergencyContiner = (LinearLayout) view.findViewById(R.id.callEmergencyContiner);
		textLat = (TextView) view.findViewById(R.id.textLat);
		textLong = (TextView) view.findViewById(R.id.textLong);
		addressUserLocationTv = (TextView) view.findViewById(R.id.addressUserLocationTv);
		// The geocoder gets the database helper and the activity here, but its completion listener
		// is only attached in onStart.
		addressGeocoder = new AddressGeocoder(((FAFApplication)getActivity().getApplication()).getSqLiteDatabaseHelper());
		addressGeocoder.setActivity(getActivity());
		isLocationServicesDiabled = false;
		fetchUserLocation = (TextView)view.findViewById(R.id.fetchUserLocation);
		fetchUserLocation.setOnClickListener(onClickListener);



		FAFUtils.setBacgroundColorToView(a_zBtn,getActivity().getResources().getColor(R.color.backFindFastBtn));
		FAFUtils.setBacgroundColorToView(hospitalBtn,getActivity().getResources().getColor(R.color.backCallEmergencyBtn));
		FAFUtils.setBacgroundColorToView(callEmergencyBtn,getActivity().getResources().getColor(R.color.backHospitalBtn));
		FAFUtils.setBacgroundColorToView(userLocation,getActivity().getResources().getColor(R.color.backgWhiteColor));
	}

	private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			  // Resolving a failed Play services connection is delegated to FAFUtils with the
			  // current activity.
			  FAFUtils.resolveGooglePlayConnectionError(getActivity(),connectionResult);
		}
	};



	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle bundle) {
			// With the location provider off, no updates are requested and the enable-location
			// panel replaces the emergency-call panel. This lasts until the user turns the
			// provider on and the client reconnects.
			if(FAFUtils.isLocationProviderEnabled(getActivity(),false)) {
				// The early return happens only when neither fine nor coarse permission is
				// granted, so either one alone is enough to request updates. No permission is
				// requested here, so without one the fragment just receives no fixes.
				if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// TODO: Consider calling
					//    Activity#requestPermissions
					// here to request the missing permissions, and then overriding
					//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
					//                                          int[] grantResults)
					// to handle the case where the user grants the permission. See the documentation
					// for Activity#requestPermissions for more details.
					return;
				}
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
			}else{
				enableLocationContainer.setVisibility(View.VISIBLE);
				callEmergencyContiner.setVisibility(View.GONE);
			}


		}

		@Override
		public void onConnectionSuspended(int i) {

		}
	};

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Any delivered callback means location works, so the panels are swapped back even if
			// the location itself is null.
			enableLocationContainer.setVisibility(View.GONE);
			callEmergencyContiner.setVisibility(View.VISIBLE);
			if(location!=null){

				// String concatenation formats the double with Double.toString, so a latitude of
				// 12.5 shows as "12.5".
				textLat.setText(""+location.getLatitude());
				textLong.setText(""+location.getLongitude());

				LatLng currentLocation  = new LatLng(location.getLatitude(),location.getLongitude());
				showPositionOnMap(currentLocation);

				// Taps on the address view are disabled until the geocoder reports back; both its
				// success and error paths attach onClickListener again.
				addressUserLocationTv.setOnClickListener(null);

				// Coordinates are sent only for a user whose login is complete and whose id
				// exists, and only when the network is available. Otherwise the fix is shown
				// locally but not sent. An exception while building or starting the task is
				// logged, and geocoding below still runs.
				if (FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(getCurrentContext())) {
					try {
						if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
							updateLatLongRequestBean.setUser_id(userResponseBean.getUserId());
							updateLatLongRequestBean.setLatitude("" + location.getLatitude());
							updateLatLongRequestBean.setLongitude("" + location.getLongitude());
							String jsonObj = gson.toJson(updateLatLongRequestBean, UpdateLatLongRequestBean.class);
							// The task gets the JSON body and a URL joined from two string
							// resources, and reports to updateLatLongAPiInterface.
							new UpdateLatLongAsyncTask(updateLatLongAPiInterface).execute(jsonObj, getString(R.string.baseUrl) + getString(R.string.api_updatelatlong));
						}
					} catch (Exception e) {
						FAFUtils.logException(e);
					}
				}
				// Geocoding is asynchronous; its result reaches onAddressFetchingCompleted only
				// while that listener is attached.
				addressGeocoder.performFullAddressGeocoding(location);
			}else{

				// A null fix shows the failure text and makes the view tappable; onClickListener
				// turns such a tap into retryLocationFetching.
				addressUserLocationTv.setText(getString(R.string.textUnableToFetchLocation));
				addressUserLocationTv.setOnClickListener(onClickListener);
			}
		}
	};

	private ApiResponseInterface<BaseResponse> updateLatLongAPiInterface = new ApiResponseInterface<BaseResponse>() {
		@Override
		public Context getCurrentContext() {
			// Returns null once the fragment is detached, as getActivity does.
			return getActivity();
		}

		@Override
		public void onFailure(String... params) {

		}

		@Override
		public void onSucess(BaseResponse responseBean) {

		}
	};

	// Uses the last known location when the user retries fetching the address
	private View.OnClickListener retryLocationFetching = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(FAFUtils.isLocationProviderEnabled(getActivity(),false)) {
				if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				// getLastLocation gives the cached fix rather than a new one, and can return null,
				// which leads to the failure branch below.
				Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
				enableLocationContainer.setVisibility(View.GONE);
				callEmergencyContiner.setVisibility(View.VISIBLE);
				if(lastLocation!=null){

					textLat.setText(""+lastLocation.getLatitude());
					textLong.setText(""+lastLocation.getLongitude());

					LatLng currentLocation  = new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
					showPositionOnMap(currentLocation);

					// Unlike locationListener, this keeps the view's click listener during
					// geocoding, so while the failure text is still shown, another tap starts
					// another retry.
					addressUserLocationTv.setOnClickListener(onClickListener);
					addressGeocoder.performFullAddressGeocoding(lastLocation);
				}else{

					addressUserLocationTv.setText(getString(R.string.textUnableToFetchLocation));
					addressUserLocationTv.setOnClickListener(onClickListener);
				}
			}else{
				// With the provider still off, the retry only shows the enable-location panel
				// again.
				enableLocationContainer.setVisibility(View.VISIBLE);
				callEmergencyContiner.setVisibility(View.GONE);
			}
		}
	};

	private AddressGeocoder.OnAddressFetchingCompleted onAddressFetchingCompleted = new AddressGeocoder.OnAddressFetchingCompleted() {
		@Override
		public void onAddressFetched(ArrayList<String> addressList) {
			// Only the first entry of a non-empty list is shown: a list of "1 High St" and
			// "Springfield" displays "1 High St". A null or empty list gets the same failure text
			// as an error.
			if(addressList!=null && !addressList.isEmpty()){
				StringBuffer addressBuffer = new StringBuffer();
				for(int i=0;i<addressList.size()-1;i++){
					addressBuffer.append(addressList.get(i));
				}
				addressUserLocationTv.setText(addressList.get(0));
				addressUserLocationTv.setOnClickListener(onClickListener);
			}else{
				addressUserLocationTv.setText(getString(R.string.textUnableTofetchAddress));
				addressUserLocationTv.setOnClickListener(onClickListener);
			}
		}

		@Override
		public void onError(int errorCode) {
			// Every geocoder error code gets the same failure text, which keeps the view tappable
			// for a retry.
			addressUserLocationTv.setText(getString(R.string.textUnableTofetchAddress));
			addressUserLocationTv.setOnClickListener(onClickListener);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One listener serves every clickable view and dispatches on view id; most cases hand
			// the id to mListener for the host to act on.
			switch (view.getId()){
				case R.id.a_zGuideBtn:
					mListener.performClick(R.id.a_zGuideBtn);
					break;
				case R.id.addressUserLocationTv:
					// A tap retries only while the view shows the "unable to fetch address" or
					// "unable to fetch location" text; any other text, including a shown address,
					// is forwarded as a userLocation click.
					if(addressUserLocationTv.getText().equals(getString(R.string.textUnableTofetchAddress))
							|| addressUserLocationTv.getText().equals(getString(R.string.textUnableToFetchLocation))){
						retryLocationFetching.onClick(view);
						break;
					}
					mListener.performClick(R.id.userLocation);
					break;
				case R.id.callEmergenCyBtn:
					mListener.performClick(R.id.callEmergenCyBtn);
					break;
				case R.id.fetchUserLocation:
					// Opens the system location settings; on return, onStart reconnects the client
					// and onConnected checks the provider again.
					isLocationServicesDiabled = true;
					getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					break;
				case R.id.hospitalBtn:
					mListener.performClick(R.id.hospitalBtn);
					break;
				case R.id.userLocation:
					mListener.performClick(R.id.userLocation);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public Context getCurrentContext() {
		// Used for the application objects, shared preferences and permission checks in this
		// fragment, and null whenever getActivity is.
		return getActivity();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map is stored before the permission check, so showPositionOnMap can still draw its
		// marker when the my-location layer cannot be enabled.
		this.googleMap = googleMap;
		if (ActivityCompat.checkSelfPermission(getCurrentContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getCurrentContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// TODO: Consider calling
			//    Activity#requestPermissions
			// here to request the missing permissions, and then overriding
			//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
			//                                          int[] grantResults)
			// to handle the case where the user grants the permission. See the documentation
			// for Activity#requestPermissions for more details.
			return;
		}
		// setMyLocationEnabled needs a location permission, and the early return above ensures at
		// least one is granted.
		this.googleMap.setMyLocationEnabled(true);
	}

	@Override
	public boolean doOnBackPressed() {
		// Returns false for every back press and does no handling of its own.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSucess(BaseResponse responseBean) {

	}

	@Override
	public void onFailure(String... params) {

	}

}
