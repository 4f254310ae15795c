/*
 * Shows the injury list in A to Z order and reloads it in the background each time the title bar
 * is set and after each download that is not cancelled. The load runs in InintialiseA_ZListing,
 * which is given this fragment as its callback. onSucess copies the beans into injuryBeans, the
 * list the adapter shows, and builds the adapter on the first result for each view. A tap on a row
 * either opens the injury through mListener with the row's colour, or first asks to add or update
 * it from the server, and that fetch reloads the list when it succeeds. initView has to run before
 * any result arrives, because onSucess writes into injuryBeans and listView.
 */
package com.app.firstaidfastrrr.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.firstaidfastrrr.Adapters.InjuryListAdapter;
import com.app.firstaidfastrrr.AsyncTasks.FetchInjuryDetailsFromServerAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.InintialiseA_ZListing;
import com.app.firstaidfastrrr.Beans.DownloadCompleteBean;
import com.app.firstaidfastrrr.Beans.FetchInjuryUpdateResponse;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.util.ArrayList;

public class FirstAidFragmentA_ZListing extends FirstAidFastBaseFragment implements ApiResponseInterface<InjuryResponseBean> {

    private ListView listView;
    private InjuryListAdapter injuryListAdapter;
    /**
     * The adapter is given this same list object, so clearing and refilling it in onSucess changes
     * the rows on screen once notifyDataSetChanged is called.
     */
    private ArrayList<InjuryBean> injuryBeans;
    /**
     * Filled from R.array.colors each time a new adapter is built, and passed to it so the adapter
     * can give each row a colour code.
     */
    private ArrayList<Integer> colors;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final InjuryBean injuryBean = injuryListAdapter.getItem(position);
            // With no network the tap opens the injury straight away (the else branch below),
            // using whatever is already stored on the device.
            if (FAFUtils.isNetworkAvailable(getActivity(), false)) {
                // Only a flag of 1 leads to a prompt. With any other value the injury opens
                // without one.
                if (injuryBean.getAddUpdateFlag() == 1) {
                    if (injuryBean.isFolderAvaliable()) {
                        DialogUtils.showConfirmationDialog(getActivity(), "",getString(R.string.textUpdateInjuryDialog), false, -1, getString(R.string.textYes), getString(R.string.textNo), new DialogResponseInterface() {
                            @Override
                            public void doOnPositiveBtnClick(Activity activity) {
                                new FetchInjuryDetailsFromServerAsyncTask(baseResponseApiResponseInterface).execute(injuryBean);
                            }

                            @Override
                            public void doOnNegativeBtnClick(Activity activity) {
                                // Declining the update still opens the copy that is already there.
                                // The add prompt's negative button does nothing, so when
                                // isFolderAvaliable is false a refusal leaves the user on the
                                // list.
                                mListener.clickInjuruBean(injuryBean,injuryListAdapter.getCurrentColorCode(position));
                            }
                        });
                    } else {
                        DialogUtils.showConfirmationDialog(getActivity(), "", getString(R.string.textAddInjuryDialog), false, -1, getString(R.string.textYes), getString(R.string.textNo), new DialogResponseInterface() {
                            @Override
                            public void doOnPositiveBtnClick(Activity activity) {
                                new FetchInjuryDetailsFromServerAsyncTask(baseResponseApiResponseInterface).execute(injuryBean);
                            }

                            @Override
                            public void doOnNegativeBtnClick(Activity activity) {

                            }
                        });
                    }
                } else {
                    mListener.clickInjuruBean(injuryBean,injuryListAdapter.getCurrentColorCode(position));
                }

            }else{
                mListener.clickInjuruBean(injuryBean,injuryListAdapter.getCurrentColorCode(position));
            }
        }
    };

    /**
     * Callback for FetchInjuryDetailsFromServerAsyncTask. On success the whole listing is
     * reloaded, so the rows show the injury's new state.
     */
    ApiResponseInterface<FetchInjuryUpdateResponse> baseResponseApiResponseInterface = new ApiResponseInterface<FetchInjuryUpdateResponse>() {



        @Override
        public void onSucess(FetchInjuryUpdateResponse baseResponse) {
            initA_ZlistingAndShowOnList();
            Toast.makeText(getActivity(),getString(R.string.textA_ZDownloadComplete),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String... params) {
            // Expects at least two params; with fewer, reading params[1] throws
            // ArrayIndexOutOfBoundsException. A mapped message that is empty or equal to the
            // generic error text is replaced by textErrorOccured, so the user always sees a
            // dialog.
            String alertTitle = ((FAFApplication)getCurrentContext().getApplicationContext()).getFirstAidFastErrors().getErrorMessage(params[0],params[1]);
            if(TextUtils.isEmpty(alertTitle) || alertTitle.equals(getString(R.string.textGenericError))){
                DialogUtils.showInfoDialog(getActivity(),getString(R.string.textErrorOccured));
            }else{
                DialogUtils.showInfoDialog(getActivity(),alertTitle);
            }
        }

        @Override
        public Context getCurrentContext() {
            return getActivity();
        }
    };

    public static FirstAidFragmentA_ZListing newInstance() {
        return new FirstAidFragmentA_ZListing();
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View titleBar = mListener.getTitleBar();
        TextView view = ((TextView) titleBar.findViewById(R.id.titleTv));
        view.setText(getString(R.string.title_a_z_listing));
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The list is reloaded every time this screen's title bar is set, not only when the view
        // is first created.
        initA_ZlistingAndShowOnList();
        ((Button) titleBar.findViewById(R.id.backArrowBtn)).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_a_z_list, null);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initA_ZlistingAndShowOnList() {
        final InintialiseA_ZListing inintialiseA_ZListing = new InintialiseA_ZListing(this);
        inintialiseA_ZListing.execute("");
    }

    /**
     * A failed listing load shows nothing, and the list keeps whatever rows it had before.
     */
    @Override
    public void onFailure(String... params) {

    }

    private void initView(View v) {
        injuryBeans = new ArrayList<>();
        // A view rebuilt from the back stack has a new list and ListView, so the next result
        // builds an adapter for them instead of notifying the old one.
        injuryListAdapter = null;
        listView = ((ListView) v.findViewById(R.id.a_zLv));
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public Context getCurrentContext() {
        return getActivity();
    }

    @Override
    public void onDownloadComplete(DownloadCompleteBean downloadCompleteBean) {
        super.onDownloadComplete(downloadCompleteBean);
        // A cancelled download neither shows the toast nor reloads the list.
        if (!downloadCompleteBean.isDownloadCancled()) {
            Toast.makeText(getActivity(),getString(R.string.textA_ZListingRefresh),Toast.LENGTH_SHORT).show();
            initA_ZlistingAndShowOnList();
        }
    }

    @Override
    public void onSucess(InjuryResponseBean result) {
        // Clearing before addAll replaces the rows instead of appending, so a repeated result does
        // not duplicate entries.
        injuryBeans.clear();
        injuryBeans.addAll(result.getInjuryBeans());

        // The adapter and the colour list are built on the first result for each view. Later
        // results only notify the adapter.
        if (injuryListAdapter == null) {
            String[] colorStrings = getActivity().getResources().getStringArray(R.array.colors);
            colors = new ArrayList<>();
            for (int i = 0; i < colorStrings.length; i++) {
                // Color.parseColor throws IllegalArgumentException for an entry it cannot parse,
                // so one bad string in R.array.colors stops the adapter from being built.
                int currentColorCode = Color.parseColor(colorStrings[i]);
                colors.add(currentColorCode);
            }
            injuryListAdapter = new InjuryListAdapter(getActivity(), R.layout.layout_injury_list_item, injuryBeans,colors);
            listView.setAdapter(injuryListAdapter);
        } else {
            injuryListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
