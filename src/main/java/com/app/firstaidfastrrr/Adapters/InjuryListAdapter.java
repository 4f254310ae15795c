/*
 * Renders injury list rows, each with the injury title, an icon loaded from a local file and a
 * container whose fill colour comes from the item's colour code. A colour code that cannot be
 * parsed falls back to the last colour in the list given to the constructor. Row views and the
 * container's drawable are cached in a ViewHolder kept as the view's tag, so only text, image and
 * colour change on rebind.
 */
package com.app.firstaidfastrrr.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InjuryListAdapter extends ArrayAdapter<InjuryBean> {

    /**
     * Fallback colours as ARGB ints. Only the last entry is read here, and it must exist whenever
     * a colour code fails to parse.
     */
    private List<Integer> colorList;
    private LayoutInflater layoutInflater;

    private Context context;

    public InjuryListAdapter(Context context, int resource, List<InjuryBean> injuryBeans, ArrayList<Integer> colorList) {
        super(context, resource, injuryBeans);
        this.context = context;
        this.colorList = colorList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Parses the item's colour code with Color.parseColor, so "#FF0000" gives 0xFFFF0000. Any
     * exception inside the try, such as from a null or malformed code, returns the last fallback
     * colour. colorList must not be empty, since get(-1) would throw outside the try.
     */
    public int getCurrentColorCode(int position) {
        try {
            String codeColor = getItem(position).getColor_code();
            return Color.parseColor(codeColor);
        } catch (Exception e) {
            return colorList.get(colorList.size() - 1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InjuryBean currentObject = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_injury_list_item, null);
            viewHolder.injuryListItemTv = (TextView) convertView.findViewById(R.id.injuryNameTv);
            viewHolder.contianerView = (LinearLayout) convertView.findViewById(R.id.containerView);
            viewHolder.injuryIcon = (ImageView) convertView.findViewById(R.id.injuryIcon);
            // Assumes the container background is a GradientDrawable; the cast fails for any other
            // background type. mutate() keeps the colour to this row, as the rows share one drawable state.
            viewHolder.drawable = (GradientDrawable) viewHolder.contianerView.getBackground().mutate();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty title clears the recycled view's old text.
        if(!TextUtils.isEmpty(currentObject.getInjury_title())) {
            // The first branch swaps the textAnd string, padded with single spaces, for the
            // textAmpercent string; the second branch tries the lowercase form. contains() checks
            // the bare word but replace() needs the surrounding spaces. So a word found only
            // inside another word leaves the title unchanged.
            if (currentObject.getInjury_title().contains(context.getString(R.string.textAnd))) {
                viewHolder.injuryListItemTv.setText(currentObject.getInjury_title().replace(" " + context.getString(R.string.textAnd) + " ", " " + context.getString(R.string.textAmpercent) + " "));
            } else if (currentObject.getInjury_title().contains(context.getString(R.string.textAnd).toLowerCase())) {
                viewHolder.injuryListItemTv.setText(currentObject.getInjury_title().replace(" " + context.getString(R.string.textAnd).toLowerCase() + " ", " " + context.getString(R.string.textAmpercent) + " "));
            } else {
                viewHolder.injuryListItemTv.setText(currentObject.getInjury_title());
            }
        } else {
            viewHolder.injuryListItemTv.setText("");
        }
        FAFUtils.log("InjuryListAdapter",currentObject.getImage_path());

        // new File throws on a null path. The path is read as a file on the device, and fit()
        // scales the image to the icon's measured size.
        File imageAsset = new File(currentObject.getImage_path());
        Uri urlUri = Uri.fromFile(imageAsset);

        Picasso.get().load(urlUri).fit().into(viewHolder.injuryIcon);


        // The colour is set on every bind, so a recycled row never keeps the previous item's fill.
        viewHolder.drawable.setColor(getCurrentColorCode(position));
        return convertView;
    }

    public static class ViewHolder {

        TextView injuryListItemTv;
        ImageView injuryIcon;
        LinearLayout contianerView;
        GradientDrawable drawable;
    }
}
