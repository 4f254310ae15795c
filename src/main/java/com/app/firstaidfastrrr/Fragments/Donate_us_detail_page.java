package com.app.firstaidfastrrr.Fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.app.firstaidfastrrr.R;

/**
 * Shows the donation (support us) page in an embedded WebView. Opened by SettingsActivity when
 * it is started for donating.
 */
public class Donate_us_detail_page extends FirstAidFastBaseFragment {

    public Donate_us_detail_page() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, since the page always loads the same address.
     */
    public static Donate_us_detail_page newInstance() {
        return new Donate_us_detail_page();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.donate_us_detail, container, false);
        WebView webView = (WebView) view.findViewById(R.id.donate_webview);
        // Scripted parts of the page run only with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        // The same support page the settings donate entry opens in the browser.
        webView.loadUrl("https://support.example/SupportUs/Index.php");
        return view;
    }

    @Override
    public String getFragmentTag() {
        // The tag the fragment was added with, as the base contract asks.
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View view = mListener.getTitleBar();
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.textDonateUs));
        titleTv.setGravity(Gravity.CENTER);
        Button back = (Button) view.findViewById(R.id.backArrowBtn);
        back.setVisibility(View.VISIBLE);
        back.setTag(true);
    }

    @Override
    public boolean doOnBackPressed() {
        // false leaves the back press to the host.
        return false;
    }
}
