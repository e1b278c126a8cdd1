/*
 * Shows one train's details, fares for each class and seat-availability pages for a journey
 * between two station codes passed in the starting intent. onCreate reads the codes and sets up
 * the quota spinner. networkconn then either asks the user to connect or starts ProgressAsyncTask.
 * The task fetches the trains for the station pair from a link kept in shared preferences and
 * keeps the one whose number matches. Back on the UI thread it fills in the run days, timings,
 * pantry icon and class buttons, and works out the next date the train runs from the date stored
 * in preferences. It passes the offered classes and that date to loadPagers, which builds one tab
 * per class and a pager that is rebuilt whenever a quota is picked.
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.Segmented.SegmentedRadioGroup;
import com.welnodor.railways.livestus.Utility.CustomViewPager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class SeatQueryResult extends AppCompatActivity {
	
	
	
@Override
public void onResume() {
	super.onResume();
}
	
	/**
	 * Each time a new listener is built, the previous value of fareCheckedListener is moved here.
	 */
	private RadioGroup.OnCheckedChangeListener classCheckedListener;
	/**
	 * The listener last set on the class segment group; it shows the fare of whichever class
	 * button is checked.
	 */
	private RadioGroup.OnCheckedChangeListener fareCheckedListener;
	LinearLayout train_details, pager_ll;
	TextView train, from, to, date;
	ListView list;
	String src_code, dst_code, train_code;
	SharedPreferences prefs;
	Context c;
	/**
	 * Copied from the task's local marker after the 2A step. Its value after the 3E step decides
	 * whether the fare row is shown.
	 */
	private Object selectedClassFlag;
	/**
	 * While true, loadPagers builds the pager at once with the current quota, without waiting for
	 * a spinner selection.
	 */
	boolean flag1 = true;
	Spinner quota_spinner;
	/**
	 * Labels shown in the spinner; quota_values_string_array holds the value for each label at the
	 * same index.
	 */
	String quota_string_array[];
	String quota_values_string_array[];
	/**
	 * Quota value handed to the pager adapter until the user picks another one in the spinner.
	 */
	String quota = "GN";
	ProgressBar progressBar;
	ImageView refresh_img;


	/**
	 * Returns true if either the mobile or the wifi network reports connected. It returns false
	 * for a null context, a missing ConnectivityManager, or when neither of those two network
	 * types is connected.
	 */
	public static final boolean isNetworkConnected(Context pContext) {
		if (pContext != null) {
			ConnectivityManager manager = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo mobile = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isMobileConnected = false;
				if (mobile != null) {
					isMobileConnected = mobile.isConnected();
				}
				boolean isWifiConnected = false;
				if (wifi != null) {
					isWifiConnected = wifi.isConnected();
				}
				return isMobileConnected || isWifiConnected;
			}
		}
		return false;
	}


	/**
	 * The details block and the pager stay invisible until the task has data. A failed load shows
	 * only the refresh image.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seatresult);


		// Set up your ActionBar
		Toolbar toolbar;
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.seat_availability));

		// Holds the search link and the stored day, month and year strings that the task reads.
		prefs = getSharedPreferences("videotool.livetrainstatus",
				Context.MODE_PRIVATE);
		c = this;
		progressBar = (ProgressBar) findViewById(R.id.p1);
		train_details = (LinearLayout) findViewById(R.id.train_details);
		train_details.setVisibility(View.INVISIBLE);
		pager_ll = (LinearLayout) findViewById(R.id.pager_ll);
		pager_ll.setVisibility(View.INVISIBLE);
		refresh_img = (ImageView) findViewById(R.id.refresh_img);
		// Tapping refresh repeats the connectivity check and, when online, starts a new fetch.
		refresh_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				networkconn();
			}
		});
		// Station and train codes come from the starting intent; the task uses them to build the
		// query and to pick the train.
		src_code = getIntent().getStringExtra("src_code");
		dst_code = getIntent().getStringExtra("dst_code");
		train_code = getIntent().getStringExtra("train_code");
		quota_spinner = (Spinner) findViewById(R.id.quota_spinner);
		quota_string_array = getResources().getStringArray(
				R.array.quota_seat_arrays);
		quota_values_string_array = getResources().getStringArray(
				R.array.quota_seat_arrayValues);
		// The spinner shows the labels; the matching value is looked up by position in loadPagers.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
				SeatQueryResult.this, R.layout.spinner_item_bold,
				quota_string_array);
		quota_spinner.setAdapter(arrayAdapter);

		// Runs last because the task reads the codes, prefs and views assigned above.
		networkconn();

	}

	/**
	 * When offline, shows a dialog that cannot be cancelled. When online, starts
	 * ProgressAsyncTask.
	 */
	@SuppressLint("NewApi")
	public void networkconn() {
		if (!isNetworkConnected(SeatQueryResult.this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SeatQueryResult.this);
			builder.setMessage(
					"Unable to reach network\n\n"
							+ "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									// Runs the check again; if the device is still offline, a new
									// dialog appears, so the user loops until connected or chooses
									// No.
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									// Declining closes the screen.
									SeatQueryResult.this.finish();
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			// On Honeycomb and later, the thread-pool executor lets this task run alongside other
			// AsyncTasks instead of queuing behind them. The empty string argument is not read.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new ProgressAsyncTask().execute();
			}
		}

	}

	/**
	 * Fetches and parses on a background thread, keeps the parsed values in its own fields, and
	 * renders them in onPostExecute. The outcome flags choose one of three screens: error, data or
	 * no data.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Hides the refresh image, shows the progress bar, and hides old content while the request
		 * runs.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			refresh_img.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			train_details.setVisibility(View.INVISIBLE);
			pager_ll.setVisibility(View.INVISIBLE);
		}

		/**
		 * Keeps the first train whose trainNumber equals train_code, ignoring case, and sets
		 * data_flag. A null response leaves both flags false, and so does a list with no match.
		 * The return value is always null.
		 */
		@Override
		public String doInBackground(String... params) {
			String response;
			// For example, link L with codes AAA and BBB gives "L?fromStation=AAA&toStation=BBB".
			// With no stored link the query starts with the '?'.
			url = prefs.getString("link_search_train", "")
					+ "?fromStation=" + src_code + "&toStation="
					+ dst_code;
			response = HttpHandler.get(SeatQueryResult.this, url);
			if (response != null) {
				try {
					JSONArray jsonArray;
					JSONObject jsonObject = new JSONObject(response);
					jsonArray = jsonObject.getJSONArray("trainData");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject trainObj = jsonArray.getJSONObject(i);
						traincode = trainObj.getString("trainNumber");
						if (traincode.equalsIgnoreCase(train_code)) {
							trainname = trainObj.getString("trainName".trim());
							departure = trainObj.getString("departureTime")
									.trim();
							arrival = trainObj.getString("arrivalTime").trim();
							traveltime = trainObj.getString("duration").trim();
							// Station strings are read as "Name (CODE)". For example "Central
							// (ABC)" gives name "Central" from the text before '(' and code "ABC"
							// from between the brackets.
							srcname = trainObj
									.getString("originStation")
									.substring(
											0,
											trainObj.getString("originStation")
													.indexOf("(")).trim();
							dstname = trainObj
									.getString("destinationStation")
									.substring(
											0,
											trainObj.getString(
													"destinationStation")
													.indexOf("(")).trim();
							srccode = trainObj
									.getString("originStation")
									.substring(
											trainObj.getString("originStation")
													.indexOf("(") + 1,
											trainObj.getString("originStation")
													.indexOf(")")).trim();
							dstcode = trainObj
									.getString("destinationStation")
									.substring(
											trainObj.getString(
													"destinationStation")
													.indexOf("(") + 1,
											trainObj.getString(
													"destinationStation")
													.indexOf(")")).trim();
							daysOfWeek = trainObj.getString("daysOfWeek").trim();
							classes = trainObj.getString("classes").trim();
							distance = trainObj.getString("distance").trim();
							trainType = trainObj.getString("trainType").trim();
							avgSpeed = trainObj.getString("avgSpeed").trim();
							pantry = trainObj.getString("pantry").trim();
							// jsonArray is reused for the fares array. The break right after this
							// loop stops the outer loop, which would otherwise go on over the
							// fares.
							jsonArray = trainObj.getJSONArray("fares");
							for (int j = 0; j < jsonArray.length(); j++) {
								fares.add(jsonArray.getString(j));
							}
							// The lookahead (?!^) splits between every pair of characters without
							// a leading empty element. For example "1010000" becomes seven
							// one-character strings, index 0 for Monday through 6 for Sunday.
							daysOfWeek_split = daysOfWeek
									.split("(?!^)");
							class_split = classes.split("(?!^)");
							data_flag = true;
							break;
						}
					}
				} catch (Exception e) {
					flag = true;
				}
			}
			return null;
		}

		/**
		 * flag marks a parse error and data_flag marks a matched train. If neither is set, the
		 * no-data message is shown.
		 */
		boolean flag = false;
		boolean data_flag = false;
		String distance, avgSpeed, pantry, trainType;
		String[] daysOfWeek_split, class_split;
		String traincode, trainname, daysOfWeek, departure, arrival,
				traveltime, srcname, dstname, srccode, dstcode, classes;
		String url;
		ArrayList<String> fares = new ArrayList<>();
		String train_running_date;
		/**
		 * Empty until filled, so a class without a fare shows an empty fare text.
		 */
		String str_fare_1A = "", str_fare_2A = "", str_fare_3a = "",
				str_fare_3e = "", str_fare_cc = "", str_fare_fc = "",
				str_fare_sl = "", str_fare_2s = "";

		/**
		 * Runs on the UI thread. Any exception raised here ends in the empty catch at the bottom,
		 * which skips the rest, including hiding the progress bar.
		 */
		@Override
		public void onPostExecute(String result) {
			try {
				// An error shows only the refresh image.
				if ((flag)) {
					refresh_img.setVisibility(View.VISIBLE);
					train_details.setVisibility(View.INVISIBLE);
					pager_ll.setVisibility(View.INVISIBLE);
				} else if (data_flag) {
					refresh_img.setVisibility(View.GONE);
					train_details.setVisibility(View.VISIBLE);
					ImageView pantry_txt;
					SegmentedRadioGroup segment_classes;
					Object tempSelectedClassFlag;
					TextView trainname_txt;
					LinearLayout fare_ll_new, dts_ll;
					TextView mon, tue, wed, thu, fri, sat, sun;
					RadioButton seg_3e_txt, seg_cc_txt, seg_fc_txt, seg_2a_txt, seg_2s_txt, seg_1a_txt, seg_sl_txt, seg_3a_txt;
					TextView fare_txt, dep_code_txt, arr_code_txt, distance_txt, dep_txt, arr_txt, time_txt, speed_txt;

					pantry_txt = (ImageView) findViewById(R.id.pantry);
					segment_classes = (SegmentedRadioGroup) findViewById(R.id.segment_classes);
					trainname_txt = (TextView) findViewById(R.id.trainname);
					fare_ll_new = (LinearLayout) findViewById(R.id.fare_ll_new);
					mon = (TextView) findViewById(R.id.mon);
					seg_3e_txt = (RadioButton) findViewById(R.id.seg_3e);
					tue = (TextView) findViewById(R.id.tue);
					seg_2s_txt = (RadioButton) findViewById(R.id.seg_2s);
					wed = (TextView) findViewById(R.id.wed);
					seg_sl_txt = (RadioButton) findViewById(R.id.seg_sl);
					thu = (TextView) findViewById(R.id.thu);
					seg_fc_txt = (RadioButton) findViewById(R.id.seg_fc);
					fri = (TextView) findViewById(R.id.fri);
					seg_cc_txt = (RadioButton) findViewById(R.id.seg_cc);
					sat = (TextView) findViewById(R.id.sat);
					seg_3a_txt = (RadioButton) findViewById(R.id.seg_3a);
					sun = (TextView) findViewById(R.id.sun);
					seg_2a_txt = (RadioButton) findViewById(R.id.seg_2a);
					fare_txt = (TextView) findViewById(R.id.fare_txt);
					seg_1a_txt = (RadioButton) findViewById(R.id.seg_1a);
					dts_ll = (LinearLayout) findViewById(R.id.dts_ll);
					arr_code_txt = (TextView) findViewById(R.id.arr_code);
					dep_code_txt = (TextView) findViewById(R.id.dep_code);
					distance_txt = (TextView) findViewById(R.id.distance);
					arr_txt = (TextView) findViewById(R.id.arr);
					time_txt = (TextView) findViewById(R.id.time);
					dep_txt = (TextView) findViewById(R.id.dep);
					speed_txt = (TextView) findViewById(R.id.speed);

					// Units are appended to the raw values, for example "80" becomes "80 Km/hr".
					speed_txt.setText((avgSpeed.concat(" Km/hr")).trim());
					distance_txt.setText(distance.concat(" Km").trim());
					// Dots in the duration become colons, for example "5.30" becomes "5:30 Hrs".
					time_txt.setText((traveltime.replace(".", ":"))
							.concat(" Hrs").trim());
					// Only the exact value "1" shows the pantry icon; anything else shows the
					// no-pantry icon.
					if (pantry.equals("1")) {
						pantry_txt.setImageResource(R.drawable.pantry);
					} else {
						pantry_txt.setImageResource(R.drawable.no_pantry);
					}

					trainname_txt.setText((trainname + " - " + traincode));
					// A '1' at index 0 (Monday) through 6 (Sunday) colours that day green; any
					// other character makes it light gray.
					if (daysOfWeek_split[0].equals("1")) {
						mon.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						mon.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[1].equals("1")) {
						tue.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						tue.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[2].equals("1")) {
						wed.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						wed.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[3].equals("1")) {
						thu.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						thu.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[4].equals("1")) {
						fri.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						fri.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[5].equals("1")) {
						sat.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						sat.setTextColor(Color.LTGRAY);
					}
					if (daysOfWeek_split[6].equals("1")) {
						sun.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						sun.setTextColor(Color.LTGRAY);
					}
					// The stored date is kept as strings. A missing key gives "", which parseInt
					// rejects, and that ends this method in the outer catch.
					int day = Integer.parseInt(prefs.getString("day", ""));
					int month = Integer.parseInt(prefs.getString("month", ""));
					int actualmax;
					int currentday = -1, daystoAdd = 0;
					// The month is reduced by one because GregorianCalendar months count from 0.
					GregorianCalendar mycal = new GregorianCalendar(
							Integer.parseInt(prefs.getString("year", "")),
							Integer.parseInt(prefs.getString("month", "")) - 1,
							Integer.parseInt(prefs.getString("day", "")));
					// The day name is taken from the stored date in a US locale, so it can be
					// matched against the English abbreviations below.
					DateFormat dateFormat = new SimpleDateFormat("E",
							Locale.US);
					Date d = mycal.getTime();
					String dayOfWeek = dateFormat.format(d);
					// The number of days in the stored month tells when the walk below must roll
					// over to the next month.
					actualmax = mycal
							.getActualMaximum(Calendar.DAY_OF_MONTH);
					// Maps the day name to the same 0 = Monday to 6 = Sunday index as
					// daysOfWeek_split. Any name other than Mon to Sat maps to 6.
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
					// The train does not run on the stored day, so the walk looks ahead day by
					// day. For example, a Wednesday the 10th with days "1100100" (Mon, Tue, Fri)
					// passes Thursday (daystoAdd 1) and stops at Friday (daystoAdd 2), giving day
					// 12.
					if (daysOfWeek_split[currentday].equalsIgnoreCase("0")) {
						// set once a running day later in the week is found
						Integer found = null;
						for (int i = (currentday + 1); i <= 6; i++) {
							System.out.println("1st for:::::::::::::::::::"
									+ dayOfWeek);
							if (daysOfWeek_split[i].equalsIgnoreCase("1")) {
								daystoAdd++;
								// Passing the month's end moves to day 1 of the next month and
								// counts on from there. For example, Wednesday the 30th of a
								// 30-day month with Friday as the next run day rolls over at
								// Thursday and ends on day 2.
								if (day + daystoAdd > actualmax) {
									month++;
									day = 1;
									daystoAdd = 0;
								} else {
									day = day + daystoAdd;
									daystoAdd = 0;
								}
								found = 1;
								break;
							} else {
								daystoAdd++;
								if (day + daystoAdd > actualmax) {
									month++;
									day = 1;
									daystoAdd = 0;
								}

							}
						}
						// No run day was found up to Sunday, so the walk goes on from Monday with
						// the count it already has. For example, Saturday the 10th with only
						// Monday running gets daystoAdd 1 for Sunday and 2 for Monday, giving day
						// 12.
						if (found == null) {
							for (int j = 0; j < currentday; j++) {
								if (daysOfWeek_split[j].equalsIgnoreCase("1")) {
									daystoAdd++;
									if (day + daystoAdd > actualmax) {
										month++;
										day = 1;
										daystoAdd = 0;
									} else {
										day = day + daystoAdd;
										daystoAdd = 0;
									}
									break;
								} else {
									daystoAdd++;
									if (day + daystoAdd > actualmax) {
										month++;
										day = 1;
										daystoAdd = 0;
									}
								}
							}
						}
					} else {
						// The train runs on the stored day, so the stored date is used as it is.
						day = Integer.parseInt(prefs.getString("day", ""));
						month = Integer.parseInt(prefs.getString("month", ""));
					}
					// Moving on past December goes to January of the next year.
					String year = prefs.getString("year", "2018");
					// The "2018" default is used only when no year is stored.
					if (month > 12) {
						month = 1;
						year = String.valueOf(Integer.parseInt(year) + 1);
					}
					// Day and month are padded to two digits; for example day 5 and month 3 give
					// "05" and "03".
					String mm = "", dd = "";
					if (month < 10) {
						mm = "0" + String.valueOf(month);
					} else {
						mm = String.valueOf(month);
					}
					if (day < 10) {
						dd = "0" + String.valueOf(day);
					} else {
						dd = String.valueOf(day);
					}
					// The date is handed to the pager in dd-mm-yyyy form.
					train_running_date = dd + "-" + mm + "-"
							+ year;
					dep_txt.setText(departure);
					arr_txt.setText(arrival);
					dep_code_txt.setText(srccode);
					arr_code_txt.setText(dstcode);


					Integer faresInOrder = null;
					// Entered when any fares were parsed. Otherwise no class is offered and the
					// pager stays hidden.
					if ((fares.size() != 0 && fares != null)
							|| (!fares.isEmpty() && !avgSpeed.equals("")
							&& !distance.equals("") && !traveltime
							.equals("") && !pantry.equals(""))) {
						// faresInOrder marks that the fares are taken in order for the offered classes
						if (prefs.getString("link_search_train", "").contains(
								"api.indianrails.in")) {
							faresInOrder = 1;
						} else {
							// Fixed positions: 0 to 2 are 1A, 2A and 3A; 3 is CC, 4 FC, 5 SL, 6 2S
							// and 7 3E.
							if (fares.size() > 0) {
								str_fare_1A = fares.get(0);
								str_fare_2A = fares.get(1);
								str_fare_3a = fares.get(2);
								str_fare_3e = fares.get(7);
								str_fare_cc = fares.get(3);
								str_fare_fc = fares.get(4);
								str_fare_sl = fares.get(5);
								str_fare_2s = fares.get(6);
							}

						}
						ArrayList<String> classList = new ArrayList<>();
						// fareIndex counts the fares already used, so the n-th offered class
						// takes fares[n] when faresInOrder is set.
						int fareIndex = 0;
						// A '1' in the class flags hides that button and leaves it out of the
						// tabs. Any other value shows it. 1A comes first, so if it is shown it is
						// always the checked class.
						if (class_split[0].equals("1")) {
							seg_1a_txt.setVisibility(View.GONE);
							tempSelectedClassFlag = 1;
						} else {
							seg_1a_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_1A = fares.get(fareIndex);
								fareIndex++;
							}
							seg_1a_txt.setChecked(true);
							seg_1a_txt.setTextColor(Color.WHITE);
							fare_txt.setText(str_fare_1A);
							classList.add("1A");
							tempSelectedClassFlag = null;
						}
						// 2A is checked only when 1A was hidden, that is when the marker is still
						// non-null.
						if (class_split[1].equals("1")) {
							seg_2a_txt.setVisibility(View.GONE);
						} else {
							seg_2a_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_2A = fares.get(fareIndex);
								fareIndex++;
							}
							if (tempSelectedClassFlag != null) {
								seg_2a_txt.setChecked(true);
								seg_2a_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_2A);
								tempSelectedClassFlag = null;
							} else {
								seg_2a_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("2A");
						}
						// non-null while no class has been selected yet
						selectedClassFlag = tempSelectedClassFlag;
						// Each class after 2A follows the same pattern in the order 3A, CC, FC,
						// SL, 2S, 3E. Only the first visible one is checked; the others are drawn
						// in dark gray.
						if (class_split[2].equals("1")) {
							seg_3a_txt.setVisibility(View.GONE);
						} else {
							seg_3a_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_3a = fares.get(fareIndex);
								fareIndex++;
							}
							if (selectedClassFlag != null) {
								seg_3a_txt.setChecked(true);
								seg_3a_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_3a);
								selectedClassFlag = null;
							} else {
								seg_3a_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("3A");

						}
						if (class_split[3].equals("1")) {
							seg_cc_txt.setVisibility(View.GONE);
						} else {
							seg_cc_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_cc = fares.get(fareIndex);
								fareIndex++;
							}
							if (selectedClassFlag != null) {
								seg_cc_txt.setChecked(true);
								seg_cc_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_cc);
								selectedClassFlag = null;
							} else {
								seg_cc_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("CC");

						}
						if (class_split[4].equals("1")) {
							seg_fc_txt.setVisibility(View.GONE);
						} else {
							seg_fc_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_fc = fares.get(fareIndex);
								fareIndex++;
							}
							if (selectedClassFlag != null) {
								seg_fc_txt.setChecked(true);
								seg_fc_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_fc);
								selectedClassFlag = null;
							} else {
								seg_fc_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("FC");

						}
						if (class_split[5].equals("1")) {
							seg_sl_txt.setVisibility(View.GONE);
						} else {
							seg_sl_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_sl = fares.get(fareIndex);
								fareIndex++;
							}
							if (selectedClassFlag != null) {
								seg_sl_txt.setChecked(true);
								seg_sl_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_sl);
								selectedClassFlag = null;
							} else {
								seg_sl_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("SL");

						}
						if (class_split[6].equals("1")) {
							seg_2s_txt.setVisibility(View.GONE);
						} else {
							seg_2s_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_2s = fares.get(fareIndex);
								fareIndex++;
							}
							if (selectedClassFlag != null) {
								seg_2s_txt.setChecked(true);
								seg_2s_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_2s);
								selectedClassFlag = null;
							} else {
								seg_2s_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("2S");

						}
						// 3E is the last class, so fareIndex is not advanced after it.
						if (class_split[7].equals("1")) {
							seg_3e_txt.setVisibility(View.GONE);
						} else {
							seg_3e_txt.setVisibility(View.VISIBLE);
							if (faresInOrder != null) {
								str_fare_3e = fares.get(fareIndex);
							}
							if (selectedClassFlag != null) {
								seg_3e_txt.setChecked(true);
								seg_3e_txt.setTextColor(Color.WHITE);
								fare_txt.setText(str_fare_3e);
								selectedClassFlag = null;
							} else {
								seg_3e_txt.setTextColor(Color.DKGRAY);
							}
							classList.add("3E");

						}
						// The fare row is hidden when a class was checked above. It is visible
						// only when every class is hidden and no class was checked.
						if (selectedClassFlag == null) {
							fare_ll_new.setVisibility(View.GONE);
						} else {
							fare_ll_new.setVisibility(View.VISIBLE);
						}
						// The earlier listener is kept before a new one replaces it.
						classCheckedListener = fareCheckedListener;
						// Checking a class button turns that button white, turns the others dark
						// gray and shows that class's fare. The fare strings are read from this
						// task's fields at the time of the click.
						fareCheckedListener = new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								if (group != null) {
									if (checkedId == R.id.seg_1a) {
										fare_txt.setText(str_fare_1A);
										seg_1a_txt.setTextColor(Color.WHITE);
									} else {
										seg_1a_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2a) {
										seg_2a_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_2A);
									} else {
										seg_2a_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3a) {
										seg_3a_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_3a);
									} else {
										seg_3a_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3e) {
										seg_3e_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_3e);
									} else {
										seg_3e_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_cc) {
										seg_cc_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_cc);
									} else {
										seg_cc_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_fc) {
										seg_fc_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_fc);
									} else {
										seg_fc_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_sl) {
										seg_sl_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_sl);
									} else {
										seg_sl_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2s) {
										seg_2s_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_2s);
									} else {
										seg_2s_txt
												.setTextColor(Color.DKGRAY);
									}
								}
							}
						};
						// The listener is attached after the initial check above, so that first
						// check does not go through it.
						segment_classes
								.setOnCheckedChangeListener(fareCheckedListener);
						// The tab order follows classList, which lists the shown classes in the
						// same order as the buttons.
						loadPagers(classList, train_running_date);
						dts_ll.setVisibility(View.GONE);

					} else {
						// No fares were parsed, so classList stays empty and loadPagers hides the
						// pager area.
						dts_ll.setVisibility(View.INVISIBLE);
						prefs.getString("link_search_train", "").contains(
								"api.indianrails.in");
						ArrayList<String> classList = new ArrayList<>();
						// the class flags are read although no class is offered without fares
						class_split[0].equals("1");
						class_split[1].equals("1");
						class_split[2].equals("1");
						class_split[3].equals("1");
						class_split[4].equals("1");
						class_split[5].equals("1");
						class_split[6].equals("1");
						class_split[7].equals("1");
						classCheckedListener = fareCheckedListener;
						fareCheckedListener = new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
														 int checkedId) {
								if (group != null) {
									if (checkedId == R.id.seg_1a) {
										fare_txt.setText(str_fare_1A);
										seg_1a_txt.setTextColor(Color.WHITE);
									} else {
										seg_1a_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2a) {
										seg_2a_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_2A);
									} else {
										seg_2a_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3a) {
										seg_3a_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_3a);
									} else {
										seg_3a_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3e) {
										seg_3e_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_3e);
									} else {
										seg_3e_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_cc) {
										seg_cc_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_cc);
									} else {
										seg_cc_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_fc) {
										seg_fc_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_fc);
									} else {
										seg_fc_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_sl) {
										seg_sl_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_sl);
									} else {
										seg_sl_txt
												.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2s) {
										seg_2s_txt.setTextColor(Color.WHITE);
										fare_txt.setText(str_fare_2s);
									} else {
										seg_2s_txt
												.setTextColor(Color.DKGRAY);
									}
								}
							}
						};
						segment_classes
								.setOnCheckedChangeListener(fareCheckedListener);
						loadPagers(classList, train_running_date);
					}

				} else {
					// Reached when the response was null or no train number matched.
					Toast.makeText(c,
							c.getResources().getString(R.string.text_no_data), Toast.LENGTH_LONG).show();
					refresh_img.setVisibility(View.VISIBLE);
					train_details.setVisibility(View.INVISIBLE);
					pager_ll.setVisibility(View.INVISIBLE);
				}
				// Runs after any of the three branches, as long as no exception was thrown before
				// it.
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Does nothing but hide the pager area when classList is empty. Otherwise it adds one tab per
	 * class in list order and wires the quota spinner and the pager. The tab count and the
	 * adapter's class list come from the same list, so tabs and pages line up.
	 */
	private void loadPagers(final ArrayList<String> classList,final String running_date ){
		if(classList.size()>0) {
			final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

			for (int i = 0; i < classList.size(); i++) {
				tabLayout.addTab(tabLayout.newTab().setText(classList.get(i)));
			}
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

			// Each quota selection builds a new adapter for the chosen quota on the same pager,
			// then goes back to the first tab.
			quota_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The value array is indexed by the label's spinner position.
					quota = quota_values_string_array[position];
					final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.pager);
					final PagerAdapter_SeatAvailability adapter = new PagerAdapter_SeatAvailability(getSupportFragmentManager(), tabLayout.getTabCount(), classList, running_date, src_code, dst_code, train_code, quota);
					viewPager.setAdapter(adapter);
					// The value 0 is passed as the off-screen page limit of CustomViewPager.
					viewPager.setOffscreenPageLimit(0);


					viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							// Page swipes select the matching tab, and tab taps move the pager.
							// This keeps the two in step both ways.
							tabLayout.getTabAt(position).select();
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
					tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
						@Override
						public void onTabSelected(TabLayout.Tab tab) {
							viewPager.setCurrentItem(tab.getPosition());
						}

						@Override
						public void onTabUnselected(TabLayout.Tab tab) {

						}

						@Override
						public void onTabReselected(TabLayout.Tab tab) {

						}
					});
					  // Selecting the first tab moves the pager to page 0 for the new quota.
					  tabLayout.getTabAt(0).select();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Builds the pager at once with the current quota, so pages appear before any spinner
			// callback.
			if (flag1) {
				// Creating the pager adapter with the fragment manager, the class tabs and their count
				final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.pager);
				final PagerAdapter_SeatAvailability adapter = new PagerAdapter_SeatAvailability(getSupportFragmentManager(), tabLayout.getTabCount(), classList,  running_date, src_code, dst_code, train_code, quota);
				viewPager.setAdapter(adapter);
				viewPager.setOffscreenPageLimit(0);

				viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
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
						viewPager.setCurrentItem(tab.getPosition());
					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});
			}
			// The pager area is shown only after the tabs and the pager have been set up.
			pager_ll.setVisibility(View.VISIBLE);
		}
		else{
			pager_ll.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}
	/**
	 * The toolbar's up arrow closes the screen. Any other item goes to the default handling.
	 */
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

}
