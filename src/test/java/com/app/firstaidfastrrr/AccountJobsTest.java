/*
 * Drives the account flows end to end with Robolectric: email registration and the terms link,
 * social sign-in followed by Home's check against the server, finishing a social sign-up in Home's
 * details dialog, logging out from settings, and seeding, refreshing and updating countries. Each
 * test builds real activities, clicks views by id, and idles or waits for background work. It then
 * compares the local database, shared preferences, the social session and the server's user
 * records. Helpers set countries, location and geocoder answers before the first activity is
 * built, because the screens read them as they start.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.firstaidfastrrr.AsyncTasks.FetchCountryAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.FetchCountryFromCsvAsyncTask;
import com.app.firstaidfastrrr.AsyncTasks.UpdateCountryToServer;
import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.*;
import com.app.firstaidfastrrr.Login_Registration.DisclaimerScreen;
import com.app.firstaidfastrrr.Login_Registration.LoginFirstAidFast;
import com.app.firstaidfastrrr.Login_Registration.RegistraitonUserDetail;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Issue 8: register, terms, social sign-in and sign-up, logout, countries. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Clears both social test accounts after every test, so an account set in one test cannot sign
     * in during a later one.
     */
    @After
    public void signOutStandIns() {
        com.facebook.TestAccount.clear();
        com.twitter.sdk.android.core.TestAccount.clear();
    }

    /**
     * Makes geocoder lookups answer with one address in the given country. The answer is a static
     * field, so it stays set for the rest of the test unless replaced.
     */
    private static void geocodeTo(String country) {
        Address address = new Address(Locale.UK);
        address.setCountryName(country);
        address.setAddressLine(0, "1 Test Street");
        DeviceGeocoder.answer = Collections.singletonList(address);
    }

    /**
     * Loads the country table from the bundled CSV. Tests that pick or look up a country call this
     * before building any activity.
     */
    private void seedCountries() {
        db().getCountry_table().insertCountriesFromCsvFile(app, db().getSqLiteDatabase());
    }

    /**
     * Details of the locally stored user, used to compare ids and fields with the server's
     * records.
     */
    private UserResponseBean user() {
        return db().getUser_table().getUserDetails(db().getSqLiteDatabase());
    }

    private int userRows() throws Exception {
        return db().getUser_table().getRowCount(db().getSqLiteDatabase());
    }

    /**
     * String.valueOf turns a missing message into the text "null" instead of throwing, so an
     * assert fails with a readable value.
     */
    private static String latestAlertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Idles after the click so work posted by it (dialogs, started activities) runs before the
     * caller checks results.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Takes the next started activity off the shadow's queue, so a second call checks the
     * following start. It throws when nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // ---- register with email; read the terms ----

    private RegistraitonUserDetail openRegistration() {
        // Countries, location and geocoder answer are all set before the login screen exists, so
        // the registration screen can preselect a country once it opens.
        seedCountries();
        setLocation(51.5, -0.12);
        geocodeTo("United Kingdom");
        LoginFirstAidFast login = Robolectric.buildActivity(LoginFirstAidFast.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.registerBtn);
        // Builds the registration screen from the intent the login screen actually started, so it
        // receives the same extras a real launch would.
        RegistraitonUserDetail registration = Robolectric.buildActivity(RegistraitonUserDetail.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Spinner countries = registration.findViewById(R.id.selectCountry);
        // The country is preselected asynchronously, so the test waits until the spinner's
        // selected CountryBean has the geocoded name instead of checking at once.
        waitFor("the geocoded country preselected",
                () -> "United Kingdom".equals(((CountryBean) countries.getSelectedItem()).getCountryName()));
        return registration;
    }

    private static void submitRegistration(Activity a, String email, boolean terms) {
        submitRegistration(a, email, email, terms);
    }

    private static void submitRegistration(Activity a, String email, String confirmEmail, boolean terms) {
        // The two arrays line up by index: each field id gets the value at the same position. Both
        // password fields get the same text, so only the email pair and the terms box vary between
        // callers.
        int[] fields = {R.id.firstNameEt, R.id.lastNameEt, R.id.emailEt, R.id.confirmEmailEt, R.id.passwordEt, R.id.confirmPasswordEt};
        String[] values = {"Finn", "Gray", email, confirmEmail, "Secret123", "Secret123"};
        for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(values[i]);
        ((CheckBox) a.findViewById(R.id.acceptTermsAndCondCb)).setChecked(terms);
        click(a.getWindow().getDecorView(), R.id.registerBtn);
    }

    @Test
    public void registerWithEmailStoresUserAndOpensHome() {
        RegistraitonUserDetail registration = openRegistration();
        submitRegistration(registration, "finn@example.test", true);
        // The confirmation fragment appears only after the server accepted the registration; its
        // OK button then leads on to Home.
        waitFor("the confirmation", () -> registration.getFragmentManager().findFragmentByTag("RegistrationConfirmationDialog") != null);
        click(registration.getFragmentManager().findFragmentByTag("RegistrationConfirmationDialog").getView(), R.id.okBtn);

        // The server record is checked against what was typed and against the local user row, so
        // both sides must hold the same user id.
        Map<String, String> finn = server.user("finn@example.test");
        assertEquals("222", finn.get("country_id"));
        assertEquals("Secret123", finn.get("password"));
        assertEquals(finn.get("user_id"), user().getUserId());
        assertTrue(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        assertEquals(HomeFirstAidFast.class.getName(), started(registration));
    }

    @Test
    public void registerMistakesTermsUntickedThenUsedEmail() throws Exception {
        RegistraitonUserDetail registration = openRegistration();
        submitRegistration(registration, "ann@example.test", false);
        assertEquals(app.getString(R.string.textAcceptTextmAndCondtionError), latestAlertMessage());

        submitRegistration(registration, "ann@example.test", true);
        waitFor("the server's answer", () -> app.getString(R.string.textEmailAlredyInUse).equals(latestAlertMessage()));
        assertEquals(0, userRows());
    }

    @Test
    public void registerWithMistypedConfirmEmailSaysSoAndSendsNothing() {
        RegistraitonUserDetail registration = openRegistration();
        // Differs from the email only in its last letters. The confirm field must show the
        // mismatch error and the server must not have the address.
        submitRegistration(registration, "gil@example.test", "gil@example.tset", true);
        EditText confirm = registration.findViewById(R.id.confirmEmailEt);
        assertEquals(app.getString(R.string.textEmailMismatch), String.valueOf(confirm.getError()));
        assertNull(server.user("gil@example.test"));
    }

    @Test
    public void termsTextOpensTheDisclaimer() {
        RegistraitonUserDetail registration = openRegistration();
        // Clicking the terms text, not the checkbox, is what starts the disclaimer screen.
        click(registration.getWindow().getDecorView(), R.id.acceptTermsAndCondTv);
        assertEquals(DisclaimerScreen.class.getName(), started(registration));
    }

    // ---- social sign-in; Home checks the id ----

    private HomeFirstAidFast signInAndOpenHome(int button) {
        // Home's later check needs the countries and a location. These coordinates are the ones
        // the server record is expected to hold afterwards.
        seedCountries();
        setLocation(-33.87, 151.21);
        LoginFirstAidFast login = Robolectric.buildActivity(LoginFirstAidFast.class).setup().get();
        click(login.getWindow().getDecorView(), button);
        // Sign-in completes asynchronously, so the test waits for a start. Peek leaves the intent
        // queued for the next line to take.
        waitFor("Home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeFirstAidFast.class.getName(), home.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(user().getUserId())); // partial user
        // The fully-logged-in flag stays false at this point; tests wait for it after Home's check
        // has run.
        assertFalse(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        // Home is built from the exact intent the login screen sent.
        HomeFirstAidFast activity = Robolectric.buildActivity(HomeFirstAidFast.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // Home's delayed check
        return activity;
    }

    @Test
    public void facebookSignInThenHomeStoresTheKnownUser() {
        com.facebook.TestAccount.set("fb-1001", "Carol", "Diaz", "carol@example.test");
        signInAndOpenHome(R.id.facebookLoginBtn);
        assertTrue(FAFSharedPreferences.getIsFacebookLogin(app));
        // Waits because Home's server check finishes some time after its delayed check has run.
        waitFor("the login flag", () -> FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        Map<String, String> carol = server.user("carol@example.test");
        assertEquals(carol.get("user_id"), user().getUserId());
        assertEquals("fb-1001", user().getFacebookId());
        assertEquals("-33.87", carol.get("latitude")); // the fix's own coordinates
    }

    @Test
    public void twitterSignInThenHomeStoresTheKnownUser() {
        // The numeric account id is expected back as the string "2002" in the local row.
        com.twitter.sdk.android.core.TestAccount.set(2002L, "danmoss", "dan@example.test");
        signInAndOpenHome(R.id.twitterLoginBtn);
        assertTrue(FAFSharedPreferences.getIsTwitterLogin(app));
        waitFor("the login flag", () -> FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        assertEquals(server.user("dan@example.test").get("user_id"), user().getUserId());
        assertEquals("2002", user().getTwitterId());
    }

    @Test
    public void signInWithTheGeocoderOfflineStillStoresTheKnownUser() {
        // A null answer makes every geocoder lookup find nothing; sign-in must still reach a
        // stored user id.
        DeviceGeocoder.answer = null;
        com.facebook.TestAccount.set("fb-1001", "Carol", "Diaz", "carol@example.test");
        signInAndOpenHome(R.id.facebookLoginBtn);
        waitFor("the login flag", () -> FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        assertEquals(server.user("carol@example.test").get("user_id"), user().getUserId());
    }

    @Test
    public void cancelledSignInStaysOnLoginAndStoresNothing() throws Exception {
        // No social account was set for this test, so both buttons are clicked with nothing to
        // sign in. The test expects no start, no finish, no user row and neither login flag.
        LoginFirstAidFast login = Robolectric.buildActivity(LoginFirstAidFast.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.facebookLoginBtn);
        click(login.getWindow().getDecorView(), R.id.twitterLoginBtn);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(0, userRows());
        assertFalse(FAFSharedPreferences.getIsFacebookLogin(app) || FAFSharedPreferences.getIsTwitterLogin(app));
    }

    // ---- finish social sign-up (an id the server does not know) ----

    private DialogFragment detailsDialogForNewFacebookUser(String facebookId) {
        // A null email with an id the server does not know makes Home show the details dialog
        // under the tag read below.
        com.facebook.TestAccount.set(facebookId, "Eve", "Hart", null);
        HomeFirstAidFast home = signInAndOpenHome(R.id.facebookLoginBtn);
        waitFor("the details dialog", () -> home.getFragmentManager().findFragmentByTag("UserResponseBean") != null);
        return (DialogFragment) home.getFragmentManager().findFragmentByTag("UserResponseBean");
    }

    @Test
    public void socialSignUpCompletesTheUserThenLoadsInjuries() {
        DialogFragment details = detailsDialogForNewFacebookUser("fb-3003");
        ((EditText) details.getView().findViewById(R.id.emailEt)).setText("eve@example.test");
        // The typed email completes the sign-up. The success alert shows that the server accepted
        // it.
        click(details.getView(), R.id.continueBtn);
        waitFor("the success message", () -> app.getString(R.string.facebookTwitterLoginSuccessfull).equals(latestAlertMessage()));

        Map<String, String> eve = server.user("eve@example.test");
        assertEquals("fb-3003", eve.get("facebook_id"));
        assertEquals(eve.get("user_id"), user().getUserId());
        // The continent stored for the user must match the location set in signInAndOpenHome.
        assertEquals("Australia", user().getContinentName());
        assertTrue(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));

        // the expansion as the launcher places it, with room to unpack it
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Both the external storage root and the app's external files directory report equal large
        // block counts, so free space is available before the expansion is copied.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
        assertEquals("1", FAFUtils.copyTheExpansionToSdCard(app).getResponseCode());
        // Confirms the alert left showing after the copy; the last wait then checks that injury
        // data got loaded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the injury data", () -> FAFSharedPreferences.getIsDatabaseInitialised(app));
    }

    @Test
    public void socialSignUpWithKnownAddressAndCountrySendsThatCountry() {
        seedCountries();
        // Builds a partial social user directly in the database, with an address and country
        // already known, skipping the login screen.
        UserResponseBean gus = new UserResponseBean();
        gus.setTwitterId("4005");
        gus.setFirstName("guskoch");
        gus.setAddress("2 Hafenstrasse");
        gus.setCountryId("81"); // Germany, not the list's first country
        db().getUser_table().insertUserToDataBase(gus, db().getSqLiteDatabase());
        FAFSharedPreferences.setIsTwitterLogin(app, true);
        // Built without an intent; Home finds the partial user from the database and the Twitter
        // flag.
        HomeFirstAidFast home = Robolectric.buildActivity(HomeFirstAidFast.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("the details dialog", () -> home.getFragmentManager().findFragmentByTag("UserResponseBean") != null);
        View details = home.getFragmentManager().findFragmentByTag("UserResponseBean").getView();
        // With a country already stored, the dialog hides the country picker. The sign-up must
        // send the stored id, not the list's first entry.
        assertEquals(View.GONE, details.findViewById(R.id.selectCountry).getVisibility());
        ((EditText) details.findViewById(R.id.emailEt)).setText("gus@example.test");
        click(details, R.id.continueBtn);
        waitFor("the sign-up", () -> server.user("gus@example.test") != null);
        assertEquals("81", server.user("gus@example.test").get("country_id"));
    }

    @Test
    public void socialSignUpWithInvalidEmailShowsValidationAndSendsNothing() {
        DialogFragment details = detailsDialogForNewFacebookUser("fb-3004");
        EditText email = details.getView().findViewById(R.id.emailEt);
        // Has no @ and no domain, so it fails the email pattern. The dialog must stay added and
        // the server must get nothing.
        email.setText("abc");
        click(details.getView(), R.id.continueBtn);
        assertNotNull(email.getError());
        assertTrue(details.isAdded());
        assertFalse(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        assertNull(server.user("abc"));
    }

    // ---- log out ----

    private SettingsActivity twitterUserAsksToLogOut() {
        // Stores a local user tied to the server's existing user id, sets both login flags and an
        // active session, so settings sees a signed-in Twitter user.
        UserResponseBean dan = new UserResponseBean();
        dan.setUserId(server.user("dan@example.test").get("user_id"));
        dan.setTwitterId("2002");
        db().getUser_table().insertUserToDataBase(dan, db().getSqLiteDatabase());
        FAFSharedPreferences.setIsTwitterLogin(app, true);
        FAFSharedPreferences.setIsUserLogin(app, true);
        Twitter.getSessionManager().setActiveSession(new TwitterSession(2002L, "danmoss"));
        // The extra is passed as false, so the screen opens with is_from_notification unset.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("is_from_notification", false)).setup().get();
        // Clicking log out shows the confirmation dialog that answer() then clicks inside.
        click(settings.getWindow().getDecorView(), R.id.logoutTv);
        return settings;
    }

    /**
     * Throws if no fragment was shown under the LogoutDialog tag.
     */
    private static void answer(SettingsActivity settings, int button) {
        click(settings.getFragmentManager().findFragmentByTag("LogoutDialog").getView(), button);
    }

    @Test
    public void logoutClearsUserAndSessionAndOpensLoginAsNewTask() throws Exception {
        SettingsActivity settings = twitterUserAsksToLogOut();
        answer(settings, R.id.yesBtn);
        assertEquals(0, userRows());
        assertFalse(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        assertFalse(FAFSharedPreferences.getIsTwitterLogin(app));
        assertNull(Twitter.getSessionManager().getActiveSession());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginFirstAidFast.class.getName(), next.getComponent().getClassName());
        // Both flags exactly: the login screen opens as a new task and the old one is cleared, so
        // Back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void logoutAnsweredNoStaysSignedIn() throws Exception {
        // Answering no must leave the user row, the flag and the session as set up, and start
        // nothing.
        SettingsActivity settings = twitterUserAsksToLogOut();
        answer(settings, R.id.noBtn);
        assertEquals(1, userRows());
        assertTrue(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        assertNotNull(Twitter.getSessionManager().getActiveSession());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    // ---- countries (the launcher that runs these stops at the refused licence) ----

    /** Keeps what a task answers, with the arguments in the order it passes them. */
    private static class Answers implements ApiResponseInterface<BaseResponse> {
        final Context context;
        final List<Object> got = new ArrayList<>();

        Answers(Context context) {
            this.context = context;
        }

        public void onSucess(BaseResponse response) {
            got.add(response);
        }

        public void onFailure(String... failureParams) {
            got.add(failureParams);
        }

        /**
         * Tasks read this context for their work, such as building the HTTP client.
         */
        public Context getCurrentContext() {
            return context;
        }
    }

    private Answers answers() {
        // Each Answers gets a freshly built login activity as its context.
        return new Answers(Robolectric.buildActivity(LoginFirstAidFast.class).setup().get());
    }

    @Test
    public void countriesSeededFromCsvThenRefreshedFromServer() throws Exception {
        // The CSV task must answer code "1"; the row count and the stored continent timestamp pin
        // what the bundled file holds.
        Answers csv = answers();
        new FetchCountryFromCsvAsyncTask(csv).execute();
        waitFor("the csv seed", () -> !csv.got.isEmpty());
        assertEquals("1", ((BaseResponse) csv.got.get(0)).getResponseCode());
        assertEquals(9, db().getCountry_table().getRowCount(db().getSqLiteDatabase()));
        assertEquals("1577836800", db().getContinent_table().getUserContinentTimeStamp("Europe", db().getSqLiteDatabase()));

        // Emptying the table first means the later lookup can pass only if the server's list was
        // written.
        db().getCountry_table().deleteCountriesFromDataBase(db().getSqLiteDatabase());
        Answers refresh = answers();
        // Posts a serialized default CountryRequest to base url plus the country api path, as the
        // app's own request is built.
        new FetchCountryAsyncTask(refresh).execute(app.getGson().toJson(new CountryRequest()),
                app.getString(R.string.baseUrl) + app.getString(R.string.api_get_country));
        waitFor("the server list", () -> !refresh.got.isEmpty());
        assertTrue(refresh.got.get(0) instanceof CountryListingResponse);
        assertEquals("Germany", db().getCountry_table().getCountryFromId(db().getSqLiteDatabase(), "81").getCountryName());
    }

    @Test
    public void countryRefreshThatFailsKeepsTheStoredCountries() throws Exception {
        seedCountries();
        // Makes that path fail. The test waits on the task's status rather than on a callback,
        // then checks the CSV rows are still there.
        server.setFailing("/api/api_3_0/api.php");
        FetchCountryAsyncTask task = new FetchCountryAsyncTask(answers());
        task.execute(app.getGson().toJson(new CountryRequest()), app.getString(R.string.baseUrl) + app.getString(R.string.api_get_country));
        waitFor("the reply", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(9, db().getCountry_table().getRowCount(db().getSqLiteDatabase()));
    }

    private Answers updateCountryOfAnAustralianUser() {
        seedCountries();
        UserResponseBean user = new UserResponseBean();
        // The server user starts with a country id other than 81, so the change to it after the
        // update is visible.
        user.setUserId(server.addUser("hal@example.test", "Secret123", "Hal", "Vance", "13", true, null, null));
        user.setContinentName("Australia");
        user.setEmergencyNo("000");
        db().getUser_table().insertUserToDataBase(user, db().getSqLiteDatabase());
        Answers update = answers();
        // setLocation's return value is handed to the task; the caller decides beforehand what the
        // geocoder answers.
        new UpdateCountryToServer(update).execute(setLocation(52.52, 13.40));
        waitFor("the update", () -> !update.got.isEmpty());
        return update;
    }

    @Test
    public void updateCountryStoresNewContinentAndEmergencyNumber() {
        // Must be set before the helper, because the helper runs the update straight away.
        geocodeTo("Germany");
        Answers update = updateCountryOfAnAustralianUser();
        assertTrue(update.got.get(0) instanceof UpdateCountryResponseBean);
        assertEquals("Europe", user().getContinentName());
        assertEquals("112", user().getEmergencyNo());
        assertEquals("81", server.user(user().getUserId()).get("country_id"));
    }

    @Test
    public void updateCountryWithoutGeocoderMatchFailsAndChangesNothing() {
        // Without geocodeTo the lookup finds no country. The failure arrives as a null first value
        // plus the update api's string, and the stored continent and emergency number stay as
        // inserted.
        Answers update = updateCountryOfAnAustralianUser();
        assertArrayEquals(new String[]{null, app.getString(R.string.api_updatecountry)}, (String[]) update.got.get(0));
        assertEquals("Australia", user().getContinentName());
        assertEquals("000", user().getEmergencyNo());
    }
}
