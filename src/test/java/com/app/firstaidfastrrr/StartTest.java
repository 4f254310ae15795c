/*
 * Drives the splash and login activities under Robolectric and checks what each outcome leaves
 * behind: the dialog text shown, the next activity started, the stored user row and the login
 * flags in shared preferences. Each login test builds the activity, fills and clicks its views
 * through loginWith, then waits for the login activity to finish or for a non-progress dialog to
 * show before asserting. The fixtures app, server, db(), idle, waitFor and setLocation are not
 * declared in this class, so they come through AppTestCase.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.widget.EditText;

import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.BaseActivity.SplashActivity;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.Login_Registration.LoginFirstAidFast;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Locale;

/** Issue 7: the launcher and the login screen. */
public class StartTest extends AppTestCase {

    @Test
    public void launcherStopsAtRefusedLicence() {
        // setup() takes the activity through create, start and resume before the licence outcome
        // is checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        assertEquals(app.getString(R.string.textAppNotLicenced), latestDialogMessage());
        assertFalse(FAFSharedPreferences.getIsApplicationLicenced(app));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Pressing the dialog's positive button must finish the splash and still start no other
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginWithRegisteredAccountStoresUserAndOpensHome() {
        LoginFirstAidFast login = loginWith("ann@example.test", "Secret123", R.id.loginBtn);
        // A successful login is detected by the login activity finishing; only then is the started
        // Intent read.
        waitFor("Home", () -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeFirstAidFast.class.getName(), next.getComponent().getClassName());
        UserResponseBean user = db().getUser_table().getUserDetails(db().getSqLiteDatabase());
        // The stored user id must equal the id the test server holds for this email, not a locally
        // made value.
        assertEquals(server.user("ann@example.test").get("user_id"), user.getUserId());
        assertEquals("ann@example.test", user.getEmail());
        assertEquals("Ann", user.getFirstName());
        assertEquals("Lee", user.getLastName());
        assertEquals("13", user.getCountryId());
        assertTrue(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
        // This was an email login, so neither social login flag may be set.
        assertFalse(FAFSharedPreferences.getIsFacebookLogin(app) || FAFSharedPreferences.getIsTwitterLogin(app));
    }

    @Test
    public void loginWhereTheGeocodedAddressHasNoCountryStillOpensHome() {
        setLocation(-33.87, 151.21);
        // The single Address carries only a locale, with no country name or code, so login has to
        // reach Home even when the geocoded country is missing.
        DeviceGeocoder.answer = Collections.singletonList(new Address(Locale.UK));
        LoginFirstAidFast login = loginWith("ann@example.test", "Secret123", R.id.loginBtn);
        waitFor("Home", () -> login.isFinishing());
        assertEquals(HomeFirstAidFast.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsItsText() {
        LoginFirstAidFast login = loginWith("ann@example.test", "Wrong999", R.id.loginBtn);
        // latestDialogMessage gives null for a ProgressDialog, so this wait skips any progress
        // dialog shown during the request and stops at the error dialog.
        waitFor("error dialog", () -> latestDialogMessage() != null);

        assertEquals(app.getString(R.string.textWrongEmailId), latestDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login must leave the completed-login flag unset.
        assertFalse(FAFSharedPreferences.getIsUserCompletelyLoginAndUsirIdGenerated(app));
    }

    @Test
    public void forgotPasswordForUnknownEmailShowsItsText() {
        // Forgot password is clicked with an empty password field, since only the email is needed
        // for this path.
        loginWith("nobody@example.test", "", R.id.forgotPasswordTv);
        waitFor("error dialog", () -> latestDialogMessage() != null);

        assertEquals(app.getString(R.string.textWmailNotExixt), latestDialogMessage());
    }

    /** Opens Login, types the email and password and clicks the view. */
    private LoginFirstAidFast loginWith(String email, String password, int clickedId) {
        LoginFirstAidFast login = Robolectric.buildActivity(LoginFirstAidFast.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEt)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        // The click only starts the request; callers wait for its outcome themselves.
        login.findViewById(clickedId).performClick();
        return login;
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when there is no dialog, it is hidden or it is a ProgressDialog;
        // String.valueOf turns a null message into the text "null" rather than null.
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
