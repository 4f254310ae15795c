/*
 * Supplies ViewPager pages, one full ImageView per HospitalImageBean, each loaded by Picasso from
 * a local file path, fitted to the view and centre-cropped. Each page's key object is the
 * ImageView itself. So isViewFromObject compares by identity, and destroyItem removes that same
 * view from the container.
 */
package com.app.firstaidfastrrr.Adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.firstaidfastrrr.Beans.HospitalImageBean;
import com.app.firstaidfastrrr.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] imageUrls;
    private ArrayList<HospitalImageBean> hospitalImageBeans;
    private int width_image;
    
    /**
     * Stores only a URL array; the bean list stays null.
     */
    ViewPagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public ViewPagerAdapter(ArrayList<HospitalImageBean> hospitalImageBeans, Activity context) {
        this.hospitalImageBeans = hospitalImageBeans;
        this.context = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width_image = displaymetrics.widthPixels;
    }

    @Override
    public int getCount() {
        // pages are built from hospitalImageBeans when that constructor was used
        return hospitalImageBeans != null ? hospitalImageBeans.size() : imageUrls.length;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh ImageView is made for each page. The pager calls destroyItem when the page
        // leaves its kept range.
        ImageView mImageView = new ImageView(context);

        HospitalImageBean imageUrl = hospitalImageBeans.get(position);
        // The key is written onto the shared bean, although only the image path is used for
        // loading.
        imageUrl.setKey(context.getString(R.string.placeAPIKey));

        File imageAsset = new File(imageUrl.getImagePath());
        Uri urlUri = Uri.fromFile(imageAsset);
        Picasso.get().load(urlUri)
                .fit()
                .centerCrop()
                .into(mImageView);
        // The pager shows only what instantiateItem adds to the container. The view is also
        // returned as the page's key.
        container.addView(mImageView);
        return mImageView;

    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
