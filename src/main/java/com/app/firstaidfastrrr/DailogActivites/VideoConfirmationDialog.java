/*
 * Asks whether a video should be downloaded or played online and passes the choice to a
 * VideoConfirmationDialogInterface. onCreateView inflates the layout and wires both containers to
 * one click listener. That listener calls the interface without a null check, so
 * setVideoConfirmationDialogInterface must run before either option is tapped. The dialog stays
 * cancelable, so a back press closes it without either callback.
 */
package com.app.firstaidfastrrr.DailogActivites;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.R;

public class VideoConfirmationDialog extends DialogFragment {
    private LinearLayout downloadContainer;
    private LinearLayout playOnlineContainer;
    private TextView tempTv;
    private VideoConfirmationDialogInterface videoConfirmationDialogInterface;
    public interface VideoConfirmationDialogInterface{
         void onDownloadClick();
         void onPlaOnlineCLick();
    }
    public void setVideoConfirmationDialogInterface(VideoConfirmationDialogInterface videoConfirmationDialogInterface){
        this.videoConfirmationDialogInterface=videoConfirmationDialogInterface;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_video_confirmation_dailog,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadContainer=(LinearLayout)view.findViewById(R.id.downloadContainer);
        playOnlineContainer=(LinearLayout)view.findViewById(R.id.playOnlineContainer);
        downloadContainer.setOnClickListener(onClickListener);
        playOnlineContainer.setOnClickListener(onClickListener);
        tempTv=(TextView)view.findViewById(R.id.tempText);
        return view;
    }
    /**
     * Download calls back and then dismisses; play online dismisses, calls back, then dismisses
     * again.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.downloadContainer:
                    videoConfirmationDialogInterface.onDownloadClick();
                    dismiss();
                    break;
                case R.id.playOnlineContainer:
                    dismiss();
                    videoConfirmationDialogInterface.onPlaOnlineCLick();
                    dismiss();
                    break;
            }
        }
    };
}
