/*
 * Provides read queries over a bundled SQLite database with station, trains and schedule tables,
 * returning plain string lists that the activities index by position. A caller constructs it,
 * calls createDatabase, then open, which sets mDb, and only then runs queries. Each query walks a
 * Cursor from first row to after-last and closes it. Most public query methods catch exceptions,
 * print them and return whatever they had built, often an empty list. get_trainIdsBySrcDest picks
 * matching trains and then calls two private lookups, which leave their results in the departTime
 * and arriveTime fields.
 */
package com.welnodor.railways.livestus.Offline.SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAdapter {

    protected static final String TAG = "DataAdapter";
    private StringBuilder mDatabase;
    private Context mContext;
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;
    private int index;
    // last times read; kept between lookups
    private String departTime;
    private String arriveTime;

    /**
     * This returns the depart value of the last matching schedule row. With no match it returns
     * whatever departTime held from an earlier call, or null. SQL errors are printed and rethrown.
     */
    private String get_src_dep_time(String tid,String scode){
        try{
            String sql = "select `depart` from schedule where tid = ? AND scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{tid, scode});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                departTime = mCur.getString(mCur.getColumnIndex("depart"));

                mCur.moveToNext();
            }
            mCur.close();

        }catch (SQLException mSQLException) {
            System.out.println("Catch2: " + mSQLException.toString());
            throw mSQLException;
        }
        return departTime;

    }
    /**
     * This reads the arrival time the same way, through the arriveTime field: the last matching
     * row wins, and with no match the previous value is returned.
     */
    private String get_dst_arr_time(String tid,String scode){
        try{
            String sql = "select `arrive` from schedule where tid = ? AND scode = ?";

            Cursor mCur = mDb.rawQuery(sql, new String[]{tid, scode});

            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                arriveTime = mCur.getString(mCur.getColumnIndex("arrive"));

                mCur.moveToNext();
            }
            mCur.close();

        }catch (SQLException mSQLException) {
            System.out.println("Catch2: " + mSQLException.toString());
            throw mSQLException;
        }
        return arriveTime;

    }

    public DataAdapter(Context context) {
        this.mContext = context;
        // The helper is given a fixed database file name and version number.
        mDbHelper = new DataHelper(mContext,"trains_and_stations2.db",null,138);
    }

    public DataAdapter createDatabase() throws SQLException {
        try {
            // Failures here are only logged, so the call always returns this.
            mDbHelper.createDataBase();
        } catch (Exception mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * If any step fails, the error is logged and mDb stays as it was (null on a fresh instance);
     * queries that catch exceptions then return empty results.
     */
    public DataAdapter open() throws SQLException {
        try {
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
        } catch (Exception mSQLException) {
            Log.e(TAG, "open >>"+ mSQLException.toString());
        }

        return this;
    }


    public ArrayList<String> get_stations(){

        ArrayList<String> data = new ArrayList<String>();
        try{
            final String sql = "select scode,sname from station";
            Cursor mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {

                // Each item is "scode - sname", for example "ABC - Some Junction".
                data.add(mCur.getString(mCur.getColumnIndex("scode"))+" - "+mCur.getString(mCur.getColumnIndex("sname")));
                mCur.moveToNext();
            }
            mCur.close();
        }catch (Exception mSQLException) {
            System.out.println("Catch1: " + mSQLException.toString());
        }
        return data;
    }

    public ArrayList<ArrayList<String>> get_trainidAndTime(String station_code){

        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        try{
            // The code is trimmed, so " ABC " and "ABC" match the same rows.
            String s_code = station_code.trim();
            final String sql = "select tid,arrive from schedule where scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{s_code});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {

                ArrayList<String> shortData = new ArrayList<String>();

                shortData.add(mCur.getString(mCur.getColumnIndex("tid")));

                // an empty arrival time marks the train's source station
                if(!(mCur.getString(mCur.getColumnIndex("arrive")).isEmpty() || mCur.getString(mCur.getColumnIndex("arrive"))==null || mCur.getString(mCur.getColumnIndex("arrive")).equalsIgnoreCase(""))) {
                    shortData.add(mCur.getString(mCur.getColumnIndex("arrive")));
                    // Each schedule row becomes one entry, so a train listed twice at this station
                    // appears twice.
                    data.add(shortData);
                    mCur.moveToNext();
                }else{
                    // For example, a row with tid "7" and an empty arrive gives ["7", "SRC"].
                    shortData.add("SRC");
                    data.add(shortData);
                    mCur.moveToNext();
                }
            }
            mCur.close();
        }catch (Exception mSQLException) {
            System.out.println("Catch1: " + mSQLException.toString());
        }
        return data;
    }

    public ArrayList<String> get_trainDetails(String trainID){

        ArrayList<String> data = new ArrayList<String>();
       try{

            final String sql = "select * from trains where tid = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{trainID});
           mCur.moveToFirst();
          while (mCur.isAfterLast() == false) {
                // Fields are appended in this fixed order, and callers read indices 0 to 6. No
                // match yields an empty list; several matches are flattened into one list.
                data.add(mCur.getString(mCur.getColumnIndex("tid")));
                data.add(mCur.getString(mCur.getColumnIndex("tno")));
                data.add(mCur.getString(mCur.getColumnIndex("tname")));
                data.add(mCur.getString(mCur.getColumnIndex("ttype")));
                data.add(mCur.getString(mCur.getColumnIndex("day")));
                data.add(mCur.getString(mCur.getColumnIndex("class")));
                data.add(mCur.getString(mCur.getColumnIndex("istnid")));
                mCur.moveToNext();
            }
            mCur.close();


        }catch (Exception mSQLException) {
           System.out.println("Catch2: " + mSQLException.toString());
        }
        return data;
    }


    /**
     * The row shapes are [scode, arrive, day, depart, distance], with "SRC" in place of arrive at
     * the source station (empty arrive) and "DST" in place of depart at the terminus. No try
     * guards the query itself, so a database error propagates.
     */
    public ArrayList<ArrayList<String>> get_trainstationidAndTime(String tid){

        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        final String sql = "select * from schedule where tid = ?";
            // A null mDb or a query error here is not caught and reaches the caller.
            Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(tid)});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {

                ArrayList<String> shortData = new ArrayList<String>();

                shortData.add(mCur.getString(mCur.getColumnIndex("scode")));
                // The try covers one row at a time; an exception closes the cursor and returns the
                // rows collected so far.
                try {
                    // empty arrival marks the source station, empty departure the destination
                    if(!(mCur.getString(mCur.getColumnIndex("arrive")).isEmpty() || mCur.getString(mCur.getColumnIndex("arrive"))==null || mCur.getString(mCur.getColumnIndex("arrive")).equalsIgnoreCase(""))) {
                        shortData.add(mCur.getString(mCur.getColumnIndex("arrive")));
                        shortData.add(mCur.getString(mCur.getColumnIndex("day")));

                        if(!(mCur.getString(mCur.getColumnIndex("depart")).isEmpty() || mCur.getString(mCur.getColumnIndex("depart"))==null || mCur.getString(mCur.getColumnIndex("depart")).equalsIgnoreCase(""))) {
                            shortData.add(mCur.getString(mCur.getColumnIndex("depart")));
                            shortData.add(mCur.getString(mCur.getColumnIndex("distance")));
                            data.add(shortData);
                            mCur.moveToNext();
                        }else{
                            shortData.add("DST");
                            shortData.add(mCur.getString(mCur.getColumnIndex("distance")));
                            data.add(shortData);
                            mCur.moveToNext();
                        }
                    }else{
                        // For example, arrive "", day "1", depart "10:00", distance "0" gives
                        // [scode, "SRC", "1", "10:00", "0"]; the departure time is kept as is.
                        shortData.add("SRC");
                        shortData.add(mCur.getString(mCur.getColumnIndex("day")));
                        if(mCur.getString(mCur.getColumnIndex("depart")).equalsIgnoreCase("")){

                        }
                        shortData.add(mCur.getString(mCur.getColumnIndex("depart")));
                        shortData.add(mCur.getString(mCur.getColumnIndex("distance")));
                        data.add(shortData);
                        mCur.moveToNext();

                    }
                }catch(Exception e){
                    System.out.println("Catch1: " + e.toString());
                    mCur.close();
                    return data;
                }

            }
            mCur.close();
        return data;
    }




    public ArrayList<String> get_stationnameByCode(String station_Code)
    {

        ArrayList<String> data = new ArrayList<String>();
        try{

        final String sql = "select scode,sname from station where scode = ?";
        Cursor mCur = mDb.rawQuery(sql, new String[]{station_Code});

        mCur.moveToFirst();
        while (mCur.isAfterLast() == false) {
            // A known code yields [scode, sname]; an unknown code yields an empty list.
            data.add(mCur.getString(mCur.getColumnIndex("scode")));
            data.add(mCur.getString(mCur.getColumnIndex("sname")));
            mCur.moveToNext();
        }
        mCur.close();

        }catch (Exception mSQLException) {
            System.out.println("Catch1: " + mSQLException.toString());
        }
        return data;

    }


    public ArrayList<String> get_trains_list(){

        ArrayList<String> data = new ArrayList<String>();
        try{
            final String sql = "select tno,tname from trains";
            Cursor mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {

                // TrainsTimeTable parses the number back out of this "tno - tname" text.
                data.add(mCur.getString(mCur.getColumnIndex("tno"))+" - "+mCur.getString(mCur.getColumnIndex("tname")));
                mCur.moveToNext();
            }
            mCur.close();
        }catch (Exception mSQLException) {
            System.out.println("Catch1: " + mSQLException.toString());
        }
        return data;
    }

    public ArrayList<String> get_train_details(String t_no){

        ArrayList<String> data = new ArrayList<String>();
        try{

            // This looks up by train number, not tid, and returns the same seven fields in the
            // same order as get_trainDetails.
            final String sql = "select * from trains where tno = ?";
            System.out.println("DATA--=-=-=-= "+sql);
            Cursor mCur = mDb.rawQuery(sql, new String[]{t_no});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                data.add(mCur.getString(mCur.getColumnIndex("tid")));
                data.add(mCur.getString(mCur.getColumnIndex("tno")));
                data.add(mCur.getString(mCur.getColumnIndex("tname")));
                data.add(mCur.getString(mCur.getColumnIndex("ttype")));
                data.add(mCur.getString(mCur.getColumnIndex("day")));
                data.add(mCur.getString(mCur.getColumnIndex("class")));
                data.add(mCur.getString(mCur.getColumnIndex("istnid")));
                mCur.moveToNext();
            }
            mCur.close();


        }catch (Exception mSQLException) {
            System.out.println("Catch1: " + mSQLException.toString());
        }
        return data;
    }





    public ArrayList<ArrayList<String>> get_trains_by_search(String tname){

        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        try{
            final String sql = "select * from trains where tno like ? OR tname like ?";
            // Wrapping the text in % matches it anywhere in tno or tname; SQLite's LIKE ignores
            // case for ASCII letters. Empty text gives "%%", which matches every non-null value.
            Cursor mCur = mDb.rawQuery(sql, new String[]{"%"+tname+"%", "%"+tname+"%"});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                ArrayList<String> shortData = new ArrayList<String>();
                // Unlike get_trainDetails, each matching train gets its own seven-field list.
                shortData.add(mCur.getString(mCur.getColumnIndex("tid")));
                shortData.add(mCur.getString(mCur.getColumnIndex("tno")));
                shortData.add(mCur.getString(mCur.getColumnIndex("tname")));
                shortData.add(mCur.getString(mCur.getColumnIndex("ttype")));
                shortData.add(mCur.getString(mCur.getColumnIndex("day")));
                shortData.add(mCur.getString(mCur.getColumnIndex("class")));
                shortData.add(mCur.getString(mCur.getColumnIndex("istnid")));
                data.add(shortData);
                mCur.moveToNext();
            }
            mCur.close();
        }catch (Exception mSQLException) {
            System.out.println("Catch2: " + mSQLException.toString());
        }
        return data;
    }


    public ArrayList<HashMap<String,String>> get_trainIdsBySrcDest(String srcCode,String destCode){
        ArrayList<HashMap<String,String>> tids = new ArrayList<HashMap<String,String>>();
        try{
            // The query keeps trains that have schedule rows for both codes and reach the source
            // first, i.e. at a smaller distance than the destination.
            final String sql = "select `tid` from schedule where scode = ? OR scode = ? GROUP BY tid HAVING MIN(CASE WHEN scode = ? THEN CAST(distance AS INTEGER) END) < MAX(CASE WHEN scode = ? THEN CAST(distance AS INTEGER) END)";
            Cursor mCur = mDb.rawQuery(sql, new String[]{srcCode, destCode, srcCode, destCode});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                String tid = mCur.getString(mCur.getColumnIndex("tid"));

                // These run their own queries while the outer cursor is still open. HAVING has
                // already shown that rows for both codes exist for this tid.
                String srcDepTime = get_src_dep_time(tid,srcCode);
                String dstArrTime = get_dst_arr_time(tid,destCode);

                HashMap<String,String> train_info = new HashMap<String,String>();
                train_info.put("tid",tid);
                train_info.put("src_dep_time",srcDepTime);
                train_info.put("dst_arr_time",dstArrTime);

                // Each map holds the keys tid, src_dep_time and dst_arr_time.
                tids.add(train_info);
                mCur.moveToNext();
            }
            mCur.close();

        }catch (Exception mSQLException) {
            System.out.println("Catch1: " + mSQLException.toString());
        }
        return tids;
    }


}
