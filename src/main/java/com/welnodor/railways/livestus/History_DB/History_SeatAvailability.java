/*
 * Keeps recent seat-availability queries as src, dst, day, month, year and train_name_number text
 * rows in the seat_availability table of the shared HistoryDB file. addData inserts a row with a
 * rising AUTOINCREMENT sno. getAllData returns the ten highest sno rows as seven-string lists,
 * newest first. ifAlreadyExists works with deleteData and addData: a query that matches on all six
 * fields is deleted and inserted again, which moves it to the top instead of storing a duplicate.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_SeatAvailability extends SQLiteOpenHelper {

    public History_SeatAvailability(Context context) {
        // Uses the same HistoryDB name and version 1 as the other History_ helpers, so this table
        // sits in one shared file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "seat_availability";

    //Column Names - Seat Availability
    private static final String SNO = "sno";
    private static final String SRC = "src";
    private static final String DST = "dst";
    private static final String DAY = "day";
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    private static final String TRAIN_NAME_NUMBER = "train_name_number";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only if this helper is the first to create HistoryDB.
        // Otherwise the table may come from History_SearchTrain.createSeatAvailabilityTable, which
        // adds quota and class columns; this class never writes those columns, so they stay NULL.
        String query_sa = "create table IF NOT EXISTS " + TABLE_NAME
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        SRC + " text, " + DST + " text, " + DAY + " text, " +
                        MONTH + " text, " + YEAR + " text, " + TRAIN_NAME_NUMBER + " text)";

        db.execSQL(query_sa);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only after DATABASE_VERSION is raised; it drops and rebuilds this table without
        // quota or class, discarding every saved query.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------------------------------------- Custom Methods ---------------------------------------------------------*/
    //Add Values
    public boolean addData(String src, String dst, String day, String month,
                        String year, String train_name_number) throws JSONException {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            //ADD VALUES
            contentValues.put(SRC, src);
            contentValues.put(DST, dst);
            contentValues.put(DAY, day);
            contentValues.put(MONTH, month);
            contentValues.put(YEAR, year);
            contentValues.put(TRAIN_NAME_NUMBER, train_name_number);
            // insert signals a failed row by returning -1, which is ignored here; false is
            // returned only when an exception is thrown.
            db.insert(TABLE_NAME, null, contentValues);
            db.close();
        }
        catch(Exception ex){
            System.out.println("Exception::: " + ex.getMessage());
            return false;
        }
        return true;
    }

    public ArrayList<ArrayList<String>> getAllData(){
        ArrayList<ArrayList<String>> dataModelArrayList = new ArrayList<>();

        // sno grows with every insert, so descending order with LIMIT 10 gives the ten latest
        // queries.
        String selectQuery = "select * from seat_availability ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each inner list holds sno, src, dst, day, month, year and train_name_number, always
            // in this order, so callers index into it by position.
            ArrayList<String>holder = new ArrayList<>();
            holder.add(cursor.getString(cursor.getColumnIndex("sno")));
            holder.add(cursor.getString(cursor.getColumnIndex(SRC)));
            holder.add(cursor.getString(cursor.getColumnIndex(DST)));
            holder.add(cursor.getString(cursor.getColumnIndex(DAY)));
            holder.add(cursor.getString(cursor.getColumnIndex(MONTH)));
            holder.add(cursor.getString(cursor.getColumnIndex(YEAR)));
            holder.add(cursor.getString(cursor.getColumnIndex(TRAIN_NAME_NUMBER)));
            dataModelArrayList.add(holder);
            cursor.moveToNext();
        }
        return dataModelArrayList;
    }

    public boolean ifAlreadyExists(String src, String dst, String day, String month,
                                   String year, String train_name_number){
        String selectQuery = "select * from "+ TABLE_NAME +" where " +
                SRC + "=? AND " + DST + "=? AND " + DAY + "=? AND " + MONTH +
                "=? AND " + YEAR + "=? AND " + TRAIN_NAME_NUMBER + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // All six values must match as text; a null argument is turned into the text "null" by
        // String.valueOf and so cannot match a stored NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(src), String.valueOf(dst),
                String.valueOf(day), String.valueOf(month), String.valueOf(year), String.valueOf(train_name_number)});
        cursor.moveToFirst();
        // If nothing matches, moveToFirst leaves the cursor past the end, and false is returned.
        if(cursor.isAfterLast()){
            return false;    //NOT EXISTS
        }
        // Only the first match is moved; any duplicates of the same query keep their old sno.
        String sno = cursor.getString(cursor.getColumnIndex("sno"));
        boolean deleted = deleteData(sno);
        if(deleted) {   //EXISTING TRAIN NUMBER HAS BEEN REMOVED NOW REINSERT IT
            try {
                // Example: rows 10 (query A) and 11 (query B); repeating A deletes sno 10 and adds
                // it as sno 12, so getAllData lists A before B. An error while adding is swallowed
                // and true is still returned.
                addData(src, dst, day, month, year, train_name_number);
            }
            catch (Exception e){}
        }
        return true;   //EXISTS
    }

    public boolean deleteData(String sno){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from " + TABLE_NAME +" where sno = ?";
            // execSQL gives no count of affected rows, so an sno that is not found still returns
            // true.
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
            // Clears all saved queries but keeps the table, so new rows continue from the
            // AUTOINCREMENT counter.
            db.execSQL(deleteQuery);
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }
}
