/*
 * Builds the settings menu. One click listener routes each entry either to a fragment opened
 * through mListener or to a dialog. Each dialog gets its own callback: the support dialog opens a
 * web page, the share dialog posts an EventBus event, and the logout dialog clears the login state
 * and restarts at the login screen. onCreateView reads the stored user from the database once, to
 * decide whether the update password entry is shown.
 */
package com.app.firstaidfastrrr.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.SHareEventDailogBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.DailogActivites.FafShareDialog;
import com.app.firstaidfastrrr.DailogActivites.LogoutDialog;
import com.app.firstaidfastrrr.DailogActivites.SupportUsDialog;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.Login_Registration.LoginFirstAidFast;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.facebook.login.LoginManager;
import com.google.android.gcm.GCMRegistrar;
import com.twitter.sdk.android.Twitter;

import de.greenrobot.event.EventBus;

/**
 * This Fragment is use to handle settings option of app.
 * It has Donation, Logout, My Profile,Share and Send Message FirstAid Fast
 */

public class SettingsOptionFragment extends FirstAidFastBaseFragment {

    private TextView myProfileTv, notificationTv, messageTv, logoutTv, donation, updatePasswordTv, shareTv, privacyPolicyTv;

    /**
     * Read from the user table in onCreateView. It is used only to check the social login ids.
     */
    private UserResponseBean userResponseBean;

    private FragmentManager fragmentManager;


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {
            // The dispatch depends on view ids, so any new menu entry must also be registered with
            // this listener in onCreateView.
            switch (v.getId()) {
                case R.id.myProfileTv:
                    mListener.openFragment(MyProfileFragment.class.getSimpleName());
                    break;
                case R.id.logoutTv:
                    LogoutDialog logoutDialog = new LogoutDialog();
                    logoutDialog.setLogoutDialogInterface(logoutDialogInterface);
                    // Both dialogs here use the platform fragment manager of the activity, not the
                    // support one. Each is given its callback before show, so the dialog can
                    // report back to this fragment.
                    logoutDialog.show(getActivity().getFragmentManager(), LogoutDialog.class.getSimpleName());
                    break;
                case R.id.donation:
                    SupportUsDialog supportUsDailog = new SupportUsDialog();
                    supportUsDailog.setShareDialogInterface(supportDialogInterface);
                    supportUsDailog.show(getActivity().getFragmentManager(), FafShareDialog.class.getSimpleName());
                    break;

                case R.id.notificationTv:
                    mListener.openFragment(FragmentNotificationSettings.class.getSimpleName());
                    break;
                case R.id.updatePasswordTv:
                    mListener.openFragment(UpdatePasswordFragment.class.getSimpleName());
                    break;
                case R.id.shareTv:
                    FafShareDialog fafShareDialog = new FafShareDialog();
                    fafShareDialog.setShareDialogInterface(shareDialogInterface);
                    fafShareDialog.show(getActivity().getFragmentManager(), FafShareDialog.class.getSimpleName());
                    break;
                case R.id.messageTv:
                    mListener.openFragment(MessageFragment.class.getSimpleName());
                    break;
                case R.id.privacyPolicyTv:
                    mListener.openFragment(PrivacPolicyFragment.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
    };


    private SupportUsDialog.SupportDialogInterface supportDialogInterface = new SupportUsDialog.SupportDialogInterface() {
        @Override
        public void perfromAction(int resourceKey) {
            // Opens the same support page in a browser whatever resourceKey the dialog passes.
            Uri uri = Uri.parse("https://support.example/SupportUs/Index.php");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    LogoutDialog.LogoutDialogInterface logoutDialogInterface = new LogoutDialog.LogoutDialogInterface() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void performLogout() {
            // The login flag is cleared, the stored user row deleted and GCM marked unregistered
            // before the provider sign-out. This way the local state is reset even when neither
            // social flag is set.
            FAFSharedPreferences.setIsUserLogin(getActivity(), false);
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
            sqLiteDatabaseHelper.getUser_table().deleteUserFromDataBase(sqLiteDatabaseHelper.getSqLiteDatabase());
            GCMRegistrar.setRegisteredOnServer(getActivity(), false);
            // Facebook is checked first. The Twitter branch, which also removes webkit session
            // cookies, runs only when the Facebook flag is false.
            if (FAFSharedPreferences.getIsFacebookLogin(getActivity())) {
                LoginManager.getInstance().logOut();
                FAFSharedPreferences.setIsFacebbokLogin(getActivity(), false);
            } else if (FAFSharedPreferences.getIsTwitterLogin(getActivity())) {
                CookieSyncManager.createInstance(getActivity());
                android.webkit.CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                Twitter.getSessionManager().clearActiveSession();
                Twitter.logOut();
                FAFSharedPreferences.setIsTwitterLogin(getActivity(), false);
            }
            Intent intent = new Intent(getActivity(), LoginFirstAidFast.class);
            // NEW_TASK together with CLEAR_TASK clears the current task, so the back button cannot
            // return to this screen after logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };


    /**
     * Share Dialog Interface
     */
    private FafShareDialog.ShareDialogInterface shareDialogInterface = new FafShareDialog.ShareDialogInterface() {
        @Override
        public void perfromAction(int resourceKey) {
            // The chosen share option's resource key goes out as an EventBus event, and whichever
            // subscriber is registered handles it.
            SHareEventDailogBean sHareEventDailogBean = new SHareEventDailogBean();
            sHareEventDailogBean.setShareDialogId(resourceKey);
            EventBus.getDefault().post(sHareEventDailogBean);
        }
    };


    /**
     * The fragment is created with an empty arguments bundle, and nothing reads from it.
     */
    public static SettingsOptionFragment newInstance() {
        SettingsOptionFragment fragment = new SettingsOptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsOptionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_settings_pop_up, container, false);
        FAFApplication fafApplication = (FAFApplication) getActivity().getApplication();
        FAFDatabaseHelper fafDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
        userResponseBean = fafDatabaseHelper.getUser_table().getUserDetails(fafDatabaseHelper.getSqLiteDatabase());
        logoutTv = (TextView) view.findViewById(R.id.logoutTv);
        donation = (TextView) view.findViewById(R.id.donation);
        myProfileTv = (TextView) view.findViewById(R.id.myProfileTv);
        notificationTv = (TextView) view.findViewById(R.id.notificationTv);
        updatePasswordTv = (TextView) view.findViewById(R.id.updatePasswordTv);
        // The update password entry and its divider are hidden when either the Twitter or the
        // Facebook id is non-empty. TextUtils.isEmpty counts null as empty, so a user with both
        // ids null or empty keeps the entry.
        if (!TextUtils.isEmpty(userResponseBean.getTwitterId()) || !TextUtils.isEmpty(userResponseBean.getFacebookId())) {
            updatePasswordTv.setVisibility(View.GONE);
            view.findViewById(R.id.passwordDivider).setVisibility(View.GONE);
        }
        shareTv = (TextView) view.findViewById(R.id.shareTv);
        messageTv = (TextView) view.findViewById(R.id.messageTv);
        privacyPolicyTv = (TextView) view.findViewById(R.id.privacyPolicyTv);
        // The hidden password entry still gets the listener, but it cannot be tapped while it is
        // gone.
        logoutTv.setOnClickListener(onClickListener);
        myProfileTv.setOnClickListener(onClickListener);
        donation.setOnClickListener(onClickListener);
        notificationTv.setOnClickListener(onClickListener);
        updatePasswordTv.setOnClickListener(onClickListener);
        shareTv.setOnClickListener(onClickListener);
        messageTv.setOnClickListener(onClickListener);
        privacyPolicyTv.setOnClickListener(onClickListener);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        // Reconfigures the host's shared title bar: it hides the back arrow, sets the settings
        // title and aligns it to vertical centre only.
        View view = mListener.getTitleBar();
        Button backBtn = (Button) view.findViewById(R.id.backArrowBtn);
        backBtn.setVisibility(View.GONE);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.textSettings));
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
    }


    @Override
    public boolean doOnBackPressed() {
        return false;
    }
}
