/*
 * Keeps a short history of station names in the station_status table of the HistoryDB SQLite file.
 * addData appends a name and getAllData reads back the ten newest names, newest first.
 * ifAlreadyExists finds a stored name, deletes its row and inserts the name again, so a repeated
 * name moves to the top instead of being listed twice. deleteData and deleteAllData remove one row
 * by key, or every row.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_StationStatus extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * History_TimeTable uses the same database name and version, so both helpers open one file.
     */
    private static final String DATABASE_NAME = "HistoryDB";
    private static final String TABLE_NAME = "station_status";
    private static final String SNO = "sno";
    private static final String STATION_NAME = "station_name";


    public History_StationStatus(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        //3rd argument to be passed is CursorFactory instance
    }
    //Creating Table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each new row a higher sno than any earlier row, and getAllData sorts
        // on sno to put the newest name first.
        db.execSQL("create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                STATION_NAME + " text" +
                ")"
                );
    }
    //on upgrading
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on a version change discards all stored history before onCreate
        // builds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    //adding Data
    public boolean addData(String stationName) throws JSONException {
        // Any exception is printed and reported as false; true only means nothing was thrown,
        // because the row id returned by insert is ignored.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(History_StationStatus.STATION_NAME, stationName);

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
        // Only the ten highest keys are read, so with sno 1 to 15 stored the list holds rows 15
        // down to 6.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + "  ORDER BY "+SNO+" DESC LIMIT 10",null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            data.add(cursor.getString(cursor.getColumnIndex(STATION_NAME)));
            cursor.moveToNext();
        }
        return  data;
    }
    //checking if data is already added?
    public boolean ifAlreadyExists(String stationName) {

        SQLiteDatabase db = this.getReadableDatabase();
        // The name is passed as a bound argument rather than pasted into the SQL text.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+History_StationStatus.STATION_NAME+"=?" ,
                new String[]{String.valueOf(stationName)});

        cursor.moveToFirst();

        // No matching row means the name is new, and nothing is changed.
        if (cursor.isAfterLast())
        {
            return false;
        }
        else
        {
           //now delete existing same item
            if(deleteData(cursor.getString(cursor.getColumnIndex(SNO)))==true){
                try {//now add this item
                    addData(stationName);
                }catch (Exception e){
                }
            }
            // True is returned once a match was found, whether or not the delete and re-insert
            // succeeded.
            return true;
        }
    }
    public boolean deleteData(String sno) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // sno is joined into the SQL text, so it must be numeric text such as a value read
            // from the sno column.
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
            // Every row is removed, but AUTOINCREMENT keeps counting, so later rows get keys above
            // the deleted ones.
            db.execSQL("delete from "+TABLE_NAME);
            return true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());
            return false;
        }
    }
}
