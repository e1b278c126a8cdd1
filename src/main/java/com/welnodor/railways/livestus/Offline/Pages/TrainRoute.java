/*
 * Shows the stop-by-stop route of one train from the offline database. onCreate titles the toolbar
 * from the "train_no" and "train_name" extras and starts GetData. GetData's onPreExecute copies
 * more extras into the activity's fields on the UI thread. Its doInBackground uses train_id to
 * fetch the route rows, and onPostExecute binds those rows, with the source and destination codes,
 * to TrainRoute_Adapter. The fields are shared between the activity and the task, and AsyncTask's
 * call order makes sure train_id is set before the query reads it.
 */
package com.welnodor.railways.livestus.Offline.Pages;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.welnodor.railways.livestus.Offline.Adapter.TrainRoute_Adapter;
import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class TrainRoute extends AppCompatActivity {

    /**
     * Set from Intent extras in onCreate and in GetData.onPreExecute; an extra the caller did not
     * supply leaves its field null.
     */
    String train_id,train_no,train_name,train_type,day,class_,istnid,monday,tuesday,wednesday,thursday,friday,saturday,sunday,source_code,dest_code;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_route);

        train_no = getIntent().getStringExtra("train_no");
        train_name = getIntent().getStringExtra("train_name");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(train_no+": "+train_name);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // executeOnExecutor exists only from API 11; from there on, the shared thread pool keeps
        // this load from queuing behind other tasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetData().execute();
        }
    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        /**
         * Route rows, one inner list per row as the database helper returns them; written on the
         * background thread and read only in onPostExecute, after the work has finished.
         */
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before doInBackground, so train_id already holds the
                // caller's value when the query uses it.
                train_id = getIntent().getStringExtra("train_id");
                train_type = getIntent().getStringExtra("train_type");
                day = getIntent().getStringExtra("day");
                class_ = getIntent().getStringExtra("class_");
                istnid = getIntent().getStringExtra("istnid");
                source_code = getIntent().getStringExtra("source");
                dest_code = getIntent().getStringExtra("dest");
            } catch (Exception ignore){}
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                // The helper is prepared with createDatabase and then open before the query. An
                // exception anywhere here is dropped and leaves data empty, so the page then shows
                // an empty list.
                DataAdapter mDbHelper = new DataAdapter(TrainRoute.this);
                mDbHelper.createDatabase();
                mDbHelper.open();
                data.addAll(mDbHelper.get_trainstationidAndTime(train_id));
            } catch (Exception ignore){}
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                ListView listView_route = (ListView) findViewById(R.id.listView_route);
                // The rows are handed over together with source_code and dest_code, so the adapter
                // receives the journey's end codes as well as the route.
                TrainRoute_Adapter adapter = new TrainRoute_Adapter(TrainRoute.this, data, source_code, dest_code);
                adapter.notifyDataSetChanged();
                listView_route.setAdapter(adapter);

            } catch (Exception ignore){}
        }

    }
    /**
     * The lifecycle overrides only defer to the superclass and add no work of their own.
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
                // Closes this page and returns to whichever activity started it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
