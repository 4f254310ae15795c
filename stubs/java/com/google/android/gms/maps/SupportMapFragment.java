// Stand-in for the maps SupportMapFragment: a support Fragment showing a plain view (no map tiles)
// that hands its GoogleMap to getMapAsync callbacks. As with the real one, the map and what is drawn
// on it belong to the view: a rebuilt view has a new map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFDDE8D0);
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = new GoogleMap();
    }

    /** The map is handed over on the main thread after this call returns, as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posted even before onCreateView; the real fragment waits until its map exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
