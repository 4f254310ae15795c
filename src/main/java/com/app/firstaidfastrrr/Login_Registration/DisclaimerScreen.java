package com.app.firstaidfastrrr.Login_Registration;

import android.os.Bundle;

import com.app.firstaidfastrrr.BaseActivity.FirstAidFastBaseActivity;
import com.app.firstaidfastrrr.R;

/**
 * Shows the terms and conditions (the disclaimer) that the user accepts on registration. Back
 * returns to the registration screen.
 */
public class DisclaimerScreen extends FirstAidFastBaseActivity {

    /**
     * Nothing is read or returned; the layout holds the whole disclaimer text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disclaimer_screen);
    }
}
