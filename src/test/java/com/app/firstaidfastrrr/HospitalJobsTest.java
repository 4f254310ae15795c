/*
 * Exercises the hospitals section end to end: opening it from other screens, and the nearby list,
 * which is fetched from the server, saved to the hospital table and refreshed on a pull. It also
 * checks map markers, a details screen with reviews, phone, directions and saved photos, offline
 * fallbacks to the tables, and search by place through the device geocoder. Setup stores a
 * logged-in user, fixes the device position and gives the external files folder disk space, and
 * open then waits until the list and the table both hold four hospitals. Fragments are read
 * through top, which uses the last back-stack name as a tag. offline cuts the network and also
 * stops open from waiting.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.Fragments.*;
import com.app.firstaidfastrrr.Hospitals.HospitalBaseActivity;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issue 11: the hospitals section (seed: 4 hospitals within 5 km of Sydney centre, 5 within 25 km). */
public class HospitalJobsTest extends AppTestCase {

    /**
     * Nearest-first order expected in the list, on the map and at the head of the search results;
     * search by place adds a fifth, farther hospital after these.
     */
    private static final List<String> NEARBY = Arrays.asList("City Central Hospital", "Harbour Side Hospital",
            "Parkview Hospital", "Eastern Suburbs Hospital");
    /**
     * JUnit makes a new instance for every test, so this starts true each time. Once offline sets
     * it false, open no longer waits for a fetched list.
     */
    private boolean online = true;

    @Before
    public void signedInInSydney() {
        UserResponseBean user = new UserResponseBean();
        user.setUserId("1");
        user.setCountryId("13");
        user.setContinentName("Oceania");
        // Local user row only; the server is not told about this user.
        user.setEmergencyNo("000");
        db().getUser_table().insertUserToDataBase(user, db().getSqLiteDatabase());
        FAFSharedPreferences.setIsUserLogin(app, true);
        // This fix is the centre of the nearby search and the start point of every directions
        // intent, '-33.8688,151.2093'.
        setLocation(-33.8688, 151.2093);
        // Registers the external files folder with 100000 blocks, 50000 of them free and
        // available, for any free-space check the app makes.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000);
    }

    @Test
    public void sectionOpensFromHomeAndSettingsAndMovesBetweenTabsAndBar() {
        HomeFirstAidFast home = Robolectric.buildActivity(HomeFirstAidFast.class).setup().get();
        idle();
        // Empties the intents started while home was set up, so assertStarted reads the one each
        // tap starts.
        drainStarted();
        home.findViewById(R.id.hospitalIb).performClick();
        assertStarted(HospitalBaseActivity.class);
        home.findViewById(R.id.hospitalBtn).performClick();
        assertStarted(HospitalBaseActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("is_from_notification", false)).setup().get();
        idle();
        drainStarted();
        settings.findViewById(R.id.settings_hos).performClick();
        assertStarted(HospitalBaseActivity.class);

        HospitalBaseActivity hospitals = open();
        View tabs = hospitals.findViewById(R.id.tabGroup);
        tabs.findViewById(R.id.searchBtn).performClick();
        assertTrue(top(hospitals) instanceof HospitalSearchFragment);
        tabs.findViewById(R.id.map_view_btn).performClick();
        assertTrue(top(hospitals) instanceof HospitalMapFragment);
        tabs.findViewById(R.id.hospitalBtn).performClick();
        assertTrue(top(hospitals) instanceof NearbyHospitalListing);
        // After three tab taps the back stack still holds only one entry.
        assertEquals(1, hospitals.getSupportFragmentManager().getBackStackEntryCount());
        waitFor("nearby list", () -> names(nearbyList(hospitals)).size() == 4);

        drainStarted();
        hospitals.findViewById(R.id.a_zGuide_hos).performClick();
        // The A-Z guide bar passes 'from_hos' as is_hospital_true; the home bar starts home
        // without that extra.
        assertEquals("from_hos", assertStarted(HomeFirstAidFast.class).getStringExtra("is_hospital_true"));
        hospitals.findViewById(R.id.home_in_hos).performClick();
        assertNull(assertStarted(HomeFirstAidFast.class).getStringExtra("is_hospital_true"));
        hospitals.findViewById(R.id.settings_hos).performClick();
        assertStarted(SettingsActivity.class);
    }

    /**
     * Each row is 'name|address|distance'; distances are shown in km with two decimals and no
     * leading zero, e.g. '.15 Km' for the nearest.
     */
    @Test
    public void nearbyListsHospitalsInRadiusNearestFirstSavesThemPagesAndRefreshes() {
        HospitalBaseActivity activity = open(); // page 1 holds 3; its end is in view, so page 2 follows
        ListView list = nearbyList(activity);
        assertEquals(NEARBY, names(list));
        assertEquals("City Central Hospital|10 Market Street, Sydney|.15 Km", row(list, 0));
        assertEquals("Eastern Suburbs Hospital|7 Coast Road, Randwick|4.48 Km", row(list, 3));
        assertEquals(4, savedRows());

        // Empties the table so that only a successful reload can bring it back to four rows.
        db().getHospital_table().deleteHospitalsFromDatabase(db().getSqLiteDatabase());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLayout);
        // The refresh must refetch, save the four rows again and stop the spinner.
        pullToRefresh(swipe);
        waitFor("reloaded", () -> savedRows() == 4 && names(list).size() == 4);
        assertEquals(NEARBY, names(list));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshOfflineSaysNoNetworkAndStopsSpinner() {
        offline();
        SwipeRefreshLayout swipe = open().findViewById(R.id.swipeLayout);
        pullToRefresh(swipe);
        // The no-network message comes from the refresh itself, since offline stops open from
        // fetching.
        assertEquals(app.getString(R.string.netWorkNotAvaliable), latestDialogMessage());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void nearbySearchErrorClosesTheProgressAndSaysNoHospitalsFound() {
        // The server fails requests on the nearby-search path; the base setup clears this again
        // before the next test.
        server.setFailing("/maps/api/place/nearbysearch/json");
        Robolectric.buildActivity(HospitalBaseActivity.class).setup();
        waitFor("the message", () -> app.getString(R.string.textHospitalListNotFount).equals(latestDialogMessage()));
        // No progress dialog may still be showing once the error message is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void mapMarksSavedHospitalsAndInfoWindowOpensDetails() {
        HospitalBaseActivity activity = open();
        activity.findViewById(R.id.map_view_btn).performClick();
        // The map fragment is found by a tag equal to its class's simple name.
        SupportMapFragment mapFragment = (SupportMapFragment) top(activity).getChildFragmentManager()
                .findFragmentByTag(SupportMapFragment.class.getSimpleName());
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        waitFor("markers", () -> map[0] != null && map[0].getMarkers().size() == 4);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) titles.add(marker.getTitle());
        assertEquals(NEARBY, titles);

        // Clicks the second marker, which is the second nearest, then the first child of the map
        // fragment's view; the details that open carry that hospital's place id.
        map[0].clickMarker(map[0].getMarkers().get(1));
        ((ViewGroup) mapFragment.getView()).getChildAt(0).performClick();
        idle();
        assertEquals("pl-harbour-side", top(activity).getArguments().getString("placeId"));
        waitFor("details", () -> "2 Quay Road, The Rocks NSW 2000, Australia".equals(text(activity, R.id.addressTv)));
    }

    @Test
    public void detailsShowAddressPhoneWebsiteReviewsAndSavedPhotos() {
        HospitalBaseActivity activity = open();
        // The 2 is the number of photos to wait for; the details are only checked once that many
        // are shown.
        openDetails(activity, "City Central Hospital", 2);
        assertEquals("10 Market Street, Sydney NSW 2000, Australia", text(activity, R.id.addressTv));
        assertEquals("(02) 5550 0101", text(activity, R.id.phoneTv));
        assertEquals("http://city-central.hospital.example/", text(activity, R.id.emailTv));
        RecyclerView reviews = top(activity).getView().findViewById(R.id.recyclerReviewsLv);
        assertEquals(2, reviews.getAdapter().getItemCount());
        // boundRow binds a fresh holder, so the second review can be read without a layout pass.
        View review = boundRow(reviews, 1);
        assertEquals("Tom Reed", ((TextView) review.findViewById(R.id.reviewrNameTv)).getText().toString());
        assertEquals(3f, ((RatingBar) review.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertTrue(((TextView) review.findViewById(R.id.timeTv)).getText().toString().contains("2021")); // 1610000000

        // Photos are saved as files whose paths the photos table keeps, and each file must hold
        // data.
        assertEquals(2, photos("pl-city-central").size());
        for (com.app.firstaidfastrrr.Beans.HospitalImageBean photo : photos("pl-city-central")) {
            assertTrue(new File(photo.getImagePath()).length() > 0);
        }
        // The phone number is also saved in the hospital's table row.
        assertEquals("(02) 5550 0101", stored("pl-city-central").getFormattedPhoneNumber());
    }

    @Test
    public void offlineDetailsOfHospitalsOpenedBeforeComeFromTables() {
        // Opening two hospitals while online saves their details and photos; offline, the second
        // one must be rebuilt from the tables alone.
        HospitalBaseActivity before = open();
        openDetails(before, "City Central Hospital", 2);
        // Back returns to the nearby list so the second hospital can be opened from it.
        before.onBackPressed();
        openDetails(before, "Harbour Side Hospital", 1);
        offline();
        HospitalBaseActivity activity = open();
        clickRow(nearbyList(activity), "Harbour Side Hospital");
        idle();
        assertEquals("2 Quay Road, The Rocks NSW 2000, Australia", text(activity, R.id.addressTv));
        assertEquals("(02) 5550 0202", text(activity, R.id.phoneTv));
        View review = boundRow(top(activity).getView().findViewById(R.id.recyclerReviewsLv), 0);
        assertEquals("Ana Cruz", ((TextView) review.findViewById(R.id.reviewrNameTv)).getText().toString());
        RecyclerView photos = top(activity).getView().findViewById(R.id.hospitalDetailRv);
        assertEquals(1, photos.getAdapter().getItemCount());
        drainStarted();
        activity.findViewById(R.id.getDirectionTv).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("-33.8688,151.2093", route.getData().getQueryParameter("saddr"));
        // The destination is the saved position of the hospital, while the start is still the
        // device fix.
        assertEquals("-33.86,151.22", route.getData().getQueryParameter("daddr"));
    }

    @Test
    public void offlineListIsTheSavedOneAndHospitalNeverOpenedSaysNotPresentAndGoesBack() {
        // Run once online only to save the nearby list in the table.
        open();
        offline();
        // A second activity, built offline, has to show the saved list.
        ActivityController<HospitalBaseActivity> screen = Robolectric.buildActivity(HospitalBaseActivity.class).setup();
        HospitalBaseActivity activity = screen.get();
        waitFor("saved list", () -> names(nearbyList(activity)).size() == 4);
        // The saved list must still be there after the activity is resumed again.
        screen.pause().stop().restart().start().resume(); // off to the dialer and back
        idle();
        assertEquals(NEARBY, names(nearbyList(activity)));
        // This hospital was never opened, so no details are saved for it and the not-present
        // dialog appears.
        clickRow(nearbyList(activity), "Parkview Hospital");
        idle();
        assertEquals(app.getString(R.string.textHospitalNotPresent), latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's OK returns to the nearby list.
        assertTrue(top(activity) instanceof NearbyHospitalListing);
    }

    @Test
    public void callDialsHospitalPhoneAndDirectionsGoFromDeviceToHospital() {
        HospitalBaseActivity activity = open();
        openDetails(activity, "City Central Hospital", 2);
        drainStarted();
        activity.findViewById(R.id.phoneTv).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the formatted phone number as its scheme-specific part.
        assertEquals("(02) 5550 0101", dial.getData().getSchemeSpecificPart());

        activity.findViewById(R.id.getDirectionTv).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.google.android.maps.MapsActivity", route.getComponent().getClassName());
        assertEquals("-33.8688,151.2093", route.getData().getQueryParameter("saddr"));
        // The start is the device fix and the end is this hospital's position.
        assertEquals("-33.87,151.21", route.getData().getQueryParameter("daddr"));
    }

    /**
     * Directions tapped before the details arrive start nothing; this is checked for a nearby
     * hospital and for a searched one, and a later tap on the searched one does start the route.
     */
    @Test
    public void directionsTappedBeforeDetailsLoadDoNothing() {
        HospitalBaseActivity activity = open();
        drainStarted();
        tapDirectionsAtOnce(activity, nearbyList(activity), "Harbour Side Hospital");
        // Lets the first hospital's details finish loading before the search starts.
        waitForPhotos(activity, 1);
        ListView results = searchSydney(activity);
        waitFor("results", () -> names(results).size() == 5);
        tapDirectionsAtOnce(activity, results, "City Central Hospital");
        waitFor("details", () -> "(02) 5550 0101".equals(text(activity, R.id.phoneTv)));
        activity.findViewById(R.id.getDirectionTv).performClick();
        assertEquals("-33.87,151.21", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("daddr"));
    }

    /** Opens the row's details and taps directions before the details (and the location client) are there. */
    private void tapDirectionsAtOnce(HospitalBaseActivity activity, ListView list, String name) {
        clickRow(list, name);
        activity.getSupportFragmentManager().executePendingTransactions(); // the looper holds the fetched details back
        activity.findViewById(R.id.getDirectionTv).performClick();
        // Null means the early tap started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchGoesOnWhenLocationIsTurnedOnInSettings() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<HospitalBaseActivity> screen = Robolectric.buildActivity(HospitalBaseActivity.class).setup();
        HospitalBaseActivity activity = screen.get();
        waitFor("nearby list", () -> names(nearbyList(activity)).size() == 4);
        tapSearchForSydney(activity);
        // Location goes off while the place lookup is running, so the search listing asks for it
        // to be turned on.
        shadowOf(manager).setLocationEnabled(false); // while the place is looked up
        waitFor("search listing", () -> top(activity) instanceof HospitalSearchListing);
        drainStarted();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(manager).setLocationEnabled(true);
        // With location back on, resuming the activity lets the search finish with all five
        // results.
        screen.pause().stop().restart().start().resume(); // back from the settings
        ListView results = top(activity).getView().findViewById(R.id.hospitalListing);
        waitFor("results", () -> names(results).size() == 5);
    }

    @Test
    public void searchByPlaceListsHospitalsNearItNearestFirstPaged() {
        ListView results = searchSydney(open()); // 25 km by default: 5 hospitals, 3 + 2
        // The app passes the city to the geocoder with a space on each side.
        assertEquals(" Sydney ", DeviceGeocoder.asked);
        // Results arrive in two pages, three and then two, so the test waits for all five.
        waitFor("both pages", () -> names(results).size() == 5);
        List<String> expected = new ArrayList<>(NEARBY);
        expected.add("Northern Heights Hospital");
        assertEquals(expected, names(results));
    }

    @Test
    public void searchWithAllFieldsEmptyAsksForCityOrState() {
        HospitalBaseActivity activity = open();
        activity.findViewById(R.id.tabGroup).findViewById(R.id.searchBtn).performClick();
        // Taps the form's search button with every field left empty.
        top(activity).getView().findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals(app.getString(R.string.textEnterCityState), latestDialogMessage());
        // The form stays on top after the message.
        assertTrue(top(activity) instanceof HospitalSearchFragment);
    }

    @Test
    public void searchedHospitalDetailsComeFromServerAndAreNotStored() {
        HospitalBaseActivity activity = open();
        ListView results = searchSydney(activity);
        waitFor("results", () -> names(results).size() == 5);
        clickRow(results, "City Central Hospital");
        idle();
        // Rows from a search open the online details fragment rather than the one used for saved
        // hospitals.
        assertTrue(top(activity) instanceof HospitalDetailOnlineFragment);
        waitFor("details", () -> "(02) 5550 0101".equals(text(activity, R.id.phoneTv)));
        assertEquals("10 Market Street, Sydney NSW 2000, Australia", text(activity, R.id.addressTv));
        RecyclerView photos = top(activity).getView().findViewById(R.id.hospitalDetailRv);
        assertEquals(2, photos.getAdapter().getItemCount());
        // The hospital's row from the nearby list is still there, but viewing it from a search
        // saves no address and no photos.
        assertNull(stored("pl-city-central").getFormattedAddress());
        assertTrue(photos("pl-city-central").isEmpty());
    }

    @Test
    public void searchedHospitalOfflineSaysNotPresentAndGoesBack() {
        HospitalBaseActivity activity = open();
        ListView results = searchSydney(activity);
        waitFor("results", () -> names(results).size() == 5);
        // The results are already shown, so only the details need the network.
        offline();
        clickRow(results, "Parkview Hospital");
        idle();
        assertEquals(app.getString(R.string.textHospitalNotPresent), latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's OK returns to the search results.
        assertTrue(top(activity) instanceof HospitalSearchListing);
    }

    /** Opens the section; online, waits for the whole nearby list (a tab switch while it loads crashes). */
    private HospitalBaseActivity open() {
        HospitalBaseActivity activity = Robolectric.buildActivity(HospitalBaseActivity.class).setup().get();
        idle();
        // Online, it waits for both the list and the table to hold four, so a later tab switch or
        // query finds them complete.
        if (online) waitFor("nearby list", () -> names(nearbyList(activity)).size() == 4 && savedRows() == 4);
        return activity;
    }

    private void openDetails(HospitalBaseActivity activity, String name, int photoCount) {
        clickRow(nearbyList(activity), name);
        idle();
        assertTrue(top(activity) instanceof HospitalDetailFragment);
        // The photo count shows that the details fragment has finished loading.
        waitForPhotos(activity, photoCount);
    }

    private void waitForPhotos(HospitalBaseActivity activity, int photoCount) {
        waitFor("details and photos", () -> {
            RecyclerView photos = top(activity).getView().findViewById(R.id.hospitalDetailRv);
            // The adapter is null until the details arrive, so the check stays false until then.
            return photos.getAdapter() != null && photos.getAdapter().getItemCount() == photoCount;
        });
    }

    private ListView searchSydney(HospitalBaseActivity activity) {
        tapSearchForSydney(activity);
        waitFor("search listing", () -> top(activity) instanceof HospitalSearchListing);
        return top(activity).getView().findViewById(R.id.hospitalListing);
    }

    private static void tapSearchForSydney(HospitalBaseActivity activity) {
        // Places the searched city at the same coordinates as the device fix, so the search
        // results match the nearby distances.
        Address sydney = new Address(Locale.UK);
        sydney.setLatitude(-33.8688);
        sydney.setLongitude(151.2093);
        DeviceGeocoder.answer = Collections.singletonList(sydney);
        activity.findViewById(R.id.tabGroup).findViewById(R.id.searchBtn).performClick();
        View form = top(activity).getView();
        ((EditText) form.findViewById(R.id.selectCity)).setText("Sydney");
        form.findViewById(R.id.searchBtn).performClick();
    }

    private static Fragment top(HospitalBaseActivity activity) {
        // Runs pending transactions first. This needs at least one back-stack entry, and fragments
        // must be tagged with their back-stack names.
        idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        return manager.findFragmentByTag(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName());
    }

    private static ListView nearbyList(HospitalBaseActivity activity) {
        // The nearby list fragment is tagged with its class's simple name, so it is found even
        // when another fragment is on top.
        return activity.getSupportFragmentManager().findFragmentByTag(NearbyHospitalListing.class.getSimpleName())
                .getView().findViewById(R.id.hospitalListing);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Gives an empty list while the adapter is unset, so waits can poll before the data
        // arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((HospitalDetailBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String row(ListView list, int position) {
        // Builds a row with no view to reuse, which gives the text exactly as the adapter sets it.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.hospitalName)).getText() + "|"
                + ((TextView) row.findViewById(R.id.addressHospitalTv)).getText() + "|"
                + ((TextView) row.findViewById(R.id.distanceFromLocation)).getText();
    }

    private static void clickRow(ListView list, String name) {
        // The name must be in the list; indexOf gives -1 otherwise and the click fails.
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @SuppressWarnings("unchecked")
    private static View boundRow(RecyclerView recycler, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // The view type 0 is passed for each row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(HospitalBaseActivity activity, int id) {
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }

    /** As the user's pull does: the spinner turns and the listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) {
        // setRefreshing(true) turns the spinner without calling the listener, so the listener is
        // read from the private mListener field and called directly; a missing field becomes an
        // AssertionError.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private int savedRows() {
        // Counts every row in the hospital table.
        return db().getHospital_table().getHospitalsList(db().getSqLiteDatabase()).size();
    }

    private HospitalDetailBean stored(String placeId) {
        return db().getHospital_table().getHospitalDetail(placeId, db().getSqLiteDatabase(), app);
    }

    private List<com.app.firstaidfastrrr.Beans.HospitalImageBean> photos(String placeId) {
        return db().getPhotos_hospital_table().getPhotosOfHospital(placeId, db().getSqLiteDatabase());
    }

    private void offline() {
        // Also stops open from waiting for a fetched list for the rest of the test.
        online = false;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false); // getAllNetworkInfo then gives none
    }

    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private Intent assertStarted(Class<?> activity) {
        // Fails with a NullPointerException if nothing was started since the last drain.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown or the latest one is closed, so a dismissed dialog's
        // message is not reported.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
