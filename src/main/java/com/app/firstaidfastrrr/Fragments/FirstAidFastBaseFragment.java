package com.app.firstaidfastrrr.Fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.firstaidfastrrr.Beans.DownloadCompleteBean;
import com.app.firstaidfastrrr.Beans.InjuryBean;

/**
 * Base of every screen fragment. The host activity implements OnFragmentInteractionListener and
 * is kept in mListener from onAttach, so subclasses may use it from onCreate on.
 */
public abstract class FirstAidFastBaseFragment extends Fragment {

    /**
     * Null until onAttach, so it can't be used in the constructor or field initialisers.
     */
    protected OnFragmentInteractionListener mListener;

    /**
     * @return the tag the fragment was added with (its class simple name)
     */
    public abstract String getFragmentTag();

    /**
     * Sets the host's title bar for this fragment; called when it becomes the top fragment.
     */
    public abstract void setNewTitleBar();

    /**
     * @return true if the fragment handled the back press itself
     */
    public boolean doOnBackPressed() {
        // By default the back press is left to the host.
        return false;
    }

    /**
     * Called on the top fragment when a video download has finished.
     */
    public void onDownloadComplete(DownloadCompleteBean downloadCompleteBean) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity doesn't implement the listener, so
        // every host must.
        mListener = (OnFragmentInteractionListener) context;
    }

    /**
     * Implemented by the activities hosting these fragments.
     */
    public interface OnFragmentInteractionListener {

        void onApiCompleteed(String api);

        /**
         * A button of the fragment that the host handles was clicked.
         */
        void performClick(int viewId);

        /**
         * An injury of the list was chosen; colorCode is its row colour.
         */
        void clickInjuruBean(InjuryBean injuryBean, int colorCode);

        View getTitleBar();

        /**
         * Opens a fragment: params[0] is its class simple name, the rest are its arguments.
         */
        void openFragment(String... params);
    }
}
