/*
 * Shows one hospital's details, fetched online by place id, and lets the user dial its phone
 * number or open a driving route to it. onCreateView binds the views, wires the direction and
 * phone taps, and starts the fetch through FetchHospitalDetailAsyncTask, which answers through
 * onSucess or onFailure. A successful answer first starts a GoogleApiClient for location, then
 * fills in the address, website, phone, reviews and images, and stores the destination as the tag
 * on the direction view. The direction tap needs both that tag and a connected client, so it works
 * only after the details have loaded. When the device is offline, or the fetch fails, a dialog is
 * shown and closing it pops this fragment off the back stack.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.HospitalOnlineImageAdapter;
import com.app.firstaidfastrrr.Adapters.HospitalReviewAdapter;
import com.app.firstaidfastrrr.Adapters.HsopitalImageAdapter;
import com.app.firstaidfastrrr.AsyncTasks.FetchHospitalDetailAsyncTask;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalDetailRequestBean;
import com.app.firstaidfastrrr.Beans.HospitalDetailResposneBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.customui.CustomLayoutManager;
import com.app.firstaidfastrrr.customui.CustomLayoutManagerReviews;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class HospitalDetailOnlineFragment extends FirstAidFastBaseFragment implements ApiResponseInterface<HospitalDetailResposneBean> {

    /**
     * Keys for the argument bundle; newInstance writes both values and onCreate reads them back,
     * so both must use the same keys.
     */
    private static String PLACEID = "placeId";
    private static String HOSPITAL_NAME = "hospitalname";
    private RecyclerView hospitalDetailRv;
    private TextView addressTv,getDirectionTv;
    private TextView emailTv;
    private TextView phoneTv;
    private RecyclerView reviewsDetailRv;
    private HospitalReviewAdapter hospitalListAdapter;
    private TextView reviewNotAvaliableTv,imageNotAvaliableTv;
    /**
     * Stays null until onSucess calls registerLocationService; the direction tap checks it for
     * null and connection, and onDestroyView disconnects it.
     */
    private GoogleApiClient googleApiClient;

    public HospitalDetailOnlineFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments bundle rather than in fields, so the system can recreate
     * the fragment with the same place id and name.
     */
    public static HospitalDetailOnlineFragment newInstance(String placeid, String hospitalname) {
        HospitalDetailOnlineFragment fragment = new HospitalDetailOnlineFragment();
        Bundle args = new Bundle();
        args.putString(PLACEID,placeid);
        args.putString(HOSPITAL_NAME,hospitalname);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Both callbacks are empty; the direction tap asks isConnected() when it runs instead of
     * waiting for onConnected.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };
    /**
     * The failure result is passed with the activity to FAFUtils to resolve the Play services
     * error.
     */
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

            FAFUtils.resolveGooglePlayConnectionError(getActivity(), connectionResult);
        }
    };
    /**
     * connect() returns at once and the connection completes later, so isConnected() stays false
     * for a short time after this runs; each call builds a new client, one per successful fetch.
     */
    private void registerLocationService()
    {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }
    private String placeId;
    private String hospitalname;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, placeId and hospitalname stay null, so fetchThePlaceDetail starts no
        // request and the title shows no name.
        if (getArguments() != null) {
            placeId = getArguments().getString(PLACEID);
            hospitalname = getArguments().getString(HOSPITAL_NAME);
        }
    }
    private HsopitalImageAdapter hsopitalImageAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_hospital_detail, container, false);
        hospitalDetailRv = (RecyclerView) view.findViewById(R.id.hospitalDetailRv);
        reviewsDetailRv = (RecyclerView) view.findViewById(R.id.recyclerReviewsLv);
        // The empty listener makes the container clickable, so touches on it are consumed here and
        // do not reach the views beneath it.
        view.findViewById(R.id.continerHospitalDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        addressTv = (TextView) view.findViewById(R.id.addressTv);
        emailTv = (TextView) view.findViewById(R.id.emailTv);
        phoneTv = (TextView) view.findViewById(R.id.phoneTv);
        reviewNotAvaliableTv = (TextView) view.findViewById(R.id.notReviewsAvaliableTv);
        imageNotAvaliableTv =(TextView) view.findViewById(R.id.notImageAvaliableTv);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Gives the image list match-parent width and height, replacing the layout params it was
        // inflated with.
        ViewGroup.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        hospitalDetailRv.setLayoutParams(params);
        getDirectionTv = (TextView) view.findViewById(R.id.getDirectionTv);

        getDirectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The route is attempted only when FAFUtils reports that a location provider is on.
              if(FAFUtils.isLocationProviderEnabled(getActivity(),true))
              {
                  // The route needs at least one of the fine or coarse location permissions; the
                  // tap is ignored only when both are missing.
                  if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                      // no location permission, so no route can be shown
                      return;
                  }
                  // The client exists once details load and answers once connected; until then
                  // the tap does nothing.
                  if (googleApiClient == null || !googleApiClient.isConnected()) {
                      return;
                  }
                  // getLastLocation can return null when no fix is cached; the null check below
                  // then drops the tap without showing anything.
                  Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                  // The tag is the destination set by initViewFromData.
                  com.app.firstaidfastrrr.Beans.Location location = (com.app.firstaidfastrrr.Beans.Location) view.getTag();
                  if(location != null && mCurrentLocation != null)
                  {
                      // Both ends are written as "lat,lng"; a fix at 12.97, 77.59 gives saddr
                      // "12.97,77.59", and daddr is built the same way from the stored
                      // destination.
                      String saddr = mCurrentLocation.getLatitude() +","+mCurrentLocation.getLongitude();
                      String daddr = location.getLatitiude() + "," +location.getLongitude();

                      // The URI carries saddr as the start and daddr as the end of a directions
                      // request; the remaining query flags are fixed.
                      String strUri ="http://ditu.google.cn/maps?f=d&source=s_d" + "&saddr=" + saddr + "&daddr=" + daddr + "&hl=zh&t=m&dirflg=d";
                      Intent intent =  new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                      intent.addFlags(0);
                      // The intent names the Maps activity explicitly, so it resolves only where
                      // that maps app is installed.
                      intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                      startActivity(intent);
                  }
              }
            }
        });
        phoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts encodes the shown number as a tel: URI; ACTION_DIAL only opens the
                // dialer with the number filled in and places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phoneTv.getText().toString(), null));
                startActivity(intent);
            }
        });
        // The fetch runs each time a view is created, so returning to this fragment loads the
        // details again.
        fetchThePlaceDetail();
        return view;
    }
    private void fetchThePlaceDetail()
    {
        // An empty or null place id starts nothing, and the screen stays with its inflated
        // content.
        if(!TextUtils.isEmpty(placeId))
        {
            if(FAFUtils.isNetworkAvailable(getActivity(),false))
            {
                HospitalDetailRequestBean hospitalDetailRequestBean = new HospitalDetailRequestBean();
                // The request bean's toString() output and the base URL from resources go to the
                // task as its two string parameters.
                hospitalDetailRequestBean.setKey(getString(R.string.placeAPIKey));
                hospitalDetailRequestBean.setPlaceid(placeId);
                new FetchHospitalDetailAsyncTask(this,true,false).execute(hospitalDetailRequestBean.toString(),getString(R.string.baseUrlPlaceDetailAPI));
            }
            else
            {
             // Offline: the dialog's finish callback pops this fragment, so the user returns to
             // the previous screen.
             DialogUtils.showFinishDialog(getActivity(),getString(R.string.textHospitalNotPresent),onFinishDialogClickListner);
            }
        }
    }
    private FAFUtils.OnFinishDialogClickListner onFinishDialogClickListner = new FAFUtils.OnFinishDialogClickListner() {
        @Override
        public void onDialogFinish() {
            // popBackStackImmediate pops the top back-stack entry at once instead of scheduling
            // it.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    };
    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        // The title bar belongs to the host and is reached through mListener; it shows the
        // hospital name centred and makes the back button visible.
        View view = mListener.getTitleBar();
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(hospitalname);
        titleTv.setGravity(Gravity.CENTER);
        Button back = (Button) view.findViewById(R.id.backArrowBtn);
        back.setVisibility(View.VISIBLE);
        back.setTag(true);
    }

    @Override
    public void onSucess(HospitalDetailResposneBean response) {
        // After the fragment is detached, getActivity() returns null, so the response is dropped
        // instead of touching views or starting location.
        if (!isAdded()) return; // the user left before the details came
        // The location client is started only once details arrive, which is why the direction tap
        // does nothing before that.
        registerLocationService();
        initViewFromData(response.getHospitalDetailBean());

    }
    private void initViewFromData(HospitalDetailBean hospitalDetailBean)
    {
        // A response without a detail bean leaves the fields as inflated and loads no images.
        if(hospitalDetailBean == null)
        return;
        addressTv.setText(hospitalDetailBean.getFormattedAddress());
        // The website, not an email address, goes into emailTv, shown on one line, cut off with an
        // ellipsis at the end and drawn in a fixed blue.
        emailTv.setText(hospitalDetailBean.getWebsite());
        emailTv.setEllipsize(TextUtils.TruncateAt.END);
        emailTv.setHorizontallyScrolling(false);
        emailTv.setSingleLine();
        emailTv.setTextColor(Color.parseColor("#2383D0"));
        phoneTv.setText(hospitalDetailBean.getFormattedPhoneNumber());
        // The tag holds the destination read back by the direction tap; until this runs the tag is
        // null and the tap shows nothing.
        getDirectionTv.setTag(hospitalDetailBean.getGeometry().getLocation());
        // A non-empty review list gets its own adapter; a null or empty one shows the placeholder
        // instead. INVISIBLE keeps each hidden view's space in the layout.
        if(hospitalDetailBean.getHospitalReviewsBeans() != null && !hospitalDetailBean.getHospitalReviewsBeans().isEmpty())
        {
            hospitalListAdapter = new HospitalReviewAdapter(hospitalDetailBean.getHospitalReviewsBeans());
            reviewsDetailRv.setLayoutManager(new CustomLayoutManagerReviews(getActivity()));
            reviewsDetailRv.setAdapter(hospitalListAdapter);
            reviewsDetailRv.setVisibility(View.VISIBLE);
            reviewNotAvaliableTv.setVisibility(View.INVISIBLE);
        }
        else
        {
            reviewsDetailRv.setVisibility(View.INVISIBLE);
            reviewNotAvaliableTv.setVisibility(View.VISIBLE);
        }
        fetchImagesFromServer(hospitalDetailBean);

    }
    /**
     * The image list is built only when the network is up and the bean has images; otherwise the
     * list is hidden and the placeholder shown.
     */
    private void fetchImagesFromServer(HospitalDetailBean hospitalDetailBean)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(FAFUtils.isNetworkAvailable(getActivity(),false))
        {
               if(hospitalDetailBean.getHospitalImageBeans() != null && !hospitalDetailBean.getHospitalImageBeans().isEmpty())
               {
                   HospitalOnlineImageAdapter hospitalImageAdapter = new HospitalOnlineImageAdapter(hospitalDetailBean.getHospitalImageBeans(),getActivity());
                   // Images scroll horizontally in a single row.
                   hospitalDetailRv.setLayoutManager(new CustomLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL));
                   hospitalDetailRv.setAdapter(hospitalImageAdapter);
               }
                else
            {
                hospitalDetailRv.setVisibility(View.INVISIBLE);
                imageNotAvaliableTv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            hospitalDetailRv.setVisibility(View.INVISIBLE);
            imageNotAvaliableTv.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onFailure(String... errorMessage) {
        // The error messages are ignored; the user sees a fixed text, and closing the dialog pops
        // this fragment like the offline case.
        if (!isAdded()) return;
        DialogUtils.showFinishDialog(getActivity(), getString(R.string.textUnableToFetchTheDetails), new FAFUtils.OnFinishDialogClickListner() {
            @Override
            public void onDialogFinish() {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }

    @Override
    public Context getCurrentContext() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        // A new view fetches the details again and builds its own client.
        super.onDestroyView();
        // A new view fetches the details again and builds its own client.
        if (googleApiClient != null) googleApiClient.disconnect();
    }

    @Override
    public boolean doOnBackPressed() {
        // Returns false for every back press; this fragment keeps no back-press state of its own.
        return false;
    }
}
