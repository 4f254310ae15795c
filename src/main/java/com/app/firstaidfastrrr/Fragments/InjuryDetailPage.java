/*
 * Shows one injury's detail screen: a local HTML page in a WebView above a video area that can
 * play a local file, stream the remote video, or download it with a progress indicator.
 * newInstance packs the arguments into a Bundle. initView reads them back, loads the injury record
 * from the database and puts the video area into one of three states: resuming a running download,
 * hidden when there is no video, or a thumbnail with a play button. The play button and the
 * confirmation dialog callbacks switch the area to playback, and the prepared and error listeners
 * swap the progress bar, thumbnail and button back and forth. onDownloadComplete reacts only to
 * results whose URL matches this injury's decoded video URL, and the tracking task is cancelled
 * there and in onDestroyView.
 */
package com.app.firstaidfastrrr.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.firstaidfastrrr.AsyncTasks.TrackVideoFIleChangesAsyncTask;
import com.app.firstaidfastrrr.Beans.DownloadCompleteBean;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.DailogActivites.VideoConfirmationDialog;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FafDownloadabelManager;
import android.media.ThumbnailUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.File;
import java.net.URLDecoder;

public class InjuryDetailPage extends FirstAidFastBaseFragment {

    /**
     * Bundle keys that newInstance writes and initView reads back.
     */
    public static final String WEBVIEWURL = "web_view_url";
    public static final String TITLEBRCOLOR = "titlebarcolor";
    public static final String VIDEOPATH = "videopath";
    public static final String INJURY_ID = "injury_id";
    public static final String THUMBPATH = "thumbpath";
    public static final String POSSESSVIDEO = "possess_video";


    /**
     * Polls the download manager for one download id and updates videoDownloadProgress; it is kept
     * in a field so onDownloadComplete and onDestroyView can cancel it.
     */
    private TrackVideoFIleChangesAsyncTask trackVideoFIleChangesAsyncTask;


    public static final String TITLE = "title";
    private String webViewURL;
    private String title;
    private FrameLayout videoContainser;
    private int colorCOde;
    private ProgressBar progressBar;
    /**
     * Local video path used by the play button: when it is empty, tapping play opens the
     * download/stream dialog instead of playing. onDownloadComplete replaces it with the
     * downloaded file's path.
     */
    private String videoPath;
    private VideoView videoView;
    private ImageView palyBtn;
    /**
     * Injury record loaded in initView; its video_path holds the URL-encoded remote address used
     * for streaming, downloading and matching download results.
     */
    private InjuryBean injuryBean;
    private CircularProgressView videoDownloadProgress;
    private LinearLayout videoCOntainerProrgress;
    private ImageView thumbImage;
    private String thumbPath;
    private FafDownloadabelManager fafDownloadabelManager;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the play button is handled: with a local path it plays at once, otherwise it
            // asks the user whether to download or stream.
            if (view.getId() == R.id.palyBtn) {
                if (!TextUtils.isEmpty(videoPath)) {
                    progressBar.setVisibility(View.VISIBLE);
                    palyBtn.setVisibility(View.GONE);
                    thumbImage.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    String path = "";
                    try {
                        // The stored path is URL-encoded, so decoding turns %20 back into a space
                        // before parsing; if decoding throws, the exception is swallowed and no
                        // URI is set.
                        path = URLDecoder.decode(videoPath, "UTF-8");
                        videoView.setVideoURI(Uri.parse(path));
                    } catch (Exception e) {
                    }

                    // Passing false leaves the controller without fast-forward and rewind buttons.
                    MediaController mediaController = new MediaController(getActivity(), false);
                    mediaController.setAnchorView(videoView);
                    videoView.setMediaController(mediaController);
                    // These listeners hide the spinner and start playback once the video is ready,
                    // or restore the thumbnail and play button when it fails.
                    videoView.setOnErrorListener(onErrorListener);
                    videoView.setOnPreparedListener(onPreparedListener);
                } else {
                    VideoConfirmationDialog videoConfirmationDialog = new VideoConfirmationDialog();
                    videoConfirmationDialog.setVideoConfirmationDialogInterface(videoConfirmationDialogInterface);
                    videoConfirmationDialog.show(getActivity().getFragmentManager(), VideoConfirmationDialog.class.getSimpleName());
                }
            }
        }
    };

    VideoConfirmationDialog.VideoConfirmationDialogInterface videoConfirmationDialogInterface = new VideoConfirmationDialog.VideoConfirmationDialogInterface() {
        @Override
        public void onDownloadClick() {

            // Shows download progress over the thumbnail and hides the play button, so playback
            // cannot be started mid-download.
            videoCOntainerProrgress.setVisibility(View.VISIBLE);
            thumbImage.setVisibility(View.VISIBLE);
            palyBtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);


            try {
                String videoPath = URLDecoder.decode(injuryBean.getVideo_path(), "UTF-8");
                // Target folder is the package name, then the base folder from preferences, then
                // the injury's folder, then "videos".
                String folderName = getActivity().getPackageName() + File.separator + FAFSharedPreferences.getBaseFolderName(getActivity()) + File.separator + injuryBean.getFolder_name() + File.separator + "videos";
                // initView later looks up a download id by the same decoded URL through
                // getDownloadId, which lets a reopened screen resume tracking this download.
                long downloadId = fafDownloadabelManager.downloadVideo(getActivity(), videoPath, folderName);
                trackVideoFIleChangesAsyncTask = new TrackVideoFIleChangesAsyncTask(videoDownloadProgress, fafDownloadabelManager.getDownloadManager());
                trackVideoFIleChangesAsyncTask.execute(downloadId);
            } catch (Exception e) {
                FAFUtils.logException(e);
            }
        }

        @Override
        public void onPlaOnlineCLick() {
            // Same steps as the play button's local branch, but the URI comes from the injury's
            // remote video_path instead of videoPath.
            progressBar.setVisibility(View.VISIBLE);
            palyBtn.setVisibility(View.GONE);
            thumbImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            String path = "";
            try {
                path = URLDecoder.decode(injuryBean.getVideo_path(), "UTF-8");
                videoView.setVideoURI(Uri.parse(path));
            } catch (Exception e) {
            }
            MediaController mediaController = new MediaController(getActivity(), false);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setOnErrorListener(onErrorListener);
            videoView.setOnPreparedListener(onPreparedListener);
        }
    };

    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            progressBar.setVisibility(View.GONE);
            // The view is resized here because the video's width and height are only known once
            // the player is prepared.
            setVideoLayoutParams(mediaPlayer, videoView, getActivity());
            videoView.start();
        }
    };
    MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            progressBar.setVisibility(View.GONE);
            palyBtn.setVisibility(View.VISIBLE);
            thumbImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // Returning false lets VideoView go on with its own default error handling after the
            // views are reset.
            return false;
        }
    };

    public InjuryDetailPage() {
    }

    public static InjuryDetailPage newInstance(String videoUrl, String title, String videoPath, int colorCode, String injuryId, String thumbPath) {
        InjuryDetailPage fragment = new InjuryDetailPage();
        Bundle args = new Bundle();
        args.putString(WEBVIEWURL, videoUrl);
        args.putString(TITLE, title);
        args.putInt(TITLEBRCOLOR, colorCode);
        args.putString(VIDEOPATH, videoPath);
        args.putString(INJURY_ID, injuryId);
        args.putString(THUMBPATH, thumbPath);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNewTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_injury_detail, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        String htmlerView = "file://" + bundle.getString(WEBVIEWURL);
        title = bundle.getString(TITLE);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        videoCOntainerProrgress = (LinearLayout) view.findViewById(R.id.videoCOntainerProrgress);


        videoPath = bundle.getString(VIDEOPATH);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoDownloadProgress = (CircularProgressView) view.findViewById(R.id.videoDownloadProgress);
        // The progress scale runs from 0 to 100.
        videoDownloadProgress.setMaxProgress(100);

        webView = (WebView) view.findViewById(R.id.webView);
        String injuryId = bundle.getString(INJURY_ID);
        FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
        // Playback from the dialog, downloads and download matching all use this bean's
        // video_path, not the bundle's VIDEOPATH.
        injuryBean = fafDatabaseHelper.getInjury_table().getInjuryDetail(injuryId, fafDatabaseHelper.getSqLiteDatabase());
        thumbImage = (ImageView) view.findViewById(R.id.thumbNail);
        palyBtn = (ImageView) view.findViewById(R.id.palyBtn);
        palyBtn.setOnClickListener(onClickListener);
        videoContainser = (FrameLayout) view.findViewById(R.id.videoContainser);
        // A click listener makes the container clickable, so taps on the video area are consumed
        // there and do not fall through to views underneath.
        videoContainser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        fafDownloadabelManager = ((FAFApplication) getActivity().getApplication()).getFafDownloadabelManager();
        colorCOde = bundle.getInt(TITLEBRCOLOR);
        String videoUrl = "";
        try {
            // If decoding fails, videoUrl stays empty and that empty string is used as the lookup
            // key.
            videoUrl = URLDecoder.decode(injuryBean.getVideo_path(), "UTF-8");
        } catch (Exception ex) {
        }
        long downloadId = fafDownloadabelManager.getDownloadId(videoUrl);
        // A result of -1 means no download is running for this URL; any other id puts the screen
        // back into progress mode and restarts polling for that id.
        if (downloadId != -1) {


            videoCOntainerProrgress.setVisibility(View.VISIBLE);
            String thumbPath = getArguments().getString(THUMBPATH);
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                thumbImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                FAFUtils.logException(e);
            }

            thumbImage.setVisibility(View.VISIBLE);
            palyBtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            trackVideoFIleChangesAsyncTask = new TrackVideoFIleChangesAsyncTask(videoDownloadProgress, fafDownloadabelManager.getDownloadManager());
            trackVideoFIleChangesAsyncTask.execute(downloadId);
        } else if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(injuryBean.getVideo_path())) {
            videoContainser.setVisibility(View.GONE);
        } else {
            String thumbPath = getArguments().getString(THUMBPATH);

            try {
                // The first choice is a frame taken from the local video; a null result or an
                // exception falls back to the thumbnail file passed in the arguments.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap != null)
                    thumbImage.setImageBitmap(bitmap);
                else {
                    Bitmap bitmap2 = BitmapFactory.decodeFile(thumbPath);
                    thumbImage.setImageBitmap(bitmap2);
                }
            } catch (Exception e) {
                FAFUtils.logException(e);
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                    thumbImage.setImageBitmap(bitmap);
                } catch (Exception e1) {

                }

            }
        }
        // The page is loaded only after the video area's state has been set.
        webView.loadUrl(htmlerView);
    }


    @Override
    public void onDownloadComplete(DownloadCompleteBean downloadCompleteBean) {
        String actualUunencodedUrl = "";
        try {
            String actualVideoPath = injuryBean.getVideo_path();
            actualUunencodedUrl = URLDecoder.decode(actualVideoPath, "UTF-8");
        } catch (Exception e) {
        }
        if (downloadCompleteBean.isDownloadCancled()) {
            if (downloadCompleteBean.getActualVideoUrl().equals(actualUunencodedUrl)) {
                // After a cancelled or failed download the play button comes back; videoPath is
                // unchanged, so tapping it opens the dialog again and the user can retry.
                DialogUtils.showInfoDialog(getActivity(), "A error occured");
                thumbImage.setVisibility(View.VISIBLE);
                videoCOntainerProrgress.setVisibility(View.GONE);
                palyBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                if (trackVideoFIleChangesAsyncTask != null) {
                    trackVideoFIleChangesAsyncTask.cancel(true);
                }
            }
        } else if (downloadCompleteBean.getActualVideoUrl().equals(actualUunencodedUrl)) {
            // The thumbnail is rebuilt from the downloaded file; if that returns null, the image
            // already shown is kept.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(downloadCompleteBean.getLocalVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                thumbImage.setImageBitmap(bitmap);
            }
            thumbImage.setVisibility(View.VISIBLE);
            videoCOntainerProrgress.setVisibility(View.GONE);
            palyBtn.setVisibility(View.VISIBLE);
            // From here on the play button plays the downloaded file directly instead of opening
            // the dialog.
            videoPath = downloadCompleteBean.getLocalVideoPath();
            progressBar.setVisibility(View.GONE);
            if (trackVideoFIleChangesAsyncTask != null) {
                trackVideoFIleChangesAsyncTask.cancel(true);
            }
        }
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, and returns 0 when the
     * result is wider than it is tall, otherwise 1; onPrepared ignores the return value. Example:
     * a 1920x1080 video (1.78) on a 1080x1920 screen (0.56) takes the first branch, giving
     * 1080x607 and 0. A 480x640 video (0.75) on a 1920x1080 screen (1.78) takes the second branch,
     * giving 810x1080 and 1.
     */
    public static int setVideoLayoutParams(MediaPlayer mp, VideoView vv, Context context) {
        float videoWidth = mp.getVideoWidth();
        float videoHeight = mp.getVideoHeight();
        // A height of 0 makes the ratio infinite, so the first branch computes a height of 0; if
        // width is also 0 the ratio is NaN, the comparison is false, and the second branch gives a
        // width of 0.
        float videoProportion = videoWidth / videoHeight;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float screenProportion = (float) screenWidth / (float) screenHeight;

        ViewGroup.LayoutParams lp = vv.getLayoutParams();
        int orientation;
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);

        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }
        if (lp.width > lp.height) {
            orientation = 0;
        } else {
            orientation = 1;
        }
        vv.setLayoutParams(lp);
        return orientation;
    }

    private WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public String getFragmentTag() {
        // Returns the tag the fragment was added with.
        return this.getTag();
    }

    @Override
    public void setNewTitleBar() {
        // Sets up the shared title bar from the host: a centered title and a visible back button,
        // with the button's tag set to true.
        View titlBAr = mListener.getTitleBar();
        TextView titleTextView = (TextView) titlBAr.findViewById(R.id.titleTv);
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.CENTER);
        Button leftbutton = (Button) titlBAr.findViewById(R.id.backArrowBtn);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setTag(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling when the view is torn down, so the task stops updating a progress view
        // that no longer exists.
        if (trackVideoFIleChangesAsyncTask != null) {
            trackVideoFIleChangesAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean doOnBackPressed() {
        // Always returns false; this fragment has no back-press handling of its own.
        return false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
