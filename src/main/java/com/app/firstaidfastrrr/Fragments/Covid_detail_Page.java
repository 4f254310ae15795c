/*
 * Shows the COVID-19 information page in a WebView when the device has a network connection, and
 * an error layout instead when it does not. onCreate sets the title bar, then onCreateView
 * inflates the layout, and initView chooses which view to show and starts the load. A static
 * progress dialog is opened before loading and closed either when the page finishes or when the
 * view is destroyed.
 */
package com.app.firstaidfastrrr.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

/**
 * This class view the covid details of First aid fast app
 *
 */
public class Covid_detail_Page extends FirstAidFastBaseFragment {
    /**
     * Static, so every instance of this fragment shares it; a second instance that opens its
     * dialog replaces the reference the first one held.
     */
    public static ProgressDialog progressDialog;
    private LinearLayout covid_error;
    private WebView webView;
    String url = "https://firstaid-app.example/_covid.html";

    /**
     * Public constructor
     */
    public Covid_detail_Page() {

    }

    /**
     * Returns new instance
     * @return
     */
    public static Covid_detail_Page newInstance() {
        return new Covid_detail_Page();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists and reads the title bar through mListener, so the listener
        // must already be set when onCreate is called.
        setNewTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.covid_detail, container, false);
        initView(view);
        return view;
    }

    /**
     * Initialize view
     *
     * @param view
     */
    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.covid_webview);
        covid_error = (LinearLayout) view.findViewById(R.id.covid_error);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);

        // Scale 1 is the smallest, so with the wide viewport the page opens zoomed out to its full
        // width. Pinch zoom still works, with the on-screen buttons hidden.
        webView.setInitialScale(1);

        // The connection is checked once, at view creation. Losing or regaining it later does not
        // switch between the page and the error layout.
        boolean isConnected = FAFUtils.isNetworkAvailable(getActivity(), false);
        if (isConnected) {
            // The dialog opens before the client is set and the load starts, so it is already up
            // by the time onPageFinished can run.
            progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait...");
            webView.setVisibility(View.VISIBLE);
            covid_error.setVisibility(View.INVISIBLE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    String title = view.getTitle();
                    // getActivity() returns null if the page finishes after the fragment is
                    // detached; there is then no screen to title.
                    if (getActivity() != null) {
                        getActivity().setTitle(title);
                    }
                    // The null check covers the case where onDestroyView has already cleared the
                    // dialog before the page finished.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    super.onPageFinished(view, url);
                }
            });
            webView.loadUrl(url);
        } else {
            covid_error.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still loading when the view goes leaves its dialog showing; it is closed here
        // and the static field lets go of it and its activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {

        View include = mListener.getTitleBar();
        TextView titleText = (TextView) include.findViewById(R.id.titleTv);
        titleText.setText("COVID19");
        titleText.setGravity(Gravity.CENTER);
        Button backButon = (Button) include.findViewById(R.id.backArrowBtn);
        backButon.setVisibility(View.VISIBLE);
        backButon.setTag(true);
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
