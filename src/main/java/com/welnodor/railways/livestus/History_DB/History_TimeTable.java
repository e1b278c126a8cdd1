/*
 * Keeps a short history of train names or numbers in the time_table table of the HistoryDB SQLite
 * file. addData appends an entry and getAllData reads back the ten newest entries, highest sno
 * first. ifAlreadyExists looks up an entry, deletes the matching row and inserts the same text
 * again, so a repeated entry moves to the newest position instead of appearing twice. deleteData
 * removes one row by key and deleteAllData empties the table.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_TimeTable extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * History_StationStatus uses this same database name and version, so both helpers open one
     * file.
     */
    private static final String DATABASE_NAME = "HistoryDB";
    private static final String TABLE_NAME = "time_table";
    private static final String SNO = "sno";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";


    public History_TimeTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        //3rd argument to be passed is CursorFactory instance
    }
    //Creating Table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each insert gets a higher sno than every earlier row, which getAllData relies on to
        // order entries newest first.
        db.execSQL("create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TRAIN_NAME_NUMBER + " text" +
                ")"
                );
    }
    //on upgrading
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table and its history, then onCreate recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    //adding Data
    public boolean addData(String trainNameNumber) throws JSONException {
        // Exceptions are printed and turned into false; true only means nothing was thrown, since
        // the row id from insert is ignored.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(History_TimeTable.TRAIN_NAME_NUMBER, trainNameNumber);

            db.insert(TABLE_NAME, null, values);

            db.close();
            return true;
        }catch (Exception e)
        {
            System.out.println("Exception::: "+e.getMessage());
            return false;
        }
    }
    //now retrieving data by using cursor
    public ArrayList<String> getAllData() {
        ArrayList<String>data=new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Only the ten largest keys are returned, so with sno 1 to 15 stored the list holds rows
        // 15 down to 6.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + "  ORDER BY "+SNO+" DESC LIMIT 10",null);
        // With no rows, moveToFirst leaves the cursor after the end, the loop never runs and an
        // empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            data.add(cursor.getString(cursor.getColumnIndex(TRAIN_NAME_NUMBER)));
            cursor.moveToNext();
        }
        return  data;
    }
    //checking if data is already added?
    public boolean ifAlreadyExists(String trainNameNumber) {

        SQLiteDatabase db = this.getReadableDatabase();
        // The text is bound as a query argument, not joined into the SQL.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+History_TimeTable.TRAIN_NAME_NUMBER+"=?" ,
                new String[]{String.valueOf(trainNameNumber)});

        cursor.moveToFirst();

        // An empty result means the entry is not stored yet, and nothing is changed.
        if (cursor.isAfterLast())
        {
            return false;
        }
        else
        {
           //now delete existing same item
            if(deleteData(cursor.getString(cursor.getColumnIndex(SNO)))==true){
                try {//now add this item
                    addData(trainNameNumber);
                }catch (Exception e){
                }
            }
            // True is returned for any match, even if the delete or re-insert failed.
            return true;
        }
    }
    public boolean deleteData(String sno) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // sno is pasted into the SQL text, so it must be numeric text, as read from the sno
            // column.
            db.execSQL("delete from "+TABLE_NAME+" where "+SNO+" = "+sno);
            return true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());
            return false;
        }
    }
    public boolean deleteAllData(){
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // All rows are deleted, but AUTOINCREMENT keeps its counter, so new rows get keys
            // above the removed ones.
            db.execSQL("delete from "+TABLE_NAME);
            return true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());
            return false;
        }
    }
}
