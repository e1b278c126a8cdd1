/*
 * Screen where the user picks a train and opens its live status. A background task loads train
 * names through DataAdapter into the autocomplete field. submit checks the typed text, records it
 * in search history and starts LiveStatusResult with the text as the src extra. loadRecentSearch
 * lists earlier searches, and tapping one opens the same result screen. The last typed text is
 * kept under the src5 preference and put back into the field on create.
 */
package com.welnodor.railways.livestus;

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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.History_DB.History_LiveStatus;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import videotool.livetrainstatus.R;

public class LiveStatus extends AppCompatActivity {
    protected static final String TAG = PnrStatus.class.getSimpleName();
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy.
     */
    boolean isActive = false;

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActive = true;
        super.onResume();

        // Runs on every return to the screen, so entries added by submit appear when coming back
        // from the result screen; the first call comes after onCreate, when history_liveStatus
        // already exists.
        loadRecentSearch();
    }

    @Override
    public void onStart() {
        isActive = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isActive = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;

    }

    SharedPreferences prefs;

    LinearLayout recent_search_ll;
    TextView clear_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livestatus);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_status1));

        history_liveStatus = new History_LiveStatus(LiveStatus.this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);
        src = (AutoCompleteTextView) findViewById(R.id.livestatus);
        src.setText(prefs.getString("src5", ""));

        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable, in left, top, right,
                // bottom order.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press within the right drawable's width from the right edge clears the
                    // text: with a 600-pixel field and a 48-pixel icon, any x from 552 up clears.
                    // The field must have a right drawable set.
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        src.getText().clear();
                        return true;
                    }
                }
                return false;

            }
        });

        // On API 11 and up the task runs on the thread pool rather than queuing behind other
        // AsyncTasks; doInBackground ignores the empty-string argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new ProgressAsyncTask().execute();
        }


    }

    ArrayList<String> recent_data = new ArrayList<>();
    NonScrollListView recent_search_lv;
    History_LiveStatus history_liveStatus;

    private void loadRecentSearch() {
        // The old list is emptied first, so if getAllData then throws, recent_data stays empty and
        // the section is hidden.
        recent_data.removeAll(recent_data);
        try {
            recent_data = history_liveStatus.getAllData();
        } catch (Exception e) {
        }

        if (recent_data.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveStatus.this, R.layout.list_item_simple, R.id.textid, recent_data);
        recent_search_lv.setAdapter(adapter);
        recent_search_lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            // position indexes the recent_data field as it is at click time, which each reload
            // replaces together with the adapter.
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intent = new Intent(LiveStatus.this, LiveStatusResult.class);
                intent.putExtra("src", recent_data.get(position));
                startActivity(intent);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful delete runs loadRecentSearch again, which finds no entries and
                // hides the section.
                if (history_liveStatus.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toast.makeText(LiveStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    AutoCompleteTextView src;

    public void submit(View view) {
        Intent intent = new Intent(this, LiveStatusResult.class);

        // Fewer than two characters counts as empty, so a single typed character is rejected.
        if (src.getText().toString().length() < 2) {
            Toast.makeText(LiveStatus.this, "Train Name/Number field must not be empty.", Toast.LENGTH_SHORT).show();
        } else if (!src.getText().toString().trim().contains("-")) {
            Toast.makeText(LiveStatus.this, "Please select a train from list.", Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("src", src.getText().toString());
            // Text already in history is not stored again, but the result screen opens either way.
            if(!history_liveStatus.ifAlreadyExists(src.getText().toString()))
            {
                try {
                    history_liveStatus.addData(src.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            startActivity(intent);
        }

        // Runs in every branch, so even rejected text is saved and restored into the field on the
        // next onCreate.
        prefs.edit().putString("src5", src.getText().toString()).commit();
    }


    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Starts empty, so a failed database load leaves it empty and onPostExecute shows the
         * error toast.
         */
        List<String> trains = new ArrayList<String>();

        @Override
        public String doInBackground(String... params) {

            try {
                DataAdapter dAdapter = new DataAdapter(LiveStatus.this);
                dAdapter.createDatabase();
                dAdapter.open();
                trains = dAdapter.getTrainname();
                dAdapter.close();
            } catch (Exception e) {
                System.out.println("JSON=-=--:-:-- ERROR: " + e.getMessage());
            }


            // The return value carries nothing; the names reach onPostExecute through the trains
            // field.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (trains.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveStatus.this, android.R.layout.simple_dropdown_item_1line, trains);

                // Suggestions start after one typed character.
                src.setThreshold(1);
                src.setAdapter(adapter);
            } else {
                Toast.makeText(LiveStatus.this, "Error in getting stations. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, then the default back handling, which also finishes the activity.
        this.finish();

        super.onBackPressed();
    }

}
