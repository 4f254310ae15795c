/*
 * Caches nearby-hospital search results in an SQLite table and reads them back as
 * HospitalDetailBean objects. A list pass (insertHospitalToDataBase) writes one row per hospital
 * with only its id, name, distance, vicinity and coordinates. A later detail pass
 * (insertPlaceDetailsToDatabase) fills the address, phone and website columns of the rows with
 * that place id and stores the place's reviews through the application's database helper.
 * getHospitalDetail joins a row back with reviews and photos from that helper, while
 * getHospitalsList returns the lighter list view. Every column is varchar and the table has no
 * key, so inserting one place id twice adds two rows.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.Geometry;
import com.app.firstaidfastrrr.Beans.HospitalDetailBean;
import com.app.firstaidfastrrr.Beans.Location;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class Hospital_Table {

    public static String HOSPITAL_TABLE = "hospital_table";

    public void createHospitalTableSchema(SQLiteDatabase sqLiteDatabase) throws SQLException {
        // IF NOT EXISTS turns this into a no-op when the table is already present, so it can run
        // on every schema setup; an existing table keeps its old columns.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + HOSPITAL_TABLE +
                " (" + HospitalDetailBean.PLACEID + "  varchar  , " +
                HospitalDetailBean.NAME + " varchar , " +
                HospitalDetailBean.DISTANCE + " varchar , " +
                HospitalDetailBean.VICINITY + " varchar , " +
                HospitalDetailBean.LATITUDE + " varchar , " +
                HospitalDetailBean.LONGITUDE + " varchar , " +
                HospitalDetailBean.FORMATTEDPHONENUMBER +" varchar , " +
                HospitalDetailBean.FORMATTEDADDRESS + " varchar , " +
                HospitalDetailBean.WEBSITE + " varchar)");

    }

    /**
     * Rows written by insertHospitalToDataBase never set the formatted address, so they add 0 to
     * the count. For example, two list rows for a place and no details give false; after a detail
     * update with a non-null address they give true.
     */
    public boolean isHospitalDetailAvalaible(String placeID, SQLiteDatabase sqLiteDatabase) {
        boolean isAvalaihble = false;
        int count = 0;
        // Counts only this place's rows that have a non-null formatted address.
        Cursor cursor = sqLiteDatabase.rawQuery("select count(" + HospitalDetailBean.FORMATTEDADDRESS + ") FROM " + HOSPITAL_TABLE
                + " WHERE " + HospitalDetailBean.PLACEID + "=?", new String[]{placeID});
        // A count query always returns exactly one row, so this loop reads one value; count stays
        // 0 when no row matches the place id.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);

        }
        cursor.close();
        if (count > 0)
            isAvalaihble = true;

        return isAvalaihble;

    }

    /**
     * Returns how many rows were actually added. insert returns -1 on failure, and such a hospital
     * is skipped rather than stopping the loop. With shouldDeletePreviousData true, the whole
     * table is cleared first, including detail columns filled earlier, so the cache then holds
     * only this batch.
     */
    public int insertHospitalToDataBase(ArrayList<HospitalDetailBean> hospitalDetailBeen, SQLiteDatabase sqLiteDatabase, boolean shouldDeletePreviousData) {
        int rowsInserted = 0;

        if (shouldDeletePreviousData) {
            deleteHospitalsFromDatabase(sqLiteDatabase);
        }

        // One ContentValues object is reused for every bean and is cleared after each insert.
        ContentValues contentValues = new ContentValues();
        for (HospitalDetailBean hospitalDetailBean : hospitalDetailBeen) {
            contentValues.put(HospitalDetailBean.PLACEID, hospitalDetailBean.getPlaceId());
            // A numeric value put here is stored as text, because a varchar column has text
            // affinity in SQLite; readers turn it back into a number with Double.parseDouble.
            contentValues.put(HospitalDetailBean.DISTANCE, hospitalDetailBean.getDistance());
            contentValues.put(HospitalDetailBean.NAME, hospitalDetailBean.getName());
            contentValues.put(HospitalDetailBean.VICINITY, hospitalDetailBean.getVicinity());
            // Each bean must carry a geometry with a location, since both are dereferenced without
            // checks.
            contentValues.put(HospitalDetailBean.LATITUDE, hospitalDetailBean.getGeometry().getLocation().getLatitiude());
            contentValues.put(HospitalDetailBean.LONGITUDE, hospitalDetailBean.getGeometry().getLocation().getLongitude());
            long inserted = sqLiteDatabase.insert(HOSPITAL_TABLE, null, contentValues);
            if (inserted != -1)
                rowsInserted++;

            contentValues.clear();


        }

        return rowsInserted;


    }

    /**
     * Fills the detail columns for one place id and records its reviews, returning the number of
     * rows updated. It does nothing and returns 0 when the bean is null or a formatted address is
     * already stored, so repeat calls after that neither overwrite details nor insert the reviews
     * again. The update hits every row with that id; if the list was inserted twice, it returns 2.
     */
    public int insertPlaceDetailsToDatabase(String placeId, Context context, SQLiteDatabase sqLiteDatabase, HospitalDetailBean hospitalDetailBean) {


        int rowUpdated = 0;
        // Details are written only while this place has no formatted address stored yet.
        boolean isDetailsAvalaibale = isHospitalDetailAvalaible(placeId, sqLiteDatabase);
        if (!isDetailsAvalaibale && hospitalDetailBean !=null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(HospitalDetailBean.FORMATTEDADDRESS, hospitalDetailBean.getFormattedAddress());
            contentValues.put(HospitalDetailBean.FORMATTEDPHONENUMBER, hospitalDetailBean.getFormattedPhoneNumber());
            contentValues.put(HospitalDetailBean.WEBSITE, hospitalDetailBean.getWebsite());

            String placeSelection = HospitalDetailBean.PLACEID + "= ?";
            String[] selectionarg = {placeId};
            rowUpdated = sqLiteDatabase.update(HOSPITAL_TABLE, contentValues, placeSelection, selectionarg);
            // The context must belong to FAFApplication, because of the cast. Reviews are written
            // with the same database object that was passed in here.
            FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) context.getApplicationContext()).getSqLiteDatabaseHelper();
            fafDatabaseHelper.getReviews_hospital_tables().insertReviewsToDataBase(hospitalDetailBean.getHospitalReviewsBeans(), placeId, sqLiteDatabase);

    }

        return rowUpdated;
}

    /**
     * Removes all rows of this table in one statement, whatever their place id.
     */
    public void deleteHospitalsFromDatabase(SQLiteDatabase sqLiteDatabase)
    {

        sqLiteDatabase.execSQL("DELETE FROM "+HOSPITAL_TABLE);

    }
    /**
     * Counts every row, so duplicate rows for one place id are each counted.
     */
    public int getRowCount(SQLiteDatabase sqLiteDatabase) throws SQLException {
        int rowCount = 0;
        Cursor cursor = sqLiteDatabase.rawQuery("select count(*) FROM " + HOSPITAL_TABLE, null);
        while (cursor.moveToNext()) {
            rowCount = cursor.getInt(0);
        }
        cursor.close();
        return rowCount;
    }

    /**
     * Builds a full detail bean from the first row matching the place id, plus reviews and photos
     * from the helper's other tables. When no row matches, it returns an empty bean with
     * isDataAvaliable false instead of null.
     */
    public HospitalDetailBean getHospitalDetail(String placeId, SQLiteDatabase sqLiteDatabase,Context context) {
        HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();

        String fileds[] = {HospitalDetailBean.PLACEID, HospitalDetailBean.DISTANCE,
                HospitalDetailBean.VICINITY, HospitalDetailBean.NAME,
                HospitalDetailBean.LATITUDE, HospitalDetailBean.LONGITUDE,
                HospitalDetailBean.FORMATTEDADDRESS, HospitalDetailBean.FORMATTEDPHONENUMBER,HospitalDetailBean.WEBSITE};

        String where = HospitalDetailBean.PLACEID+"=?";
        String args[] = {placeId};

        Cursor cursor = sqLiteDatabase.query(HOSPITAL_TABLE,fileds,where,args,null,null,null);

       if (cursor.moveToNext())
       {
           hospitalDetailBean.setName(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.NAME)));
           // A null or non-numeric distance cell makes parseDouble throw; the exception is
           // swallowed, and the bean keeps its default distance.
           try{
               hospitalDetailBean.setDistance(Double.parseDouble(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.DISTANCE))));
           }catch (Exception ex)
          {


          }
           hospitalDetailBean.setVicinity(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.VICINITY)));
           Geometry geometry = new Geometry();
           // Latitude and longitude are parsed together. If either fails, the exception is logged
           // and no geometry is set on the bean.
           try {
               Location location = new Location();
               location.setLatitiude(Double.parseDouble(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.LATITUDE))));
               location.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.LONGITUDE))));
               geometry.setLocation(location);

               hospitalDetailBean.setGeometry(geometry);
           } catch (Exception e) {
               FAFUtils.logException(e);
           }

           hospitalDetailBean.setFormattedAddress(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.FORMATTEDADDRESS)));
           hospitalDetailBean.setFormattedPhoneNumber(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.FORMATTEDPHONENUMBER)));
           hospitalDetailBean.setWebsite(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.WEBSITE)));

           FAFDatabaseHelper fafDatabaseHelper = ((FAFApplication) context.getApplicationContext()).getSqLiteDatabaseHelper();
           // Reviews and photos are read through the helper's own database, not through the
           // sqLiteDatabase argument.
           hospitalDetailBean.setHospitalReviewsBeans(fafDatabaseHelper.getReviews_hospital_tables().getReviewsOfHospital(placeId,fafDatabaseHelper.getSqLiteDatabase()));
           hospitalDetailBean.setHospitalImageBeans(fafDatabaseHelper.getPhotos_hospital_table().getPhotosOfHospital(placeId,fafDatabaseHelper.getSqLiteDatabase()));
           // The flag starts false and becomes true when the address, phone or website is
           // non-empty, or when reviews or photos exist; the else-if chain stops at the first hit.
           // For example, a row with only a website set gives true, while a bare list row with no
           // reviews or photos gives false.
           hospitalDetailBean.setIsDataAvaliable(false);
           if(!TextUtils.isEmpty(hospitalDetailBean.getFormattedAddress()))
           {
               hospitalDetailBean.setIsDataAvaliable(true);
           }else if(!TextUtils.isEmpty(hospitalDetailBean.getFormattedPhoneNumber()))
           {
               hospitalDetailBean.setIsDataAvaliable(true);

           }else if(!TextUtils.isEmpty(hospitalDetailBean.getWebsite()))
           {
               hospitalDetailBean.setIsDataAvaliable(true);
           }else if(hospitalDetailBean.getHospitalReviewsBeans() !=null && !hospitalDetailBean.getHospitalReviewsBeans().isEmpty())
           {
               hospitalDetailBean.setIsDataAvaliable(true);
           }
           else if(hospitalDetailBean.getHospitalImageBeans() !=null && !hospitalDetailBean.getHospitalImageBeans().isEmpty())
           {
               hospitalDetailBean.setIsDataAvaliable(true);
           }


       }else
       {
           hospitalDetailBean.setIsDataAvaliable(false);

       }

        cursor.close();

        return  hospitalDetailBean;
    }

    /**
     * Returns every row with its id, name, distance, vicinity and coordinates. The query has no
     * ORDER BY, so rows come in whatever order SQLite yields them. An empty table gives an empty
     * list, and duplicate rows for one place id appear as separate entries.
     */
    public ArrayList<HospitalDetailBean> getHospitalsList(SQLiteDatabase sqLiteDatabase){
        String fileds[] = {HospitalDetailBean.PLACEID, HospitalDetailBean.DISTANCE,
                HospitalDetailBean.VICINITY, HospitalDetailBean.NAME,
                HospitalDetailBean.LATITUDE, HospitalDetailBean.LONGITUDE};
        ArrayList<HospitalDetailBean> hospitalDetailBeans = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.query(HOSPITAL_TABLE,fileds,null,null,null,null,null);

        while (cursor.moveToNext())
        {
            HospitalDetailBean hospitalDetailBean = new HospitalDetailBean();
            hospitalDetailBean.setPlaceId(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.PLACEID)));
            hospitalDetailBean.setName(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.NAME)));
            // As in getHospitalDetail, an unparsable distance is ignored, and bad coordinates are
            // logged and leave the geometry unset, so a list entry is still added.
            try{
                hospitalDetailBean.setDistance(Double.parseDouble(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.DISTANCE))));
            }catch (Exception ex)
            {


            }
            hospitalDetailBean.setVicinity(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.VICINITY)));
            Geometry geometry = new Geometry();
            try {
                Location location = new Location();
                location.setLatitiude(Double.parseDouble(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.LATITUDE))));
                location.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex(HospitalDetailBean.LONGITUDE))));
                geometry.setLocation(location);

                hospitalDetailBean.setGeometry(geometry);
            } catch (Exception e) {
                FAFUtils.logException(e);
            }

            hospitalDetailBeans.add(hospitalDetailBean);

        }

        cursor.close();

        return hospitalDetailBeans;
    }

}
