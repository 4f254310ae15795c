/*
 * Stores hospital photo records linked to a place id. Each row holds a photo reference and the
 * path of an image file on the device. insertPhotosToDataBase adds one row per call, and
 * getPhotosOfHospital reads back the rows of one place. deletePhotosAllPhotosFromDataBase removes
 * a place's files from disk and then its rows, in that order. getRowCount counts rows across all
 * places.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.HospitalImageBean;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class Photos_Hospital_Table {

    private String Photo_Hospital_Table = "photos_hospital_table";

    public void createPhotosTable(SQLiteDatabase db) throws SQLException {

        // The image column holds the file path, which the methods below read back as a string. The
        // foreign key names the hospital table's place id column as parent.
        db.execSQL("create table IF NOT EXISTS " + Photo_Hospital_Table + " (" +
                HospitalImageBean.PHOTO_REFRENCE + "  varchar  , " +
                HospitalImageBean.IMAGE_HOSPITAL + " BLOB , " +
                HospitalDetailBean.PLACEID + " varchar, FOREIGN KEY(" + HospitalDetailBean.PLACEID + ")REFERENCES " + Hospital_Table.HOSPITAL_TABLE + "(" + HospitalDetailBean.PLACEID + "))");
    }

    public int insertPhotosToDataBase(HospitalImageBean hospitalImageBean, String placeID, SQLiteDatabase mydb) {

        ContentValues values = new ContentValues();

        // A null bean writes nothing and returns 0. Otherwise the result is 1 for a new row, or 0
        // when insert reports -1.
        if (hospitalImageBean != null) {
            values.put(HospitalImageBean.IMAGE_HOSPITAL, hospitalImageBean.getImagePath());
            values.put(HospitalImageBean.PHOTO_REFRENCE, hospitalImageBean.getPhotoRefrenceNumber());
            values.put(HospitalDetailBean.PLACEID, placeID);
            long newRowId;
            newRowId = mydb.insert(
                    Photo_Hospital_Table,
                    null,
                    values);
            if (newRowId != -1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public void deletePhotosAllPhotosFromDataBase(SQLiteDatabase mydb, String placeID, Context ctx) {

        String[] projection = {
                HospitalImageBean.PHOTO_REFRENCE,
                HospitalImageBean.IMAGE_HOSPITAL,
                HospitalDetailBean.PLACEID
        };

        // The rows are queried first so their file paths are known before the rows that hold them
        // are deleted.
        String selection = HospitalDetailBean.PLACEID  + "=?";
        String[] selectionArgs = { placeID };
        Cursor cursor = mydb.query(
                Photo_Hospital_Table,  // The table to query
                projection,  // The columns to return
                selection, // The columns for the WHERE clause
                selectionArgs,  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );

        // Remove the stored image files before dropping their rows
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(cursor.getColumnIndex(HospitalImageBean.IMAGE_HOSPITAL)));
            if(file.exists())
            {
                file.delete();
            }
        }
        cursor.close();
        // Runs after the cursor is closed and removes every photo row for that place, whether or
        // not its file existed.
        mydb.execSQL("DELETE FROM " + Photo_Hospital_Table + " WHERE " + HospitalDetailBean.PLACEID + "=?", new Object[]{placeID});

    }

    public int getRowCount(SQLiteDatabase mydb) throws SQLException {
        // count(*) always yields exactly one row, so the loop runs once. The result covers the
        // photos of every place, not just one.
        Cursor cursor = mydb.rawQuery("select count(*) FROM " + Photo_Hospital_Table, null);
        int count = 0;

        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public ArrayList<HospitalImageBean> getPhotosOfHospital(String placeID, SQLiteDatabase mydb) {

        String[] projection = {
                HospitalImageBean.PHOTO_REFRENCE,
                HospitalImageBean.IMAGE_HOSPITAL,
                HospitalDetailBean.PLACEID
        };
        ArrayList<HospitalImageBean> bean = new ArrayList<>();


        String selection = HospitalDetailBean.PLACEID  + "=?";
        String[] selectionArgs = { placeID };
        // Only rows with the given place id come back. No sort is given, so their order is
        // whatever SQLite returns.
        Cursor cursor = mydb.query(
                Photo_Hospital_Table,  // The table to query
                projection,  // The columns to return
                selection, // The columns for the WHERE clause
                selectionArgs,  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );

        while (cursor.moveToNext()) {
            HospitalImageBean hospitalImageBean = new HospitalImageBean();
            // The place id is projected but not copied into the bean. The caller already holds it
            // as the argument.
            hospitalImageBean.setImagePath(cursor.getString(cursor.getColumnIndex(HospitalImageBean.IMAGE_HOSPITAL)));
            hospitalImageBean.setPhotoRefrenceNumber(cursor.getString(cursor.getColumnIndex(HospitalImageBean.PHOTO_REFRENCE)));
            bean.add(hospitalImageBean);
        }
        cursor.close();

        return bean;
    }

}
