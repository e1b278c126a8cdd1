/*
 * Lists every station from the offline database in a searchable list, and opens
 * TrainsListAtStation for the station the user taps. onCreate titles the toolbar from the
 * "class_name" extra, then an AsyncTask loads the station strings off the UI thread. When loading
 * finishes, onPostExecute builds the ArrayAdapter and wires up the item click, the clear-on-touch
 * behaviour and the text filter. Because all this wiring waits for the load, the search box has no
 * listeners until then. The adapter field links the loaded list to the filter listener.
 */
package com.welnodor.railways.livestus.Offline.Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class TrainsAtStation extends AppCompatActivity {

    ListView listView_stations;
    EditText search_station;
    /**
     * Assigned in onPostExecute. The TextWatcher reads it, and this works only because the watcher
     * is attached after the assignment.
     */
    ArrayAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_at_station);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView_stations = (ListView) findViewById(R.id.listView_stations);

        // Started with plain execute, so it runs on AsyncTask's default executor.
        new AsyncTask<Void, Void, ArrayList<String>>(){
            @Override
            public ArrayList<String> doInBackground(Void... arg0) {
                try {
                    DataAdapter mDbHelper = new DataAdapter(TrainsAtStation.this);
                    mDbHelper.createDatabase();
                    mDbHelper.open();
                    // Any exception falls through to an empty list, so onPostExecute always gets a
                    // non-null list to build the adapter from.
                    return mDbHelper.get_stations();
                }  catch (Exception ignore) {
                }
                return new ArrayList<>();
            }
            @Override
            public void onPostExecute(ArrayList<String> result) {
                super.onPostExecute(result);
                try {
                    // Each row inflates the card layout and puts the station string in its
                    // spinner_txt view.
                    adapter = new ArrayAdapter<String>(TrainsAtStation.this, R.layout.spinner_item_with_card, R.id.spinner_txt, result);
                    listView_stations.setAdapter(adapter);
                    listView_stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // items read "<scode> - <sname>"
                            String item = parent.getAdapter().getItem(position).toString();
                            // The item is read from the adapter rather than from the loaded list,
                            // so after filtering the position matches the visible row. Example:
                            // "ABC - North Yard" has " - " at index 3, which gives code "ABC"
                            // (characters 0 to 2) and name "North Yard" (from index 6).
                            Intent intent = new Intent(TrainsAtStation.this, TrainsListAtStation.class);
                            intent.putExtra("station_code", item.substring(0, item.indexOf(" - ")));
                            intent.putExtra("station_name", item.substring(item.indexOf(" - ") + 3));
                            startActivity(intent);
                        }
                    });

                    search_station = (EditText) findViewById(R.id.search_station);
                    search_station.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable. A
                                // press whose x reaches the last drawable-width of the right
                                // coordinate counts as a tap on it and empties the search text.
                                // Returning true consumes the press, so the EditText does not
                                // handle it as well.
                                if (event.getX() >= (search_station.getRight() - search_station.getCompoundDrawables()[2].getBounds().width())) {
                                    search_station.getText().clear();
                                    return true;
                                }
                            }
                            // Every other touch is left to the EditText's normal handling.
                            return false;
                        }
                    });

                    search_station.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Runs the ArrayAdapter's default filter asynchronously. It keeps
                            // items whose text, or any space-separated word in it, starts with the
                            // typed text, ignoring case. An empty box brings back the full list.
                            adapter.getFilter().filter(s);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                } catch (Exception ignore){}
            }
        }.execute();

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
                // Closes this page and returns to the activity that opened it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
