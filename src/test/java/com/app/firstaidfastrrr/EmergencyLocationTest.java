/*
 * Drives the home, hospitals and settings screens and the location fragment through Robolectric to
 * check three things: the emergency-call confirmation and the dialer intent it starts, which tab
 * is highlighted, and how the device position is geocoded, shown, marked on maps and sent to the
 * server. Each test relies on the base setup and on loggedInUser, which stores a user whose
 * emergency number is NUMBER. Dialogs are read through ShadowAlertDialog's latest one, and started
 * activities come from the application's queue. drainStarted empties that queue first, so an
 * intent left over from startup is not taken for the one under test.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.Fragments.CurrentLocationFragment;
import com.app.firstaidfastrrr.Fragments.Covid_detail_Page;
import com.app.firstaidfastrrr.Hospitals.HospitalBaseActivity;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** Issue 10: call the emergency number, my position on the home card, the location screen. */
public class EmergencyLocationTest extends AppTestCase {

    private static final String EMAIL = "eve@example.test";
    /**
     * Every dialog message and dial URI checked through answer is built from this value, so
     * changing it changes all of those expectations.
     */
    private static final String NUMBER = "999"; // United Kingdom, not the column default '000'
    /**
     * Id that the server gave EMAIL; the position test reads the server's record for the user by
     * this id.
     */
    private String userId;

    /** A logged-in user as the app stores one; the injury content counts as set up, the support dialog as seen. */
    @Before
    public void loggedInUser() {
        // The server field is static and outlives a single test, so the user is added only on the
        // first run and reused after that.
        if (server.user(EMAIL) == null) server.addUser(EMAIL, "Secret123", "Eve", "Hart", "222", true, "", "");
        userId = server.user(EMAIL).get("user_id");
        UserResponseBean user = new UserResponseBean();
        user.setUserId(userId);
        user.setEmail(EMAIL);
        user.setCountryId("222");
        user.setContinentName("Europe");
        user.setEmergencyNo(NUMBER);
        // Stores the user locally with NUMBER as the emergency number;
        // emergencyBeforeAnyUserIsStoredAsksWithoutANumber deletes this row to see what the app
        // does without it.
        db().getUser_table().insertUserToDataBase(user, db().getSqLiteDatabase());
        FAFSharedPreferences.setIsUserLogin(app, true);
        // Clears the 'firststart' flag in the 'prefs' file, written synchronously with commit
        // before any activity is built.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("firststart", false).commit();
        FAFSharedPreferences.setBaseFolderName(app, "content");
        // Creates the content folder under the external files directory, so the folder named by
        // setBaseFolderName exists on disk.
        new File(app.getExternalFilesDir(null), app.getPackageName() + "/content").mkdirs();
        FAFSharedPreferences.setIsDatabaseIntialised(app, true);
    }

    @Test
    public void homeTabEmergencyAsksWithOwnNumberAndYesOpensDialer() {
        HomeFirstAidFast home = startHome();
        home.findViewById(R.id.callEmergencyIb).performClick();
        answer(home, true);
    }

    /**
     * After a No, the highlight goes back to whichever tab was active before the emergency tap:
     * home at first, then the A-Z guide once that is opened. active decides this by background
     * colour.
     */
    @Test
    public void emergencyNoOpensNoDialerAndRestoresPreviousTab() {
        HomeFirstAidFast home = startHome();
        View emergency = home.findViewById(R.id.callEmergencyIb);
        emergency.performClick();
        // While the dialog is open, the emergency tab itself carries the highlight.
        assertTrue(active(emergency));
        answer(home, false);
        assertTrue(active(home.findViewById(R.id.home_home)));
        // with the A-Z guide open, its tab gets the highlight back
        home.findViewById(R.id.a_zGuideIb).performClick();
        // Runs the A-Z guide's pending main-looper work before the next tap, so that tab is the
        // previous one.
        idle();
        emergency.performClick();
        answer(home, false);
        assertTrue(active(home.findViewById(R.id.a_zGuideIb)));
        assertTrue(!active(emergency) && !active(home.findViewById(R.id.home_home)));
    }

    /**
     * The home card, hospitals and settings buttons all lead to the same confirmation; on the
     * hospitals and settings screens, No gives the highlight back to that screen's own tab.
     */
    @Test
    public void homeCardHospitalsAndSettingsBarsDialOwnNumber() {
        HomeFirstAidFast home = startHome();
        home.findViewById(R.id.callEmergenCyBtn).performClick();
        answer(home, true);

        HospitalBaseActivity hospitals = Robolectric.buildActivity(HospitalBaseActivity.class).setup().get();
        idle();
        hospitals.findViewById(R.id.emergency_in_hos).performClick();
        answer(hospitals, false);
        assertTrue(active(hospitals.findViewById(R.id.hospitalIb)));
        hospitals.findViewById(R.id.emergency_in_hos).performClick();
        answer(hospitals, true);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("is_from_notification", false)).setup().get();
        idle();
        settings.findViewById(R.id.settings_emer).performClick();
        answer(settings, false);
        assertTrue(active(settings.findViewById(R.id.settings_settings)));
        settings.findViewById(R.id.settings_emer).performClick();
        answer(settings, true);
    }

    @Test
    public void emergencyBeforeAnyUserIsStoredAsksWithoutANumber() {
        // Without a stored user there is no number, so the expected message becomes 'Call the
        // emergency number ' + '' + '?' and the dial URI is a bare 'tel:'.
        db().getUser_table().deleteUserFromDataBase(db().getSqLiteDatabase());
        FAFSharedPreferences.setIsUserLogin(app, false);
        setLocation(-37.8136, 144.9631);
        HomeFirstAidFast home = startHome();
        View homeCardButton = home.findViewById(R.id.callEmergenCyBtn);
        // Opens the location fragment so that getCurrentFragment can reach its call button in the
        // loop below.
        home.findViewById(R.id.userLocation).performClick();
        idle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("is_from_notification", false)).setup().get();
        HospitalBaseActivity hospitals = Robolectric.buildActivity(HospitalBaseActivity.class).setup().get();
        idle();
        // The five buttons are checked one after another; each Yes takes exactly one intent off
        // the queue.
        for (View button : new View[]{home.findViewById(R.id.callEmergencyIb), homeCardButton,
                home.getCurrentFragment().getView().findViewById(R.id.callEmergencyNumberTv),
                settings.findViewById(R.id.settings_emer), hospitals.findViewById(R.id.emergency_in_hos)}) {
            button.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Call the emergency number ?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent dial = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:", dial.getData().toString());
        }
    }

    @Test
    public void homeCardShowsPositionAddressMarkerAndSendsItToServer() {
        geocoderFinds("12 Harbour Street");
        setLocation(-33.8688, 151.2093);
        HomeFirstAidFast home = startHome();
        TextView address = home.findViewById(R.id.addressUserLocationTv);
        // The address is looked up in the background, so the test polls until the text is filled
        // in.
        waitFor("address", () -> address.getText().length() > 0);
        // The geocoder answer has two lines, but only the first one is shown, followed by a space.
        assertEquals("12 Harbour Street ", address.getText().toString());
        assertEquals("-33.8688", text(address.getRootView(), R.id.textLat));
        assertEquals("151.2093", text(address.getRootView(), R.id.textLong));
        assertEquals(1, map(home, R.id.location_map).getMarkers().size());
        // The upload is asynchronous: the test waits until the server's record has the longitude,
        // then reads the latitude from that record.
        waitFor("position on the server", () -> "151.2093".equals(server.user(userId).get("longitude")));
        assertEquals("-33.8688", server.user(userId).get("latitude"));
    }

    /** Issue 23: a view rebuilt from the back stack draws the position on its own new map. */
    @Test
    public void mapsRebuiltFromTheBackStackShowThePositionAgain() {
        setLocation(-33.8688, 151.2093);
        HomeFirstAidFast home = startHome();
        home.findViewById(R.id.userLocation).performClick();
        idle();
        // Keeps the location fragment's child manager before that fragment is replaced, because
        // its detail map is looked up there after the pop.
        android.support.v4.app.FragmentManager screenMaps = home.getCurrentFragment().getChildFragmentManager();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, Covid_detail_Page.newInstance(),
                "Covid_detail_Page").addToBackStack("Covid_detail_Page").commit();
        idle();
        // Popping the back stack rebuilds the location view; both maps must then get their marker
        // again.
        home.getSupportFragmentManager().popBackStackImmediate();
        waitFor("the home card's marker", () -> map(home, R.id.location_map).getMarkers().size() == 1);
        waitFor("the location screen's marker", () -> map(screenMaps, R.id.location_map_detail).getMarkers().size() == 1);
    }

    @Test
    public void locationOffShowsEnablePanelWhoseTapOpensLocationSettings() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(false);
        HomeFirstAidFast home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.enableLocationContainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.callEmergencyContiner).getVisibility());
        // Discards intents started during startup, so the next one read is the one the tap starts.
        drainStarted();
        home.findViewById(R.id.fetchUserLocation).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void locationScreenShowsPositionAddressAgeMarkerAndBackReturns() {
        geocoderFinds("12 Harbour Street");
        setLocation(-37.8136, 144.9631);
        HomeFirstAidFast home = startHome();
        home.findViewById(R.id.userLocation).performClick();
        idle();
        CurrentLocationFragment screen = (CurrentLocationFragment) home.getCurrentFragment();
        // The stored number reaches the location screen as its 'emergency_number' argument.
        assertEquals(NUMBER, screen.getArguments().getString("emergency_number"));
        View view = screen.getView();
        TextView address = view.findViewById(R.id.currentAddressTv);
        waitFor("address", () -> address.getText().length() > 0);
        // Advances the main looper's clock by one second before the age text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("12 Harbour Street ", address.getText().toString());
        assertEquals("(Address updated a few seconds ago )", text(view, R.id.updatedTimeInterval));
        assertEquals("Lat:-37.8136, Long:144.9631", text(view, R.id.latitiudeLongitudeTv));
        assertEquals(1, map(screen.getChildFragmentManager(), R.id.location_map_detail).getMarkers().size());
        // The location screen hides the tab bar; pressing back shows it again.
        assertEquals(View.GONE, home.findViewById(R.id.tabGroup).getVisibility());

        view.findViewById(R.id.callEmergencyNumberTv).performClick();
        answer(home, true);

        home.onBackPressed();
        idle();
        assertEquals("FirstAidFastHomeFragment", home.getCurrentFragment().getFragmentTag());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabGroup).getVisibility());
    }

    @Test
    public void locationScreenWithoutGeocoderMatchShowsRetryTextAndTapRetries() {
        // No geocoder answer is set, so the empty list left by setup makes the first lookup fail
        // and the retry text appears.
        setLocation(-37.8136, 144.9631);
        HomeFirstAidFast home = startHome();
        home.findViewById(R.id.userLocation).performClick();
        idle();
        TextView address = home.getCurrentFragment().getView().findViewById(R.id.currentAddressTv);
        waitFor("address", () -> address.getText().length() > 0);
        assertEquals(app.getString(R.string.textUnableTofetchAddress), address.getText().toString());
        geocoderFinds("12 Harbour Street");
        // Tapping the retry text looks the address up again, this time with the answer that
        // geocoderFinds has set.
        address.performClick();
        waitFor("retried address", () -> address.getText().toString().equals("12 Harbour Street "));
    }

    private HomeFirstAidFast startHome() {
        // setup takes the activity through create, start and resume; idle then runs the
        // main-looper work posted during that.
        HomeFirstAidFast home = Robolectric.buildActivity(HomeFirstAidFast.class).setup().get();
        idle();
        return home;
    }

    /** The confirmation names the user's number; Yes opens the dialer with it, No opens nothing. */
    private void answer(Activity activity, boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is built from NUMBER, e.g. 'Call the emergency number 999?'.
        assertEquals("Call the emergency number " + NUMBER + "?", shadowOf(dialog).getMessage().toString());
        // Drained before the tap, so the intent read afterwards can only have come from this
        // button.
        drainStarted();
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (yes) {
            assertEquals(Intent.ACTION_DIAL, started.getAction());
            assertEquals("tel:" + NUMBER, started.getDataString());
        } else {
            // With No, nothing is started after the drain, so the queue is empty.
            assertNull(started);
        }
    }

    private void drainStarted() {
        // Each getNextStartedActivity call removes one intent, so the loop ends once the queue is
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private boolean active(View tab) {
        // A tab counts as active when its GradientDrawable background is the navActive colour; any
        // other background type makes the cast fail.
        return ((GradientDrawable) tab.getBackground()).getColor().getDefaultColor() == app.getColor(R.color.navActive);
    }

    private void geocoderFinds(String line) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setAddressLine(1, "Sydney NSW");
        // Replaces the list that every shadowed Geocoder returns, for both kinds of lookup.
        DeviceGeocoder.answer = Collections.singletonList(address);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(HomeFirstAidFast home, int id) {
        // Finds the home fragment by its tag rather than through getCurrentFragment, so this works
        // while another fragment is on top.
        return map(home.getSupportFragmentManager().findFragmentByTag("FirstAidFastHomeFragment").getChildFragmentManager(), id);
    }

    private static GoogleMap map(android.support.v4.app.FragmentManager fragments, int id) {
        // getMapAsync hands the map to a callback; the one-slot array lets the lambda store it,
        // and idle runs the callback if it was posted. If the callback has not run, the result is
        // null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(id)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
