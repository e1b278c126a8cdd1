/*
 * Keeps a history of station-to-station searches, each saved as a src, dst, day, month and year
 * text row in the search_train_btw_stations table of the shared HistoryDB file. addData inserts
 * rows with a rising AUTOINCREMENT sno. getAllData returns the ten newest rows as six-string
 * lists. ifAlreadyExists deletes an exact five-field match and adds it again so that it moves to
 * the top. The create methods build the tables used by the other History_ helpers, because all of
 * them share one file whose onCreate runs only once.
 */
package com.welnodor.railways.livestus.History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class History_SearchTrain extends SQLiteOpenHelper {

    public History_SearchTrain(Context context) {
        // Same database name and version as the other History_ helpers, so every table below lives
        // in one HistoryDB file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    private static final String DATABASE_NAME = "HistoryDB";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "search_train_btw_stations";

    //Column Names - Search_Train_BTW_Stations
    private static final String SNO = "sno";
    private static final String SRC = "src";
    private static final String DST = "dst";
    private static final String DAY = "day";
    private static final String MONTH = "month";
    private static final String YEAR = "year";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when HistoryDB is first created, and it creates
        // only this helper's table; any other table has to come from the create methods below.
        String query_sts = "create table IF NOT EXISTS " + TABLE_NAME
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        SRC + " text, " + DST + " text, " + DAY + " text, " +
                        MONTH + " text, " + YEAR + " text)";

        db.execSQL(query_sts);
    }


    /**
     * Builds the seat_availability table with quota and class columns that
     * History_SeatAvailability's own onCreate lacks. Because of IF NOT EXISTS, whichever of the
     * two statements runs first fixes the columns.
     */
    public void createSeatAvailabilityTable(){
        String query_sa = "create table IF NOT EXISTS " + "seat_availability"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC + " text, " + DST + " text, " + DAY + " text, " +
                MONTH + " text, " + YEAR + " text, " + "train_name_number" + " text, " +
                "quota" + " text, " + "class" + " text)";

        // getWritableDatabase opens the file, creating it and running onCreate first if it does
        // not exist yet.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createTT_Table(){
        // time_table holds only an sno and a train_name_number text column.
        String query_sa = "create table IF NOT EXISTS time_table"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "train_name_number" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createLiveStatus_Table(){
        // Same schema as History_LiveStatus.onCreate: an sno and train_name_number.
        String query_sa = "create table IF NOT EXISTS live_status"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "train_name_number" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createPnrStatus_Table(){
        // Matches History_PnrStatus, including its column named livestus.
        String query_sa = "create table IF NOT EXISTS pnr_status"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "livestus" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createFareEnquiryTable(){
        // fare_enquiry stores src, dst and train_name_number for each entry.
        String query_sa = "create table IF NOT EXISTS fare_enquiry"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC + " text, " + DST + " text, " + "train_name_number" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createStationStatus_Table(){
        // station_status keys each stored station_name by a rising sno.
        String query_sa = "create table IF NOT EXISTS station_status"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "station_name" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createRouteSchedule_Table(){
        // Same schema as History_RouteSchedule.onCreate.
        String query_sa = "create table IF NOT EXISTS route_schedule"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "train_name_number" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createCoachLocator_Table(){
        // The table name is spelled coach_loactor; any code that reads it has to use that exact
        // name.
        String query_sa = "create table IF NOT EXISTS coach_loactor"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "train_name_number" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    public void createPlatformEnquiry_Table(){
        // Same schema as History_PlatformEnquiry.onCreate.
        String query_sa = "create table IF NOT EXISTS platform_enquiry"
                + " (" + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "train_name_number" + " text)";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query_sa);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only search_train_btw_stations is dropped and recreated; the tables built by the create
        // methods above are left in place.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /*--------------------------------------------------------- Custom Methods ---------------------------------------------------------*/
    //Add Values
    public boolean addData(String src, String dst, String day, String month, String year) throws JSONException {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            //ADD VALUES
            contentValues.put(SRC, src);
            contentValues.put(DST, dst);
            contentValues.put(DAY, day);
            contentValues.put(MONTH, month);
            contentValues.put(YEAR, year);
            // insert's row id or -1 is not read, so true means only that no exception was thrown.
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

        // Descending sno with LIMIT 10 yields the ten latest searches, newest first.
        String selectQuery = "select * from search_train_btw_stations ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each inner list holds sno, src, dst, day, month and year, always in that order, so
            // callers read the values by position.
            ArrayList<String>holder = new ArrayList<>();
            holder.add(cursor.getString(cursor.getColumnIndex("sno")));
            holder.add(cursor.getString(cursor.getColumnIndex(SRC)));
            holder.add(cursor.getString(cursor.getColumnIndex(DST)));
            holder.add(cursor.getString(cursor.getColumnIndex(DAY)));
            holder.add(cursor.getString(cursor.getColumnIndex(MONTH)));
            holder.add(cursor.getString(cursor.getColumnIndex(YEAR)));
            dataModelArrayList.add(holder);
            cursor.moveToNext();
        }
        return dataModelArrayList;
    }

    public boolean ifAlreadyExists(String src, String dst, String day, String month, String year){
        String selectQuery = "select * from search_train_btw_stations where " +
                SRC + "=? AND " + DST + "=? AND " + DAY + "=? AND " +
                MONTH + "=? AND " + YEAR + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // All five values must match exactly as text; String.valueOf turns a null argument into
        // the text "null", which never matches a SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(src), String.valueOf(dst),
                String.valueOf(day), String.valueOf(month), String.valueOf(year)});
        cursor.moveToFirst();
        if(cursor.isAfterLast()){
            return false;    //NOT EXISTS
        }
        // Only the first matching row is deleted and added again; any other copies of the same
        // search remain.
        String sno = cursor.getString(cursor.getColumnIndex("sno"));
        boolean deleted = deleteData(sno);
        if(deleted) {   //EXISTING SEARCH HAS BEEN REMOVED NOW REINSERT IT
            try {
                // Example: rows 3 Delhi to Agra and 4 Pune to Goa; repeating the Delhi search
                // deletes sno 3 and adds it as sno 5, so it now lists first. A failure while
                // adding is swallowed.
                addData(src, dst, day, month, year);
            }
            catch (Exception e){}
        }
        return true;   //EXISTS
    }

    public boolean deleteData(String sno){
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String deleteQuery = "delete from search_train_btw_stations where sno = ?";
            // sno is bound as a parameter; a value that matches no row still returns true.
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
            String deleteQuery = "delete from search_train_btw_stations";
            // Removes every saved search but keeps the table.
            db.execSQL(deleteQuery);
            return true;
        }
        catch(Exception ex){
            System.out.println("DB=-=- deleteException:: " + ex.getMessage());
            return false;
        }
    }
}
