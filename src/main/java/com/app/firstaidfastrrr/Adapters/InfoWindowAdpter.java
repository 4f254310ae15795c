/*
 * Gives Google Map markers a custom info window showing the marker's title and snippet in the
 * app's own layout. Because getInfoWindow always returns a view, the map uses it as the whole
 * window and never falls back to getInfoContents.
 */
package com.app.firstaidfastrrr.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.firstaidfastrrr.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowAdpter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater layoutInflater;

    public InfoWindowAdpter(Context context){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call; nothing is recycled.
        View view = layoutInflater.inflate(R.layout.layout_hospital_map_info_window,null);
        TextView hospitalName = view.findViewById(R.id.hospitalNameTv);
        TextView hospitalSnippet = view.findViewById(R.id.hospitalDescriptionTv);

        hospitalSnippet.setText(marker.getSnippet());
        hospitalName.setText(marker.getTitle());

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
