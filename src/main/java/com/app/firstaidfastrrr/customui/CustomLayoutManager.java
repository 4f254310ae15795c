package com.app.firstaidfastrrr.customui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the hospital photo strip on the hospital detail page.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context, int orientation) {
        // false keeps the items in order from the start; orientation is LinearLayoutManager's
        // HORIZONTAL or VERTICAL.
        super(context, orientation, false);
    }
}
