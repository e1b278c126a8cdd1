/*
 * Builds the train search form that RouteSchedule and TimeTable_Activity share. onCreate loads
 * train names from the bundled database in a background task to feed the autocomplete field.
 * onResume rebuilds the recent-search list each time the screen is shown. A submitted or picked
 * entry goes through openSchedule, which trims it to a name and starts RouteScheduleResult. The
 * package-private hooks title, flag, recentSearches, clearRecentSearches and keepSearch are the
 * points a subclass overrides to change the title, the extra and the history store.
 */
package com.welnodor.railways.livestus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.History_DB.History_RouteSchedule;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import videotool.livetrainstatus.R;

/**
 * Train form of the route schedule: takes a train name (or a "name - number" suggestion), keeps it in
 * recent searches and opens RouteScheduleResult, which lists the trains of that name, with the
 * boolean extra "flag" = false; a picked row opens the train's RouteResult. TimeTable_Activity is the same form
 * with its own title, recent searches and flag true.
 */
public class RouteSchedule extends BaseActivity {

	AutoCompleteTextView src;
	LinearLayout recent_search_ll;
	NonScrollListView recent_search_lv;
	TextView clear_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_train_form);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(title()));

		recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
		clear_search = (TextView) findViewById(R.id.clear_search);
		src = (AutoCompleteTextView) findViewById(R.id.route_train_name);

		// Touching the right-hand drawable clears the text
		src.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable. The tap counts when
				// its x falls within that drawable's width from the field's right edge.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& event.getX() >= (src.getRight() - src.getCompoundDrawables()[2].getBounds().width())) {
					src.getText().clear();
					// Returning true consumes the touch, so the field does not also handle it as a
					// normal tap.
					return true;
				}
				return false;
			}
		});

		// On any exception, trains stays the empty list created above, so the field just offers no
		// suggestions.
		new AsyncTask<Void, Void, Void>() {
			List<String> trains = new ArrayList<String>();

			@Override
			public Void doInBackground(Void... params) {
				try {
					DataAdapter mDbHelper = new DataAdapter(RouteSchedule.this);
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
				// A threshold of 1 shows suggestions after the first typed character.
				src.setThreshold(1);
				// The adapter is set in onPostExecute because views may only be touched on the UI
				// thread.
				src.setAdapter(new ArrayAdapter<String>(RouteSchedule.this, android.R.layout.simple_dropdown_item_1line, trains));
			}
		}.execute();
	}

	int title() {
		return R.string.route_schedule1;
	}

	/** The "flag" extra that RouteScheduleResult's rows read. */
	boolean flag() {
		return false;
	}

	ArrayList<String> recentSearches() {
		// A new history helper is made on each call, so nothing is held between loads.
		return new History_RouteSchedule(this).getAllData();
	}

	boolean clearRecentSearches() {
		return new History_RouteSchedule(this).deleteAllData();
	}

	/**
	 * An entry is added only when the history does not report it as already present, so repeats
	 * are not stored twice.
	 */
	void keepSearch(String train_name) throws JSONException {
		History_RouteSchedule history = new History_RouteSchedule(this);
		if (!history.ifAlreadyExists(train_name)) {
			history.addData(train_name);
		}
	}

	private void loadRecentSearch() {
		final ArrayList<String> allData = recentSearches();
		// The whole recent section, clear link included, is hidden while there are no entries.
		recent_search_ll.setVisibility(allData.size() > 0 ? View.VISIBLE : View.GONE);
		recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
		// The adapter is rebuilt from a fresh read on each call, so the list shows the store's
		// current contents.
		recent_search_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_simple, R.id.textid, allData));
		recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A picked recent entry opens directly and is not saved again.
				openSchedule(allData.get(position));
			}
		});
		// The listener is set again on each load and replaces the previous one.
		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clearRecentSearches()) {
					// On success the list is reloaded; with no entries left, the section hides
					// itself.
					loadRecentSearch();
				} else {
					Toast.makeText(RouteSchedule.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Has the signature of a layout onClick handler.
	 */
	public void submit_train_no(View v) {
		String train_name = src.getText().toString().trim();
		// Text made only of spaces is empty after trim, so it gets the toast and nothing is saved
		// or opened.
		if (train_name.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
		} else {
			try {
				keepSearch(train_name);
			} catch (JSONException e) {
				// A failure to save the search is only logged; the search still opens below.
				e.printStackTrace();
			}
			openSchedule(train_name);
		}
	}

	/**
	 * Searches by name: of a "name - number" suggestion only the name before the last "-" is
	 * sent.
	 */
	private void openSchedule(String entry) {
		// "RAJDHANI EXP - 12951" becomes "RAJDHANI EXP", and "RAJDHANI EXP" is sent unchanged. A
		// name with its own hyphen is also cut at the last one, so "A-B" becomes "A".
		String name = entry.contains("-") ? entry.substring(0, entry.lastIndexOf("-")).trim() : entry;
		Intent intent = new Intent(this, RouteScheduleResult.class);
		intent.putExtra("trainname", name);
		// The subclass hook decides the extra, so TimeTable_Activity sends true here without
		// overriding this method.
		intent.putExtra("flag", flag());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on resume rather than once in onCreate, so a search saved before
		// leaving shows up on return.
		loadRecentSearch();
	}
}
