/*
 * Feeds a RecyclerView with hospital photos fetched over the network by Picasso. On each bind the
 * API key string resource is stamped onto the bean. The request URL is then built as the photo
 * base-URL resource followed by the bean's toString(), so the URL depends entirely on what
 * toString() yields after setKey. The constructor also records the screen width in pixels.
 */
package com.app.firstaidfastrrr.Adapters;

import android.app.Activity;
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

import java.util.ArrayList;

public class HospitalOnlineImageAdapter extends RecyclerView.Adapter<HospitalOnlineImageAdapter.HospitalImageViewHolder> {

    private ArrayList<HospitalImageBean> hospitalImageBeans;
    private Activity context;
    private int width_image;

    public HospitalOnlineImageAdapter(ArrayList<HospitalImageBean> hospitalImageBeans, Activity context) {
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
        // setKey changes the bean held in the shared list, so it is rewritten on every bind of
        // that position. It runs before toString(), so the string is built from the keyed bean.
        HospitalImageBean imageUrl = hospitalImageBeans.get(position);
        imageUrl.setKey(context.getString(R.string.placeAPIKey));

        String urlFull = context.getString(R.string.baseUrlPhotoAPI) + imageUrl.toString();

        // Picasso loads asynchronously. A new into() call on the same ImageView replaces its
        // earlier request, so a late image does not land on a rebound row.
        Picasso.get().load(urlFull).into(holder.hospitalIv);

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
