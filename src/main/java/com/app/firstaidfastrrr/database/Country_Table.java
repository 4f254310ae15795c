/*
 * Stores countries keyed by code in one SQLite table and reads them back as CountryBean objects.
 * Rows arrive either from a list of beans or from a bundled CSV asset. The asset is loaded in one
 * transaction with insert-or-replace, so repeated loads overwrite rows rather than fail. Lookups
 * by code or name return an empty bean rather than null when nothing matches, and callers supply
 * the open database to every method.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.CountryBean;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

public class Country_Table {

    private String COUNTRY_TABLE = "country_table";

    /*
     * creates country table. This table is used to store all the country info with country ids
     */

    public void createCountryTableSchema(SQLiteDatabase sqLiteDatabase) throws SQLException {
        // The country code is the primary key, so a plain insert of an existing code fails, while
        // the CSV path replaces the row.
        String countryTableCreateSchema = "create table IF NOT EXISTS " + COUNTRY_TABLE + " ("
                + CountryBean.COUNTRY_CODE + "  varchar PRIMARY KEY , " +
                CountryBean.COUNTRY_NAME + " varchar)";
        sqLiteDatabase.execSQL(countryTableCreateSchema);
    }

    public ArrayList<CountryBean> getListOfCountries(SQLiteDatabase sqLiteDatabase) throws SQLException {
        ArrayList<CountryBean> list = new ArrayList<CountryBean>();
        Cursor countryCursor = sqLiteDatabase.query(COUNTRY_TABLE, null, null,
                null, null, null, null, null);
        while (countryCursor.moveToNext()) {
            CountryBean countryResponseBean = new CountryBean();
            countryResponseBean.setCountryCode(countryCursor.getString(countryCursor
                    .getColumnIndex(CountryBean.COUNTRY_CODE)));
            countryResponseBean.setCountryName(countryCursor.getString(countryCursor
                    .getColumnIndex(CountryBean.COUNTRY_NAME)));
            list.add(countryResponseBean);
        }
        countryCursor.close();
        return list;
    }



    /*
    * Inserts all countries of the given list into the database and returns how many rows were inserted
    */

    public int insertCountriesToDataBase(ArrayList<CountryBean> countries, SQLiteDatabase sqLiteDatabase) {
        // One ContentValues is reused, but both keys are overwritten on every pass, so no value
        // carries over from the previous country.
        ContentValues v = new ContentValues();
        int insertionSuccessCount = 0;
        for (CountryBean country : countries) {
            v.put(CountryBean.COUNTRY_CODE, country.getCountryCode());
            v.put(CountryBean.COUNTRY_NAME, country.getCountryName());
            long rowid = sqLiteDatabase.insert(COUNTRY_TABLE, null, v);
            // insert returns -1 when a row is rejected, such as a duplicate code, so only stored
            // rows are counted and the loop goes on.
            if (rowid != -1) {
                insertionSuccessCount++;
            }
        }
        return insertionSuccessCount;
    }



    public BaseResponse insertCountriesFromCsvFile(Context context, SQLiteDatabase sqLiteDatabase) {
        BaseResponse response = new BaseResponse();
        InputStream inStream = null;
        BufferedReader bufferedReader = null;
        SQLiteStatement statement = null;
        try {
            inStream = context.getAssets().open("databaseassest/country.csv");
            // The asset is decoded as ISO-8859-1, so accented names read correctly only if the
            // file uses that encoding.
            InputStreamReader inputStreamReader = new InputStreamReader(inStream, "ISO-8859-1");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            String[] input = null;
            String sql = "Insert or Replace into " + COUNTRY_TABLE + " (" + CountryBean.COUNTRY_CODE + ","
                    + CountryBean.COUNTRY_NAME + ")values(?,?)";
            // Every row runs inside one transaction. Any exception skips setTransactionSuccessful,
            // so endTransaction in finally rolls back all rows from this call.
            sqLiteDatabase.beginTransaction();
            statement = sqLiteDatabase.compileStatement(sql);

            while ((line = bufferedReader.readLine()) != null) {
                // A plain comma split: column 0 is the code, column 2 is the name and column 1 is
                // skipped. A line with fewer than three fields throws, which rolls back the whole
                // load.
                input = line.split(",");
                statement.bindString(1, input[0].replace("\"", ""));
                statement.bindString(2, input[2].replace("\"", ""));
                statement.execute();
            }
            sqLiteDatabase.setTransactionSuccessful();
            // Response code "1" marks a committed load and "-1" a failed one.
            response.setResponseCode("1");
        } catch (Exception e) {
            FAFUtils.logException(e);
            response.setResponseCode("-1");
        } finally {
            if (statement != null) {
                statement.close();
            }
            sqLiteDatabase.endTransaction();
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                FAFUtils.logException(e);
            }
        }
        return response;
    }

    public void deleteCountriesFromDataBase(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DELETE FROM " + COUNTRY_TABLE);
    }

    public int getRowCount(SQLiteDatabase sqLiteDatabase) throws SQLException {
        int count = 0;
        Cursor countCursor = sqLiteDatabase.rawQuery("select count(*) FROM " + COUNTRY_TABLE, null);
        // count(*) always yields exactly one row, so the loop reads it once.
        while (countCursor.moveToNext()) {
            count = countCursor.getInt(0);
        }
        countCursor.close();
        return count;
    }


    public CountryBean getCountryFromId(SQLiteDatabase sqLiteDatabase, String id) {
        CountryBean countryDetail = new CountryBean();
        Cursor countryDetailCursor = sqLiteDatabase.query(COUNTRY_TABLE, null,
                CountryBean.COUNTRY_CODE + "=?", new String[]{id}, null, null, null, null);
        // With no match the fields stay unset and the empty bean is returned, never null.
        if (countryDetailCursor.moveToFirst()) {
            countryDetail.setCountryCode(countryDetailCursor.getString(countryDetailCursor
                    .getColumnIndex(CountryBean.COUNTRY_CODE)));
            countryDetail.setCountryName(countryDetailCursor.getString(countryDetailCursor
                    .getColumnIndex(CountryBean.COUNTRY_NAME)));
        }
        countryDetailCursor.close();
        return countryDetail;
    }

    public CountryBean getCountryFromName(SQLiteDatabase sqLiteDatabase,
                                          String countryName) {
        CountryBean countryDetail = new CountryBean();

        // This one name is mapped to the form stored in the table before querying.
        if (!TextUtils.isEmpty(countryName) && countryName.equals("United States")) {
            countryName = "United States of America";
        }

        // In SQLite, LIKE without wildcards acts as a case-insensitive equality for ASCII letters,
        // though any % or _ in the name still acts as a wildcard. Only the first matching row is
        // used.
        Cursor countryDetailCursor = sqLiteDatabase.query(COUNTRY_TABLE, null,
                CountryBean.COUNTRY_NAME + " LIKE ?", new String[]{countryName}, null, null, null, null);
        if (countryDetailCursor.moveToFirst()) {
            countryDetail.setCountryCode(countryDetailCursor.getString(countryDetailCursor
                    .getColumnIndex(CountryBean.COUNTRY_CODE)));
            countryDetail.setCountryName(countryDetailCursor.getString(countryDetailCursor
                    .getColumnIndex(CountryBean.COUNTRY_NAME)));
        }
        countryDetailCursor.close();
        return countryDetail;
    }

}
