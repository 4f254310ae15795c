/*
 * Shows a fixed privacy policy web page in a WebView that has JavaScript enabled. setNewTitleBar
 * sets the privacy policy title on the host's shared title bar, centres it, shows the back arrow
 * and sets true as the arrow's tag. The other overrides return the fragment tag, call through to
 * super in onAttach and return false from doOnBackPressed.
 */
package com.app.firstaidfastrrr.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.app.firstaidfastrrr.R;

public class PrivacPolicyFragment extends FirstAidFastBaseFragment {


    public PrivacPolicyFragment() {
        // Required empty public constructor
    }

    public static PrivacPolicyFragment newInstance() {
        PrivacPolicyFragment fragment = new PrivacPolicyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View view = mListener.getTitleBar();
        TextView mTitle = (TextView) view.findViewById(R.id.titleTv);
        mTitle.setText(getString(R.string.privacy_policy));
        Button back = (Button) view.findViewById(R.id.backArrowBtn);
        back.setTag(true);
        mTitle.setGravity(Gravity.CENTER);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_privac_policy, container, false);
        WebView browser = (WebView) view.findViewById(R.id.webview);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl("http://policy.example/privacy-policy");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
