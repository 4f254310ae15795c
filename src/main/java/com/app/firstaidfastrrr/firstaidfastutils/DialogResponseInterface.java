/*
 * Callback pair for a dialog's positive and negative buttons, each given the hosting Activity.
 */
package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.Activity;

public interface DialogResponseInterface
{
    public void doOnPositiveBtnClick(Activity activity);
    public void doOnNegativeBtnClick(Activity activity);
}
