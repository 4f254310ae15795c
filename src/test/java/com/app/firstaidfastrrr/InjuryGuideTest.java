/*
 * Robolectric tests that drive the Home screen of a first-aid app from a prepared logged-in state
 * to the content on disk, the injury rows in the database, the A–Z list, injury pages, video
 * downloads and the COVID-19 page. The @Before method fills the continent and user tables and the
 * preferences. Most tests then call firstRun, which copies the expansion before startHome builds
 * Home, so the content exists before Home unpacks and syncs it. The helpers share `sql`, `base`
 * and `screen`: `screen` always holds the Home that startHome built last. They wait on the main
 * looper and on progress dialogs rather than sleeping.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.DailogActivites.VideoConfirmationDialog;
import com.app.firstaidfastrrr.Fragments.Covid_detail_Page;
import com.app.firstaidfastrrr.Fragments.FirstAidFastHomeFragment;
import com.app.firstaidfastrrr.Fragments.FirstAidFragmentA_ZListing;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** Issue 9: the injury guide, from Home as a logged-in user in Australia with a location fix. */
public class InjuryGuideTest extends AppTestCase {

    /**
     * Besides being the URL the video streams from, this is the key the app's download-id table is
     * searched by in startVideoDownload.
     */
    private static final String CHOKING_VIDEO = StandInServer.BASE + "/files/videos/choking.mp4";
    /**
     * Database handle taken from db() once per test and passed to every table call in tests and
     * helpers.
     */
    private SQLiteDatabase sql;
    /**
     * Set before any file exists under it; one test deletes its parent, which removes the whole
     * package folder.
     */
    private File base; // the unpacked expansion: <external files>/<package>/<base folder>
    /**
     * Replaced by every startHome, so the pause, stop and restart in the video test act on the
     * latest Home only.
     */
    private ActivityController<HomeFirstAidFast> screen; // the Home last started

    @Before
    public void loggedInUser() {
        // Registers 100000 total, free and available blocks for both paths, so a StatFs query on
        // either reports room instead of nothing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
        sql = db().getSqLiteDatabase();
        // Fills the continent rows so the "Australia" timestamp the sync reads and writes has a
        // row to live in.
        db().getContinent_table().insertContinentsToDatabase(app, sql); // as the launcher's csv task
        UserResponseBean user = new UserResponseBean();
        // The user id comes from the server's account for this address, so the local user row
        // matches what the server knows.
        user.setUserId(server.user("ann@example.test").get("user_id"));
        user.setCountryId("13");
        user.setContinentName("Australia");
        db().getUser_table().insertUserToDataBase(user, sql);
        FAFSharedPreferences.setIsUserLogin(app, true);
        // Marks the first start as done in the "prefs" file, beside the login flag above.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("firststart", false).commit();
        setLocation(-33.87, 151.21);
        // Matches the base folder name asserted as "FAFContent" in the first test.
        base = new File(app.getExternalFilesDir(null), app.getPackageName() + "/FAFContent");
    }

    @Test
    public void firstHomeStartUnpacksTheExpansionAndLoadsInjuryJson() {
        firstRun();
        assertTrue(FAFSharedPreferences.getIsDatabaseInitialised(app));
        assertEquals("FAFContent", FAFSharedPreferences.getBaseFolderName(app));
        assertTrue(new File(base, "burns/Australia/burns.html").isFile());
        // Id "4" is Fractures, the fourth title in the A–Z order checked later.
        assertEquals("Fractures", injury("4").getInjury_title());
    }

    @Test
    public void deletedUnpackedFolderIsRebuiltOnNextHomeStart() {
        firstRun();
        // The parent is the <package> folder, so the rebuild must recreate both levels, not just
        // FAFContent.
        delete(base.getParentFile());
        startHome();
        assertTrue(new File(base, "choking/Australia/choking.html").isFile());
    }

    @Test
    public void syncStoresNewChangedAndDeletedInjuriesWithIconsAndAsksOnlyNewerNextTime() throws Exception {
        firstRun(); // the sync follows the build
        // Flag 0 is an injury whose content is on disk; flag 1 marks one the sync flagged, which
        // the A–Z tab offers to download, as with row 6, Snake Bite, below.
        assertEquals(0, injury("1").getAddUpdateFlag());
        assertEquals(1, injury("2").getAddUpdateFlag()); // changed on the server
        assertEquals(1, injury("5").getAddUpdateFlag());
        // Injury 7 must be absent from the Australia list after the sync.
        for (InjuryBean i : db().getInjury_table().getListOfInjury(sql, "Australia")) assertNotEquals("7", i.getInjury_id());
        // The icon is fetched with the sync even though this injury's pages are not yet
        // downloaded.
        assertTrue(new File(base, "snake_bite/icons/snake_bite.png").isFile());
        // The stored timestamp is what the next sync sends, so this proves the server's reply
        // timestamp was saved.
        assertEquals("1620000000", db().getContinent_table().getUserContinentTimeStamp("Australia", sql));

        // Resetting the flags by hand and starting Home again: a sync that asked for everything
        // again would set them back to 1, so zeros show only newer changes were asked for.
        for (String id : new String[]{"2", "5", "6"}) db().getInjury_table().updateFlag(sql, 0, injury(id));
        startHome();
        for (String id : new String[]{"2", "5", "6"}) assertEquals(0, injury(id).getAddUpdateFlag());
    }

    @Test
    public void offlineHomeStartSaysNetworkNotAvailableAndDoesNotSync() {
        firstRun();
        // An older timestamp that any sync would overwrite, so the unchanged value after the
        // offline start proves no sync ran.
        db().getContinent_table().updateContinentTImeStamp("Australia", "1577836800", sql);
        goOffline();
        startHome();
        assertEquals(app.getString(R.string.netWorkNotAvaliable), latestMessage());
        assertEquals("1577836800", db().getContinent_table().getUserContinentTimeStamp("Australia", sql));
    }

    @Test
    public void azTabListsTheContinentsInjuriesInOrderWithTitlesIconsAndColours() {
        ListView list = openAZ(firstRun());
        String[] titles = {"Burns", "Cuts & Grazes", "Choking", "Fractures", "Sprains", "Snake Bite"};
        String[] folders = {"burns", "cuts_and_grazes", "choking", "fractures", "sprains", "snake_bite"};
        // ARGB ints compared with each row's GradientDrawable colour, in the same order as the
        // titles.
        int[] colours = {0xFFE53935, 0xFFFB8C00, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF6D4C41};
        assertEquals(titles.length, list.getAdapter().getCount());
        View[] rows = new View[titles.length];
        // A null convertView makes every row a fresh view, so no recycled row can carry another
        // row's text or colour.
        for (int i = 0; i < rows.length; i++) rows[i] = list.getAdapter().getView(i, null, list);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(titles[i], ((TextView) rows[i].findViewById(R.id.injuryNameTv)).getText().toString());
            // Icon paths are built from `base`, the folder name and the folder name again with
            // ".png".
            assertEquals(new File(base, folders[i] + "/icons/" + folders[i] + ".png").getPath(), item(list, i).getImage_path());
            assertEquals(colours[i], ((GradientDrawable) rows[i].findViewById(R.id.containerView).getBackground()).getColor().getDefaultColor());
        }
    }

    /** Issue 23: a screen put over the list by replace() and popped again rebuilds its view, which gets the rows again. */
    @Test
    public void azListViewRebuiltFromTheBackStackShowsTheRowsAgain() {
        HomeFirstAidFast home = firstRun();
        openAZ(home);
        // replace() removes the list's view, and the back-stack entry lets the back arrow pop it
        // again.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.containerView, Covid_detail_Page.newInstance(),
                "Covid_detail_Page").addToBackStack("Covid_detail_Page").commit();
        idle();
        home.findViewById(R.id.backArrowBtn).performClick();
        ListView list = home.findViewById(R.id.a_zLv);
        // The rebuilt list gets its adapter later, so this waits for the adapter and all six rows
        // instead of checking at once.
        waitFor("the rebuilt list's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
    }

    @Test
    public void newInjuryIsDownloadedIntoItsFolderAfterYes() {
        ListView list = openAZ(firstRun());
        clickRow(list, "Snake Bite");
        assertEquals(app.getString(R.string.textAddInjuryDialog), latestMessage());
        // The positive button starts the download, which shows a progress dialog until it ends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Both conditions are needed: the flag can reach 0 before the dialog closes and the list
        // reloads.
        waitFor("the download", () -> injury("6").getAddUpdateFlag() == 0 && !progressShowing());
        assertTrue(new File(base, "snake_bite/Australia/snake_bite.html").isFile());
        assertTrue(new File(base, "snake_bite/Australia/css/style.css").isFile());
        assertEquals(app.getString(R.string.textA_ZDownloadComplete), ShadowToast.getTextOfLatestToast());
        // Row 5 is Snake Bite; reading it from the adapter, not the database, shows the list got
        // fresh beans.
        assertEquals(0, item(list, 5).getAddUpdateFlag()); // list reloaded
    }

    @Test
    public void noToTheDownloadPromptDownloadsNothing() {
        HomeFirstAidFast home = firstRun();
        clickRow(openAZ(home), "Snake Bite");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Neither a progress dialog nor the injury's continent folder may appear after "No".
        assertFalse(progressShowing() || new File(base, "snake_bite/Australia").exists());
        assertEquals(1, injury("6").getAddUpdateFlag());
        assertTrue(home.getCurrentFragment() instanceof FirstAidFragmentA_ZListing);
    }

    @Test
    public void injuryPageShowsItsHtmlAndThumbnailAndBackReturnsToTheList() {
        HomeFirstAidFast home = firstRun();
        View page = openPage(home, "Burns");
        assertEquals("file://" + new File(base, "burns/Australia/burns.html"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Robolectric's bitmap description records the file a bitmap was decoded from, so this
        // checks the thumbnail came from videos/burns.png.
        assertEquals("Bitmap for file:" + new File(base, "burns/videos/burns.png"),
                shadowOf(((BitmapDrawable) ((ImageView) page.findViewById(R.id.thumbNail)).getDrawable()).getBitmap()).getDescription());
        home.findViewById(R.id.backArrowBtn).performClick();
        assertTrue(home.getCurrentFragment() instanceof FirstAidFragmentA_ZListing);
        waitFor("the list's reload", () -> !progressShowing()); // not left to the next test
    }

    @Test
    public void videoWithoutLocalFileIsOfferedForStreamingFromTheServer() {
        HomeFirstAidFast home = firstRun();
        View page = openPage(home, "Choking");
        // There is no choking.mp4 under videos yet, so playing online is the path taken.
        videoDialog(home, page).findViewById(R.id.playOnlineContainer).performClick();
        assertEquals(CHOKING_VIDEO, shadowOf((VideoView) page.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void downloadedVideoReplacesTheStreamAndPlaysFromItsFile() throws Exception {
        HomeFirstAidFast home = firstRun();
        View page = openPage(home, "Choking");
        ShadowDownloadManager.ShadowRequest request = startVideoDownload(home, page);
        File file = new File(request.getDestination().getPath());
        assertEquals(new File(base, "choking/videos/choking.mp4"), file);
        // The shadow download manager moves no bytes, so the test fetches the request's URL and
        // writes the file to its destination itself.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) { // the system's part
            Files.copy(in, file.toPath());
        }
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);

        // With the file now present, play uses its path instead of the server URL.
        page.findViewById(R.id.palyBtn).performClick();
        assertEquals(file.getPath(), shadowOf((VideoView) page.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void videoFinishedWhileHomeWasAwayFreesTheTasksAndHidesItsProgress() throws Exception {
        HomeFirstAidFast home = firstRun();
        View page = openPage(home, "Choking");
        ShadowDownloadManager.ShadowRequest request = startVideoDownload(home, page);
        // Home is stopped before the download ends, so it is not running when the completion
        // arrives.
        screen.pause().stop();
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // An empty task queued behind the app's tasks on the serial executor; waiting up to 20 s
        // for it means every task queued earlier has finished.
        FutureTask<Void> nextTask = new FutureTask<>(() -> null); // the app's tasks run one at a time
        AsyncTask.SERIAL_EXECUTOR.execute(nextTask);
        nextTask.get(20, TimeUnit.SECONDS);
        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL); // its broadcast finds Home stopped
        // Home learns of the finished download only on coming back, so the progress bar must be
        // GONE after resume.
        screen.restart().resume(); // restart runs onStart too
        assertEquals(View.GONE, page.findViewById(R.id.videoDownloadProgress).getVisibility());
    }

    @Test
    public void failedVideoDownloadShowsTheErrorAndBringsThePlayButtonBack() {
        HomeFirstAidFast home = firstRun();
        View page = openPage(home, "Choking");
        finishDownload(startVideoDownload(home, page), DownloadManager.STATUS_FAILED);
        // The error text is a literal in the app, not a string resource.
        assertEquals("A error occured", latestMessage());
        assertEquals(View.VISIBLE, page.findViewById(R.id.palyBtn).getVisibility());
    }

    @Test
    public void covidPageGivesTheWebViewItsUrlOnlineAndBackReturnsToTheCard() {
        HomeFirstAidFast home = openCovid();
        View covid = home.getCurrentFragment().getView();
        assertEquals("https://firstaid-app.example/_covid.html", shadowOf((WebView) covid.findViewById(R.id.covid_webview)).getLastLoadedUrl());
        // Online, the error panel stays INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, covid.findViewById(R.id.covid_error).getVisibility());
        home.findViewById(R.id.backArrowBtn).performClick();
        idle();
        assertTrue(home.getCurrentFragment() instanceof FirstAidFastHomeFragment);
        // Back from the COVID page returns to Home's card without starting another activity.
        assertNull(shadowOf(home).getNextStartedActivity()); // not sent to the launcher
    }

    /** Issue 23: the screen closed (or rebuilt by a configuration change) while the page loads. */
    @Test
    public void covidPageClosedWhileLoadingClosesItsDialogAndIgnoresTheLateFinish() {
        FAFSharedPreferences.setIsUserLogin(app, false);
        // Built here rather than by startHome, so `screen` keeps whatever it held.
        ActivityController<HomeFirstAidFast> controller = Robolectric.buildActivity(HomeFirstAidFast.class, new Intent()).setup();
        idle();
        controller.get().findViewById(R.id.covid_btn).performClick();
        idle();
        WebView page = controller.get().findViewById(R.id.covid_webview);
        // Read from the static field while the page is open, since the check needs this instance
        // after destroy.
        ProgressDialog loading = Covid_detail_Page.progressDialog;
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Nothing is asserted after this call: the test passes only if a finish arriving after
        // destroy does not throw.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://firstaid-app.example/_covid.html"); // the engine's part
    }

    @Test
    public void covidPageOfflineShowsTheErrorPanel() {
        goOffline();
        View covid = openCovid().getCurrentFragment().getView();
        assertEquals(View.VISIBLE, covid.findViewById(R.id.covid_error).getVisibility());
        // A null last URL means loadUrl was never called while offline.
        assertNull(shadowOf((WebView) covid.findViewById(R.id.covid_webview)).getLastLoadedUrl());
    }

    /** As the launcher does: the shipped expansion to the OBB folder; then Home builds and syncs. */
    private HomeFirstAidFast firstRun() {
        // The copy must report response code "1" before Home starts; otherwise Home has nothing to
        // unpack.
        assertEquals("1", FAFUtils.copyTheExpansionToSdCard(app).getResponseCode());
        return startHome();
    }

    private HomeFirstAidFast startHome() {
        screen = Robolectric.buildActivity(HomeFirstAidFast.class, new Intent()).setup();
        HomeFirstAidFast home = screen.get();
        // Idling the main looper past the delay runs Home's delayed work; the wait below then
        // covers the tasks it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // Home's 500 ms delay
        waitFor("Home's tasks", () -> !progressShowing());
        return home;
    }

    private ListView openAZ(HomeFirstAidFast home) {
        home.findViewById(R.id.a_zGuideIb).performClick();
        // The list view, its adapter and the end of the loading dialog must all be in place before
        // the list is used.
        waitFor("the A–Z list", () -> home.findViewById(R.id.a_zLv) != null
                && ((ListView) home.findViewById(R.id.a_zLv)).getAdapter() != null && !progressShowing());
        return home.findViewById(R.id.a_zLv);
    }

    /**
     * The A–Z adapter's items are InjuryBean objects; this cast relies on that.
     */
    private static InjuryBean item(ListView list, int i) { return (InjuryBean) list.getAdapter().getItem(i); }

    private static void clickRow(ListView list, String title) {
        // Every row with a matching title is clicked, passing the position as both position and
        // id.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item(list, i).getInjury_title().equals(title)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Idling lets the click's dialog or fragment transaction take effect before the caller
        // inspects the screen.
        idle();
    }

    private View openPage(HomeFirstAidFast home, String title) {
        clickRow(openAZ(home), title);
        return home.getCurrentFragment().getView();
    }

    private static Dialog videoDialog(HomeFirstAidFast home, View page) {
        page.findViewById(R.id.palyBtn).performClick();
        // The dialog is a platform fragment, not a support one, so its transaction is run before
        // the lookup by its simple class name.
        home.getFragmentManager().executePendingTransactions();
        return ((VideoConfirmationDialog) home.getFragmentManager().findFragmentByTag(VideoConfirmationDialog.class.getSimpleName())).getDialog();
    }

    /** "Download" in the video dialog: the request the app gave the download manager. */
    private ShadowDownloadManager.ShadowRequest startVideoDownload(HomeFirstAidFast home, View page) {
        videoDialog(home, page).findViewById(R.id.downloadContainer).performClick();
        // The app keeps the download id under the video URL; that id finds the request in the
        // shadow download manager.
        long id = db().getDownloadId_table().getDownloadIfExixt(CHOKING_VIDEO, sql).getDownloadID();
        return Shadow.extract(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    /** The system's part at the end of a download: its status, then the broadcast. */
    private void finishDownload(ShadowDownloadManager.ShadowRequest request, int status) {
        // The status goes in before the broadcast, since the receiver reads it when the broadcast
        // arrives.
        request.setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        idle();
    }

    /** Home's card (no user needed), then its COVID-19 button. */
    private HomeFirstAidFast openCovid() {
        // Logged out, Home still shows its card with the COVID-19 button.
        FAFSharedPreferences.setIsUserLogin(app, false);
        HomeFirstAidFast home = startHome();
        home.findViewById(R.id.covid_btn).performClick();
        idle();
        return home;
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected and the active one cleared, so both kinds of
        // connectivity check see no network.
        for (NetworkInfo i : cm.getAllNetworkInfo()) shadowOf(cm).setNetworkInfo(i.getType(), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, i.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static boolean progressShowing() {
        // True if any ProgressDialog among the shown dialogs is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /**
     * String.valueOf turns a missing message into "null", so an assertion fails on the text
     * instead of throwing.
     */
    private static String latestMessage() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); }

    /**
     * Read fresh from the database each call, so flags changed by the app in the meantime are
     * seen.
     */
    private InjuryBean injury(String id) { return db().getInjury_table().getInjuryDetail(id, sql); }

    /**
     * Depth-first: children go before their folder, because File.delete fails on a non-empty
     * directory; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
