/*
 * Checks the trains database that ships as an asset. createDatabase copies it into the app's
 * database path, and open makes it readable. The same file is then read through two classes both
 * named DataAdapter: the one in com.railway.db and the one in the Offline.SQLite package. The
 * tests pin the shapes the screens depend on: "NAME - NUMBER" strings, [name, code, lat, lng]
 * station rows, and stop rows of code, time and distance. Both the count and the order of the
 * station list are fixed, and the station_list.json asset must match it entry for entry.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.railway.db.DataAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/** The shipped trains database as the screens read it through the app's two adapters. */
@RunWith(RobolectricTestRunner.class)
public class BundledDatabaseTest {

    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * createDatabase must come before open. On first use it copies the asset into the path that
     * open reads.
     */
    private DataAdapter openOnline() {
        DataAdapter db = new DataAdapter(c);
        db.createDatabase();
        db.open();
        return db;
    }

    @Test
    public void firstOpenCopiesTheAssetAndListsComeInTheCallersShape() {
        // The file does not exist before the first createDatabase and does exist after it, so the
        // copy happens at that call.
        assertFalse(c.getDatabasePath("trains_and_stations2.db").exists());
        DataAdapter db = openOnline();
        assertTrue(c.getDatabasePath("trains_and_stations2.db").exists());

        // "NAME - NUMBER", the number after the last "-" (CoachLocator, SeatAvailablity)
        ArrayList<String> trains = db.getTrainname();
        assertEquals(8, trains.size());
        assertTrue(trains.contains("Mumbai Rajdhani Express - 12951"));
        // rows [name, code, lat, lng] with numeric coordinates (AlarmSet_Tab1)
        ArrayList<ArrayList<String>> stations = db.get_station_names();
        assertEquals(12, stations.size());
        // Index 9 being New Delhi means the list keeps the database's fixed row order.
        ArrayList<String> ndls = stations.get(9);
        assertEquals(Arrays.asList("New Delhi", "NDLS"), ndls.subList(0, 2));
        // Coordinates are stored as strings; they are parsed and compared within 0.01.
        assertEquals(28.643, Double.parseDouble(ndls.get(2)), 0.01);
        assertEquals(77.219, Double.parseDouble(ndls.get(3)), 0.01);
        db.close();
    }

    @Test
    public void lookupsByNumberAndCodeAndATrainsStopsFromItsOrigin() {
        DataAdapter db = openOnline();
        assertEquals("Tamil Nadu Express - 12621", db.getTrainnameByNumber("12621"));
        // An unknown number or code gives an empty string, not null.
        assertEquals("", db.getTrainnameByNumber("99999"));
        assertEquals("Chennai Central", db.getStationnameByCode("MAS"));
        assertEquals("", db.getStationnameByCode("XYZ"));
        // The lower-case query matches "Howrah", so the search ignores case. Each hit is
        // "number:name".
        assertEquals(Arrays.asList("12301:Howrah Rajdhani Express", "12302:Howrah Rajdhani Express"), db.searchTrains("howrah"));

        ArrayList<String> details = db.get_trainDetails("12621");
        assertEquals("YYYYYYY", details.get(4));
        // The stops are looked up by the first field of the train details. Each row is [station
        // code, time, distance], and the origin row has distance "0".
        ArrayList<ArrayList<String>> stops = db.get_trainstationidAndTime(details.get(0));
        assertEquals(6, stops.size());
        assertEquals(Arrays.asList("NDLS", "22:30", "0"), stops.get(0));
        assertEquals(Arrays.asList("AGC", "01:13", "195"), stops.get(1));
        assertEquals(Arrays.asList("MAS", "07:10", "2182"), stops.get(5));
        db.close();
    }

    @Test
    public void offlineAdapterReadsTheSameFile() {
        // The full package name is needed because this class shares its simple name with the
        // imported DataAdapter.
        com.welnodor.railways.livestus.Offline.SQLite.DataAdapter db =
                new com.welnodor.railways.livestus.Offline.SQLite.DataAdapter(c);
        db.createDatabase();
        db.open();
        // This adapter formats entries the other way round: "CODE - Name" and "number - name".
        assertTrue(db.get_stations().contains("NDLS - New Delhi"));
        assertTrue(db.get_trains_list().contains("12002 - Bhopal Shatabdi Express"));
        // an origin has an empty arrival, shown as "SRC"
        ArrayList<ArrayList<String>> atBhopal = db.get_trainidAndTime("BPL");
        assertTrue(atBhopal.contains(Arrays.asList("7", "SRC")));
        assertTrue(atBhopal.contains(Arrays.asList("8", "14:25")));
        db.close();
    }

    @Test
    public void stationListAssetNamesTheDatabaseStations() throws Exception {
        InputStream is = c.getAssets().open("station_list.json");
        // The "\A" delimiter makes Scanner return the whole stream as a single token.
        JSONArray json = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
        is.close();
        DataAdapter db = openOnline();
        ArrayList<String> fromDb = new ArrayList<String>();
        for (ArrayList<String> s : db.get_station_names()) fromDb.add(s.get(0) + " - " + s.get(1));
        db.close();
        ArrayList<String> fromAsset = new ArrayList<String>();
        for (int i = 0; i < json.length(); i++) fromAsset.add(json.getString(i));
        // The asset must list every database station as "name - code" in the database's order. A
        // missing, extra or reordered entry fails this check.
        assertEquals(fromDb, fromAsset);
    }
}
