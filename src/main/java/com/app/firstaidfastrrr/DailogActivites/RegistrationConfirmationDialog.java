package com.app.firstaidfastrrr.DailogActivites;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.R;

/**
 * Shows the registration result from the "message" argument. OK calls onOkClick on the
 * interface, which leads on to the home screen.
 */
public class RegistrationConfirmationDialog extends DialogFragment {
    private TextView dialogMessageTv;
    private Button okBtn;
    /**
     * Must be set before OK is clicked.
     */
    private RegistrationConfirmationDialogInterface registrationConfirmationDialogInterface;

    public interface RegistrationConfirmationDialogInterface {
        void onOkClick();

        /**
         * Declared for implementers; this dialog itself only ever calls onOkClick.
         */
        void setBaseResponse(UserResponseBean baseResponse);
    }

    public void setRegistrationConfirmationDialogInterface(RegistrationConfirmationDialogInterface registrationConfirmationDialogInterface) {
        this.registrationConfirmationDialogInterface = registrationConfirmationDialogInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_registration_confirmation_dailog, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, since OK is the only way on to the home screen.
        setCancelable(false);
        dialogMessageTv = (TextView) view.findViewById(R.id.dialogMessageTv);
        okBtn = (Button) view.findViewById(R.id.okBtn);
        Bundle bundle = getArguments();
        // Without arguments the layout text stays; arguments without "message" give empty text.
        if (bundle != null) {
            dialogMessageTv.setText(bundle.getString("message"));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onOkClick, so the host can move on to Home without the dialog
                // still showing.
                dismiss();
                registrationConfirmationDialogInterface.onOkClick();
            }
        });
        return view;
    }
}
