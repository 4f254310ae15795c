package com.app.firstaidfastrrr.customui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the vertical review list on the hospital detail page.
 */
public class CustomLayoutManagerReviews extends LinearLayoutManager {

    public CustomLayoutManagerReviews(Context context) {
        // With only a context, the layout is vertical and not reversed.
        super(context);
    }
}
