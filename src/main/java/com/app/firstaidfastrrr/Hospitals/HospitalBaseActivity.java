/*
 * Runs the hospital section of the app. A bottom RadioGroup of three tabs (nearby list, search,
 * map) rebuilds the fragment back stack inside containerView, and fragments ask for deeper screens
 * through openFragment with a name and string arguments. Every fragment is added with its simple
 * class name as both its tag and its back-stack entry name, so the top fragment can be found from
 * the last entry; the back-stack listener then lets that fragment set the title bar and hides the
 * tabs on detail screens. Bottom navigation buttons open home, settings, or an emergency-call
 * prompt built from the user row in the local database.
 */
package com.app.firstaidfastrrr.Hospitals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.app.firstaidfastrrr.BaseActivity.FirstAidFastBaseActivity;
import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.Fragments.FirstAidFastBaseFragment;
import com.app.firstaidfastrrr.Fragments.HospitalDetailFragment;
import com.app.firstaidfastrrr.Fragments.HospitalDetailOnlineFragment;
import com.app.firstaidfastrrr.Fragments.HospitalMapFragment;
import com.app.firstaidfastrrr.Fragments.HospitalSearchFragment;
import com.app.firstaidfastrrr.Fragments.HospitalSearchListing;
import com.app.firstaidfastrrr.Fragments.NearbyHospitalListing;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.DialogResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.bugsnag.android.Bugsnag;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HospitalBaseActivity extends FirstAidFastBaseActivity implements FirstAidFastBaseFragment.OnFragmentInteractionListener {

    private RadioButton map_view_btn, hospitalBtn;
    private RadioGroup tabGroup;
    private RadioButton searchBtn;
    private Context newBase;
    private ImageView mapIcon;
    private RelativeLayout titleBarContinerView;
    private FragmentManager fragmentManager;
    private Button backArrowBtn;
    private Button callEmergencyIb, a_zGuide_but, hospital;
    /**
     * Holds the id of the last selected navigation item, with -1 meaning none; it is compared with
     * R.id.a_zGuide_hos to decide which button gets the active background back after the emergency
     * prompt.
     */
    private int lastItemSelected;

    /**
     * Runs after every back-stack change and needs at least one entry on the stack, because
     * getCurrentFragment reads the last entry; removeAllFragments detaches it for that reason.
     */
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener
            = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {

            FirstAidFastBaseFragment topFragment = getCurrentFragment();

            // The new top fragment redraws the shared title bar before the tab visibility is
            // decided.
            topFragment.setNewTitleBar();

            if (!TextUtils.isEmpty(topFragment.getFragmentTag())) {

                // Either detail screen hides the tabs; any other tag, or an empty tag, shows them
                // again.
                if (topFragment.getFragmentTag().equals(HospitalDetailOnlineFragment.class.getSimpleName())) {

                    resetBottomTab(false);

                } else if (topFragment.getFragmentTag().equals(HospitalDetailFragment.class.getSimpleName())) {

                    resetBottomTab(false);

                } else {

                    resetBottomTab(true);

                }

            } else {

                resetBottomTab(true);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bugsnag is started before the layout is inflated, so errors raised during view setup are
        // covered as well.
        Bugsnag.init(this);

        setContentView(R.layout.layout_hospital_base_activity);

        fragmentManager = getSupportFragmentManager();

        lastItemSelected = -1;

        // The listener is registered before initView so that the first tab's fragment, committed
        // from initView, also updates the title bar.
        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);

        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The unwrapped context is kept in a field, and Calligraphy wraps the base context so that
        // views inflated by this activity go through its font handling.
        this.newBase = newBase;
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Looks up the top fragment by the name of the last back-stack entry, which matches its tag
     * because every transaction here uses the simple class name for both. For example, after a
     * detail screen opens over the nearby list, the count is 2 and entry 1 is named
     * "HospitalDetailFragment". An empty stack makes index -1 throw, and the cast requires every
     * fragment here to extend FirstAidFastBaseFragment.
     */
    private FirstAidFastBaseFragment getCurrentFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FAFUtils.log("backStackCount", "" + fragmentManager.getBackStackEntryCount());

        String fragmentTag = fragmentManager.
                getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();

        return (FirstAidFastBaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

    }


    private void initView() {

        hospitalBtn = findViewById(R.id.hospitalBtn);
        callEmergencyIb = findViewById(R.id.emergency_in_hos);
        searchBtn = findViewById(R.id.searchBtn);
        map_view_btn = findViewById(R.id.map_view_btn);
        tabGroup = findViewById(R.id.tabGroup);
        a_zGuide_but = findViewById(R.id.a_zGuide_hos);
        hospital = findViewById(R.id.hospitalIb);


        titleBarContinerView = findViewById(R.id.titleBarContinerView);

        // The listener must be attached before hospitalBtn is checked, or the check would not fire
        // it and the container would start empty.
        tabGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        // Checking this tab fires onCheckedChangeListener, which loads the nearby-hospital listing
        // as the first screen.
        hospitalBtn.setChecked(true);


        backArrowBtn = findViewById(R.id.backArrowBtn);

        // The back arrow starts hidden; a click goes through onBackPressed, so it follows the same
        // pop-or-go-home rule as the system back key.
        backArrowBtn.setVisibility(View.GONE);

        backArrowBtn.setOnClickListener(onClickListener);


    }


    /**
     * Takes the clicked view and switches on its id; ids not listed are ignored.
     */
    public void nav_onclick(View view) {

        switch (view.getId()) {

            case R.id.a_zGuide_hos:

                Intent intent = new Intent(this, HomeFirstAidFast.class);
                // This is the only home intent that carries the is_hospital_true extra; the plain
                // home button sends none.
                intent.putExtra("is_hospital_true", "from_hos");
                startActivity(intent);

                break;

            case R.id.home_in_hos:

                Intent intent1 = new Intent(this, HomeFirstAidFast.class);
                startActivity(intent1);
                break;

            case R.id.emergency_in_hos:

                // Before the prompt is shown, the emergency button is marked active and the
                // hospital and A-Z buttons are reset, so the user sees which action is pending.
                if (lastItemSelected == R.id.a_zGuide_hos) {

                    a_zGuide_but.setBackgroundResource(R.drawable.round_generic);

                }

                hospital.setBackgroundResource(R.drawable.round_generic);
                callEmergencyIb.setBackgroundResource(R.drawable.curved_nav_button_active);

                FAFApplication fafApplication = (FAFApplication) getApplication();
                FAFDatabaseHelper faDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
                UserResponseBean responseBean = faDatabaseHelper.getUser_table().getUserDetails(faDatabaseHelper.getSqLiteDatabase());

                // The "#" in the dialog text is replaced with the user's stored emergency number;
                // without a stored user there is none, and the prompt names none.
                // The user row is read from the database each time the button is pressed.
                DialogUtils.showConfirmationDialog(this, "", getString(R.string.textCallEmergency).
                        replace("#", responseBean.getEmergencyNo()), false, -1, getString(R.string.textYes), getString(R.string.textNo),
                        new DialogResponseInterface() {
                            @Override
                            public void doOnPositiveBtnClick(Activity activityRef) {
                                callAmbulance();
                            }

                            @Override
                            public void doOnNegativeBtnClick(Activity activityRef) {

                                // Choosing No reverts the emergency button. Choosing Yes leaves it
                                // active while the dialer opens.
                                callEmergencyIb.setBackgroundResource(R.drawable.round_generic);

                                if (lastItemSelected != R.id.a_zGuide_hos) {

                                    hospital.setBackgroundResource(R.drawable.curved_nav_button_active);

                                } else {

                                    a_zGuide_but.setBackgroundResource(R.drawable.curved_nav_button_active);
                                    lastItemSelected = -1;
                                }


                            }
                        });

                break;

            case R.id.settings_hos:

                Intent intent2 = new Intent(this, SettingsActivity.class);
                intent2.putExtra(APIResponseAndRequestKeys.Notification_KEYS.IS_FROM_NOTIFICATION, false);
                startActivity(intent2);
                break;

        }

    }


    /**
     * Reads the user row again instead of reusing the one from the prompt, so the dialled number
     * is the one stored at the moment Yes is pressed.
     */
    private void callAmbulance() {

        FAFApplication fafApplication = (FAFApplication) getApplication();
        FAFDatabaseHelper faDatabaseHelper = fafApplication.getSqLiteDatabaseHelper();
        UserResponseBean responseBean = faDatabaseHelper.getUser_table().getUserDetails(faDatabaseHelper.getSqLiteDatabase());

        // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
        // call, so no call permission is needed. Without a stored number the dialer opens empty.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", responseBean.getEmergencyNo(), null));
        startActivity(intent);
    }


    /**
     * Changes visibility only between GONE and VISIBLE; a tab group set to INVISIBLE stays as it
     * is for either argument.
     */
    private void resetBottomTab(boolean requiredShow) {

        if (requiredShow) {

            if (tabGroup.getVisibility() == View.GONE) {

                tabGroup.setVisibility(View.VISIBLE);
            }

        } else {

            if (tabGroup.getVisibility() == View.VISIBLE) {

                tabGroup.setVisibility(View.GONE);
            }

        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    };

    /**
     * Each tab first clears the whole back stack and then adds one root fragment, so right after a
     * switch the stack holds exactly one entry. Back from a tab root therefore goes to the home
     * activity.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {

                case R.id.hospitalBtn:

                    removeAllFragments();
                    FAFUtils.log("HomeBaseActivity", "onCheckedChanged");
                    NearbyHospitalListing hospitalHomeFragment = NearbyHospitalListing.newInstance();
                    FragmentTransaction transaction_hos = fragmentManager.beginTransaction();
                    transaction_hos.add(R.id.containerView, hospitalHomeFragment, NearbyHospitalListing.class.getSimpleName());
                    transaction_hos.addToBackStack(NearbyHospitalListing.class.getSimpleName());
                    transaction_hos.commit();

                    break;

                case R.id.searchBtn:

                    removeAllFragments();
                    FAFUtils.log("HomeBaseActivity", "onCheckedChanged");
                    // The search screen is created with a null argument, so it starts without a
                    // preset value.
                    HospitalSearchFragment searchFragment = HospitalSearchFragment.newInstance(null);
                    FragmentTransaction transactionSearch = fragmentManager.beginTransaction();
                    transactionSearch.add(R.id.containerView, searchFragment, HospitalSearchFragment.class.getSimpleName());
                    transactionSearch.addToBackStack(HospitalSearchFragment.class.getSimpleName());
                    transactionSearch.commit();

                    break;

                case R.id.map_view_btn:

                    removeAllFragments();
                    FAFUtils.log("HomeBaseActivity", "onCheckedChanged");
                    HospitalMapFragment hospitalMapFragment = HospitalMapFragment.newInstance();
                    FragmentTransaction transactionMAp = fragmentManager.beginTransaction();
                    transactionMAp.add(R.id.containerView, hospitalMapFragment, HospitalMapFragment.class.getSimpleName());
                    transactionMAp.addToBackStack(HospitalMapFragment.class.getSimpleName());
                    transactionMAp.commit();

                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hospital_base, menu);
        return true;
    }

    /**
     * The settings menu item is consumed here without any action; other items fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * These interface callbacks are empty here, so this activity ignores API completion, click and
     * injury events from its fragments.
     */
    @Override
    public void onApiCompleteed(String api) {

    }

    @Override
    public void performClick(int buttonId) {

    }

    @Override
    public void clickInjuruBean(InjuryBean injuryBean, int colorCode) {

    }

    /**
     * Fragments get this container as the title bar they draw into when setNewTitleBar runs.
     */
    @Override
    public View getTitleBar() {
        return titleBarContinerView;
    }


    /**
     * The listener is detached while popping, so it never calls getCurrentFragment on a shrinking
     * or empty stack. The count is read once before the loop because each immediate pop lowers it.
     * For example, three entries give three synchronous pops down to zero, and then the listener
     * is attached again.
     */
    private void removeAllFragments() {

        fragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener);

        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {

            fragmentManager.popBackStackImmediate();

        }

        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);


    }

    /**
     * The first argument names the fragment to push, and the other arguments are read by position:
     * the search listing takes three more, each detail screen takes two, and the map takes none. A
     * name that matches none of these, or an empty one, opens nothing. Too few arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void openFragment(String... paramsInterface) {

        if (!TextUtils.isEmpty(paramsInterface[0])) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (paramsInterface[0].equals(HospitalSearchListing.class.getSimpleName())) {

                // Pushes on top of the current screen without clearing the stack, so back returns
                // to the screen that made the request.
                HospitalSearchListing hospitalSearchListing = HospitalSearchListing.newInstance(paramsInterface[1], paramsInterface[2], paramsInterface[3]);
                fragmentTransaction.add(R.id.containerView, hospitalSearchListing, HospitalSearchListing.class.getSimpleName());
                fragmentTransaction.addToBackStack(HospitalSearchListing.class.getSimpleName());
                fragmentTransaction.commit();

            } else if (paramsInterface[0].equals(HospitalDetailFragment.class.getSimpleName())) {

                // Opening a detail screen raises the stack count, and the listener then hides the
                // tabs because the top tag names a detail fragment.
                HospitalDetailFragment hospitalDetailFragment = HospitalDetailFragment.newInstance(paramsInterface[1], paramsInterface[2]);
                fragmentTransaction.add(R.id.containerView, hospitalDetailFragment, HospitalDetailFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(HospitalDetailFragment.class.getSimpleName());
                fragmentTransaction.commit();

            } else if (paramsInterface[0].equals(HospitalDetailOnlineFragment.class.getSimpleName())) {

                HospitalDetailOnlineFragment detailOnlineFragment = HospitalDetailOnlineFragment.newInstance(paramsInterface[1], paramsInterface[2]);
                fragmentTransaction.add(R.id.containerView, detailOnlineFragment, HospitalDetailOnlineFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(HospitalDetailOnlineFragment.class.getSimpleName());
                fragmentTransaction.commit();

            } else if (paramsInterface[0].equals(HospitalMapFragment.class.getSimpleName())) {

                HospitalMapFragment hospitalMapFragment = HospitalMapFragment.newInstance();
                fragmentTransaction.add(R.id.containerView, hospitalMapFragment, HospitalMapFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(HospitalMapFragment.class.getSimpleName());
                fragmentTransaction.commit();

            }

        }


    }

    @Override
    public void onBackPressed() {

        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        FAFUtils.log("Backdtack COunt", "" + backStackEntryCount);

        // Pops synchronously while more than one entry remains. For example, a count of 2 returns
        // to the tab root, and a count of 1 starts HomeFirstAidFast, which keeps the stack from
        // ever being popped to empty.
        if (backStackEntryCount > 1) fragmentManager.popBackStackImmediate();
        else {

            Intent intent = new Intent(this, HomeFirstAidFast.class);
            startActivity(intent);
        }

    }
}
