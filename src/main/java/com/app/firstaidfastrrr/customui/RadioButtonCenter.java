/*
 * A radio button that draws its indicator centred horizontally instead of at the start. The
 * constructor keeps the drawable from the android:button attribute and hides the built-in one.
 * onDraw then paints the kept drawable over the normal rendering.
 */
package com.app.firstaidfastrrr.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.app.firstaidfastrrr.R;

public class RadioButtonCenter extends AppCompatRadioButton {

    Drawable buttonDrawable;

    public RadioButtonCenter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CompoundButton, 0, 0);
        buttonDrawable = a.getDrawable(R.styleable.CompoundButton_android_button);
        a.recycle();
        // A transparent framework button stops the indicator being drawn at the left edge, so only
        // the centred copy shows.
        setButtonDrawable(android.R.color.transparent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            // Copying the view's state keeps the checked and pressed images in step with the
            // button.
            buttonDrawable.setState(getDrawableState());
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = buttonDrawable.getIntrinsicHeight();

            int y = 0;

            // Top or any other gravity leaves y at 0. For a 48px tall view and a 32px drawable,
            // BOTTOM gives 16 and CENTER_VERTICAL gives 8.
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }

            int buttonWidth = buttonDrawable.getIntrinsicWidth();

            // Horizontal placement ignores gravity: a 100px wide view and a 32px drawable give a
            // left edge of 34.
            int buttonLeft = (getWidth() - buttonWidth) / 2;
            buttonDrawable.setBounds(buttonLeft, y, buttonLeft + buttonWidth, y + height);
            buttonDrawable.draw(canvas);
        }
    }
}
