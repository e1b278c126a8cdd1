/*
 * Lists stations of the bundled database near a given point. It reads the point and a radius from
 * the intent and loads every station row through DataAdapter. It measures each station's distance
 * from the point and keeps the indices of those inside the radius. Those indices are sorted by
 * distance and formatted into list rows.
 */
package com.welnodor.railways.livestus;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import videotool.livetrainstatus.R;

/**
 * Stations of the bundled database within "seekbar" km of "latitude"/"longitude", nearest first,
 * with their distance. Opened by NearestMetroStations.
 */
public class NearestMetroStationInfo extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_metro_station_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.nearest_station1));

        // Missing extras default to 0, which gives the point (0, 0) and a 0 km radius, so only a
        // station at distance 0 would be kept.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        int radius = getIntent().getIntExtra("seekbar", 0);

        DataAdapter myDbHelper = new DataAdapter(this);
        myDbHelper.createDatabase();
        myDbHelper.open();
        // Row: [0] name, [1] code, [2] latitude, [3] longitude.
        ArrayList<ArrayList<String>> stations = myDbHelper.get_station_names();
        // The rows are already in memory, so the database is closed before the distance loop.
        myDbHelper.close();

        final ArrayList<Float> distances = new ArrayList<>();
        ArrayList<Integer> near = new ArrayList<>();
        // One array is reused; distanceBetween writes the metres into result[0] on each call.
        float[] result = new float[1];
        for (int i = 0; i < stations.size(); i++) {
            // Coordinates are stored as text and parsed here; a non-numeric value throws
            // NumberFormatException out of onCreate.
            Location.distanceBetween(latitude, longitude, Double.parseDouble(stations.get(i).get(2)),
                    Double.parseDouble(stations.get(i).get(3)), result);
            // Every station's distance is kept at the same index as its row, so an index in near
            // addresses both lists.
            distances.add(result[0]);
            // The radius is in km and the distance in metres: with a seekbar value of 5, a station
            // at 4999 m is kept and one at 5001 m is not.
            if (result[0] <= radius * 1000f) {
                near.add(i);
            }
        }
        Collections.sort(near, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // This sorts indices, not rows. Collections.sort is stable, so stations at equal
                // distance stay in database order.
                return Float.compare(distances.get(a), distances.get(b));
            }
        });

        ArrayList<String> rows = new ArrayList<>();
        for (int i : near) {
            // Metres are shown as km, e.g. 2350 m is passed as 2.35 along with the station name
            // and code.
            rows.add(getString(R.string.misc_station_row, stations.get(i).get(0), stations.get(i).get(1),
                    distances.get(i) / 1000f));
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(getString(R.string.misc_no_station, radius));
        // The ListView shows this text only while the adapter has no rows.
        list.setEmptyView(empty);
    }
}
