/*
 * Keeps notification messages in a single SQLite table with five text columns and no primary key,
 * using column names from MessageBeanResponse. createMessageTable must run on the database before
 * the other methods. Every method works on the open database the caller passes in and never closes
 * it. insertMessages wipes the table and refills it from a list inside one transaction,
 * insertMessage appends one row, and deleteMessageFromDatabase removes rows by notification id.
 * getMessages reads every row back, ordered by timestamp descending.
 */
package com.app.firstaidfastrrr.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.app.firstaidfastrrr.Beans.MessageBeanResponse;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class Message_Table {

    /**
     * Table name used by every statement here. It is joined into the SQL text, so it must stay a
     * plain identifier.
     */
    private String MESSAGE_TABLE = "message_table";
    public void createMessageTable(SQLiteDatabase db) throws SQLException {

        // IF NOT EXISTS makes repeated calls harmless. No column is unique, so several rows may
        // share a notification id.
        db.execSQL("create table IF NOT EXISTS " + MESSAGE_TABLE + " (" +
                MessageBeanResponse.MESSAGE + "  varchar  , " +
                MessageBeanResponse.TIMESTAMP + " varchar , " +
                MessageBeanResponse.MESSAGE_TYPE + " varchar , " +
                MessageBeanResponse.NOTIFICATION_ID + " varchar , " +
                MessageBeanResponse.UNIQUE_STRING + " varchar)");
    }

    public int insertMessage(MessageBeanResponse messageBeanResponse , SQLiteDatabase mydb) {

        ContentValues values = new ContentValues();
        values.put(MessageBeanResponse.MESSAGE, messageBeanResponse.getMessage());
        values.put(MessageBeanResponse.MESSAGE_TYPE, messageBeanResponse.getMessage_type());
        values.put(MessageBeanResponse.TIMESTAMP, messageBeanResponse.getTimestamp());
        values.put(MessageBeanResponse.NOTIFICATION_ID, messageBeanResponse.getNotification_id());
        values.put(MessageBeanResponse.UNIQUE_STRING, messageBeanResponse.getUnique_string());
        long newRowId;
        newRowId = mydb.insert(
                MESSAGE_TABLE,
                null,
                values);
        // insert returns -1 on failure instead of throwing, and that maps to 0. Any real row id
        // maps to 1.
        if (newRowId != -1) {
            return 1;
        } else {
            return 0;
        }
    }

    public int insertMessages(ArrayList<MessageBeanResponse> messageBeanResponses , SQLiteDatabase mydb) {

        // Every stored row is removed first, even when the list is null or empty. In that case the
        // table ends up empty and 0 is returned.
        deleteCompleteDatabase(mydb);

        // The statement is compiled once and rebound for each row, so this column order must match
        // bind indexes 1 to 5 below.
        String sql = "Insert or Replace into " + MESSAGE_TABLE + " ("
                + MessageBeanResponse.NOTIFICATION_ID + "," +
                MessageBeanResponse.MESSAGE + "," +
                MessageBeanResponse.TIMESTAMP + "," +
                MessageBeanResponse.MESSAGE_TYPE + "," +
                MessageBeanResponse.UNIQUE_STRING + ")values" + "(?,?,?,?,?)";

        int count = 0;
        if (messageBeanResponses != null && !messageBeanResponses.isEmpty()) {
            mydb.beginTransaction();
            SQLiteStatement sqLiteStatement = mydb.compileStatement(sql);
            try {
                for (MessageBeanResponse messageBeanResponse : messageBeanResponses) {

                    // bindString rejects null, so any null or empty getter result is stored as the
                    // empty string. A message with only its text set, for example, gets "" in the
                    // other four columns.
                    sqLiteStatement.bindString(1, TextUtils.isEmpty(messageBeanResponse.getNotification_id()) ? "" : messageBeanResponse.getNotification_id());
                    sqLiteStatement.bindString(2, TextUtils.isEmpty(messageBeanResponse.getMessage()) ? "" : messageBeanResponse.getMessage());
                    sqLiteStatement.bindString(3, TextUtils.isEmpty(messageBeanResponse.getTimestamp()) ? "" : messageBeanResponse.getTimestamp());
                    sqLiteStatement.bindString(4, TextUtils.isEmpty(messageBeanResponse.getMessage_type()) ? "" : messageBeanResponse.getMessage_type());
                    sqLiteStatement.bindString(5, TextUtils.isEmpty(messageBeanResponse.getUnique_string()) ? "" : messageBeanResponse.getUnique_string());

                    sqLiteStatement.execute();
                    // count tracks executed rows, so a list of three returns 3 once the loop
                    // completes.
                    count++;

                }

                // This is reached only when every row has executed. If any bind or execute throws,
                // endTransaction in finally rolls back the whole batch, and the exception is only
                // logged.
                mydb.setTransactionSuccessful();
            } catch (Exception e) {
                FAFUtils.logException(e);
            } finally {
                // Closing the statement and ending the transaction in finally means no path leaves
                // the database inside an open transaction.
                sqLiteStatement.close();
                mydb.endTransaction();
            }
        }

        return count;
    }

    public void deleteCompleteDatabase(SQLiteDatabase mydb) {
        mydb.execSQL("DELETE FROM " + MESSAGE_TABLE);
    }

    public void deleteMessageFromDatabase(SQLiteDatabase mydb, String id) {
        try {
            // The id is a bound argument, so every row carrying that notification id is deleted. A
            // failure is logged, not thrown.
            mydb.execSQL("DELETE FROM " + MESSAGE_TABLE + " WHERE " + MessageBeanResponse.NOTIFICATION_ID + "=?", new Object[]{id});
        } catch (Exception e) {
            FAFUtils.logException(e);
        }
    }

    public ArrayList<MessageBeanResponse> getMessages(SQLiteDatabase mydb) throws SQLException {
        ArrayList<MessageBeanResponse> messages = new ArrayList<>();
        // Null columns return all five, so each getColumnIndex lookup below finds its column.
        // Timestamps are varchar, so DESC compares them as text.
        Cursor cursor = mydb.query(
                MESSAGE_TABLE,  // The table to query
                null,  // The columns to return
                null,  // The columns for the WHERE clause
                null,  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                MessageBeanResponse.TIMESTAMP + " DESC"   // The sort order
        );

        while (cursor.moveToNext()) {
            MessageBeanResponse messageBeanResponse = new MessageBeanResponse();
            messageBeanResponse.setNotification_id(cursor.getString(cursor.getColumnIndex(MessageBeanResponse.NOTIFICATION_ID)));
            messageBeanResponse.setMessage(cursor.getString(cursor.getColumnIndex(MessageBeanResponse.MESSAGE)));
            messageBeanResponse.setMessage_type(cursor.getString(cursor.getColumnIndex(MessageBeanResponse.MESSAGE_TYPE)));
            messageBeanResponse.setTimestamp(cursor.getString(cursor.getColumnIndex(MessageBeanResponse.TIMESTAMP)));
            messageBeanResponse.setUnique_string(cursor.getString(cursor.getColumnIndex(MessageBeanResponse.UNIQUE_STRING)));
            messages.add(messageBeanResponse);
        }
        cursor.close();
        return messages;
    }
}
