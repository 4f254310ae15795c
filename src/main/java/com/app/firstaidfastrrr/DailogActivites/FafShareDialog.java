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
 * Lets the user pick how to share the app: Facebook, Twitter, SMS or mail. The chosen button's
 * view id is reported through the interface.
 */
public class FafShareDialog extends DialogFragment {
    private Button facebookBtn;
    private Button twitterBtn;
    private Button smsBtn;
    private Button mailBtn;
    /**
     * Must be set before any click.
     */
    private ShareDialogInterface shareDialogInterface;

    public interface ShareDialogInterface {
        /**
         * resourceKey is the id of the clicked view: facebookBtn, twitterBtn, smsBtn or mailBtn.
         */
        void perfromAction(int resourceKey);
    }

    public void setShareDialogInterface(ShareDialogInterface shareDialogInterface) {
        this.shareDialogInterface = shareDialogInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_faf_share_dailog, null);
        // Must run before the dialog gets its content view, which DialogFragment sets only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        facebookBtn = (Button) view.findViewById(R.id.facebookBtn);
        twitterBtn = (Button) view.findViewById(R.id.twitterBtn);
        smsBtn = (Button) view.findViewById(R.id.smsBtn);
        mailBtn = (Button) view.findViewById(R.id.mailBtn);
        facebookBtn.setOnClickListener(onClickListener);
        twitterBtn.setOnClickListener(onClickListener);
        smsBtn.setOnClickListener(onClickListener);
        mailBtn.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * A field initialiser, so it exists before onCreateView attaches it to the buttons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four buttons report their own id; the receiver decides what to do with it.
            shareDialogInterface.perfromAction(v.getId());
            // Dismissed after the callback, so the receiver still runs while the dialog is
            // attached.
            dismiss();
        }
    };
}
