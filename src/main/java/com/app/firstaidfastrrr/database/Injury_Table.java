/*
 * Stores the injury catalogue in an SQLite table and reads it back as InjuryBean objects. Rows
 * arrive either from a bundled JSON asset (insertDataToDataBaseFromJson) or from a parsed server
 * response (inserDataFromServer). Both upsert by injury id inside a single transaction; the server
 * path marks each row with an update flag of 1, while the asset path leaves the flag at its column
 * default of 0. updateFlag then changes that flag for one injury. getListOfInjury returns the
 * non-deleted injuries for a continent, sorted by their order value.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class Injury_Table {
    
	private String INJURY_TABLE = "injury_table";
	/**
	 * The index name is the table name plus a suffix, giving "injury_table_index".
	 */
	private String INJURY_TABLE_INDEX = INJURY_TABLE+"_index";
	

	public Injury_Table() {

	}

	   public void createInjuryTableSchema( SQLiteDatabase sqLiteDatabase) throws SQLException {

	        // The injury id is the primary key, so an "Insert or Replace" with an existing id
	        // replaces that whole row. The order column has INTEGER affinity, so order strings
	        // bound as text, such as "10", are stored as numbers.
	        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + INJURY_TABLE + " ("+InjuryBean.INJURYID+"  varchar PRIMARY KEY , "+InjuryBean.INJURYTITLE+""
	        		+ " varchar , "+InjuryBean.IMAGEPATH+" varchar , "+InjuryBean.CREATIONDATE+" varchar , "+InjuryBean.VIDEO_NAME+""
	        				+ " varchar , "+InjuryBean.VIDEO_PATH+" varchar , "+InjuryBean.INJURY_DESCRIPTION+" varchar , "+InjuryBean.INJURY_FOLDER+""
	        						+ " varchar , "+InjuryBean.IS_DELETED+" varchar,"+InjuryBean.COMMA_SEPTRATE_CONTINENT+" varchar , "+InjuryBean.INJURY_ORDER+" INTEGER , "+InjuryBean.COLOR_CODE+""
	        								+ " varchar , "+InjuryBean.UPDATEADD_FLAG+" NUMERIC  DEFAULT 0 )");
	        
	        // This statement has no IF NOT EXISTS, so execSQL throws if the index already exists;
	        // the method must only run while the index is absent.
	        sqLiteDatabase.execSQL("CREATE INDEX "+INJURY_TABLE_INDEX+" ON "+INJURY_TABLE+"("+InjuryBean.INJURY_ORDER+")");

	    }
	
	/**
	 * Loads the bundled injury list from the app's assets and upserts it. The response code is "1"
	 * after a committed batch and "-1" when reading, parsing or any insert fails. If the JSON
	 * holds no injuries, no code is set.
	 */
	public BaseResponse insertDataToDataBaseFromJson(FAFApplication fafApplication,SQLiteDatabase sqLiteDatabase) {
		BaseResponse baseResponse = new BaseResponse();
		
		
		try {
			InputStream is = fafApplication.getAssets().open("databaseassest/Injury.json");	
			// The whole asset is read by a single read call into a buffer sized by available(),
			// then decoded as UTF-8.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "UTF-8");
			ContentValues detail = new ContentValues();
			InjuryResponseBean injuryResponseBean = fafApplication.getGson().fromJson(json, InjuryResponseBean.class);
			if(injuryResponseBean !=null && injuryResponseBean.getInjuryBeans() !=null && !injuryResponseBean.getInjuryBeans().isEmpty())
			{
				try {
					// Every insert shares one transaction. setTransactionSuccessful is reached
					// only when all rows succeed, and endTransaction in finally then commits or
					// rolls back the whole batch.
					sqLiteDatabase.beginTransaction();
					SQLiteStatement sqLiteStatement;
			
			for (InjuryBean injuryBean : injuryResponseBean.getInjuryBeans()) {
				// The statement is compiled and closed once per injury. The update-flag column is
				// not listed, and REPLACE deletes the old row before inserting the new one, so a
				// row flagged earlier goes back to the default 0.
				sqLiteStatement = sqLiteDatabase.compileStatement("Insert or Replace into " + INJURY_TABLE + " ("+InjuryBean.INJURYID+","+InjuryBean.INJURYTITLE+","+InjuryBean.IMAGEPATH+","
						+InjuryBean.CREATIONDATE+","+InjuryBean.VIDEO_NAME+","+InjuryBean.VIDEO_PATH+","+InjuryBean.INJURY_DESCRIPTION+""
								+ ","+InjuryBean.INJURY_FOLDER+","+InjuryBean.INJURY_ORDER+","+InjuryBean.COMMA_SEPTRATE_CONTINENT+","+InjuryBean.IS_DELETED+","+InjuryBean.COLOR_CODE+")values(?,?,?,?,?,?,?,?,?,?,?,?)");
				// bindString rejects null values, so one missing field in any injury rolls back
				// the whole batch and yields "-1".
				sqLiteStatement.bindString(1, injuryBean.getInjury_id());
				sqLiteStatement.bindString(2,injuryBean.getInjury_title());
				sqLiteStatement.bindString(3,injuryBean.getImage_path());
				sqLiteStatement.bindString(4,injuryBean.getCreation_date());
				sqLiteStatement.bindString(5,injuryBean.getVideoname());
				sqLiteStatement.bindString(6,injuryBean.getVideo_path());
				sqLiteStatement.bindString(7,injuryBean.getInjury_description());
				sqLiteStatement.bindString(8,injuryBean.getFolder_name());
				sqLiteStatement.bindString(9,injuryBean.getInjury_order());
				sqLiteStatement.bindString(10,injuryBean.getComma_separate_continent_names());
				sqLiteStatement.bindString(11,injuryBean.getIsDeleted());
				sqLiteStatement.bindString(12,injuryBean.getColor_code());



				sqLiteStatement.execute();
				sqLiteStatement.close();
			}
			
			sqLiteDatabase.setTransactionSuccessful();
			
			baseResponse.setResponseCode("1");
					
					
				}catch (Exception ex)
				{
					FAFUtils.logException(ex);
					baseResponse.setResponseCode("-1");
				}finally {
					sqLiteDatabase.endTransaction();
				}
			
			}
			
		} catch (Exception ex)
		{
			FAFUtils.logException(ex);
			baseResponse.setResponseCode("-1");
		}
		
		return baseResponse;
	}
	
	
	/**
	 * Performs the same upsert as the asset loader for a server response, but its 13-column
	 * statement also sets the update flag. A null or empty list returns a response with no code
	 * set; otherwise the code is "1" on commit and "-1" after a rollback.
	 */
	public BaseResponse inserDataFromServer(InjuryResponseBean injuryResponseBean,SQLiteDatabase sqLiteDatabase,Context context)
	{
		BaseResponse baseResponse = new BaseResponse();
		if (injuryResponseBean != null && injuryResponseBean.getInjuryBeans() != null && !injuryResponseBean.getInjuryBeans().isEmpty())
		{
			try {
				sqLiteDatabase.beginTransaction();
				SQLiteStatement sqLiteStatement ;

				for (InjuryBean injuryBean : injuryResponseBean.getInjuryBeans()) {
					sqLiteStatement = sqLiteDatabase.compileStatement("Insert or Replace into " + INJURY_TABLE + " ("+InjuryBean.INJURYID+","+InjuryBean.INJURYTITLE+","+InjuryBean.IMAGEPATH+","
							+InjuryBean.CREATIONDATE+","+InjuryBean.VIDEO_NAME+","+InjuryBean.VIDEO_PATH+","+InjuryBean.UPDATEADD_FLAG+","+InjuryBean.INJURY_DESCRIPTION+""
							+ ","+InjuryBean.INJURY_FOLDER+","+InjuryBean.INJURY_ORDER+","+InjuryBean.COMMA_SEPTRATE_CONTINENT+","+InjuryBean.IS_DELETED+","+InjuryBean.COLOR_CODE+")values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
					sqLiteStatement.bindString(1, injuryBean.getInjury_id());
					sqLiteStatement.bindString(2,injuryBean.getInjury_title());
					sqLiteStatement.bindString(3,injuryBean.getImage_path());
					sqLiteStatement.bindString(4,injuryBean.getCreation_date());
					sqLiteStatement.bindString(5,injuryBean.getVideoname());
					sqLiteStatement.bindString(6,injuryBean.getVideo_path());
					// Every row from the server is stored with flag 1, which updateFlag can later
					// change per injury. The later positions are shifted by one from the asset
					// loader to match this column list.
					sqLiteStatement.bindLong(7,1);
					sqLiteStatement.bindString(8,injuryBean.getInjury_description());
					sqLiteStatement.bindString(9,injuryBean.getFolder_name());
					sqLiteStatement.bindString(10,injuryBean.getInjury_order());
					sqLiteStatement.bindString(11,injuryBean.getComma_separate_continent_names());
					sqLiteStatement.bindString(12,injuryBean.getIsDeleted());
					sqLiteStatement.bindString(13,injuryBean.getColor_code());



					sqLiteStatement.execute();
					sqLiteStatement.close();
				}

				sqLiteDatabase.setTransactionSuccessful();

				baseResponse.setResponseCode("1");


			}catch (Exception ex)
			{
				FAFUtils.logException(ex);
				baseResponse.setResponseCode("-1");
			}finally {
				sqLiteDatabase.endTransaction();
			}

		}

		return baseResponse;
	}
	
	/**
	 * Returns non-deleted injuries whose continent list contains continentName as a substring. For
	 * example, "Asia" matches "Europe,Asia". SQLite's LIKE ignores case for ASCII letters, so
	 * "asia" matches too, and an empty name gives "%%", which matches every non-null list.
	 */
	public ArrayList<InjuryBean> getListOfInjury(SQLiteDatabase sqLiteDatabase,String continentName) throws SQLException
	{
		ArrayList<InjuryBean> injuryBeans = new ArrayList<InjuryBean>();
		
		       // The deleted column is compared with the text "0", so only rows stored with
		       // exactly that value are returned.
		       String selection = InjuryBean.COMMA_SEPTRATE_CONTINENT+" LIKE ? AND "+InjuryBean.IS_DELETED+"='0'"; 
		       String selectionArgs[] = {"%" + continentName + "%"};
		 // Sorting uses the numeric order column, so an order of 2 comes before 10.
		 Cursor cursor = sqLiteDatabase.query(INJURY_TABLE, null, selection, selectionArgs, null, null, InjuryBean.INJURY_ORDER);
		 
		 
		 while (cursor.moveToNext())
		 {
			 
			 InjuryBean injuryBean = new InjuryBean();
			 injuryBean.setInjury_id(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURYID)));
			 injuryBean.setCreation_date(cursor.getString(cursor.getColumnIndex(InjuryBean.CREATIONDATE)));   
		     injuryBean.setImage_path(cursor.getString(cursor.getColumnIndex(InjuryBean.IMAGEPATH)));
		     injuryBean.setInjury_title(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURYTITLE)));
		     injuryBean.setInjury_description(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURY_DESCRIPTION)));
		     injuryBean.setVideoname(cursor.getString(cursor.getColumnIndex(InjuryBean.VIDEO_NAME)));
		     injuryBean.setVideo_path(cursor.getString(cursor.getColumnIndex(InjuryBean.VIDEO_PATH)));
		     // Asset rows read back as 0 and server rows as 1, unless updateFlag has changed them
		     // since.
		     injuryBean.setAddUpdateFlag(cursor.getInt(cursor.getColumnIndex(InjuryBean.UPDATEADD_FLAG)));
		     injuryBean.setFolder_name(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURY_FOLDER)));
			 injuryBean.setInjury_order(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURY_ORDER)));
			 injuryBean.setColor_code(cursor.getString(cursor.getColumnIndex(InjuryBean.COLOR_CODE)));
		    injuryBeans.add(injuryBean);
					}

		 cursor.close();
		
		return injuryBeans;
		
	}
	
	/**
	 * Counts every row, including ones marked deleted.
	 */
	public int getRowCount(SQLiteDatabase sqLiteDatabase) throws SQLException
	{
		int rowCount=0;
		
		Cursor cursor = sqLiteDatabase.rawQuery("select count(*) FROM "+INJURY_TABLE, null);
		while (cursor.moveToNext())
		{
			rowCount = cursor.getInt(0);
		}
		cursor.close();
		return rowCount;
		
		}
	
	
	
	/**
	 * Sets the flag on the row with the bean's injury id and returns the number of rows changed.
	 * Because the id is the primary key, the result is 1 when the id exists and 0 otherwise.
	 */
	public int updateFlag(SQLiteDatabase sqLiteDatabase,int updateAddFlag,InjuryBean injuryBean) throws SQLException
	{
		
		ContentValues cv = new ContentValues();
		cv.put(InjuryBean.UPDATEADD_FLAG, updateAddFlag);
		String selection = InjuryBean.INJURYID+"= ?";
		String selectionArgs[] = {injuryBean.getInjury_id()};
		return sqLiteDatabase.update(INJURY_TABLE, cv, selection, selectionArgs);
	}
	
	
	/**
	 * Looks up one injury by its primary key and ignores the deleted flag. When nothing matches,
	 * it returns an empty bean rather than null. Unlike getListOfInjury, it does not fill the
	 * order or color code.
	 */
	public InjuryBean getInjuryDetail(String injuryId,SQLiteDatabase sqLiteDatabase)
	{
		InjuryBean injuryBean = new InjuryBean();

		String selection = InjuryBean.INJURYID+"=?";
		String selectionArgs[] = {injuryId};
		Cursor cursor = sqLiteDatabase.query(INJURY_TABLE,null,selection,selectionArgs,null,null,null,null);
		    if (cursor.moveToNext())
			 {
				 injuryBean.setInjury_id(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURYID)));
				 injuryBean.setCreation_date(cursor.getString(cursor.getColumnIndex(InjuryBean.CREATIONDATE)));
			     injuryBean.setImage_path(cursor.getString(cursor.getColumnIndex(InjuryBean.IMAGEPATH)));
			     injuryBean.setInjury_title(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURYTITLE)));
			     injuryBean.setInjury_description(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURY_DESCRIPTION)));
			     injuryBean.setVideoname(cursor.getString(cursor.getColumnIndex(InjuryBean.VIDEO_NAME)));
			     injuryBean.setVideo_path(cursor.getString(cursor.getColumnIndex(InjuryBean.VIDEO_PATH)));
			     injuryBean.setAddUpdateFlag(cursor.getInt(cursor.getColumnIndex(InjuryBean.UPDATEADD_FLAG)));
			     injuryBean.setFolder_name(cursor.getString(cursor.getColumnIndex(InjuryBean.INJURY_FOLDER)));
			 }
		    cursor.close();
		
		
		return injuryBean;
	}
	
	
	
	

}
