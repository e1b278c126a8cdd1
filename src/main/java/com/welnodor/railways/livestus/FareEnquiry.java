/*
 * Fare enquiry form. A background task loads the train suggestions from the bundled database.
 * Picking a train starts setCustonSrcDst, which fetches that train's schedule from the stored
 * timetable link and offers its stations as source and destination suggestions. submit checks that
 * every field holds a picked suggestion, adds the search to History_FareEnquiry if it is new, and
 * calls openFare. openFare stores the codes and today's date in shared preferences and opens
 * FareEnquiryResult. Recent searches are reloaded on each resume and can be reopened with one tap.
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

import com.gc.materialdesign.widgets.ProgressDialog;
import com.welnodor.railways.livestus.Adapters.SeatAvailability_RecentSearchCustomAdapter;
import com.welnodor.railways.livestus.History_DB.History_FareEnquiry;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

/**
 * Fare enquiry form: a train picked from the bundled list, then its source and destination from
 * the train's schedule, opens FareEnquiryResult for today's date.
 */
public class FareEnquiry extends AppCompatActivity {
	AutoCompleteTextView train_no_name, src, dst;
	SharedPreferences prefs;
	/**
	 * These default to "". When no extras are passed, the train, source and destination fields are
	 * cleared.
	 */
	String src_intent = "", dst_intent = "", train_intent = "", from_class = "";
	/**
	 * Holds the "name - number" text of the picked train. setCustonSrcDst takes the number from
	 * it.
	 */
	String selectedTrain = null;
	ProgressDialog progressDialog;
	/**
	 * Stays null until the background load finishes.
	 */
	List<String> train_no_name_array;
	LinearLayout recent_search_ll;
	NonScrollListView recent_search_lv;
	TextView clear_search;
	History_FareEnquiry history_fareEnquiry;

	/**
	 * Rebuilds the list on every resume, so a search saved in submit shows up when the user comes
	 * back from the result screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadRecentSearch();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_enquiry);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry1));

		// openFare writes the enquiry keys to this preferences file. The timetable link is also
		// read from it.
		prefs = this.getSharedPreferences(
				"videotool.livetrainstatus", Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(this, getResources().getString(R.string.please_wait));
		// The dialog cannot be cancelled, so the user waits until the stations load.
		progressDialog.setCancelable(false);

		// The dashboard passes no extras; SearchTrainDetails passes train, src, dst and
		// from_class "st".
		if (getIntent().getStringExtra("train") != null) train_intent = getIntent().getStringExtra("train");
		if (getIntent().getStringExtra("src") != null) src_intent = getIntent().getStringExtra("src");
		if (getIntent().getStringExtra("dst") != null) dst_intent = getIntent().getStringExtra("dst");
		if (getIntent().getStringExtra("from_class") != null) from_class = getIntent().getStringExtra("from_class");

		history_fareEnquiry = new History_FareEnquiry(this);
		recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
		clear_search = (TextView) findViewById(R.id.clear_search);
		recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);

		train_no_name = (AutoCompleteTextView) findViewById(R.id.train_no_name);
		src = (AutoCompleteTextView) findViewById(R.id.src);
		dst = (AutoCompleteTextView) findViewById(R.id.dst);
		// All three fields get the same clear-on-touch handling.
		setClearOnTouch(train_no_name);
		setClearOnTouch(src);
		setClearOnTouch(dst);

		// Runs on the thread pool, so it can overlap with the station load started below for an
		// "st" launch.
		new AsyncTask<Void, Void, Void>() {

			// Fills the train suggestions from the bundled database.
			@Override
			public Void doInBackground(Void... params) {
				try {
					DataAdapter dbadapter = new DataAdapter(FareEnquiry.this);
					dbadapter.createDatabase();
					dbadapter.open();
					train_no_name_array = dbadapter.getTrainname();
					dbadapter.close();
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			public void onPostExecute(final Void unused) {
				super.onPostExecute(unused);
				try {
					ArrayAdapter<String> trainNamearrayAdapter = new ArrayAdapter<String>(
							FareEnquiry.this, android.R.layout.simple_dropdown_item_1line, train_no_name_array);
					// Suggestions appear after one typed character.
					train_no_name.setThreshold(1);
					train_no_name.setAdapter(trainNamearrayAdapter);
					train_no_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// Taking the text of the picked suggestion makes selectedTrain the
							// same "name - number" string that getTrainname builds.
							selectedTrain = parent.getAdapter().getItem(position).toString().trim();
							// Clearing the passed values means the station load empties both
							// fields when the user picks a different train.
							src_intent = "";
							dst_intent = "";
							new setCustonSrcDst().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
						}
					});
				} catch (Exception e) {

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Fills in the passed train before any suggestions exist, so it shows even while the train
		// list is still loading.
		train_no_name.setText(train_intent);

		// Opened from a train's details: its stations are loaded at once and the passed source
		// and destination are filled in.
		if (from_class.equalsIgnoreCase("st")) {
			// The station load starts at once and does not wait for the train list. src_intent and
			// dst_intent keep their passed values, so the fields are filled once the stations
			// arrive.
			selectedTrain = train_intent.trim();
			new setCustonSrcDst().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

	/**
	 * A touch on the right-hand drawable clears the field.
	 */
	private void setClearOnTouch(final AutoCompleteTextView field) {
		field.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In getCompoundDrawables, index 2 is the right-hand drawable.
				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// With a field 600 px wide and a drawable 48 px wide, a touch at x 552 or more
					// clears the text.
					if (event.getX() >= (field.getWidth() - field.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						field.getText().clear();
						// Returning true consumes the touch, so it does not also move the cursor.
						return true;
					}
				}
				// Any other touch goes on to the field's normal handling.
				return false;
			}
		});
	}

	private void loadRecentSearch() {
		// History rows are sno, src, dst, train; the recent-search adapter reads seven entries
		// per row, so "ZZ" stands in for the date these searches do not store.
		final ArrayList<ArrayList<String>> allData = history_fareEnquiry.getAllData();
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < allData.size(); i++) {
			ArrayList<String> row = new ArrayList<String>();
			row.add(allData.get(i).get(0));
			row.add(allData.get(i).get(1));
			row.add(allData.get(i).get(2));
			row.add("ZZ");
			row.add("ZZ");
			row.add("ZZ");
			// The train from history index 3 lands at index 6 of the adapter row.
			row.add(allData.get(i).get(3));
			rows.add(row);
		}

		// The recent-search section is hidden when there is no history.
		if (allData.size() > 0) {
			recent_search_ll.setVisibility(View.VISIBLE);
		} else {
			recent_search_ll.setVisibility(View.GONE);
		}

		// A fresh adapter is built on each call, so the list shows what is stored now.
		recent_search_lv.setAdapter(new SeatAvailability_RecentSearchCustomAdapter(this, rows));
		recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// Reads the history rows, not the padded ones. The positions match because rows
				// was built one-for-one in the same order. Indexes 1, 2 and 3 are source,
				// destination and train.
				openFare(allData.get(position).get(1), allData.get(position).get(2), allData.get(position).get(3));
			}
		});

		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (history_fareEnquiry.deleteAllData()) {
					// Reloading after a delete hides the now-empty section.
					loadRecentSearch();
				} else {
					Toast.makeText(FareEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void submit(View v) {

		String sel_trn_name = train_no_name.getText().toString().trim();

		// A train picked from the suggestions contains " - ". A number typed alone fails this
		// check.
		if (sel_trn_name.contains("-")) {

			// Both fields must hold at least two characters. Shorter input gets the "empty" toast,
			// not the "pick from list" one.
			if (src.getText().toString().length() >= 2 && dst.getText().toString().length() >= 2) {

				// A " - " in both station fields shows they were picked from the station
				// suggestions.
				if (src.getText().toString().trim().contains("-") && dst.getText().toString().trim().contains("-")) {

					// The same source, destination and train combination is stored only once.
					if (!history_fareEnquiry.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), sel_trn_name)) {
						try {
							history_fareEnquiry.addData(src.getText().toString(), dst.getText().toString(), sel_trn_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs even when saving the history entry throws.
					openFare(src.getText().toString(), dst.getText().toString(), sel_trn_name);
				} else {
					Toast.makeText(FareEnquiry.this,
							getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens FareEnquiryResult for "name - code" stations and a "name - number" train, with
	 * today's date in the day, month (1-based) and year preferences it parses.
	 */
	private void openFare(String src_text, String dst_text, String train_text) {
		// Each code is the text after the last "-". "Central - ABC" gives "ABC", and the train
		// "Some Mail - 12345" gives the code "12345" and the name "Some Mail". A hyphen inside a
		// name stays in the name part.
		String src_code = src_text.substring(src_text.lastIndexOf("-") + 1).trim();
		String dst_code = dst_text.substring(dst_text.lastIndexOf("-") + 1).trim();
		String train_code = train_text.substring(train_text.lastIndexOf("-") + 1).trim();
		String train_name = train_text.substring(0, train_text.lastIndexOf("-")).trim();
		Calendar c = Calendar.getInstance();

		// Each commit writes to disk synchronously before the result screen starts.
		prefs.edit().putString("srccode", src_code).commit();
		prefs.edit().putString("dstcode", dst_code).commit();
		prefs.edit().putString("traincode", train_code).commit();
		prefs.edit().putString("trainname", train_name).commit();
		prefs.edit().putString("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH))).commit();
		// Calendar months start at 0, so March gives 2 and is stored as "3".
		prefs.edit().putString("month", String.valueOf(c.get(Calendar.MONTH) + 1)).commit();
		prefs.edit().putString("year", String.valueOf(c.get(Calendar.YEAR))).commit();

		Intent intent = new Intent(FareEnquiry.this, FareEnquiryResult.class);
		intent.putExtra("src_code", src_code);
		intent.putExtra("dst_code", dst_code);
		intent.putExtra("train_code", train_code);
		startActivity(intent);
	}

	/**
	 * Loads the stopping stations of the selected train from the schedule link and offers them
	 * as "name - code" suggestions for src and dst.
	 */
	private class setCustonSrcDst extends AsyncTask<String, Integer, String> {

		/**
		 * Filled in doInBackground and read in onPostExecute. When the fetch or parse fails, it
		 * holds whatever was added before the failure.
		 */
		ArrayList<String> station_data = new ArrayList<String>();

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// If the dialog is already showing from an overlapping load, it is not shown a second
			// time.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		public String doInBackground(String... params) {
			try {
				// A null selectedTrain or a failed request ends up in the catch below, which
				// leaves the station suggestions empty.
				String trainCode = selectedTrain.substring(selectedTrain.lastIndexOf("-") + 1).trim();
				DataAdapter dbadapter = new DataAdapter(FareEnquiry.this);
				dbadapter.createDatabase();
				dbadapter.open();

				// With the code 12345, the URL is the stored link followed by "?trainNum=12345".
				String url = prefs.getString("link_timetable", "") + "?trainNum=" + trainCode;
				JSONObject jsonObj = new JSONObject(HttpHandler.get(FareEnquiry.this, url));
				JSONArray scheduleData = jsonObj.getJSONArray("scheduleData");
				for (int i = 0; i < scheduleData.length(); i++) {
					String currantStation = scheduleData.getJSONObject(i).getString("stationName");
					// "Some Junction (ABC)" gives the code "ABC".
					String stationCode = currantStation.substring(
							currantStation.lastIndexOf("(") + 1, currantStation.lastIndexOf(")")).trim();
					// A code that is not in the bundled database gives "" as its name, so the
					// entry reads " - ABC".
					station_data.add(dbadapter.getStationnameByCode(stationCode) + " - " + stationCode);
				}
				dbadapter.close();
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		public void onPostExecute(final String result) {
			super.onPostExecute(result);

			// The stations of a previously chosen train are dropped; the passed ones are shown.
			src.setText(src_intent);
			// Both fields share one adapter, so they offer the same list of stations.
			dst.setText(dst_intent);
			ArrayAdapter<String> srcDstarrayAdapter = new ArrayAdapter<String>
					(FareEnquiry.this, android.R.layout.simple_dropdown_item_1line, station_data);
			src.setThreshold(1);
			src.setAdapter(srcDstarrayAdapter);
			dst.setThreshold(1);
			dst.setAdapter(srcDstarrayAdapter);

			// Dismissed here whether or not the load succeeded.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar's up arrow closes the form.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
