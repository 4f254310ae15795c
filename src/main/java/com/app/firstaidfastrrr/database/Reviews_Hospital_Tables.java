/*
 * Caches hospital reviews per place id in a table of text columns for time, author, rating and
 * text. insertReviewsToDataBase replaces the stored reviews of one place. It deletes that place's
 * rows, inserts one row per review, and returns how many inserts succeeded. getReviewsOfHospital
 * reads one place's reviews back, and getRowCount counts reviews across all places.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalReviewsBean;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class Reviews_Hospital_Tables {

    private String Reviews_Hospital_Tables = "reviews_hospital_table";

    public void createReviewsTable(SQLiteDatabase db) throws SQLException {

        // Rating and time are varchar, so they are stored and returned as strings. The foreign key
        // names the hospital table's place id column as parent.
        db.execSQL("create table IF NOT EXISTS " + Reviews_Hospital_Tables + " (" +
                HospitalReviewsBean.TIME + "  varchar  , " +
                HospitalReviewsBean.AUTHOR_NAME + " varchar , " +
                HospitalReviewsBean.RATING + " varchar , " +
                HospitalReviewsBean.TEXT + " varchar , " +
                HospitalDetailBean.PLACEID + " varchar, FOREIGN KEY(" + HospitalDetailBean.PLACEID + ")REFERENCES " + Hospital_Table.HOSPITAL_TABLE + "(" + HospitalDetailBean.PLACEID + "))");
    }

    public int insertReviewsToDataBase(ArrayList<HospitalReviewsBean> reviewsBeen, String placeId, SQLiteDatabase mydb) {
        // The delete runs before the null check, so passing a null or empty list clears that
        // place's reviews and returns 0.
        deleteReviewsFromDatabase(mydb, placeId);
        // One ContentValues is reused for every review. Each pass puts all five keys, so no value
        // from the previous review carries over.
        ContentValues values = new ContentValues();
        int count = 0;
        if (reviewsBeen != null && !reviewsBeen.isEmpty()) {
            // Unless the caller has opened a transaction, each insert stands on its own. A failed
            // insert is just not counted: with three reviews and one failure, the result is 2.
            for (HospitalReviewsBean hospitalReviewsBean : reviewsBeen) {

                values.put(HospitalReviewsBean.TIME, hospitalReviewsBean.getTime());
                values.put(HospitalReviewsBean.AUTHOR_NAME, hospitalReviewsBean.getAuthorName());
                values.put(HospitalReviewsBean.RATING, hospitalReviewsBean.getRating());
                values.put(HospitalReviewsBean.TEXT, hospitalReviewsBean.getText());
                values.put(HospitalDetailBean.PLACEID, placeId);
                long newRowId;
                newRowId = mydb.insert(
                        Reviews_Hospital_Tables,
                        null,
                        values);
                if (newRowId != -1) {
                    ++count;
                }
            }
        }
        return count;
    }

    public void deleteReviewsFromDatabase(SQLiteDatabase mydb, String placeId) {
        try {
            // The bound argument deletes every review of that place. A failure is logged and
            // swallowed, so the caller's inserts still proceed.
            mydb.execSQL("DELETE FROM " + Reviews_Hospital_Tables + " WHERE " + HospitalDetailBean.PLACEID + "=?", new Object[]{placeId});
        } catch (Exception e) {
            FAFUtils.logException(e);
        }
    }

    public int getRowCount(SQLiteDatabase mydb) throws SQLException {
        Cursor cursor = mydb.rawQuery("select count(*) FROM " + Reviews_Hospital_Tables, null);
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public ArrayList<HospitalReviewsBean> getReviewsOfHospital(String placeID, SQLiteDatabase mydb) {

        String[] projection = {
                HospitalReviewsBean.TIME,
                HospitalReviewsBean.TEXT,
                HospitalReviewsBean.RATING,
                HospitalReviewsBean.AUTHOR_NAME,
                HospitalDetailBean.PLACEID
        };

        ArrayList<HospitalReviewsBean> bean = new ArrayList<>();

        String selection = HospitalDetailBean.PLACEID + "=?";
        String[] selectionArgs = {placeID};
        // No sort order is given, so reviews come back in whatever order SQLite returns them.
        Cursor cursor = mydb.query(
                Reviews_Hospital_Tables,  // The table to query
                projection,  // The columns to return
                selection, // The columns for the WHERE clause
                selectionArgs,  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );

        while (cursor.moveToNext()) {
            HospitalReviewsBean hospitalReviewsBean = new HospitalReviewsBean();
            hospitalReviewsBean.setText(cursor.getString(cursor.getColumnIndex(HospitalReviewsBean.TEXT)));
            hospitalReviewsBean.setTime(cursor.getString(cursor.getColumnIndex(HospitalReviewsBean.TIME)));
            hospitalReviewsBean.setRating(cursor.getString(cursor.getColumnIndex(HospitalReviewsBean.RATING)));
            hospitalReviewsBean.setAuthorName(cursor.getString(cursor.getColumnIndex(HospitalReviewsBean.AUTHOR_NAME)));
            bean.add(hospitalReviewsBean);
        }
        cursor.close();

        return bean;
    }

}
