/*
 * Shows the hospitals stored in the local database as pins on a Google map hosted in a child
 * SupportMapFragment. onCreateView reuses a restored map fragment or adds a new one, then asks for
 * the map asynchronously. onMapReady stores the map, sets the info-window adapter and only then
 * starts FetchHospitalsListFromDatabase, so markers are drawn only once the map exists. Each
 * marker's id is mapped to its hospital bean, and tapping an info window opens the detail screen
 * for that hospital through mListener.
 */
package com.app.firstaidfastrrr.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.Adapters.InfoWindowAdpter;
import com.app.firstaidfastrrr.AsyncTasks.FetchHospitalsListFromDatabase;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalListingReponseBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class HospitalMapFragment extends FirstAidFastBaseFragment implements ApiResponseInterface<HospitalListingReponseBean>,OnMapReadyCallback {
    private LinearLayout containerViewMap;
    private SupportMapFragment supportMapFragment;
    private ArrayList<HospitalDetailBean> hospitalDetailBeans;
    private FragmentManager fragmentManager;
    private EditText hospitalDetailEditText;
    /**
     * Maps marker id to hospital; drawMarkerOnmap fills it and the info-window click reads it. It
     * is created in onCreate only when arguments are present, which newInstance always ensures.
     */
    private HashMap<String, HospitalDetailBean> markerIdHospitalDetailBeanHashMap;

    public HospitalMapFragment() {

    }

    public static HospitalMapFragment newInstance() {
        HospitalMapFragment fragment = new HospitalMapFragment();
        // An empty bundle is still set, because onCreate creates the marker map only when
        // arguments are non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            markerIdHospitalDetailBeanHashMap = new HashMap<>();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_hospital_map_fragment,null);
        containerViewMap = (LinearLayout) view.findViewById(R.id.containerViewMap);
        // The empty listener makes the container clickable, so touches on it are consumed here and
        // do not reach the views beneath it.
        containerViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A map fragment the child manager restored is used again; otherwise a new one is made.
        // onMapReady fires later, once it is attached.
        SupportMapFragment restoredMap = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(SupportMapFragment.class.getSimpleName());
        supportMapFragment = restoredMap != null ? restoredMap : SupportMapFragment.newInstance();
        supportMapFragment.getMapAsync(this);
        hospitalDetailBeans = new ArrayList<>();
        // Only a new map fragment is added; a restored one is already held by the child manager
        // under the same tag, and adding it again would create a second copy.
        if (restoredMap == null) initMapView();

        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // mMap must be set before any marker is drawn, which is why the database fetch starts here
        // and not in onCreateView.
        mMap = map;
        FAFUtils.log("OnMapReadyCallback", "OnMapReadyCallback");
        mMap.setInfoWindowAdapter(new InfoWindowAdpter(getCurrentContext()));
        fetchTheCurrentHopitalAndShowOnMap();
    }
    private void fetchTheCurrentHopitalAndShowOnMap()
    {
        FetchHospitalsListFromDatabase fetchHospitalList = new FetchHospitalsListFromDatabase(this);
        fetchHospitalList.execute("");
    }
    private void initMapView()
    {
        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagged with the class's simple name, the same tag onCreateView looks up to find a
        // restored map.
        fragmentTransaction.add(R.id.containerViewMap, supportMapFragment,SupportMapFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }
    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View view = mListener.getTitleBar();
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setText("Hospital Map View");
    }

    @Override
    public void onSucess(HospitalListingReponseBean hospitalListingReponseBean) {
        drawMarkerOnmap(hospitalListingReponseBean.getHospitalDetailBeans());
    }

    /**
     * A failed fetch leaves the map with no markers and shows no message.
     */
    @Override
    public void onFailure(String... errorMessage) {

    }

    @Override
    public Context getCurrentContext() {
        return getActivity();
    }

    private void drawMarkerOnmap(ArrayList<HospitalDetailBean> hospitalDetailBeans)
    {
        // A null or empty list draws nothing and leaves the camera where it is.
        if(hospitalDetailBeans != null && !hospitalDetailBeans.isEmpty())
        {
            LatLng firstLatLng = null;
            for(HospitalDetailBean hospitalDetailBean : hospitalDetailBeans)
            {
                // A stored row whose coordinates did not parse has no geometry at all.
                if(hospitalDetailBean.getGeometry() != null && hospitalDetailBean.getGeometry().getLatLng() != null)
                {
                    // Anchor (0, 1) puts the pin image's bottom-left corner on the hospital's
                    // position; the marker cannot be dragged, and its title and snippet are the
                    // name and vicinity.
                    MarkerOptions markerOptions = new MarkerOptions().draggable(false).anchor(0.0f, 1.0f)
                            .title(hospitalDetailBean.getName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                            .snippet(hospitalDetailBean.getVicinity())
                            .position(hospitalDetailBean.getGeometry().getLatLng());
                    Marker marker = mMap.addMarker(markerOptions);
                    // Marker ids are unique within one map, so the id key finds the right bean
                    // later.
                    markerIdHospitalDetailBeanHashMap.put(marker.getId(),hospitalDetailBean);
                    // The map holds one listener of each kind, so setting them again for every
                    // marker keeps the same pair.
                    mMap.setOnMarkerClickListener(onMarkerClickListener);
                    mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
                    if (firstLatLng == null) firstLatLng = marker.getPosition();
                }
            }
            // The camera moves to the first entry with a position at zoom 14, whatever the other
            // markers' positions; with none it stays where it is.
            if (firstLatLng != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLatLng, 14.0f));
        }
    }
    /**
     * Returning false lets the map run its default behaviour, moving the camera to the marker and
     * opening its info window.
     */
    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }
    };
    private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
         HospitalDetailBean hospitalDetailBean= markerIdHospitalDetailBeanHashMap.get(marker.getId());
            // Opens the detail screen by its class name, passing the tapped hospital's place id
            // and name.
            mListener.openFragment(HospitalDetailFragment.class.getSimpleName(),hospitalDetailBean.getPlaceId(),hospitalDetailBean.getName());
        }
    };
    /**
     * Null until onMapReady; drawMarkerOnmap relies on it having been set first.
     */
    private GoogleMap mMap;

    @Override
    public boolean doOnBackPressed() {
        // Returns false for every back press; this fragment keeps no back-press state of its own.
        return false;
    }
}
