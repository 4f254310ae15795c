/*
 * Builds hospital list rows from HospitalDetailBean items, each showing a name, an address and a
 * distance measured from a caller-supplied location. Rows reuse recycled views through a
 * ViewHolder kept in the view's tag. setCurrentLocation swaps the location later. Only rows bound
 * after that use the new value; rows already drawn keep their text until they are bound again.
 */
package com.app.firstaidfastrrr.Adapters;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.R;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalListAdapter extends ArrayAdapter<HospitalDetailBean> {

    private List<HospitalDetailBean> objects;
    private List<Integer> colorList;
    private DecimalFormat decimalFormat;
    private LayoutInflater layoutInflater;
    private Location location;
    private Context context;

    public HospitalListAdapter(Context context, int resource, List<HospitalDetailBean> objects, Location location) {
        super(context, resource, objects);
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        decimalFormat = new DecimalFormat("#.00");
        this.location = location;
        this.objects = objects;
    }

    /**
     * Only replaces the stored reference; nothing is redrawn here.
     */
    public void setCurrentLocation(Location currentLocation){
        this.location = currentLocation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HospitalDetailBean currentObject = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_hospital_list_item, null);
            viewHolder.hospitalName = (TextView) convertView.findViewById(R.id.hospitalName);
            viewHolder.addressHospitalTv = (TextView) convertView.findViewById(R.id.addressHospitalTv);
            viewHolder.distanceFromLocation = (TextView) convertView.findViewById(R.id.distanceFromLocation);
            viewHolder.arrowIv = convertView.findViewById(R.id.arrowIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.hospitalName.setText(currentObject.getName());

        // The distance text comes from the bean's geometry for the current location. An empty
        // result hides the distance view, so a recycled row never shows an old distance. The
        // geometry call is made twice, once to test and once to set the text.
        if (!TextUtils.isEmpty(currentObject.getGeometry().getDistance(location))) {
            viewHolder.distanceFromLocation.setVisibility(View.VISIBLE);
            viewHolder.distanceFromLocation.setText(currentObject.getGeometry().getDistance(location));
        } else {
            viewHolder.distanceFromLocation.setVisibility(View.GONE);
        }


        // A vicinity that is present wins. Only an empty or null vicinity falls back to the
        // formatted address.
        if (TextUtils.isEmpty(currentObject.getVicinity()))
            viewHolder.addressHospitalTv.setText(currentObject.getFormattedAddress());
        else
            viewHolder.addressHospitalTv.setText(currentObject.getVicinity());


        return convertView;
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row, not on every bind.
     */
    public static class ViewHolder {

        TextView hospitalName;
        TextView addressHospitalTv;
        TextView distanceFromLocation;
        ImageView arrowIv;

    }
}
