/*
 * Two-button prompt that binds one listener to both buttons and switches on the view id. Donate
 * forwards its id to the host and then dismisses; not now only dismisses. The host registers
 * through setShareDialogInterface before the dialog is shown, because the donate branch calls the
 * interface directly.
 */
package com.app.firstaidfastrrr.DailogActivites;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.app.firstaidfastrrr.R;

/**
 * Asks the user to support the app. The donate button reports its view id through the interface;
 * the not-now button only closes the dialog.
 */
public class SupportUsDialog extends DialogFragment {
    private Button donateBtn;
    private Button notNowBtn;
    /**
     * Must be set before the donate button is clicked.
     */
    private SupportDialogInterface supportDialogInterface;

    public interface SupportDialogInterface {
        /**
         * The id passed is the clicked button's id, and only the donate branch calls this, so it
         * is always R.id.donate_btn. The host can compare against that constant.
         */
        void perfromAction(int id);
    }

    public void setShareDialogInterface(SupportDialogInterface supportDialogInterface) {
        this.supportDialogInterface = supportDialogInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_support_us_dailog, null);
        // Requested inside onCreateView because DialogFragment attaches the content to the dialog
        // only after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        donateBtn = (Button) view.findViewById(R.id.donate_btn);
        notNowBtn = (Button) view.findViewById(R.id.notNowBtn);
        donateBtn.setOnClickListener(onClickListener);
        notNowBtn.setOnClickListener(onClickListener);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These are the only two views given this listener, so each click takes one of the two
            // branches.
            switch (v.getId()) {
                case R.id.donate_btn:
                    // The host is called before dismiss, so whatever it starts, such as opening
                    // the donation page, begins while this dialog is still shown.
                    supportDialogInterface.perfromAction(v.getId());
                    dismiss();
                    break;
                case R.id.notNowBtn:
                    dismiss();
                    break;
            }
        }
    };
}
