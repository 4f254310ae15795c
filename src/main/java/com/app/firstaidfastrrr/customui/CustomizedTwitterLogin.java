/*
 * A Twitter login button restyled from app resources. When built with XML attributes, it takes the
 * app's login text size and equal padding on every side, and drops its label and icons. The
 * context-only constructor skips this and keeps the library defaults.
 */
package com.app.firstaidfastrrr.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.app.firstaidfastrrr.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class CustomizedTwitterLogin extends TwitterLoginButton {

    public CustomizedTwitterLogin(Context context) {
        super(context);
    }

    public CustomizedTwitterLogin(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initButton();
    }

    public CustomizedTwitterLogin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton();
    }

    private void initButton() {
        Resources res = getResources();
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without scaling it a
        // second time.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.textSizeLoginButton));
        super.setPadding(getResources().getDimensionPixelSize(R.dimen.paddingLoginButtons),
                getResources().getDimensionPixelSize(R.dimen.paddingLoginButtons),
                getResources().getDimensionPixelSize(R.dimen.paddingLoginButtons),
                res.getDimensionPixelSize(R.dimen.paddingLoginButtons));
        super.setText("");
        Drawable emptyDrawable = null;
        // Null on all four sides removes every compound drawable, and the zero padding below
        // removes the gap that would hold one.
        super.setCompoundDrawablesWithIntrinsicBounds(emptyDrawable, emptyDrawable, emptyDrawable, emptyDrawable);
        super.setCompoundDrawablePadding(0);
    }
}
