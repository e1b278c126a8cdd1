/*
 * Lets the user pick a train from an autocomplete list filled from the local train database. It
 * then opens PlatformEnquiryDetails with the number parsed from the text after the last hyphen and
 * the full entry as the name. Whatever is in the field when submit_train_no finishes is saved
 * under "src_platform" and restored on the next onCreate. Entries containing a hyphen go into
 * History_PlatformEnquiry, and loadRecentSearch rebuilds the recent-search list from it on every
 * onResume and after a clear. Suggestions appear only once the background read in onCreate has
 * finished.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.History_DB.History_PlatformEnquiry;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import videotool.livetrainstatus.R;

public class PlatformEnquiry extends AppCompatActivity {

    /**
     * Holds either free text or a picked suggestion; only text with a hyphen is accepted, with the
     * train number taken from after the last one.
     */
    AutoCompleteTextView src;
    Document doc;
    Element div;
    String train_no, train_name;
    History_PlatformEnquiry history_platformEnquiry;
    SharedPreferences prefs;
    NonScrollListView recent_search_lv;
    LinearLayout recent_search_ll;
    TextView clear_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_enquiry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.platform_enquiry));
        prefs = getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        history_platformEnquiry = new History_PlatformEnquiry(this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);


        src = (AutoCompleteTextView) findViewById(R.id.pe_train_no);
        // Restores the last text saved by submit_train_no; empty on first use.
        src.setText(prefs.getString("src_platform", ""));

        // touching the right-hand drawable clears the field
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Relies on the field having a right compound drawable, index 2 of
                    // getCompoundDrawables. Example: getRight() 600 and drawable width 48 let
                    // touches with x below 552 pass through, while touches at or beyond 552 clear
                    // the field.
                    if (motionEvent.getX() < (src.getRight() - (src.getCompoundDrawables()[2].getBounds().width()))) {
                        return false;
                    } else {
                        src.getText().clear();
                        // Returning true consumes the press, so the field does not handle it any
                        // further.
                        return true;
                    }
                }
                // Every action other than ACTION_DOWN is left to the field's normal handling.
                return false;
            }
        });
        try {

            // Reads the train list off the main thread; if the database step fails, trains stays
            // empty and the field simply offers no suggestions.
            new AsyncTask<Void, Void, Void>() {
                // Starts empty so onPostExecute still gets a usable list when the database read
                // throws.
                List<String> trains = new ArrayList<>();

                @Override
                public Void doInBackground(Void... voids) {
                    try
                    {

                        DataAdapter dataHelper = new DataAdapter(PlatformEnquiry.this);
                        // The database is created and then opened before reading, and it is closed
                        // right after the list is copied out.
                        dataHelper.createDatabase();
                        dataHelper.open();
                        trains = dataHelper.getTrainname();
                        dataHelper.close();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {

                    super.onPostExecute(result);
                    try {
                        ArrayAdapter adp = new ArrayAdapter(PlatformEnquiry.this, android.R.layout.simple_dropdown_item_1line
                                , trains);

                        // A threshold of 1 shows suggestions after the first typed character.
                        src.setThreshold(1);
                        src.setAdapter(adp);
                    } catch (Exception e) {

                    }


                }
            }.execute();
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the recent-search list and its click handlers from History_PlatformEnquiry on every
     * call. The whole section is hidden when there are no entries.
     */
    private void loadRecentSearch() {
        final ArrayList<String> allData = history_platformEnquiry.getAllData();
        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }
        recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
        ArrayAdapter simpleAdapter = new ArrayAdapter(this, R.layout.list_item_simple, R.id.textid, allData);
        recent_search_lv.setAdapter(simpleAdapter);
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = allData.get(position); //where you get the text
                // Example: "Rajdhani Express - 12951" splits after the last hyphen, giving "
                // 12951" and then "12951" after trim. With no hyphen, lastIndexOf returns -1 and
                // the whole entry is used.
                String last = item.substring(item.lastIndexOf("-") + 1, item.length());
                String trainNo = last.trim();
                //Open Activity and Send train number as parameter and train name as parameter
                Intent intent = new Intent(PlatformEnquiry.this, PlatformEnquiryDetails.class);
                intent.putExtra("train_no", trainNo.trim());
                // The full stored entry, number included, is sent as the train name.
                intent.putExtra("train_name", item.trim());
                startActivity(intent);
            }
        });
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (history_platformEnquiry.deleteAllData()) {
                    // Reloading after a successful delete hides the now-empty recent section.
                    loadRecentSearch();
                } else {
                    Toast.makeText(PlatformEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Validates the field and, for text with a hyphen, records it in history and opens the details
     * screen. On every branch it also saves the raw text to preferences.
     */
    public void submit_train_no(View view) {
        train_name = src.getText().toString().trim();
        System.out.println("Coach Name::: " + train_name);
        if (train_name.trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();

        } else if (train_name.contains("-")) {
            // An entry already stored is not added again, so each entry is saved only once.
            boolean alreadyStored = history_platformEnquiry.ifAlreadyExists(train_name);
            if (!alreadyStored) {
                try {
                    history_platformEnquiry.addData(train_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same parsing as for recent items: the train number is everything after the last
            // hyphen, trimmed.
            String last = train_name.substring(train_name.lastIndexOf("-") + 1, train_name.length());
            train_no = last.trim();
            System.out.println("Coach Number::: " + train_no.trim());
            Intent intent = new Intent(this, PlatformEnquiryDetails.class);
            intent.putExtra("train_no", train_no.trim());
            intent.putExtra("train_name", train_name.trim());
            startActivity(intent);
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_LONG).show();
        }
        // Runs on every branch, including empty or rejected input, so the next launch restores
        // exactly what was typed. commit() writes synchronously.
        prefs.edit().putString("src_platform", src.getText().toString()).commit();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloading here makes entries added by submit_train_no appear on return from the details
        // screen.
        loadRecentSearch();
    }


    @Override
    public void onStart() {

        super.onStart();
    }


    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                // Returning true marks the up-arrow press as handled, so it is not passed on to
                // the superclass.
                return true;

        }
        return (super.onOptionsItemSelected(item));
    }
}
