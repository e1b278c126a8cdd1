/*
 * Records recently used train name/number strings in the platform_enquiry table of the shared
 * HistoryDB file. Every new entry gets a larger AUTOINCREMENT sno, and getAllData returns the ten
 * largest, newest first. ifAlreadyExists works with deleteData and addData: if a string is already
 * stored, its row is deleted and inserted again, so it gets a fresh sno and rises to the top of
 * the list instead of being duplicated.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_PlatformEnquiry extends SQLiteOpenHelper {

    public History_PlatformEnquiry(Context context) {
        // The database name and version are the same in every History_ helper here, so all of them
        // work on one HistoryDB file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "platform_enquiry";

    //Column Names
    private static final String SNO = "sno";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because the file is shared, SQLiteOpenHelper runs onCreate only for whichever helper
        // opens HistoryDB first; History_SearchTrain's createPlatformEnquiry_Table creates this
        // same schema otherwise.
        String query_ls = "create table IF NOT EXISTS " + TABLE_NAME
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TRAIN_NAME_NUMBER + " text)";

        db.execSQL(query_ls);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates only platform_enquiry, clearing its history; with the version fixed
        // at 1, this runs only after the version is raised.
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
            // The row id or -1 that insert returns is ignored, so the boolean result reflects only
            // thrown exceptions.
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

        // Descending sno order with LIMIT 10 gives the ten most recently added or re-added
        // entries.
        String selectQuery = "select * from " + TABLE_NAME + " ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are looked up by name, so the column order of select * does not matter here.
            dataModelArrayList.add(cursor.getString(cursor.getColumnIndex(TRAIN_NAME_NUMBER)));
            cursor.moveToNext();
        }
        return dataModelArrayList;
    }

    public boolean ifAlreadyExists(String train_name_number){
        String selectQuery = "select * from "+  TABLE_NAME +" where " + TRAIN_NAME_NUMBER + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(train_name_number)});
        cursor.moveToFirst();
        // An empty result leaves isAfterLast true right after moveToFirst, and false means the
        // string is not stored.
        if(cursor.isAfterLast()){
            return false;    //NOT EXISTS
        }
        // sno is read as a string and passed back as a bound argument to deleteData.
        String sno = cursor.getString(cursor.getColumnIndex("sno"));
        boolean deleted = deleteData(sno);
        if(deleted) {   //EXISTING TRAIN NUMBER HAS BEEN REMOVED NOW REINSERT IT
            try {
                // Re-adding gives the entry a new sno above every earlier one; for example, with
                // rows 5 "X" and 6 "Y", checking "X" leaves "X" as sno 7 ahead of "Y". Errors here
                // are swallowed and the method still returns true.
                addData(train_name_number);
            }
            catch (Exception e){}
        }
        return true;   //EXISTS
    }

    public boolean deleteData(String sno){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from " + TABLE_NAME + " where sno = ?";
            // Binding sno with ? avoids putting the value into the SQL text; a missing sno deletes
            // nothing but still returns true.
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
            // Removes every row but keeps the table, so later inserts continue from the
            // AUTOINCREMENT counter.
            String deleteQuery = "delete from " + TABLE_NAME;
            db.execSQL(deleteQuery);
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }
}
