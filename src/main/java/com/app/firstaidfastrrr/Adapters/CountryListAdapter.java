/*
 * Supplies country rows to a spinner-style widget. The closed view and each dropdown row are built
 * by one shared method. It inflates the dropdown item layout once per new view and caches its text
 * view in a holder stored as the view's tag. Then it writes the country name of the item at that
 * position.
 */
package com.app.firstaidfastrrr.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.R;

import java.util.ArrayList;

public class CountryListAdapter extends ArrayAdapter<CountryBean> {

    private LayoutInflater layoutInflater;

    public CountryListAdapter(Context context, int resource, ArrayList<CountryBean> objects) {
        super(context, resource, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    /**
     * Shared by getView and getDropDownView, so both show the same layout. The layout is inflated
     * with a null root, so no layout params are taken from parent.
     */
    private View getCustomView(final int position, View convertView, ViewGroup parent){

        final CountryBean currentObject = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_country_dropdown_list_item, null);
            viewHolder.countryName = (TextView) convertView.findViewById(R.id.countryName);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.countryName.setText(currentObject.getCountryName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    class ViewHolder {
        TextView countryName;
    }
}
