/*
 * Shows the trains that run from one station code to another, and opens TrainRoute for the train
 * the user taps. onCreate fills the header from the name extras and starts GetData. The task reads
 * the code extras on the UI thread. In the background it gathers train ids with their departure
 * and arrival times and then fetches each train's details. On completion it either shows a Toast
 * or binds the rows to Train_Adapter and adds a click listener. The click listener reads the same
 * data list the adapter was given, using the list position directly as the row index.
 */
package com.welnodor.railways.livestus.Offline.Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.Offline.Adapter.Train_Adapter;
import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import videotool.livetrainstatus.R;

public class TrainsList extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // A fixed title; the station names appear in the two header TextViews instead.
        mToolbar.setTitle("Trains List");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView source = (TextView) findViewById(R.id.trainslist_source);
        TextView dest = (TextView) findViewById(R.id.trainslist_dest);

        source.setText(getIntent().getStringExtra("source_name"));
        dest.setText(getIntent().getStringExtra("dest_name"));

        // executeOnExecutor exists only from API 11; from there on, the thread pool keeps this
        // load from waiting behind other tasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetData().execute();
        }
    }


    private class GetData extends AsyncTask<Void, Void, Void> {

        /**
         * One row per train that has details: the detail fields, then the source departure time,
         * then the destination arrival time.
         */
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        /**
         * Copied from the Intent before the background work starts, so the query, the adapter and
         * the click handler all use the same codes.
         */
        String source_code, dest_code;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                source_code = getIntent().getStringExtra("source_code");
                dest_code = getIntent().getStringExtra("dest_code");
            } catch (Exception ignore){}
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                // Any exception in this block is dropped. Rows added before it are kept, so a
                // partial list can still be shown.
                DataAdapter mDbHelper = new DataAdapter(TrainsList.this);
                mDbHelper.createDatabase();
                mDbHelper.open();

                ArrayList<HashMap<String, String>> trainIds = mDbHelper.get_trainIdsBySrcDest(source_code, dest_code);
                // The ids are collected in trainIds order, so index i means the same train in both
                // lists. The loop below relies on this to attach the right times.
                ArrayList<String> tids = new ArrayList<>();
                for (int i=0;i<trainIds.size();i++) {
                    tids.add(trainIds.get(i).get("tid"));
                }

                for (int i=0;i<tids.size();i++) {
                    ArrayList<String> trainDetails = mDbHelper.get_trainDetails(tids.get(i));
                    // A train with no details is skipped. Example: three ids where the second has
                    // no details give two rows, the first and third trains, at positions 0 and 1.
                    if (trainDetails.size() > 0) {
                        trainDetails.add(trainIds.get(i).get("src_dep_time"));
                        trainDetails.add(trainIds.get(i).get("dst_arr_time"));
                        data.add(trainDetails);
                    }
                }
            } catch (Exception ignore){}
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // An empty result shows only the Toast; the list then gets no adapter and no click
                // listener.
                if (data.size() == 0) {
                    Toast.makeText(TrainsList.this,"No trains found",Toast.LENGTH_SHORT).show();
                } else {
                    Train_Adapter adapter = new Train_Adapter(TrainsList.this,data,source_code,dest_code);
                    ListView listView_justTrains = (ListView) findViewById(R.id.listView_justTrains);
                    listView_justTrains.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    listView_justTrains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                Intent intent = new Intent(TrainsList.this, TrainRoute.class);
                                // Indices 0 to 6 come from the detail fields. The two appended
                                // times are not passed on; the codes go instead, as "source" and
                                // "dest". An exception while reading a row is dropped, and the tap
                                // then does nothing.
                                intent.putExtra("train_id", data.get(position).get(0));
                                intent.putExtra("train_no", data.get(position).get(1));
                                intent.putExtra("train_name", data.get(position).get(2));
                                intent.putExtra("train_type", data.get(position).get(3));
                                intent.putExtra("day", data.get(position).get(4));
                                intent.putExtra("class_", data.get(position).get(5));
                                intent.putExtra("istnid", data.get(position).get(6));
                                intent.putExtra("source", source_code);
                                intent.putExtra("dest", dest_code);
                                startActivity(intent);
                            } catch (Exception ignore){}
                        }
                    });
                }
            } catch (Exception ignore){}
        }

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
                // Closes the list and returns to the station picker or whichever activity started
                // it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
