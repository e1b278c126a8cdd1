/*
 * Keeps a recent-search list of train name/number strings in the live_status table of the shared
 * HistoryDB SQLite file. addData appends a row with an AUTOINCREMENT sno that grows on every
 * insert. getAllData reads the ten highest sno values, so the list comes back newest first.
 * ifAlreadyExists looks a string up and, if it is found, removes that row through deleteData and
 * adds it again through addData, which moves it to the top instead of storing a second copy.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_LiveStatus extends SQLiteOpenHelper {

    public History_LiveStatus(Context context) {
        // Every History_ helper in this package opens the same HistoryDB name at version 1, so
        // they all share one file and one stored version number.
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "live_status";

    //Column Names
    private static final String SNO = "sno";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the HistoryDB file is first created, so this
        // runs only if this helper is the first to open the file; History_SearchTrain's
        // createLiveStatus_Table builds the same table for the other case.
        String query_ls = "create table IF NOT EXISTS " + TABLE_NAME
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TRAIN_NAME_NUMBER + " text)";

        db.execSQL(query_ls);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reached only once DATABASE_VERSION is raised above the stored version; it drops and
        // rebuilds just this table, so its rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------------------------------------- Custom Methods ---------------------------------------------------------*/
    //Add Values
    public boolean addData(String train_name_number) throws JSONException {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            //ADD VALUES
            contentValues.put(TRAIN_NAME_NUMBER, train_name_number);
            // insert reports a failed row through its return value, which is not read, so false
            // comes only from exceptions thrown while opening or inserting.
            db.insert(TABLE_NAME, null, contentValues);
            db.close();
        }
        catch(Exception ex){
            System.out.println("Exception::: " + ex.getMessage());
            return false;
        }
        return true;
    }

    public ArrayList<String> getAllData(){
        ArrayList<String> dataModelArrayList = new ArrayList<>();

        // sno only grows, so sorting it in descending order puts the latest entries first, and
        // LIMIT keeps at most ten of them.
        String selectQuery = "select * from live_status ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // On an empty table moveToFirst fails, isAfterLast is already true, and an empty list is
        // returned.
        while (!cursor.isAfterLast())
        {
            dataModelArrayList.add(cursor.getString(cursor.getColumnIndex(TRAIN_NAME_NUMBER)));
            cursor.moveToNext();
        }
        cursor.close();
        return dataModelArrayList;
    }

    public boolean ifAlreadyExists(String train_name_number){
        String selectQuery = "select * from live_status where " + TRAIN_NAME_NUMBER + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(train_name_number)});
        cursor.moveToFirst();
        // No match leaves the cursor after the last row, which is the not-found path.
        if(cursor.isAfterLast()){
            return false;    //NOT EXISTS
        }
        // Only the first matching row is moved; any further copies of the same string stay where
        // they are.
        String sno = cursor.getString(cursor.getColumnIndex("sno"));
        boolean deleted = deleteData(sno);
        if(deleted) {   //EXISTING TRAIN NUMBER HAS BEEN REMOVED NOW REINSERT IT
            try {
                // Example: rows 1 "A", 2 "B", 3 "C"; checking "A" deletes sno 1 and adds "A" as
                // sno 4, so getAllData then returns A, C, B. A failed re-add is swallowed and true
                // is still returned.
                addData(train_name_number);
            }
            catch (Exception e){}
        }
        return true;   //EXISTS
    }

    public boolean deleteData(String sno){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from live_status where sno = ?";
            // execSQL does not report how many rows it removed, so true is returned even when no
            // row has this sno.
            db.execSQL(deleteQuery, new Object[]{sno});
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }

    public boolean deleteAllData(){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from live_status";
            db.execSQL(deleteQuery);
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }
}
