package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * Stores one timestamp per continent name; the name column has no key, so repeated seeding adds
 * duplicate rows.
 */
public class Continent_Table {

    private String CONTINENT_TABLE = "continent_table";

    private String CONTINENT_NAME = "continent_name";
    private String CONTINENT_TIMESTAMP = "continent_timestamp";

    /*
     * creates continent table. This table is used to store the continent names with their timestamps
     */

    public void createContinentTable(SQLiteDatabase sqLiteDatabase) throws SQLException {
        String continentTableCreateSchema = "create table IF NOT EXISTS " + CONTINENT_TABLE + " ("
                + CONTINENT_NAME + "  varchar  , " + CONTINENT_TIMESTAMP + " varchar)";
        sqLiteDatabase.execSQL(continentTableCreateSchema);
    }

    /**
     * Seeds the table from a CSV asset with two quoted columns per line; returns the number of
     * rows inserted. Any read or parse error is logged, stops the loop and returns the count
     * reached so far; the stream is closed on both paths.
     */
    public int insertContinentsToDatabase(Context context, SQLiteDatabase database) {
        InputStream inStream = null;
        BufferedReader bufferedReader = null;
        int insertionCount = 0;
        try {
            inStream = context.getAssets().open("databaseassest/continents.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(inStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            String[] input = null;
            ContentValues contentValues = new ContentValues();
            while ((line = bufferedReader.readLine()) != null) {
                // Naive split: a comma inside a quoted field shifts the columns, and a line with
                // one field throws and ends the import.
                input = line.split(",");
                contentValues.put(CONTINENT_NAME, input[0].replace("\"", ""));
                contentValues.put(CONTINENT_TIMESTAMP, input[1].replace("\"", ""));
                long rowId = database.insert(CONTINENT_TABLE, null, contentValues);
                if (rowId != -1) {
                    insertionCount++;
                }
            }
        } catch (Exception e) {
            FAFUtils.logException(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                FAFUtils.logException(e);
            }
        }
        return insertionCount;
    }

    /*
     * @param continentName name of the continent whose timestamp is requested
     * @return String that holds the timestamp of the continent, or null if not found
     */

    public String getUserContinentTimeStamp(String continentName, SQLiteDatabase sqLiteDatabase) {
        String timeval = null;
        String queryStatement[] = {
                CONTINENT_NAME, CONTINENT_TIMESTAMP
        };
        Cursor cs = sqLiteDatabase.query(CONTINENT_TABLE, queryStatement, CONTINENT_NAME
                + "=?", new String[]{continentName}, null, null, null);
        if (cs.moveToFirst()) {
            timeval = cs.getString(cs.getColumnIndex(CONTINENT_TIMESTAMP));
        }
        cs.close();
        return timeval;
    }

    /**
     * Returns the number of rows updated; 0 means the continent name was not found.
     */
    public int updateContinentTImeStamp(String continentName, String newTimeStamp, SQLiteDatabase sqLiteDatabase) {
        ContentValues values = new ContentValues();
        values.put(CONTINENT_TIMESTAMP, newTimeStamp);
        String sql = CONTINENT_NAME + "= ?";
        return sqLiteDatabase.update(CONTINENT_TABLE, values, sql, new String[]{continentName});
    }
}
