package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.app.firstaidfastrrr.R;

/**
 * Alert and progress dialogs used across the app. Only one progress dialog is kept: a new one
 * replaces (and closes) the one showing.
 */
public class DialogUtils {

    /**
     * Held so a later call can close it, even from another screen.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows the progress dialog, closing any progress dialog still showing.
     */
    public static void showProgressDialog(Context context, String title, String message, boolean isCancelable) {
        // Closed first, because once the field is replaced nothing holds the old dialog to close
        // it.
        dismissProgressDialog();
        // The device default theme gives the dialog that look whatever theme the passed context
        // has.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault));
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    /**
     * Closes the progress dialog if one is showing; may be called from any thread.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, so one the user cancelled is not
        // kept.
        progressDialog = null;
    }

    /**
     * Shows a message with an OK button.
     */
    public static void showInfoDialog(Activity activity, String message) {
        // Empty title.
        showInfoDialog(activity, "", message);
    }

    /**
     * Shows a message under a title with an OK button.
     */
    public static void showInfoDialog(Activity activity, String title, String message) {
        // A null listener makes OK only close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), null)
                .show();
    }

    /**
     * Shows a question with a positive and a negative button, each reported to the callback.
     *
     * @param iconResId icon of the dialog; 0 or less for none
     */
    public static void showConfirmationDialog(final Activity activity, String title, String message, boolean isCancelable,
                                              int iconResId, String positiveText, String negativeText,
                                              final DialogResponseInterface dialogResponseInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is handed back so the callback can act on the screen that
                        // asked.
                        dialogResponseInterface.doOnPositiveBtnClick(activity);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogResponseInterface.doOnNegativeBtnClick(activity);
                    }
                });
        // Resource ids are positive, so 0 or a negative value shows no icon.
        if (iconResId > 0) {
            builder.setIcon(iconResId);
        }
        builder.show();
    }

    /**
     * Shows a message whose OK button tells the listener that the dialog is finished.
     */
    public static void showFinishDialog(Activity activity, String message, final FAFUtils.OnFinishDialogClickListner onFinishDialogClickListner) {
        // Not cancelable, so back does not close it and the listener is reached only through OK.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onFinishDialogClickListner.onDialogFinish();
                    }
                })
                .show();
    }

    /**
     * Shows a message whose OK button finishes the activity.
     */
    public static void showFinishDialog(final Activity activity, String title, String message) {
        // Not cancelable, so the activity finishes only through OK and back leaves it open.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
