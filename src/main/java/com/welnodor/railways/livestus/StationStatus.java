/*
 * Lets the user choose a station and opens StationStatusResult for it. The text field suggests
 * station names loaded in the background from the station_list.json asset. A recent-search list
 * from History_StationStatus is rebuilt on every onResume. submit checks the text, records it in
 * the history and starts the result screen with it as the "src" extra. The last entered text is
 * kept in shared preferences under "src4" and restored when the screen is created.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.History_DB.History_StationStatus;
import com.welnodor.railways.livestus.Utility.NonScrollListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import videotool.livetrainstatus.R;

public class StationStatus extends AppCompatActivity {
    AutoCompleteTextView src;
    SharedPreferences prefs;
    boolean activityVisible;
    NonScrollListView recent_search_lv;
    LinearLayout recent_search_ll;
    TextView clear_search;
    History_StationStatus history_stationStatus;

    @Override
    public void onDestroy() {
        // activityVisible is true from onStart or onResume until onPause, onStop or onDestroy, so it marks
        // whether the screen is currently started.
        activityVisible = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        activityVisible = true;
        super.onResume();
        // Reloading here shows searches added by submit once the user returns from the result
        // screen.
        loadRecentSearch();
    }

    @Override
    public void onStart() {
        activityVisible = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        activityVisible = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stationstatus);
        // Window.setStatusBarColor exists only from API 21, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        prefs = getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_station));

        history_stationStatus = new History_StationStatus(this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);

        clear_search = (TextView) findViewById(R.id.clear_search);

        src = (AutoCompleteTextView) findViewById(R.id.livestatus);
        // Restores the text saved by the last submit, or leaves the field empty the first time.
        src.setText(prefs.getString("src4", ""));

        src.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch that starts at or to the right of the icon's left edge clears the
                    // text. With a field 600 pixels wide and an icon 48 wide, any x from 552 on
                    // counts.
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        src.getText().clear();
                        return true;
                    }
                }
                // Other touches are not consumed, so normal text editing still works.
                return false;
            }
        });
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        InputStream is = getAssets().open("station_list.json");
                        // The buffer is sized by available() and filled by one read. The bytes are
                        // then parsed as a UTF-8 JSON array whose entries are station strings.
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // station is a field initialized when the activity is constructed, so
                            // it exists here. It is filled on the background thread and handed to
                            // an adapter only in onPostExecute, after all entries are in.
                            station.add(jsonArray.getString(i));
                        }
                    } catch (Exception e) {

                    }
                    // A failure while loading is swallowed, which leaves the entries added so far,
                    // and the task returns normally.
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<>(StationStatus.this, android.R.layout.simple_dropdown_item_1line, station);
                        // Suggestions appear after a single typed character.
                        src.setThreshold(1);
                        src.setAdapter(adapter);
                    } catch (Exception e) {

                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    List<String> station = new ArrayList<>();

    private void loadRecentSearch() {
        final ArrayList<String> allData = history_stationStatus.getAllData();
        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }
        recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
        // A new adapter is built on each call from the current history.
        recent_search_lv.setAdapter(new ArrayAdapter(this, R.layout.list_item_simple, R.id.textid, allData));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent i1 = new Intent(StationStatus.this, StationStatusResult.class);
                // allData is the list this listener was built with, so the clicked position picks
                // the matching history entry.
                i1.putExtra("src", allData.get(i));
                startActivity(i1);
            }
        });
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful delete the list is rebuilt, which hides the section if the
                // history now returns no entries.
                boolean success = history_stationStatus.deleteAllData();
                if (success) {
                    loadRecentSearch();
                } else {
                    Toast.makeText(StationStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    public void submit(View view) {
        try {
            Intent next = new Intent(StationStatus.this, StationStatusResult.class);

            // This check shows a toast but does not return, so the hyphen test below still runs on
            // short text.
            if (src.getText().toString().length() < 2) {
                Toast.makeText(StationStatus.this, getResources().getString(R.string.toast_station_empty), Toast.LENGTH_LONG).show();
            }
            // Only trimmed text containing a hyphen opens the result screen; the text is first
            // added to the history unless it is already there.
            if (src.getText().toString().trim().contains("-")) {
                next.putExtra("src", src.getText().toString().trim());
                if (!history_stationStatus.ifAlreadyExists(src.getText().toString())) {
                    try {
                        history_stationStatus.addData(src.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivity(next);
            } else {
                Toast.makeText(StationStatus.this, getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
        // The text is saved whether or not the search went ahead, and also after a caught
        // exception.
        prefs.edit().putString("src4", src.getText().toString()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes this screen, returning to the previous one in the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
