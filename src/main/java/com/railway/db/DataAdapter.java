package com.railway.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welnodor.railways.livestus.Offline.SQLite.DataHelper;

import java.util.ArrayList;

/**
 * Queries of the online screens on the bundled trains database (the same file as the offline
 * pages). Lookups return an empty list or "" when nothing matches or the database can't be read.
 */
public class DataAdapter {

    protected static final String TAG = "DataAdapter";
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;

    public DataAdapter(Context context) {
        // The database file name and version passed here are those DataHelper opens; the offline
        // pages read the same file.
        mDbHelper = new DataHelper(context, "trains_and_stations2.db", null, 138);
    }

    /**
     * Failures are only logged, so the chained open() still runs. Later queries on a missing
     * database then come back empty.
     */
    public DataAdapter createDatabase() {
        try {
            mDbHelper.createDataBase();
        } catch (Exception e) {
            Log.e(TAG, e.toString() + "  UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * If this fails, mDb stays null and every query() returns an empty list through its catch.
     */
    public DataAdapter open() {
        try {
            mDb = mDbHelper.getReadableDatabase();
        } catch (Exception e) {
            Log.e(TAG, "open >>" + e.toString());
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /** One entry per train: "name - number". */
    public ArrayList<String> getTrainname() {
        ArrayList<String> data = new ArrayList<String>();
        for (ArrayList<String> row : query("select tname, tno from trains", new String[0])) {
            data.add(row.get(0) + " - " + row.get(1));
        }
        return data;
    }

    /** One row per station: [name, code, latitude, longitude]. */
    public ArrayList<ArrayList<String>> get_station_names() {
        return query("select sname, scode, lat, lng from station", new String[0]);
    }

    public String getStationnameByCode(String code) {
        // A null code throws here, outside query()'s catch, so callers must pass a non-null code.
        ArrayList<ArrayList<String>> rows = query("select sname from station where scode = ?", new String[]{code.trim()});
        return rows.isEmpty() ? "" : rows.get(0).get(0);
    }

    /** "name - number" of the train, or "". */
    public String getTrainnameByNumber(String tno) {
        ArrayList<ArrayList<String>> rows = query("select tname, tno from trains where tno = ?", new String[]{tno.trim()});
        return rows.isEmpty() ? "" : rows.get(0).get(0) + " - " + rows.get(0).get(1);
    }

    /** Trains whose number or name contains the text, as "number:name". */
    public ArrayList<String> searchTrains(String search) {
        ArrayList<String> data = new ArrayList<String>();
        // LIKE treats "%" and "_" in the search text as wildcards. An empty search gives "%%",
        // which matches every train with a non-null number or name.
        String like = "%" + search.trim() + "%";
        for (ArrayList<String> row : query("select tno, tname from trains where tno like ? or tname like ?", new String[]{like, like})) {
            data.add(row.get(0) + ":" + row.get(1));
        }
        return data;
    }

    /** [tid, tno, tname, ttype, day, class, istnid] of the train with this number. */
    public ArrayList<String> get_trainDetails(String tno) {
        ArrayList<ArrayList<String>> rows = query("select tid, tno, tname, ttype, day, class, istnid from trains where tno = ?", new String[]{tno.trim()});
        return rows.isEmpty() ? new ArrayList<String>() : rows.get(0);
    }

    /** The train's stops from its origin, in route order: [code, time, distance], the time being the departure at the origin and the arrival elsewhere. */
    public ArrayList<ArrayList<String>> get_trainstationidAndTime(String tid) {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        // Rows come in rowid order, which this method returns as route order.
        for (ArrayList<String> row : query("select scode, arrive, depart, distance from schedule where tid = ? order by rowid", new String[]{tid})) {
            ArrayList<String> stop = new ArrayList<String>();
            stop.add(row.get(0));
            // The origin has an empty arrive, so its depart is used instead. A NULL arrive would
            // throw here, because this loop is outside query()'s catch.
            stop.add(row.get(1).isEmpty() ? row.get(2) : row.get(1));
            stop.add(row.get(3));
            data.add(stop);
        }
        return data;
    }

    /**
     * Each row holds its columns as strings in select order. On any error the rows read so far are
     * returned and the error is logged.
     */
    private ArrayList<ArrayList<String>> query(String sql, String[] args) {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        try {
            Cursor cursor = mDb.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                ArrayList<String> row = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // SQL NULL columns come back as null strings.
                    row.add(cursor.getString(i));
                }
                data.add(row);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return data;
    }
}
