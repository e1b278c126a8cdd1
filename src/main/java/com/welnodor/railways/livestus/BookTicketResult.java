/*
 * Shows a summary of the booking. One line is built from the journey values stored in shared
 * preferences. Below it is a numbered list of the passengers passed in the intent's "BUNDLE"
 * extra, each one formatted through a string resource.
 */
package com.welnodor.railways.livestus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

/**
 * Shows the journey saved by AddTrainDetails (the "Irctc_" preferences) and the passengers
 * chosen on SelectPessenger (rows as AddPessanger builds them).
 */
public class BookTicketResult extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ticket_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.misc_ticket_details));

        // A missing key shows as "" in the journey line, not as an error.
        SharedPreferences prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
        ((TextView) findViewById(R.id.journey)).setText(getString(R.string.misc_journey,
                prefs.getString("Irctc_trainno", ""), prefs.getString("Irctc_source", ""),
                prefs.getString("Irctc_dest", ""), prefs.getString("Irctc_date", ""),
                prefs.getString("Irctc_class", ""), prefs.getString("Irctc_quota", "")));

        // Row: [0] number, [1] name, [2] age, [3] gender, [4] meal, [5] berth, [6] senior,
        // [7] ID card type, [8] ID number.
        ArrayList<ArrayList<String>> pessenger = (ArrayList<ArrayList<String>>) getIntent()
                .getBundleExtra("BUNDLE").getSerializable("pessenger");
        // Each passenger is numbered by its position in the list, not by the number stored at
        // index 0. The first passenger gets 1, the second gets 2.
        ArrayList<String> rows = new ArrayList<>();
        for (ArrayList<String> p : pessenger) {
            // The arguments are passed as name, age, gender, berth, meal, senior, ID type and ID
            // number. The berth at index 5 comes before the meal at index 4.
            rows.add(getString(R.string.misc_passenger_row, rows.size() + 1, p.get(1), p.get(2), p.get(3),
                    p.get(5), p.get(4), p.get(6), p.get(7), p.get(8)));
        }
        ((ListView) findViewById(R.id.list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
