/*
 * Tracks which download IDs belong to which video URLs in one SQLite table. A video's download can
 * be found by its URL, and an incoming download ID can be recognised as one this table recorded.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.firstaidfastrrr.Beans.DownloadBean;

import java.sql.SQLException;

public class DownloadId_Table {
    public static String DOWNLOAD_DATABASE = "download_database";

    public void createDownloadTable(SQLiteDatabase sqLiteDatabase) throws SQLException {
        // Neither column is a key, so the same URL or ID can be stored more than once, and lookups
        // take the first match.
        String downloadDb = "create table IF NOT EXISTS " + DOWNLOAD_DATABASE + " ("
                + DownloadBean.DOWNLOAD_ID + "  INTEGER  , "
                + DownloadBean.VIDEO_URL + " varchar)";
        sqLiteDatabase.execSQL(downloadDb);
    }

    public int insertDownloadToDataBase(DownloadBean downloadBean, SQLiteDatabase sqLiteDatabase) {
        ContentValues v = new ContentValues();
        v.put(DownloadBean.DOWNLOAD_ID, downloadBean.getDownloadID());
        v.put(DownloadBean.VIDEO_URL, downloadBean.getVideoURL());
        long rowid = sqLiteDatabase.insert(DOWNLOAD_DATABASE, null, v);
        // Returns 1 if the row was stored and 0 if insert reported -1.
        return rowid != -1 ? 1 : 0;
    }

    public DownloadBean getDownloadIfExixt(String videoFile, SQLiteDatabase sqLiteDatabase) {
        DownloadBean downloadBean = new DownloadBean();
        Cursor cursor = sqLiteDatabase.query(DOWNLOAD_DATABASE, null,
                DownloadBean.VIDEO_URL + "=?", new String[]{"" + videoFile}, null, null, null);
        if (cursor.moveToFirst()) {
            downloadBean.setDownloadID(cursor.getLong(cursor.getColumnIndex(DownloadBean.DOWNLOAD_ID)));
            downloadBean.setVideoURL(cursor.getString(cursor.getColumnIndex(DownloadBean.VIDEO_URL)));
        }else {
            downloadBean.setDownloadID(-1);
            downloadBean.setVideoURL(videoFile);
        }
        cursor.close();
        return downloadBean;
    }

    public void deleteDownload(String currentDownload, SQLiteDatabase sqLiteDatabase) {
        // The URL is bound as an argument, and every row with that URL is deleted.
        sqLiteDatabase.execSQL("DELETE FROM " + DOWNLOAD_DATABASE + " WHERE "
                + DownloadBean.VIDEO_URL + "=?", new Object[]{currentDownload});
    }

    public boolean isDownloadBelongToApplication(long downloadID, SQLiteDatabase sqLiteDatabase) {
        boolean isAvailable = false;
        Cursor cursor = sqLiteDatabase.query(DOWNLOAD_DATABASE, null,
                DownloadBean.DOWNLOAD_ID + "=?", new String[]{"" + downloadID}, null, null, null);
        if (cursor.moveToNext()) {
            isAvailable = true;
        }
        cursor.close();
        return isAvailable;
    }
}
