/*
 * Shows one hospital's details (address, website, phone, reviews, photos) for a place id passed in
 * as an argument, and offers dialing the phone and opening driving directions. onCreateView wires
 * the views and calls fetchThePlaceDetail, which either starts a network request whose result
 * comes back through onSucess or onFailure, or reads a cached record from the local database when
 * offline. Both paths go through initViewFromData, which fills the views, stores the hospital's
 * coordinates on the directions view and then loads photos, and both then build and connect a
 * location client. The directions tap needs that client to be connected and the coordinates tag to
 * be set, so it does nothing until details have been shown.
 */
package com.app.firstaidfastrrr.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.HospitalReviewAdapter;
import com.app.firstaidfastrrr.Adapters.HsopitalImageAdapter;
import com.app.firstaidfastrrr.Adapters.ViewPagerAdapter;
import com.app.firstaidfastrrr.AsyncTasks.FetchHospitalDetailAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.FetchHospitalImagesFromTheServer;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalDetailRequestBean;
import com.app.firstaidfastrrr.Beans.HospitalDetailResposneBean;
import com.app.firstaidfastrrr.Beans.HospitalImageBean;
import com.app.firstaidfastrrr.Beans.HospitalImagesRequestBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.customui.CustomLayoutManager;
import com.app.firstaidfastrrr.customui.CustomLayoutManagerReviews;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Fragment that loads and shows a hospital's details and acts as the callback for the detail
 * request; a second, separate callback object handles the photo download.
 */
public class HospitalDetailFragment extends FirstAidFastBaseFragment implements ApiResponseInterface<HospitalDetailResposneBean> {
    private RecyclerView hospitalDetailRv;
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate and fetchThePlaceDetail,
     * which read them back.
     */
    private static String PLACEID = "placeId";
    private static String HOSPITALNAME = "hospitalname";
    private ImageView leftArrow, rightArrow;
    private String placeId;
    private String hospitalName;
    private ViewPager viewPager;
    private TextView addressTv, emailTv, reviewNotAvaliableTv, phoneTv, imageNotAvaliableTv,getDirectionTv;
    private RecyclerView reviewsDetailRv;
    private HospitalReviewAdapter hospitalListAdapter;

    private HsopitalImageAdapter hsopitalImageAdapter;
    private GoogleApiClient googleApiClient;
    /**
     * Passes Play services connection failures to FAFUtils so it can try to resolve them against
     * the hosting activity.
     */
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            FAFUtils.resolveGooglePlayConnectionError(getActivity(), connectionResult);
        }
    };
    /**
     * Both callbacks are empty, so nothing reacts when the client connects; the directions tap
     * checks isConnected itself at the moment it is pressed.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {

        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };
    /**
     * Set in onCreateView, so the offline branch of fetchThePlaceDetail, which runs later in that
     * method, can use it.
     */
    private FAFDatabaseHelper fafDatabaseHelper;
    private TextView discriptionTv;

    public HospitalDetailFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment with its place id and title in the arguments bundle, so they survive the
     * fragment being recreated, and onCreate copies them into fields.
     */
    public static HospitalDetailFragment newInstance(String placeId, String hospitalName) {
        HospitalDetailFragment fragment = new HospitalDetailFragment();
        Bundle args = new Bundle();
        args.putString(PLACEID, placeId);
        args.putString(HOSPITALNAME, hospitalName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, and fetchThePlaceDetail then does nothing
        // because the place id is empty.
        if (getArguments() != null) {
            placeId = getArguments().getString(PLACEID);
            hospitalName = getArguments().getString(HOSPITALNAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_hospital_detail, container, false);
        hospitalDetailRv = (RecyclerView) view.findViewById(R.id.hospitalDetailRv);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displaymetrics.widthPixels / 2);
        reviewsDetailRv = (RecyclerView) view.findViewById(R.id.recyclerReviewsLv);
        // A click listener makes the container clickable, so taps on empty areas are consumed here
        // and do not reach views lying beneath this fragment.
        view.findViewById(R.id.continerHospitalDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //DO nothing
            }
        });
        addressTv = (TextView) view.findViewById(R.id.addressTv);
        emailTv = (TextView) view.findViewById(R.id.emailTv);
        phoneTv = (TextView) view.findViewById(R.id.phoneTv);
        reviewNotAvaliableTv = (TextView) view.findViewById(R.id.notReviewsAvaliableTv);
        imageNotAvaliableTv = (TextView) view.findViewById(R.id.notImageAvaliableTv);
        fafDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
        getDirectionTv=(TextView)view.findViewById(R.id.getDirectionTv);
        getDirectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues only when a location provider is enabled; the true flag is passed
                // through to FAFUtils.
                if (FAFUtils.isLocationProviderEnabled(getActivity(), true)) {
                    // Returns without asking for permission when neither fine nor coarse location
                    // has been granted.
                    if (ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getCurrentContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The client is built once the details are shown; until it connects the tap
                    // does nothing.
                    if (googleApiClient == null || !googleApiClient.isConnected()) {
                        return;
                    }
                    // The last known fix can be null, for example when no location has been
                    // recorded yet; the check below then skips the whole action.
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    // The tag holds the hospital's coordinates as set by initViewFromData; it is
                    // null until details have been shown.
                    com.app.firstaidfastrrr.Beans.Location location= (com.app.firstaidfastrrr.Beans.Location) view.getTag();
                    if(location!=null && mLastLocation!=null) {
                       String latitudeSource= String.valueOf(mLastLocation.getLatitude());
                       String longitudeSource=String.valueOf(mLastLocation.getLongitude());

                        String latitudeDest= String.valueOf(location.getLatitiude());
                        String longitudeDest=String.valueOf(location.getLongitude());
                        // Coordinates are joined as "latitude,longitude", so a source of 12.5 and
                        // 77.1 gives "12.5,77.1" for the saddr parameter, and the same is done for
                        // daddr.
                        String saddress=latitudeSource +","+longitudeSource;
                        String daddress=latitudeDest +","+longitudeDest;
                        Intent intt = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d" + "&saddr="+saddress+"&daddr=" + daddress +"&hl=zh&t=m&dirflg=d"));
                        intt.addFlags(0);
                        // setClassName sends the intent to that one maps component instead of
                        // letting the system pick a handler for the view URI.
                        intt.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                        startActivity(intt);
                    }
                }


            }
        });
        phoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials whatever text the phone view shows, so when no number was available it
                // passes the not-available text set in initViewFromData.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneTv.getText().toString(), null));
                startActivity(intent);
            }
        });
        // The fetch starts while the view is still being created, so every recreated view requests
        // the details again.
        fetchThePlaceDetail();
        return view;
    }

    /**
     * Builds a fresh client on each call and connects it; onDestroyView disconnects the current
     * one, so each view owns a single client.
     */
    private void registerLocationService() {

        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Chooses between a network request and the local cache; an empty or null place id skips both,
     * which also guarantees the bundle read below is non-null, since placeId comes only from the
     * arguments.
     */
    private void fetchThePlaceDetail() {
        Bundle bundle = getArguments();
        if (!TextUtils.isEmpty(placeId)) {
            if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
                HospitalDetailRequestBean hospitalDetailRequestBean = new HospitalDetailRequestBean();
                String key = getString(R.string.placeAPIKey);
                hospitalDetailRequestBean.setKey(key);
                hospitalDetailRequestBean.setPlaceid(placeId);
                FetchHospitalDetailAsyncTask fetchHospitalDetailsTask = new FetchHospitalDetailAsyncTask(this, true, true);
                // The request bean is sent in its string form together with the base URL; the
                // result comes back through onSucess or onFailure on this fragment.
                fetchHospitalDetailsTask.execute(hospitalDetailRequestBean.toString(), getString(R.string.baseUrlPlaceDetailAPI));
            } else {
                // Offline path: reads the hospital stored under the same place id from the
                // hospital table.
                HospitalDetailBean hospitalDetailBean = fafDatabaseHelper.getHospital_table().
                        getHospitalDetail(bundle.getString(PLACEID), fafDatabaseHelper.getSqLiteDatabase(), getActivity());
                // When no cached record exists, a finish dialog is shown and its listener pops
                // this fragment off the back stack.
                if (hospitalDetailBean.isDataAvaliable()) {
                    initViewFromData(hospitalDetailBean);
                    registerLocationService();
                } else {
                    DialogUtils.showFinishDialog(getActivity(), getString(R.string.textHospitalNotPresent), onFinishDialogClickListner);
                }
            }
        }
    }

    @Override
    public String getFragmentTag() {
        // Returns the tag the fragment was added with, so the base class can find it by the same
        // value.
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        // Reuses the shared title bar from the host, centres the hospital name in it and shows the
        // back button tagged true.
        View view = mListener.getTitleBar();
        TextView textView = (TextView) view.findViewById(R.id.titleTv);
        textView.setGravity(Gravity.CENTER);
        textView.setText(hospitalName);
        Button backButton = (Button) view.findViewById(R.id.backArrowBtn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setTag(true);
    }

    @Override
    public void onSucess(HospitalDetailResposneBean response) {
        // Ignores a result that arrives after the fragment was detached, since getString and
        // getActivity would then fail.
        if (!isAdded()) return; // the user left before the details came
        initViewFromData(response.getHospitalDetailBean());
        // The location client is built and connected once the details are shown, here and on the
        // cached offline path in fetchThePlaceDetail.
        registerLocationService();
    }

    /**
     * A null bean returns early and leaves every view as inflated, so the coordinates tag stays
     * null and directions stay disabled.
     */
    private void initViewFromData(HospitalDetailBean hospitalDetailBean) {
        if (hospitalDetailBean == null) {
            return;
        }
        // Each text field falls back to the not-available string when its value is empty or null.
        if (!TextUtils.isEmpty(hospitalDetailBean.getFormattedAddress()))
            addressTv.setText(hospitalDetailBean.getFormattedAddress());
        else {
            addressTv.setText(getString(R.string.textNa));
        }
        if (!TextUtils.isEmpty(hospitalDetailBean.getWebsite())) {
            emailTv.setText(hospitalDetailBean.getWebsite());
            emailTv.setEllipsize(TextUtils.TruncateAt.END);
            emailTv.setHorizontallyScrolling(false);
            emailTv.setSingleLine();
            // The website is shown on one ellipsized line in a link colour; the fallback branch
            // does not reset these settings.
            emailTv.setTextColor(Color.parseColor("#2383D0"));
        } else
            emailTv.setText(getString(R.string.textNa));
        if (!TextUtils.isEmpty(hospitalDetailBean.getFormattedPhoneNumber())) {
            phoneTv.setText(hospitalDetailBean.getFormattedPhoneNumber());
        } else
            phoneTv.setText(getString(R.string.textNa));
        // Stores the coordinates for the directions click handler, which reads them back with
        // getTag.
        getDirectionTv.setTag(hospitalDetailBean.getGeometry().getLocation());

        // Reviews are shown only for a non-empty list; otherwise the list is hidden and the
        // not-available text takes its place.
        if (hospitalDetailBean.getHospitalReviewsBeans() != null && !hospitalDetailBean.getHospitalReviewsBeans().isEmpty()) {
            hospitalListAdapter = new HospitalReviewAdapter(hospitalDetailBean.getHospitalReviewsBeans());
            reviewsDetailRv.setLayoutManager(new CustomLayoutManagerReviews(getActivity()));
            reviewsDetailRv.setAdapter(hospitalListAdapter);
            reviewsDetailRv.setVisibility(View.VISIBLE);
            reviewNotAvaliableTv.setVisibility(View.INVISIBLE);
        } else {
            reviewsDetailRv.setVisibility(View.INVISIBLE);
            reviewNotAvaliableTv.setVisibility(View.VISIBLE);
        }
        // Photos are handled last, after the text fields are filled.
        fetchImagesFromServer(hospitalDetailBean);
    }

    /**
     * Online with photo references, it starts a download and lets apiResponseInterface show the
     * results; offline it binds the photo beans from the cached record directly; with no photos
     * either way it shows the not-available text.
     */
    private void fetchImagesFromServer(HospitalDetailBean hospitalDetailBean) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
            if (hospitalDetailBean.getHospitalImageBeans() != null && !hospitalDetailBean.getHospitalImageBeans().isEmpty()) {
                // Size values are derived from the screen: on a 1080 by 1920 display this passes
                // 1920 * 3 = 5760 and 1080 / 3 = 360, plus the place id as a string and the photo
                // count.
                FetchHospitalImagesFromTheServer fetchHospitalImagesFromTheServer = new FetchHospitalImagesFromTheServer(apiResponseInterface, displaymetrics.heightPixels * 3,
                        displaymetrics.widthPixels / 3, "" + placeId, hospitalDetailBean.getHospitalImageBeans().size());
                HospitalImagesRequestBean hospitalImagesRequestBean = new HospitalImagesRequestBean();
                hospitalImagesRequestBean.setHospitalImageBeans(hospitalDetailBean.getHospitalImageBeans());
                fetchHospitalImagesFromTheServer.execute(hospitalImagesRequestBean);
            } else {
                hospitalDetailRv.setVisibility(View.INVISIBLE);
                imageNotAvaliableTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (hospitalDetailBean.getHospitalImageBeans() != null && !hospitalDetailBean.getHospitalImageBeans().isEmpty()) {
                // Offline, the cached photo beans feed both the horizontal list and the pager
                // adapter.
                hospitalDetailRv.setVisibility(View.VISIBLE);
                imageNotAvaliableTv.setVisibility(View.INVISIBLE);
                hsopitalImageAdapter = new HsopitalImageAdapter(hospitalDetailBean.getHospitalImageBeans(), getActivity());
                hospitalDetailRv.setLayoutManager(new CustomLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL));
                ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(hospitalDetailBean.getHospitalImageBeans(), getActivity());
                // the pager is never bound to a view in this layout
                if (viewPager != null) {
                    viewPager.setAdapter(viewPagerAdapter);
                }
                hospitalDetailRv.setAdapter(hsopitalImageAdapter);
            } else {
                hospitalDetailRv.setVisibility(View.INVISIBLE);
                imageNotAvaliableTv.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Separate callback for the photo download, so its results do not go to the fragment's own
     * onSucess, which handles the details.
     */
    private ApiResponseInterface apiResponseInterface = new ApiResponseInterface() {
        @Override
        public void onSucess(BaseResponse baseResponse) {
            if (!isAdded()) return; // the user left before the images came
            hospitalDetailRv.setVisibility(View.VISIBLE);
            FAFApplication fafApplication = (FAFApplication) getActivity().getApplication();
            FAFDatabaseHelper fafDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
            // Reads the photos back from the photos table by place id instead of from the
            // response, so only what is stored there gets shown.
            ArrayList<HospitalImageBean> hospitalImageBeens = fafDatabaseHelper.getPhotos_hospital_table().getPhotosOfHospital("" + placeId, fafDatabaseHelper.getSqLiteDatabase());
            if (hospitalImageBeens != null && !hospitalImageBeens.isEmpty()) {
                hospitalDetailRv.setVisibility(View.VISIBLE);
                hsopitalImageAdapter = new HsopitalImageAdapter(hospitalImageBeens, getActivity());
                hospitalDetailRv.setLayoutManager(new CustomLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL));
                hospitalDetailRv.setAdapter(hsopitalImageAdapter);
            } else {
                // With no stored photos the list is removed from layout; the not-available text is
                // not switched on in this branch.
                hospitalDetailRv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String... params) {
            if (!isAdded()) return;
            // Looks up a readable message using the first two parameters, so a failure must supply
            // at least two; an empty result or "-1" falls back to the generic photo error text.
            String message = ((FAFApplication) getCurrentContext().getApplicationContext()).getFirstAidFastErrors()
                    .getErrorMessage(params[0], params[1]);
            if (!TextUtils.isEmpty(message) && !message.equals("-1"))
                DialogUtils.showInfoDialog(getCurrentContext(),
                        message);
            else {
                DialogUtils.showInfoDialog(getCurrentContext(),
                        getString(R.string.textFetchHospitalImageError));
            }
        }

        @Override
        public Activity getCurrentContext() {
            return getActivity();
        }
    };

    /**
     * Any failure of the detail request shows a finish dialog whose confirmation pops this
     * fragment off the back stack, so the user returns to the previous screen.
     */
    @Override
    public void onFailure(String... errorCodeAndVersion) {
        if (!isAdded()) return;
        DialogUtils.showFinishDialog(getActivity(),getString(R.string.textUnableToFetchTheDetails),new FAFUtils.OnFinishDialogClickListner(){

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

    /**
     * Shared by the offline path when no cached record exists; pops this fragment off the back
     * stack at once.
     */
    private FAFUtils.OnFinishDialogClickListner onFinishDialogClickListner = new FAFUtils.OnFinishDialogClickListner() {
        @Override
        public void onDialogFinish() {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    };

    /**
     * The disconnect follows the view's lifetime because onSucess and the offline path build the
     * client every time details are shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view shows the details again and registers a client of its own.
        if (googleApiClient != null) googleApiClient.disconnect();
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }


}
