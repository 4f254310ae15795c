/*
 * Base activity for screens to extend. On creation it starts Bugsnag error reporting and colours
 * the status and navigation bars with backgWhiteColor. Its base context is wrapped by Calligraphy
 * so that fonts apply to views inflated later.
 */
package com.app.firstaidfastrrr.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.app.firstaidfastrrr.R;
import com.bugsnag.android.Bugsnag;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FirstAidFastBaseActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initializing the bugsnag support.
        Bugsnag.init(this);

        //Coloring the navigation bar and the status bar with the same color.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.backgWhiteColor));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.backgWhiteColor));

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen here, before any layout is inflated, or Calligraphy cannot apply
        // fonts to those views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


}
