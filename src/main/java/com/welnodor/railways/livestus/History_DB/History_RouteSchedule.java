/*
 * Holds recently viewed train name/number strings in the route_schedule table of the shared
 * HistoryDB file. addData inserts rows whose AUTOINCREMENT sno keeps rising. getAllData lists the
 * ten largest sno values, newest first. ifAlreadyExists moves an entry that is already stored to
 * the top by deleting its row and adding it again. Unlike the sibling helpers, its lookup runs
 * inside a try block, so any error there is reported as not found.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_RouteSchedule extends SQLiteOpenHelper {

    public History_RouteSchedule(Context context) {
        // Shares the HistoryDB name and version 1 with every other History_ helper, so one file
        // holds all their tables.
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "route_schedule";

    //Column Names - Route Schedule
    private static final String SNO = "sno";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the shared file is first created, so
        // route_schedule exists at once only if this helper opened HistoryDB first;
        // History_SearchTrain's createRouteSchedule_Table makes the same table otherwise.
        String query_rs = "create table IF NOT EXISTS " + TABLE_NAME
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TRAIN_NAME_NUMBER + " text)";

        db.execSQL(query_rs);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only after DATABASE_VERSION is raised; it rebuilds route_schedule empty and leaves
        // the other tables alone.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------------------------------------- Custom Methods ---------------------------------------------------------*/
    //Add Values
    public boolean addData(String train_name_number) throws JSONException {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put(TRAIN_NAME_NUMBER, train_name_number);
            // A failed insert is reported by insert's return value, which is ignored here, so only
            // thrown exceptions lead to false.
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

        // Newest first: sno only increases, so descending order with LIMIT 10 keeps the latest ten
        // entries.
        String selectQuery = "select * from route_schedule ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dataModelArrayList.add(cursor.getString(cursor.getColumnIndex(TRAIN_NAME_NUMBER)));
            cursor.moveToNext();
        }
        return dataModelArrayList;
    }

    public boolean ifAlreadyExists(String train_name_number){
        // Declared outside the try so the re-add step below can read it after the lookup block
        // ends.
        boolean deleted;
        try {
            String selectQuery = "select * from route_schedule where " +
                    TRAIN_NAME_NUMBER + "=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(train_name_number)});
            cursor.moveToFirst();
            // No matching row means the cursor sits past the end right after moveToFirst.
            if (cursor.isAfterLast()) {
                return false;    //NOT EXISTS
            }
            // Only the first matching row is deleted; any duplicates stay where they are.
            String sno = cursor.getString(cursor.getColumnIndex("sno"));
            deleted = deleteData(sno);
        } catch (Exception e) {
            // Any exception from opening, querying or deleting is reported as false, the same as a
            // missing entry.
            return false;
        }
        if (deleted) {   //EXISTING TRAIN NUMBER HAS BEEN REMOVED NOW REINSERT IT
            try {
                // Example: rows 7 "T1", 8 "T2"; checking "T1" deletes sno 7 and adds "T1" as sno
                // 9, so getAllData returns T1, T2. A failure while adding is swallowed and true is
                // still returned.
                addData(train_name_number);
            } catch (Exception e) {
            }
        }
        return true;   //EXISTS
    }

    public boolean deleteData(String sno){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from " + TABLE_NAME + " where sno = ?";
            // Deleting an sno that is not present is not an error, so true is returned either way.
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
            String deleteQuery = "delete from " + TABLE_NAME;
            // Empties route_schedule but keeps the table and its AUTOINCREMENT counter.
            db.execSQL(deleteQuery);
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }
}
