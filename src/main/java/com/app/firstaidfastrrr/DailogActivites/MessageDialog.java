/*
 * Read-only message popup. onCreateView removes the title, fills the text view from the fragment
 * arguments and lets OK dismiss the dialog. Nothing is reported back to the host.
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
import android.widget.TextView;

import com.app.firstaidfastrrr.R;

/**
 * Shows the full text of one notification, taken from the "message" argument, with an OK button
 * that closes it.
 */
public class MessageDialog extends DialogFragment {
    private TextView dialogMessageTv;
    private Button okBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_message_dailog, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessageTv = (TextView) view.findViewById(R.id.dialogMessageTv);
        okBtn = (Button) view.findViewById(R.id.okBtn);
        // With no arguments the text view keeps the layout's text. With arguments but no "message"
        // key, getString returns null and the text view shows nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogMessageTv.setText(bundle.getString("message"));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only dismisses. Back and outside taps follow the DialogFragment default,
                // since setCancelable is never called here.
                dismiss();
            }
        });
        return view;
    }
}
