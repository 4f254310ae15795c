/*
 * Exercises the app's SQLite helper tables directly: the user table, the message table and the
 * injury table. Each test writes through one table object on the helper's open database, then
 * reads back through the same helper to check stored fields, row counts and ordering. The injury
 * test builds a server-style JSON reply from the injury helper, parses it with the app's Gson and
 * stores the whole list, then lists it per continent.
 */
package com.app.firstaidfastrrr.database;

import android.database.sqlite.SQLiteDatabase;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.Beans.MessageBeanResponse;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private FAFApplication app;
    private FAFDatabaseHelper helper;
    private SQLiteDatabase db;

    /**
     * Runs before every test; the helper and its database come from the application Robolectric
     * created for that test.
     */
    @Before
    public void setUp() {
        app = (FAFApplication) RuntimeEnvironment.getApplication();
        helper = app.getSqLiteDatabaseHelper();
        db = helper.getSqLiteDatabase();
    }

    @Test
    public void storedUserIsReadBackWithItsFields() throws Exception {
        UserResponseBean user = new UserResponseBean();
        user.setUserId("42");
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setEmail("ann@example.test");
        user.setAddress("1 Main St");
        user.setCountryId("13");
        user.setFacebookId("fb-7");
        user.setTwitterId("");
        user.setContinentName("Asia");
        user.setHealthTipsAlerts("0");
        user.setNewsAlerts("1");
        user.setEmergencyNo("112");

        // The first insert into an empty user table is expected to return 1.
        assertEquals(1, helper.getUser_table().insertUserToDataBase(user, db));

        UserResponseBean read = helper.getUser_table().getUserDetails(db);
        assertEquals("42", read.getUserId());
        assertEquals("Ann", read.getFirstName());
        assertEquals("Lee", read.getLastName());
        assertEquals("ann@example.test", read.getEmail());
        assertEquals("1 Main St", read.getAddress());
        assertEquals("13", read.getCountryId());
        assertEquals("fb-7", read.getFacebookId());
        // An empty Twitter id must come back as the empty string, not null.
        assertEquals("", read.getTwitterId());
        assertEquals("Asia", read.getContinentName());
        assertEquals("0", read.getHealthTipsAlerts());
        assertEquals("1", read.getNewsAlerts());
        assertEquals("112", read.getEmergencyNo());
        // Not written by the insert: the column default (1) applies.
        assertTrue(read.is_social_password_generated());
        // One insert must leave exactly one row.
        assertEquals(1, helper.getUser_table().getRowCount(db));
    }

    @Test
    public void emptyEmergencyNumberLeavesTheStoredOne() {
        UserResponseBean user = new UserResponseBean();
        user.setUserId("42");
        user.setEmergencyNo("112");
        helper.getUser_table().insertUserToDataBase(user, db);

        // An empty number must change no row: the call returns 0 and the earlier "112" is still
        // read back.
        assertEquals(0, helper.getUser_table().updateEmergencyNumber("42", "", db));
        assertEquals("112", helper.getUser_table().getUserDetails(db).getEmergencyNo());
    }

    @Test
    public void messageStoredSinglyIsDeletedByItsNotificationId() throws Exception {
        MessageBeanResponse message = new MessageBeanResponse();
        message.setNotification_id("7");
        message.setTimestamp("1600000000");
        // The timestamp is set too, so the message row is stored with one.
        assertEquals(1, helper.getMessage_table().insertMessage(message, db));

        assertEquals("7", helper.getMessage_table().getMessages(db).get(0).getNotification_id());
        // Deletion is keyed by the notification id string, here "7".
        helper.getMessage_table().deleteMessageFromDatabase(db, "7");
        assertTrue(helper.getMessage_table().getMessages(db).isEmpty());
    }

    @Test
    public void serverInjuriesAreListedForTheirContinentInOrderWithoutDeletedOnes() throws Exception {
        String reply = "{\"responseCode\":\"1\",\"injury_list\":["
                + injury("a", "10", "Asia,Europe", "0") + ","
                + injury("b", "2", "Asia", "0") + ","
                + injury("c", "5", "Asia", "1") + ","
                + injury("d", "1", "Europe", "0") + "]}";
        // As FetchInjuryFromServer does: parse with the app's Gson, store the whole list.
        InjuryResponseBean injuryResponseBean = app.getGson().fromJson(reply, InjuryResponseBean.class);
        // The whole parsed reply is stored in one call; the returned response code "1" signals the
        // store succeeded.
        BaseResponse stored = helper.getInjury_table().inserDataFromServer(injuryResponseBean, db, app);
        assertEquals("1", stored.getResponseCode());
        // All four rows are stored, including "c", which is flagged deleted; the flag only filters
        // it out when listing.
        assertEquals(4, helper.getInjury_table().getRowCount(db));

        ArrayList<InjuryBean> asia = helper.getInjury_table().getListOfInjury(db, "Asia");
        // Asia matches a ("Asia,Europe"), b and c, but c has isDeleted "1", so two remain: b and
        // a.
        assertEquals(2, asia.size());
        // injury_order is numeric: 2 before 10.
        assertEquals("b", asia.get(0).getInjury_id());
        assertEquals("a", asia.get(1).getInjury_id());
        // Title and folder follow the injury helper's "Title <id>" and "folder_<id>" patterns.
        assertEquals("Title a", asia.get(1).getInjury_title());
        assertEquals("folder_a", asia.get(1).getFolder_name());
        assertEquals("#E53935", asia.get(1).getColor_code());
        // Rows from the server are flagged as added or updated.
        assertEquals(1, asia.get(0).getAddUpdateFlag());

        ArrayList<InjuryBean> europe = helper.getInjury_table().getListOfInjury(db, "Europe");
        assertEquals(2, europe.size());
        assertEquals("d", europe.get(0).getInjury_id());
        // Europe matches a (order 10) and d (order 1), so d comes first.
        assertEquals("a", europe.get(1).getInjury_id());
    }

    /**
     * Builds one injury object as JSON text; every value, order and isDeleted included, is a
     * quoted string, as the parsed reply expects.
     */
    private static String injury(String id, String order, String continents, String isDeleted) {
        return "{\"injury_id\":\"" + id + "\",\"injury_title\":\"Title " + id + "\","
                + "\"image_path\":\"http://localhost:18089/files/" + id + ".png\","
                + "\"creation_date\":\"2020-01-01\",\"videoname\":\"" + id + ".mp4\","
                + "\"video_url\":\"http://localhost:18089/files/" + id + ".mp4\","
                + "\"injury_description\":\"http://localhost:18089/files/" + id + ".zip\","
                + "\"folder_name\":\"folder_" + id + "\",\"injury_order\":\"" + order + "\","
                + "\"comma_separate_continent_names\":\"" + continents + "\","
                + "\"isDeleted\":\"" + isDeleted + "\",\"color_code\":\"#E53935\","
                + "\"time_stamp\":\"1600000000\"}";
    }
}
