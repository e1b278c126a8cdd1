/*
 * Keeps fare enquiry history as source, destination and train per row, in table fare_enquiry of
 * the HistoryDB file. getAllData lists the ten newest rows as four strings each. ifAlreadyExists
 * finds an equal row and moves it to the top by deleting and re-inserting it, so its new sno sorts
 * first. addData writes rows and closes the connection afterwards, and rows are removed by sno or
 * all at once.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_FareEnquiry extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "fare_enquiry";
    private static final String SNO = "sno";
    private static final String SRC = "src";
    private static final String DST = "dst";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";


    public History_FareEnquiry(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // History_Fare keeps its own fare_enquiry table, with more columns, in another file
        // (HistoryFareDB).
        String createTable = "create table IF NOT EXISTS " + TABLE_NAME + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SRC + " text, " + DST + " text, " + TRAIN_NAME_NUMBER + " text)";
        db.execSQL(createTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and its history, and runs only when DATABASE_VERSION for the HistoryDB
        // file goes above 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addData(String src, String dst, String traiNameNumber) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SRC, src);
            contentValues.put(DST, dst);
            contentValues.put(TRAIN_NAME_NUMBER, traiNameNumber);
            db.insert(TABLE_NAME, null, contentValues);
            // The connection is closed after each insert, and the next get call reopens it.
            db.close();

            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
        return false;
    }

    public ArrayList<ArrayList<String>> getAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ArrayList<String>> all_data_al = new ArrayList<ArrayList<String>>();

        // sno grows with each insert, so descending order gives the newest rows first, capped at
        // ten.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + SNO + " DESC LIMIT 10", null);

        res.moveToFirst();

        while (res.isAfterLast() == false) {
            ArrayList<String> temp_al = new ArrayList<String>();
            // Each row list holds sno, src, dst and train at indices 0 to 3.
            temp_al.add(res.getString(res.getColumnIndex(SNO)));
            temp_al.add(res.getString(res.getColumnIndex(SRC)));
            temp_al.add(res.getString(res.getColumnIndex(DST)));
            temp_al.add(res.getString(res.getColumnIndex(TRAIN_NAME_NUMBER)));


            all_data_al.add(temp_al);
            res.moveToNext();
        }

        return all_data_al;
    }


    public boolean ifAlreadyExists(String src, String dst, String tran_number) {

        SQLiteDatabase db = this.getReadableDatabase();
        // All three values must match. String.valueOf turns a null argument into the text "null",
        // which a NULL column does not match.
        String select_query = "select * from " + TABLE_NAME + " where " + SRC + "=?" + " AND " + DST + "=?" + " AND " +
                TRAIN_NAME_NUMBER + "=?";
        Cursor cursor = db.rawQuery(select_query, new String[]{String.valueOf(src), String.valueOf(dst),
                String.valueOf(tran_number)});
        cursor.moveToFirst();
        // When the row is absent, returns false and changes nothing. When present, only the first
        // match is moved, and true is returned even if deleteData or addData failed.
        if (cursor.isAfterLast()) {
            return false;
        } else {

            String delete_id = cursor.getString(cursor.getColumnIndex(SNO));

            boolean deleted = deleteData(delete_id);

            if (deleted) {

                try {
                    addData(src, dst, tran_number);
                } catch (Exception e) {

                }

            }

            return true;
        }

    }

    // DELETE DATA
    public boolean deleteData(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // id goes into the SQL text directly, so it should be a plain number like the sno read
            // in ifAlreadyExists. An id with no row still yields true.
            db.execSQL("delete from " + TABLE_NAME + " where " + SNO + " = " + id);
            return true;
        } catch (Exception ex) {
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
        }
        return false;
    }

    public boolean deleteAllData() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Clears every row, while AUTOINCREMENT still remembers the highest sno, so new
            // entries keep sorting as newest.
            db.execSQL("delete from " + TABLE_NAME);
            return true;
        } catch (Exception ex) {
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
        }
        return false;
    }
}
