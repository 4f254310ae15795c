/*
 * Yes/No confirmation shown as a DialogFragment without a title bar. onCreateView inflates the
 * layout and binds both buttons to one shared listener, which tells them apart by view id. Only
 * Yes reaches the host, through the interface registered beforehand; No only dismisses.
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
 * Asks the user to confirm the logout. Yes calls performLogout on the interface; No only closes
 * the dialog.
 */
public class LogoutDialog extends DialogFragment {
    private Button yesBtn;
    private Button noBtn;
    /**
     * Must be set before Yes is clicked.
     */
    private LogoutDialogInterface logoutDialogInterface;

    public interface LogoutDialogInterface {
        void performLogout();
    }

    public void setLogoutDialogInterface(LogoutDialogInterface logoutDialogInterface) {
        this.logoutDialogInterface = logoutDialogInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_logout_dailog, null);
        // DialogFragment sets the dialog's content only after onCreateView returns, so the title
        // feature can still be requested at this point.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        yesBtn = (Button) view.findViewById(R.id.yesBtn);
        noBtn = (Button) view.findViewById(R.id.noBtn);
        yesBtn.setOnClickListener(onClickListener);
        noBtn.setOnClickListener(onClickListener);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only these two buttons carry this listener, so no other id arrives here.
            switch (v.getId()) {
                case R.id.yesBtn:
                    // The dialog is dismissed first and the host is told afterwards, so the host's
                    // logout work starts with the dialog already closing.
                    dismiss();
                    logoutDialogInterface.performLogout();
                    break;
                case R.id.noBtn:
                    dismiss();
                    break;
            }
        }
    };
}
