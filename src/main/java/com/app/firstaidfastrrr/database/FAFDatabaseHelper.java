/*
 * Opens the app's SQLite database and owns one helper object per table, handing them out through
 * getters together with a cached writable connection. The table objects hold no connection
 * themselves: callers fetch one from getSqLiteDatabase and pass it to each table method. onCreate
 * asks each table in turn to create its schema when the database file is first made.
 */
package com.app.firstaidfastrrr.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.sql.SQLException;

public class FAFDatabaseHelper extends SQLiteOpenHelper {
    private static String DB_PATH;
    private static String DB_NAME;

    /**
     * Cached connection shared by open, close and getSqLiteDatabase. It stays null until one of
     * the opening methods succeeds.
     */
    private SQLiteDatabase sqLiteDatabase;
    private Country_Table country_table;
    private User_Table user_table;
    private Injury_Table injury_table;
    private Hospital_Table hospital_table;
    private Reviews_Hospital_Tables reviews_hospital_tables;
    private Photos_Hospital_Table photos_hospital_table;
    private Continent_Table continent_table;
    private DownloadId_Table downloadId_table;
    private Message_Table message_table;

    public Injury_Table getInjury_table() {
        return injury_table;
    }

    public Continent_Table getContinent_table() {
        return continent_table;
    }

    /*
     * initializes all tables defined for the app.
     */
    public FAFDatabaseHelper(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
        // The database name and schema version are both read from resources.
        super(context, context.getString(R.string.database_name), cursorFactory,
                context.getResources().getInteger(R.integer.database_version_code));
        this.DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        this.DB_NAME = "CountriesList.sqlite";
        country_table = new Country_Table();
        user_table = new User_Table();
        injury_table = new Injury_Table();
        hospital_table = new Hospital_Table();
        reviews_hospital_tables = new Reviews_Hospital_Tables();
        photos_hospital_table = new Photos_Hospital_Table();
        downloadId_table = new DownloadId_Table();
        continent_table = new Continent_Table();
        message_table = new Message_Table();
    }

    /*
     * opens a writable database.
     */
    public FAFDatabaseHelper open() throws SQLException {
        // Failures are only printed, so this returns itself even when no connection was opened,
        // and getSqLiteDatabase tries again later.
        try {
            sqLiteDatabase = getWritableDatabase();
            FAFUtils.log("FAFDatabaseHelper", "open Database successful");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void close() {
        try {
            // Only the cached handle is closed, and super.close is not called.
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
                FAFUtils.log("FAFDatabaseHelper", "Database closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadId_Table getDownloadId_table() {
        return downloadId_table;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Tables are created in this order. A java.sql.SQLException from one skips the rest, while
        // Android's unchecked SQL errors pass through this catch.
        try {
            country_table.createCountryTableSchema(database);
            user_table.createUserTableSchema(database);
            injury_table.createInjuryTableSchema(database);
            hospital_table.createHospitalTableSchema(database);
            reviews_hospital_tables.createReviewsTable(database);
            photos_hospital_table.createPhotosTable(database);
            downloadId_table.createDownloadTable(database);
            continent_table.createContinentTable(database);
            message_table.createMessageTable(database);
        } catch (SQLException e) {
        }
    }

    public SQLiteDatabase getSqLiteDatabase() {
        // Reuses the cached handle while it is open and reopens it otherwise, so calls after close
        // still get a working connection.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
            return this.sqLiteDatabase;
        else {
            sqLiteDatabase = getWritableDatabase();
            return sqLiteDatabase;
        }
    }

    public Country_Table getCountry_table() {
        return country_table;
    }

    public Hospital_Table getHospital_table() {
        return hospital_table;
    }

    public User_Table getUser_table() {
        return user_table;
    }

    public Reviews_Hospital_Tables getReviews_hospital_tables() {
        return reviews_hospital_tables;
    }

    public Photos_Hospital_Table getPhotos_hospital_table() {
        return photos_hospital_table;
    }

    public Message_Table getMessage_table() {
        return message_table;
    }

    /**
     * With an empty upgrade, a version change neither alters nor recreates any table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
