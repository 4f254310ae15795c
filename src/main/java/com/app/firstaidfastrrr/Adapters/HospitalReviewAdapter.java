/*
 * Binds review beans into RecyclerView rows showing the author name, review text, a star rating
 * and how long ago the review was posted. Rating and time arrive as strings and are parsed during
 * bind, so a non-numeric value throws out of onBindViewHolder. The time is read as seconds since
 * the epoch and shown relative to now.
 */
package com.app.firstaidfastrrr.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.HospitalReviewsBean;
import com.app.firstaidfastrrr.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HospitalReviewAdapter extends RecyclerView.Adapter<HospitalReviewAdapter.HospitalReviewHolder> {

    private ArrayList<HospitalReviewsBean> hospitalReviewsBeans;
    private Calendar calendar;
    private Context context;

    public HospitalReviewAdapter(ArrayList<HospitalReviewsBean> hospitalReviewsBeans) {
        this.hospitalReviewsBeans = hospitalReviewsBeans;
        this.calendar = Calendar.getInstance();
        this.context = context;
    }

    @NonNull
    @Override
    public HospitalReviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the item root's own layout params, so the row gets the
        // LayoutManager's defaults.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_review_list_item, null);

        return new HospitalReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HospitalReviewHolder holder, int position) {

        HospitalReviewsBean hospitalReviewsBean = hospitalReviewsBeans.get(position);

        holder.reviewDescriptionTv.setText(hospitalReviewsBean.getText());

        // An empty or null rating resets the bar to zero, so a recycled holder never keeps the
        // previous row's stars. A value such as "4.5" becomes 4.5f.
        if (!TextUtils.isEmpty(hospitalReviewsBean.getRating())) {
            float rating = Float.parseFloat(hospitalReviewsBean.getRating());
            holder.ratingBar.setRating(rating);
        } else {
            holder.ratingBar.setRating(0);
        }

        if (!TextUtils.isEmpty(hospitalReviewsBean.getTime())) {
            long currentTime = System.currentTimeMillis();
            // The stored time is in seconds, and multiplying by 1000 gives milliseconds, so "90"
            // becomes 90000 ms. With MINUTE_IN_MILLIS as the smallest unit, anything less than a
            // minute old reads as 0 minutes.
            long time = Long.parseLong(hospitalReviewsBean.getTime()) * 1000;
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText(DateUtils.getRelativeTimeSpanString(time, currentTime, DateUtils.MINUTE_IN_MILLIS));
        } else {
            holder.timeTv.setVisibility(View.GONE);
        }


        holder.reviewrNameTv.setText(hospitalReviewsBean.getAuthorName());


    }

    @Override
    public int getItemCount() {
        return hospitalReviewsBeans.size();
    }

    /**
     * Looks up the four row views once when the holder is created, so binds only set values.
     */
    public class HospitalReviewHolder extends RecyclerView.ViewHolder {

        public TextView reviewrNameTv;
        public TextView timeTv;
        public TextView reviewDescriptionTv;
        public RatingBar ratingBar;

        public HospitalReviewHolder(View itemView) {
            super(itemView);
            reviewrNameTv = itemView.findViewById(R.id.reviewrNameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            reviewDescriptionTv = itemView.findViewById(R.id.reviewDescriptionTv);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }

}
