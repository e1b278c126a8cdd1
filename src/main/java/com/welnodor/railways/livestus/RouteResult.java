/*
 * Builds the title and the train number from the stored "traincode", then fetches the schedule
 * with GetSchedule off the UI thread. The request goes to the URL stored under "link_timetable".
 * Each stop becomes a HashMap keyed by Timetable_adaptor's constants. Back on the UI thread, the
 * progress indicator is hidden and either the list adapter is set or a Cancel/Retry dialog is
 * shown.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

/**
 * A train's time table: every stop with platform, arrival, departure, halt and distance, drawn by
 * Timetable_adaptor. The train comes from prefs "traincode", written by the opener as
 * "NAME - NUMBER", "NAME-NUMBER" or the bare number; the number is the text after the last "-".
 */
public class RouteResult extends AppCompatActivity {

    SharedPreferences prefs;
    RecyclerView route_list;
    AVLoadingIndicatorView progressBar1;
    String train_no;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_result);
        prefs = getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        String traincode = prefs.getString("traincode", "");
        // For "RAJDHANI EXP - 12951" the text after the last "-" is " 12951", trimmed to "12951".
        // For a bare "12951", lastIndexOf gives -1, so the substring starts at 0 and keeps the
        // whole string. An empty pref yields an empty number.
        train_no = traincode.substring(traincode.lastIndexOf("-") + 1).trim();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The title shows the whole stored text, name included, not just the derived number.
        getSupportActionBar().setTitle(traincode.trim());

        route_list = (RecyclerView) findViewById(R.id.route_list);
        route_list.setLayoutManager(new LinearLayoutManager(this));
        progressBar1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        // THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new GetSchedule().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the schedule answer and turns each scheduleData element into a row with the keys
     * Timetable_adaptor reads; any failure shows the server-error dialog.
     */
    private class GetSchedule extends AsyncTask<Void, Void, Void> {
        /**
         * Both fields belong to one task instance, so a retry starts with an empty list and flag
         * false.
         */
        List<HashMap<String, String>> data = new ArrayList<>();
        /**
         * Set to true on any failure in doInBackground; onPostExecute reads it to choose between
         * the dialog and the list.
         */
        boolean flag = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The stored base address gets the query appended; train_no is inserted as it
                // stands, without encoding.
                String url = prefs.getString("link_timetable", "") + "?trainNum=" + train_no;
                // A missing "scheduleData" key or a body that is not a JSON object throws
                // JSONException, which is handled by the catch below.
                JSONArray scheduleData = new JSONObject(HttpHandler.get(RouteResult.this, url)).getJSONArray("scheduleData");
                for (int i = 0; i < scheduleData.length(); i++) {
                    // getString throws when any stop lacks one of these keys, so a single
                    // incomplete stop fails the whole schedule. Rows added before it are
                    // discarded, because flag then leads to the dialog.
                    JSONObject stop = scheduleData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Timetable_adaptor.KEY_STATION, stop.getString("stationName"));
                    map.put(Timetable_adaptor.KEY_PLATFORM, stop.getString("platform"));
                    map.put(Timetable_adaptor.KEY_ARRIVAL, stop.getString("arrivalTime"));
                    map.put(Timetable_adaptor.KEY_DEPARTURE, stop.getString("departureTime"));
                    map.put(Timetable_adaptor.KEY_DISTANCE, stop.getString("distance_str"));
                    map.put(Timetable_adaptor.KEY_HALT, stop.getString("halt"));
                    map.put(Timetable_adaptor.KEY_DAY, stop.getString("day"));
                    data.add(map);
                }
            } catch (Exception e) {
                // Network, parse and missing-key failures all end here alike, with no detail kept.
                flag = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The indicator is hidden on both outcomes before the result is shown.
            progressBar1.setVisibility(View.GONE);
            if (flag) {
                new AlertDialog.Builder(RouteResult.this)
                        .setTitle(getResources().getString(R.string.server_error))
                        .setMessage(getResources().getString(R.string.msg_server_error))
                        .setIcon(R.drawable.alert_logo)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel closes the whole screen, since there is nothing to show
                                // without a schedule.
                                finish();
                            }
                        }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A new task is needed because an AsyncTask instance can be
                                // executed only once.
                                new GetSchedule().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }).create().show();
            } else {
                // On success an empty "scheduleData" array gives an empty list, not the error
                // dialog.
                route_list.setAdapter(new Timetable_adaptor(RouteResult.this, data));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes, returning to whichever screen opened this one.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
