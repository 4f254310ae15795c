/*
 * Hosts the settings screens as fragments in one container and links them to navigation, emergency
 * dialing, sharing and location services. initView chooses the first fragment from the launch
 * intent: the donate page, the message list when opened from a notification, or the options list.
 * Each fragment is added with its simple class name as both tag and back stack name, so the back
 * stack listener can find the top fragment by name and let it redraw the title bar. Share requests
 * arrive as EventBus events between onStart and onStop, which also connect and disconnect the
 * Google API client.
 */
package com.app.firstaidfastrrr.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.firstaidfastrrr.BaseActivity.FirstAidFastBaseActivity;
import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.SHareEventDailogBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.Fragments.Donate_us_detail_page;
import com.app.firstaidfastrrr.Fragments.FirstAidFastBaseFragment;
import com.app.firstaidfastrrr.Fragments.FragmentNotificationSettings;
import com.app.firstaidfastrrr.Fragments.MessageFragment;
import com.app.firstaidfastrrr.Fragments.MyProfileFragment;
import com.app.firstaidfastrrr.Fragments.PrivacPolicyFragment;
import com.app.firstaidfastrrr.Fragments.SettingsOptionFragment;
import com.app.firstaidfastrrr.Fragments.UpdatePasswordFragment;
import com.app.firstaidfastrrr.Fragments.UpdateProfileFragment;
import com.app.firstaidfastrrr.Hospitals.HospitalBaseActivity;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.bugsnag.android.Bugsnag;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.greenrobot.event.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends FirstAidFastBaseActivity implements FirstAidFastBaseFragment.OnFragmentInteractionListener
{
    private FragmentManager fragmentManager;
    private View titleBarContinerView;
    private TextView titleTv;
    private Button backArrowBtn;
    private FrameLayout containerSettings;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private GoogleApiClient googleApiClient;
    /**
     * Set from the launch intent. When true, pressing back at the root closes this activity; when
     * false, it opens the home screen.
     */
    private boolean isFromNotification;
    /**
     * Non-null only when the launch intent carries an "IS_FOR_DONATE" extra. Any value, even an
     * empty string, opens the donate page.
     */
    private String is_donate;
    private Button callEmergencyIb, set_but;

    /**
     * Hands Google Play connection failures to FAFUtils so that the failure can be resolved.
     */
    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
        {
            FAFUtils.resolveGooglePlayConnectionError(SettingsActivity.this, connectionResult);
        }
    };
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(@Nullable Bundle bundle)
        {
            // Once the location client connects, asks FAFUtils to check that a location provider
            // is enabled.
            FAFUtils.isLocationProviderEnabled(SettingsActivity.this, true);
        }

        @Override
        public void onConnectionSuspended(int i)
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bugsnag.init(this);

        setContentView(R.layout.layout_settings);
        // Stretches the window to the full screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        // The client is only built here. It connects in onStart and disconnects in onStop.
        registerToLocationService();

    }

    private void registerToLocationService()
    {
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener).addApi(LocationServices.API).build();
    }

    /**
     * Dispatches the navigation buttons by view id. Ids that match no case do nothing.
     */
    public void settings_click(View view) {

        switch (view.getId()) {
            case R.id.settings_a_z:
                Intent intent = new Intent(SettingsActivity.this, HomeFirstAidFast.class);
                // Tells HomeFirstAidFast that it was opened from this screen's A to Z button.
                intent.putExtra("is_hospital_true", "from_hos");
                startActivity(intent);

                break;
            case R.id.settings_emer:

                set_but = (Button) findViewById(R.id.settings_settings);
                callEmergencyIb = (Button) findViewById(R.id.settings_emer);

                // Moves the highlight from the settings button to the emergency button while the
                // confirmation dialog is open.
                set_but.setBackgroundResource(R.drawable.round_generic);

                callEmergencyIb.setBackgroundResource(R.drawable.curved_nav_button_active);


                FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
                UserResponseBean userBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());

                String contain = getString(R.string.textCallEmergency);
                // Each "#" in the prompt text is replaced by the stored emergency number; without a
                // stored user there is none, and the prompt names none.
                String myString = contain.replace("#", userBean.getEmergencyNo());

                // "Yes" opens the dialer with the emergency number. "No" moves the highlight back
                // to the settings button, but "Yes" leaves it on the emergency button.
                DialogUtils.showConfirmationDialog(SettingsActivity.this, "", myString, false, -1, getString(R.string.textYes), getString(R.string.textNo), new DialogResponseInterface()
                {
                    @Override
                    public void doOnPositiveBtnClick(Activity activity)
                    {
                        callAmbulance();
                    }

                    @Override
                    public void doOnNegativeBtnClick(Activity activity) {
                        callEmergencyIb.setBackgroundResource(R.drawable.round_generic);
                        set_but.setBackgroundResource(R.drawable.curved_nav_button_active);
                    }
                });
                break;


            case R.id.settings_hos:

                Intent intent1=new Intent(SettingsActivity.this, HospitalBaseActivity.class);
                startActivity(intent1);
                break;
            case R.id.settings_hom:
                Intent intent2=new Intent(SettingsActivity.this, HomeFirstAidFast.class);
                startActivity(intent2);

                break;
        }
    }
    private void callAmbulance()
    {
        FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
        UserResponseBean userBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());

        // Read from the database again at call time rather than reused from the prompt, so the
        // number dialed is the one stored now.
        String emergencyNo = userBean.getEmergencyNo();

        // ACTION_DIAL only fills in the dialer with the number; the user still places the call.
        // Without a stored number the dialer opens empty.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", emergencyNo, null));
        startActivity(intent);
    }
    private void initView()
    {
        // The Facebook SDK must be initialized before CallbackManager and ShareDialog are created
        // on the next lines.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        backArrowBtn = (Button) findViewById(R.id.backArrowBtn);
        // The back arrow starts hidden. Its click handler expects the view to carry a Boolean tag.
        backArrowBtn.setVisibility(View.GONE);
        backArrowBtn.setOnClickListener(onClickListener);
        // Share results come back through onActivityResult, which forwards them to callbackManager
        // and then to facebookCallback.
        shareDialog.registerCallback(callbackManager, facebookCallback);
        fragmentManager = getSupportFragmentManager();
        // From here on, every back stack change asks the top fragment to redraw the title bar.
        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);

        titleTv = (TextView) findViewById(R.id.titleTv);

        titleTv.setText(getString(R.string.textSettings));
        containerSettings = (FrameLayout) findViewById(R.id.containerSettings);
        titleBarContinerView = findViewById(R.id.titleBarContinerView);
        SettingsOptionFragment fragment = SettingsOptionFragment.newInstance();
        Intent intent = getIntent();
        if (intent != null)
        {
            isFromNotification = intent.getBooleanExtra(APIResponseAndRequestKeys.Notification_KEYS.IS_FROM_NOTIFICATION, false);
            is_donate=intent.getStringExtra("IS_FOR_DONATE");
            // The donate extra is checked before the notification flag. Only the last branch adds
            // the options list, so on the other two paths the opened page is the only back stack
            // entry.
            if(is_donate !=null){
                openFragment(Donate_us_detail_page.class.getSimpleName());
            }
           else if (isFromNotification)
            {
                openFragment(MessageFragment.class.getSimpleName());
            }
            else
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.containerSettings, fragment, fragment.getClass().getSimpleName());
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                fragmentTransaction.commit();
            }
        }

    }

    /**
     * Finds the top fragment by using the name of the last back stack entry as its tag, which
     * works because every add uses the same simple name for both. With 3 entries it reads entry 2.
     * With none, getBackStackEntryAt(-1) would throw.
     */
    public FirstAidFastBaseFragment getCurrentFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        int backStackCount = fragmentManager.getBackStackEntryCount();
        FAFUtils.log("Home First Aid Fast", fragmentManager.getBackStackEntryCount() + "");

        String tag = fragmentManager.getBackStackEntryAt(backStackCount - 1).getName();

        return (FirstAidFastBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with Calligraphy so that its custom fonts apply to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public View getTitleBar()
    {
        return titleBarContinerView;
    }

    @Override
    public void openFragment(String... parameters)
    {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null or empty first parameter does nothing. An empty parameters array would still
        // throw on parameters[0].
        if (!TextUtils.isEmpty(parameters[0])) {
            if (parameters[0].equals(MyProfileFragment.class.getSimpleName())) {
                fragmentTransaction.add(R.id.containerSettings, MyProfileFragment.newInstance(), MyProfileFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(MyProfileFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
            else if (parameters[0].equals(PrivacPolicyFragment.class.getSimpleName())) {
                fragmentTransaction.add(R.id.containerSettings, PrivacPolicyFragment.newInstance(), PrivacPolicyFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(PrivacPolicyFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
            else if (parameters[0].equals(Donate_us_detail_page.class.getSimpleName())) {

                fragmentTransaction.add(R.id.containerSettings, Donate_us_detail_page.newInstance(), Donate_us_detail_page.class.getSimpleName());
                fragmentTransaction.addToBackStack(Donate_us_detail_page.class.getSimpleName());
                fragmentTransaction.commit();
            }
            else if (parameters[0].equals(UpdateProfileFragment.class.getSimpleName()))
            {
                fragmentTransaction.add(R.id.containerSettings, UpdateProfileFragment.newInstance(parameters[1]), UpdateProfileFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(UpdateProfileFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
            else if(parameters[0].equals(FragmentNotificationSettings.class.getSimpleName()))
            {
                fragmentTransaction.add(R.id.containerSettings, FragmentNotificationSettings.newInstance(), FragmentNotificationSettings.class.getSimpleName());
                fragmentTransaction.addToBackStack(FragmentNotificationSettings.class.getSimpleName());
                fragmentTransaction.commit();
            }
            else if(parameters[0].equals(UpdatePasswordFragment.class.getSimpleName()))
            {
                fragmentTransaction.add(R.id.containerSettings, UpdatePasswordFragment.newInstance(), UpdatePasswordFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(UpdatePasswordFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
            else if(parameters[0].equals(MessageFragment.class.getSimpleName()))
            {
                // The message list is opened for the id of the user stored in the local database.
                FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getApplication()).getSqLiteDatabaseHelper();
                UserResponseBean userBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());

                fragmentTransaction.add(R.id.containerSettings, MessageFragment.newInstance(userBean.getUserId()), MessageFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(MessageFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Share events are received only while the activity is started, and registering here is
        // balanced by the unregister in onStop.
        EventBus.getDefault().register(this);
        googleApiClient.connect();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
        googleApiClient.disconnect();
    }

    /**
     * EventBus calls this for each posted SHareEventDailogBean. The id of the pressed share button
     * picks the channel, and any other id does nothing.
     */
    public void onEvent(SHareEventDailogBean shareEventDailogBean)
    {
        switch (shareEventDailogBean.getShareDialogId()) {
            case R.id.facebookBtn:
                shareToFacebook();
                break;
            case R.id.twitterBtn:
                shareToTwitter();
                break;
            case R.id.smsBtn:
                sendSms();
                break;
            case R.id.mailBtn:
            {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String contentString = getString(R.string.contentFacebookSharing);
                String playStoreUrl = getString(R.string.url_play_store);
                String appStoreUrl = getString(R.string.url_app_store);

                spannableStringBuilder.append(contentString);
                int startIndex = contentString.indexOf(playStoreUrl);
                int endIndex = startIndex + playStoreUrl.length();

                spannableStringBuilder.setSpan(new URLSpan(playStoreUrl), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                startIndex = contentString.indexOf(appStoreUrl);
                endIndex = startIndex + appStoreUrl.length();

                spannableStringBuilder.setSpan(new URLSpan(playStoreUrl), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type narrows the chooser to apps that send email. The
                // intent carries the plain content string, not the spanned builder.
                intent.setType("message/rfc822");

                intent.putExtra(Intent.EXTRA_TEXT, contentString);
                startActivity(Intent.createChooser(intent, "Email:"));

                break;
            }
        }
    }

    private void sendSms()
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String contentString = getString(R.string.contentFacebookSharing);
        String playStoreUrl = getString(R.string.url_play_store);
        String appStoreUrl = getString(R.string.url_app_store);

        spannableStringBuilder.append(contentString);
        // indexOf gives -1 when the URL text is not in the content, and setSpan then rejects the
        // negative start. For example, a 20-character URL that is missing gives the span -1 to 19.
        int startIndex = contentString.indexOf(playStoreUrl);
        int endIndex = startIndex + playStoreUrl.length();

        spannableStringBuilder.setSpan(new URLSpan(playStoreUrl), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = contentString.indexOf(appStoreUrl);
        endIndex = startIndex + appStoreUrl.length();

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // toString drops the spans, so the SMS body is the plain sharing text.
        sendIntent.putExtra("sms_body", spannableStringBuilder.toString());
        // An "sms:" URI with an empty address opens a messaging app with the body filled in and
        // the recipient left for the user to choose.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("address", "");
        startActivity(Intent.createChooser(sendIntent, "Send message from:"));
    }

    private void shareToTwitter()
    {
        // Opens the tweet composer with the sharing text filled in. The user still posts the
        // tweet.
        TweetComposer.Builder builder = new TweetComposer.Builder(this).text(getString(R.string.contentTwitteSharing));
        builder.show();
    }

    @Override
    public void clickInjuruBean(InjuryBean injuryBean, int colorCode) {

    }

    @Override
    public void onBackPressed()
    {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        FAFUtils.log("Backdtack COunt", "" + backStackCount);

        // With 2 or more entries, pops one, for example going from 2 entries back to the options
        // list. With 1 entry, the user is at the root page.
        if (backStackCount > 1)
        {
            fragmentManager.popBackStackImmediate();
        }
        else
        {

            if (isFromNotification)
            {
                // The listener is removed first because popping the last entry would make it call
                // getCurrentFragment on an empty back stack.
                fragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener);
                fragmentManager.popBackStackImmediate();
                super.onBackPressed();
            }
            else
            {
                // Starts the home screen without finishing this activity, so the root page stays
                // on the stack.
                startActivity(new Intent(this, HomeFirstAidFast.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Facebook callback manager, which routes share outcomes to
        // facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void shareToFacebook()
    {
        // The shared link is the Play Store page built from this app's package name.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(getString(R.string.app_name)).setContentDescription(getString(R.string.contentFacebookSharing)).setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).build();
        // When the feed dialog cannot be shown, the share is dropped with no message to the user.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            shareDialog.show(content, ShareDialog.Mode.FEED);
        }
    }

    /**
     * Success is only logged. Cancel and error both show the same error dialog.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            if (result != null) {
                FAFUtils.log("Settings Activity", result.toString());
            }
        }

        @Override
        public void onCancel() {
            DialogUtils.showInfoDialog(SettingsActivity.this, getString(R.string.textErrorOccured));
        }

        @Override
        public void onError(FacebookException error) {
            DialogUtils.showInfoDialog(SettingsActivity.this, getString(R.string.textErrorOccured));
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            if (id == R.id.backArrowBtn)
            {
                // Casting the tag to boolean unboxes it, so a view without a tag throws here. True
                // goes back one step and false finishes the activity.
                boolean tag = (boolean) view.getTag();
                if (tag)
                {
                    onBackPressed();
                }
                else
                {
                    finish();
                }
            }
        }
    };

    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener()
    {
        @Override
        public void onBackStackChanged()
        {
            final FirstAidFastBaseFragment currentFragment = getCurrentFragment();
            // Runs after every push or pop so that the title bar matches the fragment now on top.
            currentFragment.setNewTitleBar();
        }
    };

    @Override
    public void onApiCompleteed(String api) {

    }

    @Override
    public void performClick(int viewId) {

    }

    /**
     * Returns the client whose connection follows onStart and onStop. It is null before onCreate
     * has run.
     */
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
