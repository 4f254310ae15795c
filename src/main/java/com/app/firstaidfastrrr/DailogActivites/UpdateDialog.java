/*
 * Prompt about a newer version, built like the other two-button dialogs. onCreateView inflates the
 * layout without a title and binds one listener, which switches on the view id. Update hands
 * R.id.update_btn to the host through performUpdate and then dismisses; later only dismisses.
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
 * Tells the user that a newer version is published. The update button reports its view id
 * through the interface; the later button only closes the dialog.
 */
public class UpdateDialog extends DialogFragment {
    private Button updateBtn;
    private Button laterBtn;
    /**
     * Must be set before the update button is clicked.
     */
    private UpdateDialogInterface updateDialogInterface;

    public interface UpdateDialogInterface {
        /**
         * The id is that of the clicked button, and only the update branch calls this method, so
         * it is always R.id.update_btn.
         */
        void performUpdate(int id);
    }

    public void setUpdateDialogInterface(UpdateDialogInterface updateDialogInterface) {
        this.updateDialogInterface = updateDialogInterface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_update_dailog, null);
        // Requested here because DialogFragment sets the dialog's content only after onCreateView
        // has returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateBtn = (Button) view.findViewById(R.id.update_btn);
        laterBtn = (Button) view.findViewById(R.id.laterBtn);
        updateBtn.setOnClickListener(onClickListener);
        laterBtn.setOnClickListener(onClickListener);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two buttons bound in onCreateView use this listener, so one of the two
            // branches always matches.
            switch (v.getId()) {
                case R.id.update_btn:
                    // The host runs first and dismiss follows. If the host starts another screen,
                    // this fragment is still dismissed afterwards.
                    updateDialogInterface.performUpdate(v.getId());
                    dismiss();
                    break;
                case R.id.laterBtn:
                    dismiss();
                    break;
            }
        }
    };
}
