/*
 * Lets the user pick a source and destination station and an optional travel date, then opens
 * Trainresult with them as extras. Station suggestions come from DataAdapter on a background task
 * and are shared by both input fields. Past searches are kept in History_SearchTrain and shown as
 * a list that relaunches a search when tapped. mDay, mMonth and mYear hold the chosen date: they
 * start at today in onCreate, the date dialog changes them, and both launch paths read them.
 * SharedPreferences keep the last route, which onCreate restores into the fields.
 */
package com.welnodor.railways.livestus;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.Adapters.FindTrainRecentSearchCustomAdapter;
import com.welnodor.railways.livestus.History_DB.History_SearchTrain;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import videotool.livetrainstatus.R;

/**
 * activityVisible is set true in onStart and onResume and false in onPause, onStop and onDestroy.
 */
public class FindTrain extends AppCompatActivity implements View.OnClickListener {
    AutoCompleteTextView src, dst, datepick;
    boolean activityVisible;
    /**
     * Recent-search rows from History_SearchTrain; the item click reads columns 1 to 5 of each row
     * as source, destination, day, month and year.
     */
    ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
    SharedPreferences prefs;
    History_SearchTrain history_SearchTrain;
    LinearLayout recent_search_ll;
    TextView clear_search;
    /**
     * Filled by the background task and then used as the backing list of the one adapter that both
     * station fields share.
     */
    List<String> station = new ArrayList<String>();
    /**
     * mMonth is zero-based as Calendar gives it, so each stored or sent month adds 1; for example
     * index 2 becomes "3".
     */
    private int mYear, mMonth, mDay;
    private TextView texthadding;

    @Override
    public void onDestroy() {
        activityVisible = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloading on every resume makes a search added by ShowTrain appear in the list when the
        // user comes back from Trainresult.
        try {
            activityVisible = true;
            loadRecentSearchList();
        } catch (Exception e) {

        }
        super.onResume();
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
        setContentView(R.layout.searchtrains_new);
        texthadding = (TextView) findViewById(R.id.texthadding);
        texthadding.setText(getResources().getString(R.string.search_trains1));
        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
        history_SearchTrain = new History_SearchTrain(FindTrain.this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);
        src = (AutoCompleteTextView) findViewById(R.id.src);
        // Restores the last route that ShowTrain or a recent-item click saved.
        src.setText(prefs.getString("src", ""));
        // A tap on the right-hand drawable clears the field
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of the compound drawables is the right one (left, top, right, bottom
                    // order). A touch within that drawable's width of the right edge clears the
                    // field, and returning true consumes the touch. With getRight 500 and width
                    // 48, x below 452 falls through to normal editing.
                    if (event.getX() < src.getRight() - src.getCompoundDrawables()[2].getBounds().width()) {
                        return false;
                    } else {
                        src.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        dst = (AutoCompleteTextView) findViewById(R.id.dst);
        dst.setText(prefs.getString("dst", ""));
        dst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The same clear-zone test as the source field, but measured with getRawX.
                    if (event.getRawX() < dst.getRight() - dst.getCompoundDrawables()[2].getBounds().width()) {
                        return false;
                    } else {
                        dst.getText().clear();
                        return true;
                    }

                }
                return false;
            }
        });
        datepick = (AutoCompleteTextView) findViewById(R.id.date);
        // Taps on the date field go to this activity's onClick, which opens the date dialog.
        datepick.setOnClickListener(this);
        LinearLayout exchange = (LinearLayout) findViewById(R.id.exchange);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String src_text, dst_text;
                // The source text is copied first, because setting src overwrites it before dst
                // can receive it.
                src_text = src.getText().toString();
                src.setText(dst.getText().toString());
                dst.setText(src_text);
            }
        });

        try {
            // The database is created, opened and queried off the main thread, and onPostExecute
            // attaches the adapters on the UI thread. Any exception is swallowed, so a failure
            // only leaves the fields without suggestions.
            AsyncTask<Void, Void, Void> train_stations_from_db = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
                        DataAdapter dbHelper = new DataAdapter(FindTrain.this);
                        dbHelper.createDatabase();
                        dbHelper.open();
                        ArrayList<ArrayList<String>> data;
                        data = dbHelper.get_station_names();
                        for (int i = 0; i < data.size(); i++) {
                            // Each row's first two columns are joined with " - ", which gives
                            // every suggestion the dash that ShowTrain requires.
                            station.add(data.get(i).get(0) + " - " + data.get(i).get(1));
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    super.onPostExecute(v);
                    try {
                        // Both fields share one adapter, and a threshold of 1 shows suggestions
                        // after the first typed character.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FindTrain.this, android.R.layout.simple_dropdown_item_1line, station);
                        src.setThreshold(1);
                        src.setAdapter(adapter);
                        dst.setThreshold(1);
                        dst.setAdapter(adapter);

                    } catch (Exception e) {
                    }
                }
            };
            train_stations_from_db.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Today is the default date until the dialog sets another.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    private void loadRecentSearchList() {
        // If getAllData throws, data stays empty and the section below is hidden.
        data.removeAll(data);
        try {
            data = history_SearchTrain.getAllData();
        } catch (Exception e) {

        }
        if (data.size() > 0) recent_search_ll.setVisibility(View.VISIBLE);
        else recent_search_ll.setVisibility(View.GONE);
        // The list adapter and both listeners are rebuilt on every load, so the click handler
        // always reads the current data.
        NonScrollListView recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
        FindTrainRecentSearchCustomAdapter adapter = new FindTrainRecentSearchCustomAdapter(FindTrain.this, data);
        recent_search_lv.setAdapter(adapter);
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent trainresult = new Intent(FindTrain.this, Trainresult.class);
                trainresult.putExtra("src", data.get(position).get(1));
                trainresult.putExtra("dst", data.get(position).get(2));
                trainresult.putExtra("day", data.get(position).get(3));
                trainresult.putExtra("month", data.get(position).get(4));
                trainresult.putExtra("year", data.get(position).get(5));
                prefs.edit().putString("src", data.get(position).get(1)).commit();
                prefs.edit().putString("dst", data.get(position).get(2)).commit();
                // These preferences store the currently chosen date, while the intent carries the
                // date saved with the history row.
                prefs.edit().putString("day", String.valueOf(mDay)).commit();
                prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
                prefs.edit().putString("year", String.valueOf(mYear)).commit();
                prefs.edit().putString("classopt", "ZZ").commit();
                startActivity(trainresult);
            }
        });
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful delete, reloading finds no rows and hides the recent-search
                // section.
                boolean isDataDeleted = history_SearchTrain.deleteAllData();
                if (isDataDeleted) loadRecentSearchList();
                else
                    Toast.makeText(FindTrain.this, "Data was not deleted. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void ShowTrain(View v) {
        String day, month, year;
        try {
            Intent trainresult = new Intent(this, Trainresult.class);
            // Both fields need at least two characters and a "-", which every suggestion built as
            // "name - code" has; free text without a dash is rejected with the list toast.
            if ((src.getText().toString().length() >= 2) && (dst.getText().toString().length() >= 2)) {
                if (src.getText().toString().trim().contains("-") && dst.getText().toString().trim().contains("-")) {
                    trainresult.putExtra("src", src.getText().toString());
                    trainresult.putExtra("dst", dst.getText().toString());
                    // A non-empty date field means the dialog set a date. Otherwise "ZZ", "ZZ" and
                    // an empty year are sent in its place.
                    if (datepick.getText().toString().trim().length() > 0) {
                        day = String.valueOf(mDay);
                        month = String.valueOf(mMonth + 1);
                        year = String.valueOf(mYear);
                    } else {
                        day = "ZZ";
                        month = "ZZ";
                        year = "";
                    }
                    trainresult.putExtra("day", day);
                    trainresult.putExtra("month", month);
                    trainresult.putExtra("year", year);
                    // The chosen or default date is stored even when the intent carries the "ZZ"
                    // values.
                    prefs.edit().putString("day", String.valueOf(mDay)).commit();
                    prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
                    prefs.edit().putString("year", String.valueOf(mYear)).commit();
                    prefs.edit().putString("classopt", "ZZ").commit();
                    System.out.println("source:::::::::::::::" + src.getText().toString());
                    System.out.println("destination:::::::::::::::" + dst.getText().toString());
                    // The duplicate check uses all five values, so the same route with another
                    // date becomes a separate history entry.
                    if (!history_SearchTrain.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), day, month, year)) {
                        history_SearchTrain.addData(src.getText().toString(), dst.getText().toString(), day, month, year);
                    }
                    startActivity(trainresult);
                    // The route is saved only after the search passed both checks, so onCreate
                    // restores a valid route.
                    prefs.edit().putString("src", src.getText().toString()).commit();
                    prefs.edit().putString("dst", dst.getText().toString()).commit();

                } else
                    Toast.makeText(this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog opens at the current mYear, mMonth and mDay. Its minimum date is now minus
        // one second, so today can be chosen and earlier days cannot.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        view.setMinDate(System.currentTimeMillis() - 1000);
                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;
                        // The text is day-month-year with the month made 1-based: dayOfMonth 5 and
                        // monthOfYear 2 give "5-3-" followed by the year. Filling the field is
                        // what ShowTrain reads as a chosen date.
                        datepick.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }
}
