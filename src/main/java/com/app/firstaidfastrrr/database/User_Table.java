/*
 * Holds the signed-in user's profile and settings in an SQLite table whose column names come from
 * UserResponseBean. createUserTableSchema must run first, because its column defaults fill any
 * setting an insert leaves out. insertUserToDataBase clears the table before inserting, so
 * afterwards the table holds a single row. getUserDetails reads the first row ordered by user id.
 * Each update method changes a subset of columns on the row with a matching user id and leaves the
 * other columns as stored.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.UpdateDataRequestBean;
import com.app.firstaidfastrrr.Beans.UpdateNotificationSettings;
import com.app.firstaidfastrrr.Beans.UserResponseBean;

import java.sql.SQLException;

public class User_Table {

    private String USER_TABLE = "user_table";

    public void createUserTableSchema(SQLiteDatabase db) throws SQLException {

        // The defaults supply values an insert omits: continent Australia, both alert columns 1,
        // emergency number '000', and the social password flag 1.
        db.execSQL("create table IF NOT EXISTS " + USER_TABLE + " (" +
                UserResponseBean.USER_ID + "  varchar  , " +
                UserResponseBean.CONTINENT_NAME + " varchar  DEFAULT Australia , " +
                UserResponseBean.FIRST_NAME + " varchar , " +
                UserResponseBean.LAST_NAME + " varchar , " +
                UserResponseBean.EMAIL + " varchar , " +
                UserResponseBean.ADDRESS + " varchar , " +
                UserResponseBean.COUNTRY_ID + " varchar , " +
                UserResponseBean.FACEBOOK_ID + " varchar , " +
                UserResponseBean.TWITTER_ID + " varchar , " +
                UserResponseBean.HEALTH_TIPS_ALERT + " varchar DEFAULT 1 , " +
                UserResponseBean.NEWS_ALERT + " varchar DEFAULT 1 , " +
                UserResponseBean.EMERGENCY_NO + " varchar DEFAULT \'000\'," +
                UserResponseBean.IS_SOCIAL_PASSWORD_GENERATED + " INTEGER DEFAULT   1)");
    }

    public int insertUserToDataBase(UserResponseBean bean, SQLiteDatabase mydb) {

        int successRate = 0;

        // Clearing first keeps at most one user row. The clear still stands if the insert below
        // fails, which leaves the table empty.
        deleteUserFromDataBase(mydb);

        ContentValues values = new ContentValues();

        values.put(UserResponseBean.USER_ID, bean.getUserId());
        values.put(UserResponseBean.FIRST_NAME, bean.getFirstName());
        values.put(UserResponseBean.LAST_NAME, bean.getLastName());
        values.put(UserResponseBean.EMAIL, bean.getEmail());
        // Optional fields are put only when non-empty; otherwise the column default applies. An
        // empty emergency number, for example, is stored as '000'.
        if(!TextUtils.isEmpty(bean.getContinentName())) {
            values.put(UserResponseBean.CONTINENT_NAME, bean.getContinentName());
        }
        values.put(UserResponseBean.ADDRESS, bean.getAddress());
        values.put(UserResponseBean.COUNTRY_ID, bean.getCountryId());
        values.put(UserResponseBean.FACEBOOK_ID, bean.getFacebookId());
        values.put(UserResponseBean.TWITTER_ID, bean.getTwitterId());

        if(!TextUtils.isEmpty(bean.getEmergencyNo())) {
            values.put(UserResponseBean.EMERGENCY_NO, bean.getEmergencyNo());
        }

        if(!TextUtils.isEmpty(bean.getHealthTipsAlerts())) {
            values.put(UserResponseBean.HEALTH_TIPS_ALERT, bean.getHealthTipsAlerts());
        }

        if(!TextUtils.isEmpty(bean.getNewsAlerts())) {
            values.put(UserResponseBean.NEWS_ALERT, bean.getNewsAlerts());
        }

        long newRowId;
        // IS_SOCIAL_PASSWORD_GENERATED is never put here, so a newly inserted user always starts
        // with the default flag 1.
        newRowId = mydb.insert(
                USER_TABLE,
                null,
                values);
        // insert returns -1 on failure, which leaves the result at 0. Any real row id gives 1.
        if (newRowId != -1) {
             successRate = 1;
        }
        return successRate;
    }

    public void deleteUserFromDataBase(SQLiteDatabase mydb) {
        // Removes every row, not only one user's.
        mydb.execSQL("DELETE FROM " + USER_TABLE);
    }

    public int getRowCount(SQLiteDatabase mydb) throws SQLException {
        // count(*) yields exactly one row, so the loop runs once and count ends as the total.
        Cursor cursor = mydb.rawQuery("select count(*) FROM " + USER_TABLE, null);
        int count = 0;

        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public UserResponseBean getUserDetails(SQLiteDatabase mydb) {

        String[] projection = {
                UserResponseBean.USER_ID,
                UserResponseBean.FIRST_NAME,
                UserResponseBean.LAST_NAME,
                UserResponseBean.EMAIL,
                UserResponseBean.ADDRESS,
                UserResponseBean.COUNTRY_ID,
                UserResponseBean.FACEBOOK_ID,
                UserResponseBean.TWITTER_ID,
                UserResponseBean.CONTINENT_NAME,
                UserResponseBean.HEALTH_TIPS_ALERT,
                UserResponseBean.NEWS_ALERT,
                UserResponseBean.EMERGENCY_NO,
                UserResponseBean.IS_SOCIAL_PASSWORD_GENERATED
        };
        // The sort only decides the result when several rows exist; then the row with the lowest
        // user id in text order is read.
        String sortOder = UserResponseBean.USER_ID + " ASC";

        // This bean is returned even when the table is empty, with its fields left as its
        // constructor sets them.
        UserResponseBean bean = new UserResponseBean();


        Cursor cursor = mydb.query(
                USER_TABLE,  // The table to query
                projection,  // The columns to return
                null, // The columns for the WHERE clause
                null,  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                sortOder   // The sort order
        );

        // Only the first row is read. If moveToNext returns false, no setter runs.
        if (cursor.moveToNext()) {
            bean.setUserId(cursor.getString(cursor.getColumnIndex(UserResponseBean.USER_ID)));
            bean.setFirstName(cursor.getString(cursor.getColumnIndex(UserResponseBean.FIRST_NAME)));
            bean.setLastName(cursor.getString(cursor.getColumnIndex(UserResponseBean.LAST_NAME)));
            bean.setEmail(cursor.getString(cursor.getColumnIndex(UserResponseBean.EMAIL)));
            bean.setAddress(cursor.getString(cursor.getColumnIndex(UserResponseBean.ADDRESS)));
            bean.setContinentName(cursor.getString(cursor.getColumnIndex(UserResponseBean.CONTINENT_NAME)));
            bean.setCountryId(cursor.getString(cursor.getColumnIndex(UserResponseBean.COUNTRY_ID)));
            bean.setFacebookId(cursor.getString(cursor.getColumnIndex(UserResponseBean.FACEBOOK_ID)));
            bean.setTwitterId(cursor.getString(cursor.getColumnIndex(UserResponseBean.TWITTER_ID)));
            bean.setHealthTipsAlerts(cursor.getString(cursor.getColumnIndex(UserResponseBean.HEALTH_TIPS_ALERT)));
            bean.setNewsAlerts(cursor.getString(cursor.getColumnIndex(UserResponseBean.NEWS_ALERT)));
            // The flag is read with getInt because its column is INTEGER; every other column is
            // read as a string.
            bean.setIs_social_password_generated(cursor.getInt(cursor.getColumnIndex(UserResponseBean.IS_SOCIAL_PASSWORD_GENERATED)));
            bean.setEmergencyNo(cursor.getString(cursor.getColumnIndex(UserResponseBean.EMERGENCY_NO)));
        }
        cursor.close();
        return bean;
    }

    public int updateProfile(UpdateDataRequestBean updateDataRequestBean, SQLiteDatabase mydb) {

        ContentValues values = new ContentValues();
        // Only name and email change here. Address, country and the settings keep their stored
        // values.
        values.put(UserResponseBean.FIRST_NAME, updateDataRequestBean.getFirst_name());
        values.put(UserResponseBean.LAST_NAME, updateDataRequestBean.getLast_name());
        values.put(UserResponseBean.EMAIL, updateDataRequestBean.getEmail());

// Which row to update, based on the user id
        String selection = UserResponseBean.USER_ID + "=?";
        // A user id that matches no row leaves the table unchanged.
        String [] selectionArgs = {updateDataRequestBean.getUser_id()};

        int upadtedRow = mydb.update(
                USER_TABLE,
                values,
                selection,
                selectionArgs);
        return upadtedRow == -1 ? 0 : 1;
    }

    /**
     * The continent name is written even if null. The emergency number changes only when one is given.
     */
    public int updateCountry(String user_id, String continentName , String emergencyNo, SQLiteDatabase mydb) {

        ContentValues values = new ContentValues();
        values.put(UserResponseBean.CONTINENT_NAME, continentName);
        if(!TextUtils.isEmpty(emergencyNo)) {
            values.put(UserResponseBean.EMERGENCY_NO, emergencyNo);
        }
// Which row to update, based on the user id
        String selection = UserResponseBean.USER_ID + "=?";
        String [] selectionArgs = {user_id};

        int upadtedRow = mydb.update(
                USER_TABLE,
                values,
                selection,
                selectionArgs);
        return upadtedRow == -1 ? 0 : 1;
    }

    /**
     * With an empty number there is no column to set, so nothing is updated and 0 is returned.
     */
    public int updateEmergencyNumber(String userId, String emergencyNumber, SQLiteDatabase mydb) {
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(emergencyNumber)) {
            values.put(UserResponseBean.EMERGENCY_NO, emergencyNumber);
        } else {
            return 0;
        }
// Which row to update, based on the user id
        String selection = UserResponseBean.USER_ID + "=?";
        String [] selectionArgs = {userId};

        int upadtedRow = mydb.update(
                USER_TABLE,
                values,
                selection,
                selectionArgs);
        return upadtedRow == -1 ? 0 : 1;
    }

    public int updateNotificationSettigns(UpdateNotificationSettings notificationSettings, SQLiteDatabase mydb) {
        ContentValues values = new ContentValues();
        // Both alert columns are always written, so a null getter result stores null rather than
        // keeping the old value or the column default.
        values.put(UserResponseBean.HEALTH_TIPS_ALERT, notificationSettings.getFirstAidFastTipsNotification());
        values.put(UserResponseBean.NEWS_ALERT, notificationSettings.getNewsAlertsNotification());

// Which row to update, based on the user id
        String selection = UserResponseBean.USER_ID + "=?";
        String [] selectionArgs = {notificationSettings.getUserId()};

        int upadtedRow = mydb.update(
                USER_TABLE,
                values,
                selection,
                selectionArgs);
        return upadtedRow == -1 ? 0 : 1;
    }

    /**
     * Sets the social password flag to passwordFlag for userId. The same return rule applies as in
     * updateProfile.
     */
    public int updatePasswordFlag(SQLiteDatabase mydb, int passwordFlag, String userId) {

        ContentValues values = new ContentValues();
        // Stored as an int to match the INTEGER column, which getUserDetails reads back with
        // getInt.
        values.put(UserResponseBean.IS_SOCIAL_PASSWORD_GENERATED, passwordFlag);

// Which row to update, based on the user id
        String selection = UserResponseBean.USER_ID + "=?";
        String [] selectionArgs = {userId};

        int upadtedRow = mydb.update(
                USER_TABLE,
                values,
                selection,
                selectionArgs);
        return upadtedRow == -1 ? 0 : 1;
    }
}
