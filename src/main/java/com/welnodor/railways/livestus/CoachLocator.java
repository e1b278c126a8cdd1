/*
 * Lets the user pick a train by typed name-and-number text and opens CoachLocatorDetails for it.
 * onCreate restores the last submitted text from preferences and fills the autocomplete
 * suggestions from the local train database on a background thread. Each onResume rebuilds the
 * recent-search list from History_CoachLocator. Tapping a recent entry or submitting the field
 * both take the number after the last hyphen and pass it, with the full text, as the coach_no and
 * coach_name extras. Submitting also records new texts in the history and saves the field text for
 * the next visit.
 */
package com.welnodor.railways.livestus;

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

import com.welnodor.railways.livestus.History_DB.History_CoachLocator;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import videotool.livetrainstatus.R;

public class CoachLocator extends AppCompatActivity {

	SharedPreferences prefs;
	AutoCompleteTextView src;
	History_CoachLocator history_coachLocator;
	LinearLayout recent_search_ll;
	NonScrollListView recent_search_lv;
	TextView clear_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_locator);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.coach_locator));

		// The same preference file and the key src_coach are written by submit_coach_no, so the
		// field reopens with the last submitted text.
		prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

		history_coachLocator = new History_CoachLocator(this);
		recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
		clear_search = (TextView) findViewById(R.id.clear_search);

		src = (AutoCompleteTextView) findViewById(R.id.coach_no);
		src.setText(prefs.getString("src_coach", ""));

		// Touching the right-hand drawable clears the text
		src.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 of getCompoundDrawables is the right-hand drawable. A touch whose x
					// is at or past the width minus that drawable's width lands on it: with a
					// width of 600 and a 48-wide icon, x >= 552 clears the field. Touches
					// elsewhere return false so normal editing goes on.
					if (event.getX() < (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width())) {
						return false;
					} else {
						src.getText().clear();
						return true;
					}
				}
				return false;
			}
		});

		try {
			new AsyncTask<Void, Void, Void>() {
				List<String> trains = new ArrayList<String>();

				@Override
				public Void doInBackground(Void... params) {
					try {
						DataAdapter mDbHelper = new DataAdapter(CoachLocator.this);
						mDbHelper.createDatabase();
						mDbHelper.open();
						trains = mDbHelper.getTrainname();
						mDbHelper.close();
					} catch (Exception e) {
					}
					return null;
				}

				@Override
				public void onPostExecute(Void result) {
					super.onPostExecute(result);
					try {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(CoachLocator.this, android.R.layout.simple_dropdown_item_1line, trains);
						// A threshold of 1 shows suggestions after a single typed character.
						src.setThreshold(1);
						src.setAdapter(adapter);
					} catch (Exception e) {
					}
				}
			}.execute();
		} catch (Exception e) {
		}
	}

	private void loadRecentSearch() {
		// Called from onResume, so the list and its visibility are rebuilt each time the screen
		// returns, including after a search on this screen added a new entry.
		final ArrayList<String> allData = history_coachLocator.getAllData();
		if (allData.size() > 0) {
			recent_search_ll.setVisibility(View.VISIBLE);
		} else {
			recent_search_ll.setVisibility(View.GONE);
		}

		recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
		recent_search_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_simple, R.id.textid, allData));
		recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String train_name = allData.get(position);
				// Entries are stored as the full selected text, and the number is whatever follows
				// the last hyphen: "Some Express - 12345" gives " 12345", which is trimmed to
				// "12345".
				String train_no = train_name.substring(train_name.lastIndexOf("-") + 1, train_name.length());

				Intent intent = new Intent(CoachLocator.this, CoachLocatorDetails.class);
				intent.putExtra("coach_no", train_no.trim());
				intent.putExtra("coach_name", train_name.trim());
				startActivity(intent);
			}
		});

		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success the list is reloaded so the section's visibility follows the
				// remaining data; on failure the list is left as it is.
				if (history_coachLocator.deleteAllData()) {
					loadRecentSearch();
				} else {
					Toast.makeText(CoachLocator.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void submit_coach_no(View v) {
		String train_name = src.getText().toString().trim();
		System.out.println("Coach Name::: " + train_name);
		if (train_name.trim().isEmpty()) {
			Toast.makeText(CoachLocator.this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
		} else {
			// Text without a hyphen is not in the name-and-number form, so it is rejected with a
			// toast instead of guessing a number.
			if (train_name.contains("-")) {
				String train_no = train_name.substring(train_name.lastIndexOf("-") + 1, train_name.length());

				// Only new texts are added, so repeated searches do not add duplicate history
				// rows.
				if (!history_coachLocator.ifAlreadyExists(train_name)) {
					try {
						history_coachLocator.addData(train_name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				Intent intent = new Intent(this, CoachLocatorDetails.class);
				intent.putExtra("coach_no", train_no.trim());
				intent.putExtra("coach_name", train_name.trim());
				startActivity(intent);
			} else {
				Toast.makeText(CoachLocator.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
			}
		}
		// Runs in every branch, so even empty or rejected text is saved and restored by the next
		// onCreate; commit writes synchronously.
		prefs.edit().putString("src_coach", src.getText().toString()).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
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
		switch (item.getItemId()) {
			case android.R.id.home:

				// The toolbar's up arrow only closes this screen.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
