/*
 * Shows one train's details and per-class fares for a journey between two stations, chosen from a
 * route search. onCreate reads the source, destination and train codes from the launching intent
 * and then calls networkconn. networkconn either asks the user to connect or starts
 * ProgressAsyncTask. The task fetches the route's train list in the background and keeps the entry
 * matching the train code. On the UI thread it fills the header, works out the next running date
 * and the offered classes, then passes the classes and date to loadPagers, which builds one tab
 * and fare page per class for the selected quota.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.Segmented.SegmentedRadioGroup;
import com.welnodor.railways.livestus.Utility.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class FareEnquiryResult extends AppCompatActivity {
	ProgressBar progressBar;
	LinearLayout train_details, pager_ll;
	LinearLayout fare_ll_new;
	TextView train;
	TextView from;
	TextView to;
	TextView date;
	Context context;
	ImageView refresh_img;
	Spinner quota_spinner;
	String src_code, dst_code, train_code;
	ListView list;
	/**
	 * Display labels for the quota spinner. quota_values_string_array holds the matching codes at
	 * the same positions, so the two arrays must have equal length.
	 */
	String[] quota_string_array;
	String[] quota_values_string_array;
	SharedPreferences prefs;
	/**
	 * Cleared by the task once at least one class segment is shown, and set again when none is.
	 * While false, loadPagers and fareLL_visiblity keep fare_ll_new hidden.
	 */
	boolean fare_flag=true;
	/**
	 * When set, loadPagers binds the pager straight away with the current quota, without waiting
	 * for a spinner selection.
	 */
	boolean flag1=true;
	/**
	 * Quota code passed to each pager adapter. It starts as GN and is replaced by the spinner's
	 * matching entry in quota_values_string_array.
	 */
	String quota="GN";
	/**
	 * Returns true when either the mobile or the Wi-Fi network info reports a connection. A null
	 * context, a missing connectivity service, or both infos being absent give false.
	 */
	public static final boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				NetworkInfo mobilNetworkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetworkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isMobileConnected = (mobilNetworkInfo != null && mobilNetworkInfo.isConnected());
				boolean iswifiConnected = (wifiNetworkInfo != null && wifiNetworkInfo.isConnected());
				return isMobileConnected || iswifiConnected;
			}
		}
		return false;
	}

	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_enquiry_result);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry1));
		// The task reads the search endpoint from these preferences under link_search_train, and
		// the chosen journey date under year, month and day.
		prefs = getSharedPreferences("videotool.livetrainstatus",
				Context.MODE_PRIVATE);
		context = this;
		fare_ll_new=(LinearLayout)findViewById(R.id.fare_ll_new);

		progressBar = (ProgressBar) findViewById(R.id.p1);
		train_details = (LinearLayout) findViewById(R.id.train_details);
		// Details and pager stay hidden until the task reports a matching train.
		train_details.setVisibility(View.INVISIBLE);
		pager_ll=(LinearLayout)findViewById(R.id.pager_ll);
		pager_ll.setVisibility(View.INVISIBLE);
		refresh_img = (ImageView) findViewById(R.id.refresh_img);
		refresh_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retries the whole check-and-fetch sequence.
				networkconn();
			}
		});

		// These codes must be read before networkconn below, because the task builds its request
		// and the pager adapters from them.
		src_code = getIntent().getStringExtra("src_code");
		dst_code = getIntent().getStringExtra("dst_code");
		train_code = getIntent().getStringExtra("train_code");
		quota_spinner=(Spinner)findViewById(R.id.quota_spinner);
		quota_string_array=getResources().getStringArray(R.array.quota_seat_arrays);
		quota_values_string_array=getResources().getStringArray(R.array.quota_seat_arrayValues);
		// The spinner shows the labels. A selected position indexes the parallel codes array in
		// the listener set by loadPagers.
		ArrayAdapter	adapter = new ArrayAdapter(this, R.layout.spinner_item_bold, quota_string_array);
		quota_spinner.setAdapter(adapter);
		networkconn();

	}

	@SuppressLint("NewApi")
	public void networkconn() {
		if (!isNetworkConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Without a connection the dialog cannot be dismissed by back or an outside touch. Yes
			// runs this method again, so the dialog reappears while still offline, and No closes
			// the activity.
			builder.setMessage("Unable to reach network\n\n" + "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							networkconn();
						}
					})

					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							finish();
						}
					});

			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// From Honeycomb on, execute runs tasks serially, so the thread pool executor is named
			// explicitly. The empty string argument is never read by doInBackground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new ProgressAsyncTask().execute();
			}
		}
	}
	/**
	 * Builds one tab per class code in classList, for example ["1A","SL"], and binds a fare
	 * pager for the chosen running date. An empty list hides the pager instead.
	 */
	private void loadPagers(ArrayList<String> classList, final String Train_running_date) {
		if (classList.size() > 0) {

			final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

			// Tabs are appended to whatever the layout already holds, and their count becomes the
			// adapter's page count.
			for (int i=0;i<classList.size();i++){
				tabLayout.addTab(tabLayout.newTab().setText(classList.get(i)));
			}
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			// Each quota choice replaces the pager adapter so pages are rebuilt for the new quota.
			// It also rewires the two-way sync between tabs and pages, then returns to the first
			// tab.
			quota_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Position indexes the codes array, which runs parallel to the labels the
					// spinner shows.
					quota=quota_values_string_array[position];
					final CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);
					PagerAdapter_FareEnquiry adapter = new PagerAdapter_FareEnquiry(getSupportFragmentManager(),tabLayout.getTabCount(), classList,Train_running_date, src_code, dst_code, train_code,quota);
					pager.setAdapter(adapter);
					pager.setOffscreenPageLimit(0);
					pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							// Keeps the tab strip in step when the user swipes between pages.
							tabLayout.getTabAt(position).select();
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
					tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
						@Override
						public void onTabSelected(TabLayout.Tab tab) {
							// Tapping a tab moves the pager to the same index. Tabs and pages line
							// up because both come from the same classList.
							pager.setCurrentItem(tab.getPosition());
						}

						@Override
						public void onTabUnselected(TabLayout.Tab tab) {
						}

						@Override
						public void onTabReselected(TabLayout.Tab tab) {
						}
					});
					// Returns to the first class after every quota change.
					tabLayout.getTabAt(0).select();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Initial binding with the current quota. The wiring matches the spinner handler,
			// except that no tab is reselected.
			if(flag1){
				final CustomViewPager pager = (CustomViewPager) findViewById(R.id.pager);
				PagerAdapter_FareEnquiry adapter = new PagerAdapter_FareEnquiry(getSupportFragmentManager(), tabLayout.getTabCount(), classList, Train_running_date, src_code, dst_code, train_code,quota);
				pager.setAdapter(adapter);
				pager.setOffscreenPageLimit(0);
				pager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						tabLayout.getTabAt(position).select();
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

				tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						pager.setCurrentItem(tab.getPosition());
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {
					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {
					}
				});
			}
			// With classes available, the pager replaces the standalone fare row.
			pager_ll.setVisibility(View.VISIBLE);
			fare_ll_new.setVisibility(View.GONE);

		} else {
			// No class to show: the pager is hidden, and the fare row appears only while fare_flag
			// says no class segment was displayed.
			pager_ll.setVisibility(View.INVISIBLE);
			if(fare_flag){
			fare_ll_new.setVisibility(View.VISIBLE);
			}
			// Train class is not defined
		}
	}
	/**
	 * Shows fare_ll_new only when both fare_flag and flag are true. Any other combination hides
	 * it.
	 */
	public void fareLL_visiblity(boolean flag) {
		if(!fare_flag){
			fare_ll_new.setVisibility(View.GONE);
		}else{
			if(flag){
				fare_ll_new.setVisibility(View.VISIBLE);
			}else{
				fare_ll_new.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow closes this screen.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fetches and renders one train. doInBackground fills the string fields and flags off the UI
	 * thread, and onPostExecute reads them afterwards to update the views.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * data_flag marks that a matching train was found, and flag marks that parsing threw. With
		 * neither set, the response was missing or held no match.
		 */
		boolean data_flag = false, flag = false;
		String pantry, url, daysOfWeek, classes;
		String avgSpeed, train_running_date, distance, trainType;
		String departure, arrival, traincode, trainname, traveltime, srcname,
				dstname, srccode, dstcode;
		ArrayList<String> fares = new ArrayList<String>();
		String[] daysOfWeek_split;
		String[] class_split;

		/**
		 * Per-class fare texts. Each one stays empty until a fare is assigned, so a class without
		 * a fare shows blank text.
		 */
		String str_fare_1A = "", str_fare_2A = "", str_fare_2s = "",
				str_fare_3a = "", str_fare_3e = "", str_fare_cc = "",
				str_fare_fc = "", str_fare_sl = "";

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// While loading, only the progress bar is visible.
			refresh_img.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			train_details.setVisibility(View.INVISIBLE);
			pager_ll.setVisibility(View.INVISIBLE);


		}

		@SuppressLint("DefaultLocale")
		@Override
		public String doInBackground(String... arg0) {

			// The station query is appended to the stored endpoint. An empty preference leaves
			// only the query string.
			url = prefs.getString("link_search_train", "") + "?fromStation="
					+ src_code + "&toStation=" + dst_code;

			String jsonstr = HttpHandler.get(FareEnquiryResult.this, url);

			// A null response sets neither flag, so onPostExecute reports no data.
			if (jsonstr != null) {
				try {

					JSONObject jsob = new JSONObject(jsonstr);
					JSONArray jsonarray = jsob.getJSONArray("trainData");
					JSONObject jobj;

					// Scans for the first entry whose number matches train_code, ignoring case.
					// The break below stops the scan at that entry.
					for (int j = 0; j < jsonarray.length(); j++) {
						jobj = jsonarray.getJSONObject(j);
						traincode = jobj.getString("trainNumber");

						if (traincode.equalsIgnoreCase(train_code)) {
							data_flag = true;

							trainname = jobj.getString("trainName".trim());
							departure = jobj.getString("departureTime").trim();
							arrival = jobj.getString("arrivalTime").trim();
							traveltime = jobj.getString("duration").trim();
							// Station strings are read as a name followed by a code in
							// parentheses. For "Foo Central (FC)", the name is "Foo Central" and
							// the code is "FC". Without a parenthesis, substring throws and the
							// catch sets flag.
							srcname = jobj.getString("originStation").substring(
									0,jobj.getString("originStation").indexOf("(")).trim();
							dstname = jobj.getString("destinationStation").substring(
									0,jobj.getString("destinationStation").indexOf("(")).trim();
							srccode = jobj.getString("originStation").substring(
									jobj.getString("originStation").indexOf("(")+1,
									jobj.getString("originStation").indexOf(")")).trim();
							dstcode = jobj.getString("destinationStation").substring(
									jobj.getString("destinationStation").indexOf("(")+1,
									jobj.getString("destinationStation").indexOf(")")).trim();
							daysOfWeek = jobj.getString("daysOfWeek").trim();
							classes = jobj.getString("classes").trim();
							distance = jobj.getString("distance").trim();
							trainType = jobj.getString("trainType").trim();
							avgSpeed = jobj.getString("avgSpeed").trim();
							pantry = jobj.getString("pantry").trim();
							// jsonarray now refers to the fares array. The outer loop does not run
							// again, because break follows.
							jsonarray=jobj.getJSONArray("fares");
							for (int l = 0; l < jsonarray.length(); l++) {
								fares.add(jsonarray.getString(l));
							}
							// The lookahead splits between every character, so "1000100" becomes
							// seven one-character strings, one per day from Monday. classes is
							// split the same way, giving one flag per class.
							daysOfWeek_split = daysOfWeek.split("(?!^)");
							class_split = classes.split("(?!^)");
							break;

						}
					}

				} catch (Exception e) {
					// Any parse failure, including a missing key, leads to the refresh state
					// instead of data.
					flag = true;
				}
			}

			return null;
		}

		@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		@Override
		public void onPostExecute(String result) {
			try {
				// Three outcomes: a parse failure shows refresh, a matched train is rendered, and
				// anything else shows a no-data toast.
				if (flag) {

					refresh_img.setVisibility(View.VISIBLE);
					train_details.setVisibility(View.INVISIBLE);
					pager_ll.setVisibility(View.INVISIBLE);
				} else if (data_flag) {
					refresh_img.setVisibility(View.GONE);
					train_details.setVisibility(View.VISIBLE);
					fare_ll_new = (LinearLayout) findViewById(R.id.fare_ll_new);
					LinearLayout dts_ll = (LinearLayout) findViewById(R.id.dts_ll);

					TextView arr = (TextView) findViewById(R.id.arr);
					TextView arr_code = (TextView) findViewById(R.id.arr_code);
					TextView fare_txt = (TextView) findViewById(R.id.fare_txt);
					TextView dep = (TextView) findViewById(R.id.dep);

					TextView dep_code = (TextView) findViewById(R.id.dep_code);
					TextView distance_txt = (TextView) findViewById(R.id.distance);

					TextView fri_txt = (TextView) findViewById(R.id.fri);
					TextView mon_txt = (TextView) findViewById(R.id.mon);
					TextView sun_txt = (TextView) findViewById(R.id.sun);
					TextView thu_txt = (TextView) findViewById(R.id.thu);
					TextView tue_txt = (TextView) findViewById(R.id.tue);
					TextView wed_txt = (TextView) findViewById(R.id.wed);
					TextView sat_txt = (TextView) findViewById(R.id.sat);
					TextView traintime_txt = (TextView) findViewById(R.id.time);
					TextView trainspeed_txt = (TextView) findViewById(R.id.speed);
					TextView trainname_txt = (TextView) findViewById(R.id.trainname);
					ImageView pantry_img = (ImageView) findViewById(R.id.pantry);

					RadioButton seg_1a = (RadioButton) findViewById(R.id.seg_1a);
					RadioButton seg_2a = (RadioButton) findViewById(R.id.seg_2a);
					RadioButton seg_3e = (RadioButton) findViewById(R.id.seg_3e);
					RadioButton seg_2s = (RadioButton) findViewById(R.id.seg_2s);
					RadioButton seg_sl = (RadioButton) findViewById(R.id.seg_sl);
					RadioButton seg_fc = (RadioButton) findViewById(R.id.seg_fc);
					RadioButton seg_cc = (RadioButton) findViewById(R.id.seg_cc);
					RadioButton seg_3a = (RadioButton) findViewById(R.id.seg_3a);
					final SegmentedRadioGroup segment_classes = (SegmentedRadioGroup) findViewById(R.id.segment_classes);

					// A traveltime of "12.30" is shown as "12:30 Hrs".
					trainspeed_txt.setText(avgSpeed.concat(" Km/hr").trim());
					distance_txt.setText(distance.concat(" Km").trim());
					traintime_txt.setText(traveltime.replace(".", ":").concat(" Hrs").trim());

					// Only the exact string "1" shows the pantry icon.
					if (pantry.equals("1")) {
						pantry_img.setImageResource(R.drawable.pantry);
					} else {
						pantry_img.setImageResource(R.drawable.no_pantry);
					}

					trainname_txt.setText(trainname + " - " + traincode);

					// Positions 0 to 6 are Monday to Sunday. A running day is drawn green and
					// others light grey. A string shorter than seven characters makes the index
					// throw, which the outer catch handles.
					if (daysOfWeek_split[0].equals("1")) {
						mon_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						mon_txt.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[1].equals("1")) {
						tue_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						tue_txt.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[2].equals("1")) {
						wed_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						wed_txt.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[3].equals("1")) {
						thu_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						thu_txt.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[4].equals("1")) {
						fri_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {

						fri_txt.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[5].equals("1")) {
						sat_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						sat_txt.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[6].equals("1")) {
						sun_txt.setTextColor(getResources().getColor(
								R.color.green));
					} else {

						sun_txt.setTextColor(Color.LTGRAY);
					}
					int day, month;
					SimpleDateFormat formatter = new SimpleDateFormat("dd",
							Locale.US);
					SimpleDateFormat formatter1 = new SimpleDateFormat("MM",
							Locale.US);
					// Today's day and month as numbers, parsed from formatted dates. They are
					// advanced below when the train does not run today.
					day = Integer.parseInt(formatter.format(new Date()));
					month = Integer.parseInt(formatter1.format(new Date()));

					// The stored preferences must hold numeric strings. An empty default makes
					// parseInt throw, and the outer catch then shows the refresh state. The stored
					// month is one-based, the calendar's zero-based.
					GregorianCalendar mycal = new GregorianCalendar(
							Integer.parseInt(prefs.getString("year", "")),
							Integer.parseInt(prefs.getString("month", "")) - 1,
							Integer.parseInt(prefs.getString("day", "")));
					SimpleDateFormat sdf = new SimpleDateFormat(
							"E", Locale.US);
					String dayOfWeek = sdf.format(new Date());
					// The month length comes from the stored journey date, not from today, and it
					// governs the day rollover below. A stored month of 2 in a non-leap year gives
					// 28.
					int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
					int currentday;

					// US-locale short weekday names map Monday to 0 through Saturday to 5,
					// matching the positions in daysOfWeek_split. Any other name falls through to
					// 6.
					if (dayOfWeek.equalsIgnoreCase("Mon")) {
						currentday = 0;
					} else if (dayOfWeek.equalsIgnoreCase("Tue")) {
						currentday = 1;
					} else if (dayOfWeek.equalsIgnoreCase("Wed")) {
						currentday = 2;
					} else if (dayOfWeek.equalsIgnoreCase("Thu")) {
						currentday = 3;
					} else if (dayOfWeek.equalsIgnoreCase("Fri")) {
						currentday = 4;
					} else if (dayOfWeek.equalsIgnoreCase("Sat")) {
						currentday = 5;
					} else {
						currentday = 6;
					}

					// Train does not run today: move on to its next running day, this week or the next
					Integer found = null;
					if (daysOfWeek_split[currentday].equalsIgnoreCase("0")) {
						// Walks forward from tomorrow to the next running day in the same week, else
						// on from Monday, advancing the date by one for each step. For example,
						// today Wednesday (2) with "1000100" checks Thursday (no, day+1) and then
						// Friday (yes, day+1), so the date moves two days ahead.
						for (int n = currentday + 1; n <= 6; n++) {
							System.out
									.println("1st for:::::::::::::::::::"
											+ dayOfWeek);
							if (daysOfWeek_split[n].equalsIgnoreCase("1")) {

								day++;
								// Rolling over sets the first of the next month. month may pass 12
								// here and is wrapped further down.
								if (day > daysInMonth) {
									day = 1;
									month++;
								}
								found = 1;
								break;
							} else {
								day++;
								if (day > daysInMonth) {
									day = 1;
									month++;
								}
							}
						}
						if (found == null) {
							// Wraps to the start of next week; reached only when nothing matched
							// through Sunday. For example, today Saturday (5) with "1000000":
							// Sunday fails (day+1), then Monday matches (day+1), so the date moves
							// two days ahead.
							for (int n = 0; n < currentday; n++) {
								if (daysOfWeek_split[n].equalsIgnoreCase("1")) {
									day++;
									if (day > daysInMonth) {
										day = 1;
										month++;
									}
									break;
								} else {
									day++;
									if (day > daysInMonth) {
										day = 1;
										month++;
									}

								}
							}
						}

					} else {
						// The train runs today, so today's date stands.
						day = Integer.parseInt(formatter.format(new Date()));
						month = Integer.parseInt(formatter1.format(new Date()));
					}
					// Builds the running date as dd-MM-year. For example, day 5 and month 3 give
					// "05-03-" followed by the stored year, or "2018" if it is absent; moving on
					// past December goes to January of the next year.
					String year = prefs.getString("year", "2018");
					// The search moves at most six days and a rollover resets day to 1, so month
					// rises by at most one and a single wrap is enough.
					if (month > 12) {
						month = 1;
						year = String.valueOf(Integer.parseInt(year) + 1);
					}
					// Day and month are zero-padded to two digits.
					if (day < 10) {
						train_running_date = "0" + String.valueOf(day);

					} else {
						train_running_date = String.valueOf(day);
					}
					if (month < 10) {

						train_running_date = train_running_date
								+ "-"
								+ "0"
								+ String.valueOf(month)
								+ "-"
								+ year;
					} else {
						train_running_date = train_running_date
								+ "-"
								+ String.valueOf(month)
								+ "-"
								+ year;
					}


					// Times and station codes come straight from the matched entry.
					dep.setText(departure);
					arr.setText(arrival);
					dep_code.setText(srccode);
					arr_code.setText(dstcode);


					// With no fares, the class row and pager are hidden in the else branch.
					if (fares != null && fares.size() != 0) {
						// classToCheck stays non-null until the first visible class is reached. That
						// class is checked, drawn white and has its fare shown, and every later
						// visible class is drawn dark grey.
						Integer faresInOrder = 1, classToCheck = 1;
						int index = 0;
						if (fares.isEmpty() && avgSpeed.equals("") && distance.equals("") && traveltime.equals("") && pantry.equals("")) {
							dts_ll.setVisibility(View.INVISIBLE);
						}
						// Other sources list fares at fixed positions; otherwise they follow the offered classes in order
						if (!prefs.getString("link_search_train", "").contains("api.indianrails.in") && fares.size() > 0) {
							// Fixed layout: 1A, 2A, 3A, CC, FC, SL, 2S, then 3E at index 7. The
							// list must hold at least 8 entries or get() throws, and the
							// surrounding catch then shows the refresh state.
							str_fare_1A = fares.get(0);
							str_fare_2A = fares.get(1);
							str_fare_3a = fares.get(2);
							str_fare_3e = fares.get(7);
							str_fare_cc = fares.get(3);
							str_fare_fc = fares.get(4);
							str_fare_sl = fares.get(5);
							str_fare_2s = fares.get(6);
							// A null faresInOrder stops the per-class blocks from taking fares
							// sequentially, so these fixed-position values are kept.
							faresInOrder = null;
						}

						// Collects the visible class codes in segment order. The list becomes the
						// tab list for loadPagers.
						ArrayList<String> classList = new ArrayList<String>();
						// A "1" at a position hides that class, and any other value shows it. With
						// in-order fares, each shown class takes the next fare: classes "01011111"
						// with fares ["900","400"] give 1A 900 and 3A 400, and 1A is checked with
						// 900 shown. In-order fares need at least as many entries as shown
						// classes, otherwise get throws into the outer catch.
						if (class_split[0].equals("1")) {
							seg_1a.setVisibility(View.GONE);
						} else {
							seg_1a.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_1A = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_1a.setChecked(true);
								classToCheck = null;
								seg_1a.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_1A);
							} else {
								seg_1a.setTextColor(Color.DKGRAY);
							}
							classList.add("1A");
						}
						if (class_split[1].equals("1")) {
							seg_2a.setVisibility(View.GONE);
						} else {
							seg_2a.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_2A = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_2a.setChecked(true);
								classToCheck = null;
								seg_2a.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_2A);
							} else {
								seg_2a.setTextColor(Color.DKGRAY);
							}
							classList.add("2A");
						}
						if (class_split[2].equals("1")) {
							seg_3a.setVisibility(View.GONE);
						} else {
							seg_3a.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_3a = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_3a.setChecked(true);
								classToCheck = null;
								seg_3a.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_3a);
							} else {
								seg_3a.setTextColor(Color.DKGRAY);
							}
							classList.add("3A");
						}
						if (class_split[3].equals("1")) {
							seg_cc.setVisibility(View.GONE);
						} else {
							seg_cc.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_cc = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_cc.setChecked(true);
								classToCheck = null;
								seg_cc.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_cc);
							} else {
								seg_cc.setTextColor(Color.DKGRAY);
							}
							classList.add("CC");
						}
						if (class_split[4].equals("1")) {
							seg_fc.setVisibility(View.GONE);
						} else {
							seg_fc.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_fc = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_fc.setChecked(true);
								classToCheck = null;
								seg_fc.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_fc);
							} else {
								seg_fc.setTextColor(Color.DKGRAY);
							}
							classList.add("FC");
						}
						if (class_split[5].equals("1")) {
							seg_sl.setVisibility(View.GONE);
						} else {
							seg_sl.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_sl = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_sl.setChecked(true);
								classToCheck = null;
								seg_sl.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_sl);
							} else {
								seg_sl.setTextColor(Color.DKGRAY);
							}
							classList.add("SL");
						}
						if (class_split[6].equals("1")) {
							seg_2s.setVisibility(View.GONE);
						} else {
							seg_2s.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_2s = fares.get(index);
								index++;
							}
							if (classToCheck != null) {
								seg_2s.setChecked(true);
								classToCheck = null;
								seg_2s.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_2s);
							} else {
								seg_2s.setTextColor(Color.DKGRAY);
							}
							classList.add("2S");
						}
						if (class_split[7].equals("1")) {
							seg_3e.setVisibility(View.GONE);
						} else {
							seg_3e.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								// As the last class, 3E does not advance index.
								str_fare_3e = fares.get(index);
							}
							if (classToCheck != null) {
								seg_3e.setChecked(true);
								classToCheck = null;
								seg_3e.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_3e);
							} else {
								seg_3e.setTextColor(Color.DKGRAY);
							}
							classList.add("3E");
						}
						// fare_flag ends false when any class was shown, and true when none was.
						if (classToCheck == null) {
							fare_flag = false;
						} else {
							fare_flag = true;
						}

						// Clears any change listener on the class segments before the tab pager
						// takes over class selection.
						segment_classes
								.setOnCheckedChangeListener(null);
						loadPagers(classList, train_running_date);

					} else {
						// No fares: the details row is hidden and loadPagers gets an empty list,
						// which hides the pager.
						dts_ll.setVisibility(View.INVISIBLE);
						seg_fc = seg_1a = seg_2a =  seg_2s = seg_3a =seg_3e=seg_cc =seg_sl= null;

						segment_classes
								.setOnCheckedChangeListener(null);

						loadPagers(new ArrayList<String>(), train_running_date);
					}

				} else {
					// Reached when the response was absent or held no matching train.
					Toast.makeText(context,
							context.getResources().getString(R.string.text_no_data),
							Toast.LENGTH_LONG).show();
					refresh_img.setVisibility(View.VISIBLE);
					train_details.setVisibility(View.INVISIBLE);
					pager_ll.setVisibility(View.INVISIBLE);
				}
				// The progress bar is hidden on every outcome that completes without throwing.
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				// Any failure while rendering, such as a short day or class string or a
				// non-numeric stored date, falls back to the refresh state.
				progressBar.setVisibility(View.GONE);
				refresh_img.setVisibility(View.VISIBLE);
				train_details.setVisibility(View.INVISIBLE);
				pager_ll.setVisibility(View.INVISIBLE);
			}
		}
	}
}
