/*
 * Exercises the Settings screen's jobs against the server object inherited from AppTestCase:
 * moving between tabs, the privacy page, viewing and editing the profile, changing the password,
 * notification choices, sharing, the support prompt, and the update prompt shown from Home. logIn
 * creates a fresh server account with a unique email and stores it as the app's login does, so
 * each test has its own server record to check. Most tests open an activity, click through its
 * views, wait for an AlertDialog with an expected string resource, and then compare the server
 * record with the local user row. resetStandIns runs after each test and resets the shared
 * Facebook account and server version.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.DailogActivites.FafShareDialog;
import com.app.firstaidfastrrr.DailogActivites.SupportUsDialog;
import com.app.firstaidfastrrr.DailogActivites.UpdateDialog;
import com.app.firstaidfastrrr.Fragments.Donate_us_detail_page;
import com.app.firstaidfastrrr.Fragments.MyProfileFragment;
import com.app.firstaidfastrrr.Fragments.PrivacPolicyFragment;
import com.app.firstaidfastrrr.Fragments.SettingsOptionFragment;
import com.app.firstaidfastrrr.Hospitals.HospitalBaseActivity;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Settings jobs (issue 12): profile, password, notifications, share, support us, update prompt. */
public class SettingsJobsTest extends AppTestCase {

    /**
     * Set by logIn and read by the assertions; every test calls logIn first, directly or through a
     * helper, so these always belong to the current test's account.
     */
    private String userId, email;

    @After
    public void resetStandIns() {
        // Both are shared between tests, so an account or version set by one test would reach the
        // next; 2.6 is the version that leaves Home without an update prompt, as
        // equalVersionPromptsNothing checks.
        com.facebook.TestAccount.clear();
        server.setVersion("2.6");
    }

    /** A fresh server account, stored as the app's login stores it (user row + login flag). */
    private void logIn(String facebookId) {
        // nanoTime makes the address unique, so tests and repeated runs don't collide on an email
        // the server already holds.
        email = "settings" + System.nanoTime() + "@example.test";
        // Old12345 is the password changePassword passes as the old one; a non-null facebookId
        // marks a social account.
        userId = server.addUser(email, "Old12345", "Sam", "Reed", "13", true, facebookId, null);
        UserResponseBean user = new UserResponseBean();
        user.setUserId(userId);
        user.setFirstName("Sam");
        user.setLastName("Reed");
        user.setEmail(email);
        user.setFacebookId(facebookId);
        db().getUser_table().insertUserToDataBase(user, db().getSqLiteDatabase());
        FAFSharedPreferences.setIsUserLogin(app, true);
        // Also sets the database-initialised flag and a location at -33.87, 151.21, so screens
        // that read a position have one.
        FAFSharedPreferences.setIsDatabaseIntialised(app, true);
        setLocation(-33.87, 151.21);
    }

    private SettingsActivity openSettings(Intent intent) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The extra idle lets work posted during setup, such as the first fragment transaction,
        // finish before the caller inspects views.
        idle();
        return settings;
    }

    /** As the user does: Home's Settings tab. */
    private SettingsActivity openSettingsFromHome() {
        HomeFirstAidFast home = Robolectric.buildActivity(HomeFirstAidFast.class).setup().get();
        home.findViewById(R.id.settings_home).performClick();
        // The click only records the start request under Robolectric; next reads that intent and a
        // new SettingsActivity is built from it.
        return openSettings(next(home));
    }

    private SettingsActivity openSettings() {
        // is_from_notification false gives the normal start on the settings menu, unlike the push
        // path, which opens the messages.
        return openSettings(new Intent(app, SettingsActivity.class).putExtra("is_from_notification", false));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Only the field's text changes; the value is read when saveBtn is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Null when no AlertDialog has been created in this test, which lets tests assert that no
     * error dialog appeared.
     */
    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    private static void waitForMessage(String text) {
        // isShowing is also required, so a dismissed dialog with the right text does not end the
        // wait.
        waitFor("dialog \"" + text + "\"", () -> text.equals(latestMessage()) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void clickInDialog(Activity a, String tag, int id) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // Naming the tag makes a missing dialog fail with a clear message instead of a
        // NullPointerException on the next line.
        assertNotNull(tag + " showing", f);
        f.getDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void openSettingsFromHomeAndMoveThroughBottomBar() {
        logIn(null);
        SettingsActivity settings = openSettingsFromHome();
        assertTrue(settings.getCurrentFragment() instanceof SettingsOptionFragment);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.updatePasswordTv).getVisibility());
        // Each next call takes one started intent off the queue, so clicks and reads must
        // alternate in this order; the A to Z tab starts Home with is_hospital_true set to
        // from_hos, while the other tabs start their activities with no extra checked.
        click(settings, R.id.settings_a_z);
        Intent toAz = next(settings);
        assertEquals(HomeFirstAidFast.class.getName(), toAz.getComponent().getClassName());
        assertEquals("from_hos", toAz.getStringExtra("is_hospital_true"));
        click(settings, R.id.settings_hos);
        assertEquals(HospitalBaseActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings, R.id.settings_hom);
        assertEquals(HomeFirstAidFast.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensFromSettingsAndBackArrowReturnsToTheMenu() {
        logIn(null);
        SettingsActivity settings = openSettingsFromHome();
        click(settings, R.id.privacyPolicyTv);
        assertTrue(settings.getCurrentFragment() instanceof PrivacPolicyFragment);
        assertEquals("Privacy Policy", text(settings, R.id.titleTv));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.backArrowBtn).getVisibility());
        // The WebView must have loaded the policy address the app builds; pressing back then
        // returns to the menu and hides the arrow again.
        assertEquals("http://policy.example/privacy-policy",
                shadowOf((WebView) settings.findViewById(R.id.webview)).getLastLoadedUrl());
        click(settings, R.id.backArrowBtn);
        assertTrue(settings.getCurrentFragment() instanceof SettingsOptionFragment);
        assertEquals(View.GONE, settings.findViewById(R.id.backArrowBtn).getVisibility());
    }

    @Test
    public void socialUserHasNoPasswordRow() {
        // A non-null Facebook id marks a social account, for which the password row is hidden.
        logIn("fb-" + System.nanoTime());
        assertEquals(View.GONE, openSettings().findViewById(R.id.updatePasswordTv).getVisibility());
    }

    @Test
    public void viewMyProfile() {
        logIn(null);
        SettingsActivity settings = openSettings();
        click(settings, R.id.myProfileTv);
        assertTrue(settings.getCurrentFragment() instanceof MyProfileFragment);
        assertEquals("Sam", text(settings, R.id.firstNameMyProfileTv));
        assertEquals("Reed", text(settings, R.id.lastNameMyProfileTv));
        assertEquals(email, text(settings, R.id.emailMyProfileTv));
    }

    /**
     * Shared by three tests: opens the profile, switches to edit, changes the first name to Samuel
     * and the email to the given value, then saves, so even an invalid email is paired with a real
     * edit.
     */
    private SettingsActivity updateProfile(String newEmail) {
        logIn(null);
        SettingsActivity settings = openSettings();
        click(settings, R.id.myProfileTv);
        click(settings, R.id.updateProfileBtn);
        type(settings, R.id.firstNameEt, "Samuel");
        type(settings, R.id.emailEt, newEmail);
        click(settings, R.id.saveBtn);
        return settings;
    }

    @Test
    public void editMyProfile() {
        SettingsActivity settings = updateProfile("new.settings" + System.nanoTime() + "@example.test");
        // The email is read back from the edit field, the value the form actually sent.
        String newEmail = text(settings, R.id.emailEt);
        waitForMessage(app.getString(R.string.textUpdateProfileSuccessfull));
        assertEquals("Samuel", server.user(userId).get("first_name"));
        assertEquals(newEmail, server.user(userId).get("email"));
        UserResponseBean row = db().getUser_table().getUserDetails(db().getSqLiteDatabase());
        assertEquals("Samuel", row.getFirstName());
        assertEquals(newEmail, row.getEmail());
        // Pressing the success dialog's positive button must return to the read-only profile, now
        // showing the new values.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.getCurrentFragment() instanceof MyProfileFragment);
        assertEquals("Samuel", text(settings, R.id.firstNameMyProfileTv));
        assertEquals(newEmail, text(settings, R.id.emailMyProfileTv));
    }

    @Test
    public void editProfileWithInvalidEmailSendsNothing() {
        SettingsActivity settings = updateProfile("abc@");
        // abc@ fails the app's own check, so the field shows the error; a null latest dialog shows
        // no progress dialog was ever opened, so no request was made.
        assertEquals(app.getString(R.string.textInvalidEmailUpdateProfile),
                ((EditText) settings.findViewById(R.id.emailEt)).getError().toString());
        assertNull("no task started (its progress dialog)", ShadowDialog.getLatestDialog());
    }

    @Test
    public void editProfileWithAnotherUsersEmailShowsServerText() {
        // The server refuses an address another user holds; the text shown equals the
        // invalid-email string, and the account's stored email stays as it was.
        updateProfile("ann@example.test");
        waitForMessage(app.getString(R.string.textInvalidEmailUpdateProfile));
        assertEquals(email, server.user(userId).get("email"));
    }

    /**
     * Opens the password form, fills old, new and confirm, then saves; callers decide whether the
     * outcome comes from the app's own checks or from the server.
     */
    private void changePassword(String oldPassword, String newPassword, String confirm) {
        logIn(null);
        SettingsActivity settings = openSettings();
        click(settings, R.id.updatePasswordTv);
        type(settings, R.id.oldPasswordEt, oldPassword);
        type(settings, R.id.newPasswordEt, newPassword);
        type(settings, R.id.confirmNewPassEt, confirm);
        click(settings, R.id.saveBtn);
    }

    @Test
    public void changeMyPassword() {
        changePassword("Old12345", "New67890", "New67890");
        waitForMessage(app.getString(R.string.textPasswordSuccessfull));
        // The server stores the password as sent, so the new text can be compared directly.
        assertEquals("New67890", server.user(userId).get("password"));
    }

    /** Issue 23: the position is optional, so a user who never granted location still changes the password. */
    @Test
    public void changeMyPasswordWithoutLocationPermission() {
        // Denied before logIn and before any screen opens, so the app sees no location permission
        // from its first check.
        denyLocation();
        changePassword("Old12345", "New67890", "New67890");
        waitForMessage(app.getString(R.string.textPasswordSuccessfull));
        assertEquals("New67890", server.user(userId).get("password"));
    }

    private void denyLocation() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void changePasswordWithMismatchedConfirm() {
        changePassword("Old12345", "New67890", "New00000");
        // A mismatch is caught on the device, so the message is read at once without waiting, and
        // the server still holds Old12345.
        assertEquals(app.getString(R.string.textPasswordMismatch), latestMessage());
        assertEquals("Old12345", server.user(userId).get("password"));
    }

    @Test
    public void changePasswordWithWrongOldPassword() {
        changePassword("Wrong999", "New67890", "New67890");
        // A wrong old password passes the local checks and is refused by the server, so the test
        // must wait for the answer's dialog.
        waitForMessage(app.getString(R.string.textPasswordInvalid));
        assertEquals("Old12345", server.user(userId).get("password"));
    }

    private SettingsActivity openNotificationSettings() {
        logIn(null);
        SettingsActivity settings = openSettings();
        click(settings, R.id.notificationTv);
        return settings;
    }

    @Test
    public void chooseNotifications() {
        SettingsActivity settings = openNotificationSettings();
        ((ToggleButton) settings.findViewById(R.id.firstAidNewsSwitch)).setChecked(false);
        ((ToggleButton) settings.findViewById(R.id.firstAidTipsSwitch)).setChecked(false);
        // Turning both switches off must count as a change, and saving must store 0 for each, both
        // on the server and in the local user row.
        click(settings, R.id.saveBtn);
        waitForMessage(app.getString(R.string.textNotificationSettingsSuccessfull));
        assertEquals("0", server.user(userId).get("news_alerts"));
        assertEquals("0", server.user(userId).get("health_tips_alerts"));
        UserResponseBean row = db().getUser_table().getUserDetails(db().getSqLiteDatabase());
        assertEquals("0", row.getNewsAlerts());
        assertEquals("0", row.getHealthTipsAlerts());
    }

    /** Issue 23: as for the password, the choice is sent without a position when location isn't granted. */
    @Test
    public void chooseNotificationsWithoutLocationPermission() {
        denyLocation();
        SettingsActivity settings = openNotificationSettings();
        ((ToggleButton) settings.findViewById(R.id.firstAidNewsSwitch)).setChecked(false);
        click(settings, R.id.saveBtn);
        waitForMessage(app.getString(R.string.textNotificationSettingsSuccessfull));
        assertEquals("0", server.user(userId).get("news_alerts"));
    }

    @Test
    public void saveUnchangedNotificationsSaysNoUpdate() {
        // Saving without touching either switch must give the no-update message.
        click(openNotificationSettings(), R.id.saveBtn);
        waitForMessage(app.getString(R.string.textNoUpdationPerformed));
    }

    private static void share(SettingsActivity settings, int button) {
        click(settings, R.id.shareTv);
        // The share dialog is opened afresh for each button and found by its class's simple name,
        // which the app uses as the tag.
        clickInDialog(settings, FafShareDialog.class.getSimpleName(), button);
    }

    @Test
    public void shareTheApp() {
        logIn(null);
        SettingsActivity settings = openSettings();
        String text = app.getString(R.string.contentFacebookSharing);
        share(settings, R.id.smsBtn);
        Intent sms = next(settings);
        // SMS and mail are wrapped in a chooser, so the real intent is the EXTRA_INTENT inside it;
        // sms_body carries the SMS text and EXTRA_TEXT the mail text, and both must be the same
        // share string.
        assertEquals(Intent.ACTION_CHOOSER, sms.getAction());
        assertEquals(text, ((Intent) sms.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("sms_body"));
        share(settings, R.id.mailBtn);
        Intent mail = next(settings);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(text, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        share(settings, R.id.twitterBtn);
        // The twitterBtn intent is read directly, unwrapped, and carries its own share string.
        assertEquals(app.getString(R.string.contentTwitteSharing), next(settings).getStringExtra(Intent.EXTRA_TEXT));
        // With a test account set, the Facebook share completes without any AlertDialog; without
        // one, as in cancelledFacebookShareShowsError, it ends with the error text.
        com.facebook.TestAccount.set("fb-9", "Sam", "Reed", email);
        share(settings, R.id.facebookBtn);
        idle();
        assertNull("no error dialog", latestMessage());
    }

    @Test
    public void cancelledFacebookShareShowsError() {
        logIn(null);
        share(openSettings(), R.id.facebookBtn);
        waitForMessage(app.getString(R.string.textErrorOccured));
    }

    @Test
    public void supportUsOnFirstHomeStartAndFromSettings() {
        logIn(null);
        HomeFirstAidFast home = Robolectric.buildActivity(HomeFirstAidFast.class).setup().get();
        idle();
        // On Home's first start the support prompt appears, and its donate button opens a VIEW
        // intent whose address ends with the support page path.
        clickInDialog(home, SupportUsDialog.class.getSimpleName(), R.id.donate_btn);
        Intent page = next(home);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/SupportUs/Index.php"));
        HomeFirstAidFast again = Robolectric.buildActivity(HomeFirstAidFast.class).setup().get();
        idle();
        // A second Home must not show the prompt again.
        assertNull(again.getFragmentManager().findFragmentByTag(SupportUsDialog.class.getSimpleName()));

        SettingsActivity settings = openSettings();
        click(settings, R.id.donation);
        // From Settings, the donation row opens FafShareDialog, whose donate button leads to the
        // same page.
        clickInDialog(settings, FafShareDialog.class.getSimpleName(), R.id.donate_btn);
        Intent fromSettings = next(settings);
        assertEquals(Intent.ACTION_VIEW, fromSettings.getAction());
        assertTrue(fromSettings.getDataString().endsWith("/SupportUs/Index.php"));
    }

    @Test
    public void settingsOpenedForDonatingShowsDonatePage() {
        logIn(null);
        // The IS_FOR_DONATE extra set to yes makes Settings open on the donate page instead of the
        // menu.
        SettingsActivity settings = openSettings(new Intent(app, SettingsActivity.class).putExtra("IS_FOR_DONATE", "yes"));
        assertTrue(settings.getCurrentFragment() instanceof Donate_us_detail_page);
    }

    private HomeFirstAidFast homeFromLauncher(String version) throws ReflectiveOperationException {
        HomeFirstAidFast home = launcherHome(version).setup().get();
        // Waits until the static version value equals what the server reported, so the version
        // check has finished before the caller inspects Home.
        waitFor("version text", () -> version.equals(HomeFirstAidFast.getVersion()));
        return home;
    }

    private ActivityController<HomeFirstAidFast> launcherHome(String version) throws ReflectiveOperationException {
        logIn(null);
        Field vcode = HomeFirstAidFast.class.getDeclaredField("vcode"); // static: left by earlier Homes
        vcode.setAccessible(true);
        // Set back to the string false before each launch, so a value left by an earlier Home does
        // not carry into this one.
        vcode.set(null, "false");
        // Stores firststart as false, so this launch is not treated as a first start.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("firststart", false).commit();
        server.setVersion(version);
        // ISFROMSPLASH true starts Home as if it came from the splash screen; the controller is
        // returned unstarted so callers choose the lifecycle steps.
        return Robolectric.buildActivity(HomeFirstAidFast.class,
                new Intent(app, HomeFirstAidFast.class).putExtra("ISFROMSPLASH", "true"));
    }

    @Test
    public void newerVersionPromptsUpdate() throws Exception {
        // Server version 2.7 is newer than the app's, so Home shows UpdateDialog, whose update
        // button must open the url_play_store resource.
        HomeFirstAidFast home = homeFromLauncher("2.7");
        String tag = UpdateDialog.class.getSimpleName();
        waitFor("update dialog", () -> home.getFragmentManager().findFragmentByTag(tag) != null);
        clickInDialog(home, tag, R.id.update_btn);
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getString(R.string.url_play_store), store.getDataString());
    }

    @Test
    public void newerVersionAnsweredAfterHomeStoppedCrashesNothing() throws Exception {
        // Uncaught exceptions from any thread are collected instead of ending the run, so a crash
        // on a looper or background thread fails the empty-list assertion; the list is
        // thread-safe, and the previous handler is restored in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<HomeFirstAidFast> home = launcherHome("2.7");
            synchronized (server) { // the server answers once Home is in the background
                // The lock on server is held from setup through stop, so by the comment's rule the
                // answer is released only once Home is stopped with its state saved.
                home.setup().pause().saveInstanceState(new Bundle()).stop();
            }
            waitFor("version text", () -> "2.7".equals(HomeFirstAidFast.getVersion()));
            // The sleep and idle deliver the answer to the stopped Home, where committing a
            // fragment after saveInstanceState would throw an IllegalStateException.
            Thread.sleep(200);
            idle();
            assertEquals(Collections.emptyList(), crashes);
            home.restart().resume(); // the prompt waits for the user's return
            // After restart and resume the dialog must be present, so the prompt was deferred, not
            // dropped.
            assertNotNull(home.get().getFragmentManager().findFragmentByTag(UpdateDialog.class.getSimpleName()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void equalVersionPromptsNothing() throws Exception {
        // Version 2.6 matches the app's, so no dialog should appear; the sleep and idle give any
        // prompt time to show before the test asserts that none did.
        HomeFirstAidFast home = homeFromLauncher("2.6");
        Thread.sleep(200);
        idle();
        assertNull(home.getFragmentManager().findFragmentByTag(UpdateDialog.class.getSimpleName()));
    }
}
