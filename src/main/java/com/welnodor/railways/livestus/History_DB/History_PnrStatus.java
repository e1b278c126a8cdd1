/*
 * Stores recent PNR lookups as text in the livestus column of the pnr_status table inside the
 * shared HistoryDB file. addData inserts a row with a rising AUTOINCREMENT sno. getAllData returns
 * only the three highest sno values, newest first. ifAlreadyExists finds a stored PNR and deletes
 * it and adds it again through deleteData and addData, which gives it a new sno so it moves to the
 * front instead of appearing twice.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_PnrStatus extends SQLiteOpenHelper {

    public History_PnrStatus(Context context) {
        // Opens the same HistoryDB file at version 1 as the other History_ helpers.
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "pnr_status";

    //Column Names - PnrStatus
    private static final String SNO = "sno";
    /**
     * The column that holds the PNR is literally named livestus; History_SearchTrain's
     * createPnrStatus_Table uses the same name, so both schemas match.
     */
    private static final String PNR = "livestus";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only if this helper is the first to create the shared HistoryDB file, because
        // SQLiteOpenHelper calls onCreate just once per file.
        String query_ls = "create table IF NOT EXISTS " + TABLE_NAME
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                PNR + " text)";

        db.execSQL(query_ls);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only pnr_status is dropped and rebuilt, and only once the stored version is lower than
        // DATABASE_VERSION.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------------------------------------- Custom Methods ---------------------------------------------------------*/
    //Add Values
    public boolean addData(String livestus) throws JSONException {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            //ADD VALUES
            contentValues.put(PNR, livestus);
            // insert's return value is not checked; false is returned only when an exception
            // escapes from opening the database or inserting.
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

        // LIMIT 3 keeps this history shorter than the ten entries kept by the train helpers.
        String selectQuery = "select * from " + TABLE_NAME + " ORDER BY sno DESC LIMIT 3";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dataModelArrayList.add(cursor.getString(cursor.getColumnIndex(PNR)));
            cursor.moveToNext();
        }
        cursor.close();
        return dataModelArrayList;
    }

    public boolean ifAlreadyExists(String pnr){
        String selectQuery = "select * from "+  TABLE_NAME +" where " + PNR + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf on a null String yields the text "null", so a null pnr is matched as that
        // four-letter word and not as SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pnr)});
        cursor.moveToFirst();
        // On an empty result the cursor is already past the end, so the PNR is reported as not
        // stored.
        if(cursor.isAfterLast()){
            return false;    //NOT EXISTS
        }
        String sno = cursor.getString(cursor.getColumnIndex("sno"));
        boolean deleted = deleteData(sno);
        if(deleted) {   //EXISTING PNR HAS BEEN REMOVED NOW REINSERT IT
            try {
                // Example: stored sno 1 "P1", 2 "P2", 3 "P3", 4 "P4"; getAllData shows P4, P3, P2,
                // and checking "P1" makes it sno 5, so the list becomes P1, P4, P3.
                addData(pnr);
            }
            catch (Exception e){}
        }
        return true;   //EXISTS
    }

    public boolean deleteData(String sno){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from " + TABLE_NAME + " where sno = ?";
            // True only means no exception was thrown; execSQL gives no count of the rows it
            // deleted.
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
            // Clears every stored PNR while keeping the table.
            db.execSQL(deleteQuery);
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }
}
