/*
 * Shows hospital images stored on the device in a RecyclerView, loading each bean's image path as
 * a file URI through Picasso. Each row uses one item layout with a single ImageView, looked up
 * once per holder. The constructor records the activity and the screen width in pixels.
 */
package com.app.firstaidfastrrr.Adapters;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.firstaidfastrrr.Beans.HospitalImageBean;
import com.app.firstaidfastrrr.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class HsopitalImageAdapter extends RecyclerView.Adapter<HsopitalImageAdapter.HospitalImageViewHolder> {

    private ArrayList<HospitalImageBean> hospitalImageBeans;
    private Activity context;
    private int width_image;

    public HsopitalImageAdapter(ArrayList<HospitalImageBean> hospitalImageBeans, Activity context) {
        this.hospitalImageBeans = hospitalImageBeans;
        this.context = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width_image = displaymetrics.widthPixels;
    }

    @NonNull
    @Override
    public HospitalImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_hospital_image_item,null);

        return new HospitalImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HospitalImageViewHolder holder, int position) {
        HospitalImageBean imageUrl = hospitalImageBeans.get(position);
        // The key is written onto the bean on every bind, although this load uses only the local
        // image path.
        imageUrl.setKey(context.getString(R.string.placeAPIKey));

        // getImagePath() is treated as a filesystem path. Uri.fromFile turns it into a file URI
        // that Picasso can read.
        File imageAsset = new File(imageUrl.getImagePath());
        Uri urlUri = Uri.fromFile(imageAsset);

        // fit() waits until the ImageView has been measured, then scales the decoded bitmap to its
        // bounds. This keeps memory near the view's size rather than the file's.
        Picasso.get().load(urlUri).fit().into(holder.hospitalIv);

    }

    @Override
    public int getItemCount() {
        return hospitalImageBeans.size();
    }

    public class HospitalImageViewHolder extends RecyclerView.ViewHolder{

        public ImageView hospitalIv;

       public HospitalImageViewHolder(View itemView) {
           super(itemView);
           hospitalIv = itemView.findViewById(R.id.hospitalIv);
       }
   }

}
