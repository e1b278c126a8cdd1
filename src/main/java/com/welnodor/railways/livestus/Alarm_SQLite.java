/*
 * SQLiteOpenHelper for the AlarmDB database. Its single table holds one row per alarm, with uuid,
 * station name, radius and station coordinates all stored as text. AlarmSet_Tab1 inserts a row
 * after a geofence is registered. getAllAlarmData returns every row as a list of strings in column
 * order, and deleteRow removes rows by uuid.
 */
package com.welnodor.railways.livestus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class Alarm_SQLite extends SQLiteOpenHelper{
	private static final String		DATABASE_NAME		= "AlarmDB";
	private static final String		TABLE_NAME			= "alarm_records";
	private static final int		DATABASE_VERSION	= 1;
	private static final String		UUID				= "uuid";
	private static final String		STATION_NAME		= "station_name";
	private static final String		RADIUS				= "radius";
	private static final String		STATION_LAT			= "station_lat";
	private static final String		STATION_LONG		= "station_long";

	public Alarm_SQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			// The table has no primary key or unique constraint, so the same uuid can be inserted
			// more than once.
			db.execSQL("create table IF NOT EXISTS "+ TABLE_NAME + " ("+UUID+" text, "+STATION_NAME+" text, "+RADIUS+" text, "+STATION_LAT+" text, "+STATION_LONG+" text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored alarms are lost.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Opens, inserts and closes the database in one step. Any exception along the way is logged
	 * and reported as false; otherwise the method returns true.
	 */
	public boolean addAlarmData(String uuid, String stationname, String radius, String latitude, String longitude)
			throws JSONException {
		try {
			SQLiteDatabase	sqLiteDatabase	= this.getWritableDatabase();
			ContentValues	contentValues	= new ContentValues();
			contentValues.put(UUID, uuid);
			contentValues.put(STATION_NAME, stationname);
			contentValues.put(RADIUS, radius);
			contentValues.put(STATION_LAT, latitude);
			contentValues.put(STATION_LONG, longitude);
			sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
			sqLiteDatabase.close();
		} catch (Exception e) {
			System.out.println("Exception::: " +e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Each inner list holds uuid, station name, radius, latitude and longitude in that order. On
	 * an empty table moveToFirst leaves the cursor after the last row, so an empty list comes
	 * back.
	 */
	public ArrayList<ArrayList<String>> getAllAlarmData() {
		ArrayList<ArrayList<String>> al = new ArrayList<>();
		String		selectQuery		= "select * from " + TABLE_NAME;
		SQLiteDatabase	readableDatabase	= this.getReadableDatabase();
		Cursor		cursor			= readableDatabase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		while (! cursor.isAfterLast()) {
			ArrayList<String> alarmList = new ArrayList<>();
			alarmList.add(cursor.getString(cursor.getColumnIndex(UUID)));
			alarmList.add(cursor.getString(cursor.getColumnIndex(STATION_NAME)));
			alarmList.add(cursor.getString(cursor.getColumnIndex(RADIUS)));
			alarmList.add(cursor.getString(cursor.getColumnIndex(STATION_LAT)));
			alarmList.add(cursor.getString(cursor.getColumnIndex(STATION_LONG)));
			al.add(alarmList);
			cursor.moveToNext();
		}
		cursor.close();
		return al;
	}

	/**
	 * Deletes every row whose uuid matches and returns true whatever the number of rows removed.
	 */
	public boolean deleteRow(String uuid) {
		SQLiteDatabase	writableDatabase	= this.getWritableDatabase();
		String		uuidWhere			= UUID + " = ?";
		String[]		uuidWhereArgs		= { uuid };
		writableDatabase.delete(TABLE_NAME, uuidWhere, uuidWhereArgs);
		writableDatabase.close();
		return true;
	}
}
