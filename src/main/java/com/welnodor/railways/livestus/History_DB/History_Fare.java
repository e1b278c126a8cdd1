/*
 * Stores fare search history in HistoryFareDB, one row per search with stations, day, month, year,
 * train, quota and class. getAllData returns the ten newest rows, each as a list of nine strings.
 * ifAlreadyExists moves an exact duplicate to the top by deleting it and adding it again, so it
 * gets a new, higher sno. addData writes a row and closes the connection, while deleteData and
 * deleteAllData remove one row by sno or every row.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Fare search history with date, quota and class, in table fare_enquiry of its own file: HistoryDB
 * already has a fare_enquiry table with fewer columns (History_FareEnquiry), and only the helper
 * that opens HistoryDB first gets its onCreate run.
 */
public class History_Fare extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryFareDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "fare_enquiry";
    private static final String SNO = "sno";
    private static final String SRC = "src";
    private static final String DST = "dst";
    private static final String DAY = "day";
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";
    private static final String QUOTA = "quota";
    private static final String CLASS = "class";


    public History_Fare(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except sno is text, so day, month and year compare as strings, and 5 and 05
        // count as different values.
        String createTable = "create table IF NOT EXISTS " + TABLE_NAME + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SRC + " text, " + DST + " text, " + DAY + " text, " + MONTH + " text, " + YEAR + " text, " + TRAIN_NAME_NUMBER + " text, " + QUOTA + " text, " + CLASS + " text)";
        db.execSQL(createTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only this table, the only one in its file.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Each parameter goes into the column of the same position, and class_name fills the class
     * column.
     */
    public boolean addData(String src, String dst, String day, String month, String year, String traiNameNumber, String quota, String class_name) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SRC, src);
            contentValues.put(DST, dst);
            contentValues.put(DAY, day);
            contentValues.put(MONTH, month);
            contentValues.put(YEAR, year);
            contentValues.put(TRAIN_NAME_NUMBER, traiNameNumber);
            contentValues.put(QUOTA, quota);
            contentValues.put(CLASS, class_name);
            db.insert(TABLE_NAME, null, contentValues);
            // Closes the connection after inserting, and later calls reopen it through
            // getWritableDatabase or getReadableDatabase.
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

        // Returns the newest ten rows first, since AUTOINCREMENT makes sno only grow.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + SNO + " DESC LIMIT 10", null);

        res.moveToFirst();

        while (res.isAfterLast() == false) {
            ArrayList<String> temp_al = new ArrayList<String>();
            // Positions are fixed: 0 sno, 1 src, 2 dst, 3 day, 4 month, 5 year, 6 train, 7 quota,
            // 8 class. Callers must read by these indices.
            temp_al.add(res.getString(res.getColumnIndex(SNO)));
            temp_al.add(res.getString(res.getColumnIndex(SRC)));
            temp_al.add(res.getString(res.getColumnIndex(DST)));
            temp_al.add(res.getString(res.getColumnIndex(DAY)));
            temp_al.add(res.getString(res.getColumnIndex(MONTH)));
            temp_al.add(res.getString(res.getColumnIndex(YEAR)));
            temp_al.add(res.getString(res.getColumnIndex(TRAIN_NAME_NUMBER)));
            temp_al.add(res.getString(res.getColumnIndex(QUOTA)));
            temp_al.add(res.getString(res.getColumnIndex(CLASS)));

            all_data_al.add(temp_al);
            res.moveToNext();
        }

        return all_data_al;
    }


    public boolean ifAlreadyExists(String src, String dst, String day, String month, String year, String tran_number, String quota, String class_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        // All eight fields must match. String.valueOf binds a null argument as the text "null",
        // which does not match a column that addData left as SQL NULL.
        String select_query = "select * from " + TABLE_NAME + " where " + SRC + "=?" + " AND " + DST + "=?" + " AND " +
                DAY + "=?" + " AND " + MONTH + "=?" + " AND " + YEAR + "=?" + " AND " +
                TRAIN_NAME_NUMBER + "=?" + " AND " + QUOTA + "=?" + " AND " + CLASS + "=?";
        Cursor cursor = db.rawQuery(select_query, new String[]{String.valueOf(src), String.valueOf(dst),
                String.valueOf(day), String.valueOf(month), String.valueOf(year), String.valueOf(tran_number),
                String.valueOf(quota), String.valueOf(class_name)});
        cursor.moveToFirst();
        // No match returns false. Otherwise the first matching row is deleted and added again with
        // the same values, and true is returned even if the delete or insert did not happen.
        if (cursor.isAfterLast()) {
            return false;
        } else {

            String delete_id = cursor.getString(cursor.getColumnIndex(SNO));

            boolean deleted = deleteData(delete_id);

            if (deleted) {

                try {
                    addData(src, dst, day, month, year, tran_number, quota, class_name);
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
            // id is spliced in as text, so it must be a plain number such as the sno from
            // ifAlreadyExists. An unknown id deletes nothing yet returns true.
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
            // Empties the table, but AUTOINCREMENT keeps counting from the highest sno used, so
            // new rows still get higher numbers than any earlier row.
            db.execSQL("delete from " + TABLE_NAME);
            return true;
        } catch (Exception ex) {
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
        }
        return false;
    }
}
