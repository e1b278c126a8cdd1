/*
 * Lets the user pick a source and a destination station with autocomplete, then opens TrainsList
 * for that pair. onCreate loads the station list in an AsyncTask and, once it finishes, gives both
 * fields the same suggestion adapter. It also attaches a clear-on-touch listener to each field. On
 * a find_trains click, the entries are checked in a fixed order before names and codes are passed
 * on. Each station code is cut from the text before its first "-", so an entry passes only if it
 * contains a hyphen, as the "code - name" suggestions do.
 */
package com.welnodor.railways.livestus.Offline.Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import videotool.livetrainstatus.R;

public class TrainsBetweenStations extends AppCompatActivity {

    AutoCompleteTextView source_station, dest_station;
    TextView find_trains;
    List<String> stations = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_between_stations);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        source_station = (AutoCompleteTextView) findViewById(R.id.source_station);
        dest_station = (AutoCompleteTextView) findViewById(R.id.dest_station);

        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            public ArrayList<String> doInBackground(Void... arg0) {
                try {
                    DataAdapter mDbHelper = new DataAdapter(TrainsBetweenStations.this);
                    mDbHelper.createDatabase();
                    mDbHelper.open();
                    // The helper is closed as soon as the station list is read. Any exception
                    // returns an empty list instead, which leaves both fields with no suggestions.
                    ArrayList<String> stations = mDbHelper.get_stations();
                    mDbHelper.close();
                    return stations;
                } catch (Exception ignore) {
                }
                return new ArrayList<>();
            }

            @Override
            public void onPostExecute(ArrayList<String> result) {
                super.onPostExecute(result);
                try {
                    // Built on the UI thread in onPostExecute, because adapters must be attached
                    // to views on that thread.
                    ArrayAdapter<String> sourceadapter = new ArrayAdapter<String>(TrainsBetweenStations.this, android.R.layout.simple_dropdown_item_1line, result);
                    // A threshold of 1 shows suggestions after the first typed character rather
                    // than the default two.
                    source_station.setThreshold(1);
                    source_station.setAdapter(sourceadapter);
                    dest_station.setThreshold(1);
                    // Both fields share this one adapter, so both suggest from the same station
                    // list.
                    dest_station.setAdapter(sourceadapter);
                 } catch (Exception ignore) {
                }
            }
        }.execute();


        // The touch listeners are attached right away, before the station list has loaded, so
        // clearing works even while suggestions are still missing.
        source_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A press whose x
                    // lies within that drawable's width of the view's right coordinate clears the
                    // source text, and returning true consumes the press.
                    if (event.getX() >= (source_station.getRight() - source_station.getCompoundDrawables()[2].getBounds().width())) {
                        source_station.getText().clear();
                        return true;
                    }
                }
                // Any other touch falls through to the field's own handling, which includes
                // showing suggestions.
                return false;
            }
        });

        dest_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Does the same right-edge test for the destination field and clears only that
                    // field.
                    if (event.getX() >= (dest_station.getRight() - dest_station.getCompoundDrawables()[2].getBounds().width())) {
                        dest_station.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        find_trains = (TextView) findViewById(R.id.find_trains);
        find_trains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The checks run in this order: empty source, empty destination, identical
                    // text, source without "-", destination without "-". The first check that
                    // fails shows its own Toast and stops the click there.
                    if (source_station.getText().toString().trim().isEmpty() || source_station.getText().toString().trim().equals("")) {
                        Toast.makeText(TrainsBetweenStations.this, "Please enter a Source station.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (dest_station.getText().toString().trim().isEmpty() || dest_station.getText().toString().trim().equals("")) {
                            Toast.makeText(TrainsBetweenStations.this, "Please enter a Destination station.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Compares the whole trimmed strings, case-sensitively.
                            if (source_station.getText().toString().trim().equals(dest_station.getText().toString().trim())) {
                                Toast.makeText(TrainsBetweenStations.this, "Source station & Destination station can't be same.", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!source_station.getText().toString().trim().contains("-")) {
                                    Toast.makeText(TrainsBetweenStations.this, "Please enter a valid source station from the list.", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (dest_station.getText().toString().trim().contains("-")) {
                                        // Example: "ABC - North Yard" has its first "-" at index
                                        // 4, so substring gives "ABC " and trim leaves "ABC". The
                                        // full trimmed texts also travel on as source_name and
                                        // dest_name for display.
                                        String source_code = source_station.getText().toString().trim().substring(0,source_station.getText().toString().trim().indexOf("-")).trim();
                                        String dest_code = dest_station.getText().toString().trim().substring(0,dest_station.getText().toString().trim().indexOf("-")).trim();

                                        DataAdapter mDbHelper = new DataAdapter(TrainsBetweenStations.this);
                                        mDbHelper.createDatabase();
                                        mDbHelper.open();
                                        mDbHelper.close();
                                        // TrainsList reads these four extras: the names for its
                                        // header and the codes for its query.
                                        Intent intent = new Intent(TrainsBetweenStations.this, TrainsList.class);
                                        intent.putExtra("source_name",source_station.getText().toString().trim());
                                        intent.putExtra("dest_name",dest_station.getText().toString().trim());
                                        intent.putExtra("source_code",source_code);
                                        intent.putExtra("dest_code",dest_code);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(TrainsBetweenStations.this, "Please enter a valid destination station from the list.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignore){}
            }
        });
    }

    /**
     * These lifecycle overrides only defer to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Respond to the action bar's Up/Home button
                // Closes this page and returns to the previous activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
