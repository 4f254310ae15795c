/*
 * Drives the Settings messages screen, push registration and push delivery under Robolectric
 * against the server object inherited from AppTestCase. Each test logs a user in by writing a user
 * row to the app database and setting the login flag, fakes connectivity through the
 * ConnectivityManager shadow, then clicks through screens as a user would. It compares the visible
 * list rows with the server's notifications and with the cached message table. Two tests park
 * AsyncTask work in the held list so the activity is destroyed before the task runs or answers,
 * checking that the load or delete still completes without a crash.
 */
package com.app.firstaidfastrrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.firstaidfastrrr.BaseActivity.HomeFirstAidFast;
import com.app.firstaidfastrrr.Beans.MessageBeanResponse;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.DailogActivites.MessageDialog;
import com.app.firstaidfastrrr.Fragments.MessageFragment;
import com.app.firstaidfastrrr.Services.GCMIntentService;
import com.app.firstaidfastrrr.Settings.SettingsActivity;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.google.android.gcm.GCMConstants;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Issue 13: the messages screen in Settings, and push registration and push messages. */
public class MessagesPushTest extends AppTestCase {

    /**
     * Logs in on the device only, without contacting the server, so screens backed by the server
     * find data only when the id already exists there; the id is returned so callers can keep it.
     */
    private String login(String userId) {
        UserResponseBean user = new UserResponseBean();
        user.setUserId(userId);
        user.setEmail("messages@example.test");
        db().getUser_table().insertUserToDataBase(user, db().getSqLiteDatabase());
        FAFSharedPreferences.setIsUserLogin(app, true);
        return userId;
    }

    /**
     * Logs in as a user the server already holds, whose three notifications the first test
     * expects.
     */
    private String ann() {
        return login(server.user("ann@example.test").get("user_id"));
    }

    /** As FAFUtils.isNetworkAvailable reads it: any network info CONNECTED. */
    private void setOnline(boolean online) {
        // Both the mobile and wifi entries are overwritten, so no leftover CONNECTED entry keeps
        // the app online when offline is asked for.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Settings → messageTv, until the list or the empty label is shown. */
    private ListView openMessages(SettingsActivity settings) {
        // The fragment is found by the tag the activity adds it with; waiting for either an
        // adapter or a GONE list covers both the filled and the empty outcome, and the layout
        // afterwards gives the ListView a size so it creates the row views that texts reads.
        settings.findViewById(R.id.messageTv).performClick();
        idle();
        MessageFragment fragment = (MessageFragment) settings.getSupportFragmentManager().findFragmentByTag("MessageFragment");
        ListView list = fragment.getView().findViewById(R.id.messageLv);
        waitFor("the messages", () -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        layout(list);
        return list;
    }

    /**
     * Fixed 480 by 1600 pixel bounds make the ListView create a child view for each row that fits
     * in its height; a few short message rows fit easily.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /**
     * Reads visible child rows, not adapter items, so only rows that fit the laid-out height are
     * returned; each row must hold a TextView with the given id.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Reads the table the app caches messages into, in the order getMessages returns them; the
     * tests compare it with the newest-first list, so that order must match.
     */
    private List<String> cachedMessages() throws Exception {
        List<String> messages = new ArrayList<>();
        for (MessageBeanResponse m : db().getMessage_table().getMessages(db().getSqLiteDatabase())) messages.add(m.getMessage());
        return messages;
    }

    @Test
    public void viewMessages_onlineNewestFirstWithDatesAndCached_offlineFromCache() throws Exception {
        ann();
        setOnline(true);
        ListView list = openMessages(settings());
        // The three notifications the server holds for this user, in the order the list must show
        // them.
        List<String> newestFirst = java.util.Arrays.asList("Health tip: keep a first-aid kit handy.", "New first-aid guide: Sprains.", "Welcome to First Aid Fast.");
        assertEquals(newestFirst, texts(list, R.id.messageTv));
        SimpleDateFormat format = new SimpleDateFormat(app.getString(R.string.stringDateFormatMessage));
        // The first row's time text must equal the app's own message date pattern applied to that
        // millisecond value, in the test JVM's default time zone and locale.
        assertEquals(format.format(new Date(1620000000000L)), texts(list, R.id.timeTv).get(0));
        assertEquals(newestFirst, cachedMessages());

        // offline, the cached list, not what the server now holds
        server.addNotification(server.user("ann@example.test").get("user_id"), "not fetched offline");
        setOnline(false);
        assertEquals(newestFirst, texts(openMessages(settings()), R.id.messageTv));
    }

    @Test
    public void viewMessages_userWithNone_showsEmptyLabel() {
        // A newly added server user with no notifications, for whom the list must be hidden and
        // the empty label shown.
        login(server.addUser("messages-none@example.test", "Secret123", "No", "Msg", "13", true, "", ""));
        setOnline(true);
        SettingsActivity settings = settings();
        ListView list = openMessages(settings);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notImageAvaliableTv).getVisibility());
    }

    @Test
    public void readMessage_tapText_opensMessageDialog() {
        ann();
        setOnline(true);
        SettingsActivity settings = settings();
        ListView list = openMessages(settings);
        // Row 1 is the middle message, and the dialog must show that same adapter item's text;
        // MessageDialog lives in the platform fragment manager, not the support one that holds
        // MessageFragment.
        list.getChildAt(1).findViewById(R.id.messageTv).performClick();
        idle();
        MessageDialog dialog = (MessageDialog) settings.getFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(((MessageBeanResponse) list.getAdapter().getItem(1)).getMessage(),
                ((TextView) dialog.getView().findViewById(R.id.dialogMessageTv)).getText().toString());
    }

    /**
     * Always acts on the top row: taps its delete icon, then presses the given button on the
     * newest AlertDialog, which is the confirmation just raised.
     */
    private void deleteFirst(ListView list, int button) {
        list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(button).performClick();
        idle();
    }

    @Test
    public void deleteMessage_confirm_goneFromServerTableAndList() throws Exception {
        // Two notifications added in order, so the newer one, second, heads the list; deleting the
        // top row must leave only first on the server, in the list and in the table.
        String userId = login(server.addUser("messages-delete@example.test", "Secret123", "Del", "Ete", "13", true, "", ""));
        server.addNotification(userId, "first");
        server.addNotification(userId, "second");
        setOnline(true);
        SettingsActivity settings = settings();
        ListView list = openMessages(settings);
        assertEquals("second", texts(list, R.id.messageTv).get(0));
        deleteFirst(list, DialogInterface.BUTTON_POSITIVE);
        // The adapter shrinks only after the delete is answered, so the wait ends once the list
        // holds one row.
        waitFor("the delete", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.notifications(userId).size());
        assertEquals("first", server.notifications(userId).get(0).get("message"));
        assertEquals(java.util.Collections.singletonList("first"), cachedMessages());
    }

    @Test
    public void deleteMessage_no_rowStays() throws Exception {
        String userId = ann();
        setOnline(true);
        ListView list = openMessages(settings());
        int count = list.getAdapter().getCount();
        // The negative button must leave the list, the server and the table at the starting count;
        // there is no wait because nothing should be sent.
        deleteFirst(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(count, list.getAdapter().getCount());
        assertEquals(count, server.notifications(userId).size());
        assertEquals(count, cachedMessages().size());
    }

    /** §6.2: a list loaded offline keeps the notification ids, so a later delete also clears the cached row. */
    @Test
    public void deleteMessage_listLoadedOffline_alsoGoneFromTable() throws Exception {
        String userId = login(server.addUser("messages-offline@example.test", "Secret123", "Del", "Off", "13", true, "", ""));
        server.addNotification(userId, "only");
        setOnline(true);
        // This first opening, made online, fills the cache with the notification and its id.
        openMessages(settings());
        setOnline(false);
        SettingsActivity settings = settings();
        ListView list = openMessages(settings);
        // Back online only after the offline load, so the delete can reach the server while the
        // list still holds rows read from the table.
        setOnline(true);
        deleteFirst(list, DialogInterface.BUTTON_POSITIVE);
        waitFor("the delete", () -> list.getAdapter().getCount() == 0);
        assertTrue(server.notifications(userId).isEmpty());
        assertTrue(cachedMessages().isEmpty());
    }

    /** Issue 23: the background tasks wait here, so the screen can go (closed, or rebuilt by a configuration change) first. */
    private final List<Runnable> held = new ArrayList<>();

    private void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    private void runHeldTasks() {
        // Iterates over a copy, so a task that queues another while running doesn't disturb the
        // loop; tasks queued that way are cleared without running.
        for (Runnable task : new ArrayList<>(held)) task.run();
        held.clear();
    }

    @Test
    public void viewMessagesOffline_screenGoneBeforeTheRead_loadEndsWithoutCrash() {
        ann();
        setOnline(true);
        openMessages(settings()); // cached
        setOnline(false);
        // Held from here, so the offline read queued by the click runs only after the activity is
        // destroyed.
        holdTasks();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.messageTv).performClick();
        idle();
        // There is no assertion: the test passes as long as running the task and idling after
        // destroy throw nothing.
        settings.pause().stop().destroy();
        runHeldTasks();
        idle();
    }

    @Test
    public void deleteMessage_screenGoneBeforeTheAnswer_stillGoneFromTable() throws Exception {
        String userId = login(server.addUser("messages-gone@example.test", "Secret123", "Del", "Gone", "13", true, "", ""));
        server.addNotification(userId, "only");
        setOnline(true);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListView list = openMessages(settings.get());
        holdTasks();
        // With tasks held, the confirm queues the delete without sending it, so the server call
        // can run first and the screen be destroyed before its answer is delivered.
        deleteFirst(list, DialogInterface.BUTTON_POSITIVE);
        runHeldTasks(); // the server deletes; the answer waits on the main looper
        settings.pause().stop().destroy();
        idle();
        // Both the server and the cached table must lose the row even though the screen that asked
        // is gone.
        assertTrue(server.notifications(userId).isEmpty());
        assertTrue(cachedMessages().isEmpty());
    }

    @Test
    public void registerPush_homeStart_tokenAndUserReachServer_flagFollowsAnswer() {
        String userId = ann();
        setOnline(true);
        // Clearing the flag first means only a successful registration during Home's start can set
        // it again.
        GCMRegistrar.setRegisteredOnServer(app, false);
        Robolectric.buildActivity(HomeFirstAidFast.class).setup();
        waitFor("the registration", () -> GCMRegistrar.isRegisteredOnServer(app));
        // The token the server stored for the user must be the one FirebaseInstanceId hands out
        // here.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.user(userId).get("device_token"));

        // A second start as an id the server doesn't know must clear the flag, so the flag follows
        // each answer, not only the first success.
        login("999999"); // unknown to the server
        Robolectric.buildActivity(HomeFirstAidFast.class).setup();
        waitFor("the refusal", () -> !GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void pushMessage_postsNotificationThatOpensMessages_backFinishesSettings() {
        ann();
        setOnline(true);
        // A message intent whose sender extra is the service's SENDER_ID; onHandleIntent is called
        // directly on the created service, so it runs on the test thread.
        Intent push = new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).putExtra(GCMConstants.EXTRA_FROM, GCMIntentService.SENDER_ID);
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, and its channel must already be registered with
        // the manager.
        assertEquals(1, posted.size());
        assertNotNull(manager.getNotificationChannel(posted.get(0).getChannelId()));
        // The content PendingIntent's saved intent must open SettingsActivity with the
        // is_from_notification flag set.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_from_notification", false));

        // Starting Settings with that intent must open straight onto MessageFragment, and back
        // from there finishes the activity instead of returning to the settings menu.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        assertTrue(settings.getCurrentFragment() instanceof MessageFragment);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
