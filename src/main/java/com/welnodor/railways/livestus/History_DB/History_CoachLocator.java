/*
 * Keeps the coach locator search history as one text column in table coach_loactor, in the
 * HistoryDB file that History_FareEnquiry also opens. Callers list the ten newest entries with
 * getAllData. ifAlreadyExists moves an existing entry to the top by deleting it and inserting it
 * again under a new, higher sno.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_CoachLocator extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "coach_loactor";
    private static final String SNO = "sno";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";


    public History_CoachLocator(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sno is AUTOINCREMENT, so a re-inserted entry always gets a number above every earlier
        // one, which the newest-first ordering relies on.
        String createTable = "create table IF NOT EXISTS " + TABLE_NAME + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TRAIN_NAME_NUMBER + " text)";
        db.execSQL(createTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table along with its history, and runs only once DATABASE_VERSION is raised
        // above 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addData(String traiNameNumber) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(TRAIN_NAME_NUMBER, traiNameNumber);
            db.insert(TABLE_NAME, null, contentValues);
            // Closes the connection after the insert, and the next getWritableDatabase or
            // getReadableDatabase call opens it again.
            db.close();

            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
        }
        return false;
    }

    public ArrayList<String> getAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> all_data_al = new ArrayList<String>();

        // Returns at most 10 rows, newest first. An empty table gives an empty list, because the
        // cursor then starts after the last row.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + SNO + " DESC LIMIT 10", null);

        res.moveToFirst();

        while (res.isAfterLast() == false) {
            all_data_al.add(res.getString(res.getColumnIndex(TRAIN_NAME_NUMBER)));
            res.moveToNext();
        }

        return all_data_al;
    }


    public boolean ifAlreadyExists(String tran_number) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + TRAIN_NAME_NUMBER + "=?",
                new String[]{String.valueOf(tran_number)});
        cursor.moveToFirst();
        // No match returns false and changes nothing. Otherwise only the first matching row is
        // moved, and true is returned even if the delete or re-insert did not happen.
        if (cursor.isAfterLast()) {
            return false;
        } else {

            String delete_id = cursor.getString(cursor.getColumnIndex(SNO));

            boolean deleted = deleteData(delete_id);

            if (deleted) {

                try {
                    addData(tran_number);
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
            // id is spliced into the SQL as text, so it must be a bare number such as the sno read
            // in ifAlreadyExists. An id with no row deletes nothing and still returns true.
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
            db.execSQL("delete from " + TABLE_NAME);
            return true;
        } catch (Exception ex) {
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
        }
        return false;
    }
}
