/*
 * Lists the trains between two stations for one travel day and lets the user sort and search them.
 * onCreate splits the "src" and "dst" extras, reads the stored day and month, and calls
 * networkconn, which either asks the user to connect or starts ProgressAsyncTask. The task fetches
 * JSON, turns each train into a HashMap row in the shared rowdata list, and onPostExecute hands
 * that list to a TrainResultListData adapter or offers a retry. The sort popup and search box are
 * wired only after a successful load, so both work on the rows that load produced.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import videotool.livetrainstatus.R;


/**
 * State is shared through fields: onCreate sets src, dst, day, month and rowdata, the background
 * task fills rowdata on a worker thread, and the UI thread reads it only from onPostExecute
 * onward.
 */
@SuppressLint("DefaultLocale")
@SuppressWarnings("all")
public class Trainresult extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

	LinearLayout ll1, filter_ll;
	AVLoadingIndicatorView progressBar;
	ListView list;
	/**
	 * One HashMap per listed train, keyed by the KEY_ constants below; it is created in onCreate
	 * before any fetch, sorted in place by onMenuItemClick and handed to the adapter.
	 */
	List<HashMap<String, String>> rowdata;
	Document doc;
	/**
	 * After onCreate these hold only the text after the first "-" of each extra, and they are sent
	 * as the query values of the search request.
	 */
	String src, dst;
	SharedPreferences prefs;
	TextView from, to;

	/**
	 * Keys of each row map; KEY_TRAIN_NAME holds the train name despite its string value, and
	 * KEY_TIME and KEY_TRA both hold the same duration text.
	 */
	static final String KEY_TRAIN_NAME = "stationname";
	static final String KEY_TIME = "time";
	static final String KEY_FARES = "fares";
	static final String KEY_PANTRY = "pantry";
	static final String KEY_TRAIN_DSTCODE ="dstcode";
	static final String KEY_TRAIN_SRCCODE ="srccode";
	static final String KEY_TRAIN_CODE ="traincode";
	static final String KEY_TRA = "travel";
	static final String KEY_ARR = "arrivel";
	static final String KEY_DEP = "departure";
	static final String KEY_CLASS = "class";
	static final String KEY_DATE = "date";
	static final String KEY_MONTH = "month";
	static final String KEY_YEAR = "year";

	static final String KEY_DISTANCE = "distance_str";

	/**
	 * Each class key holds "green" when that class's flag character is not "0", and "red"
	 * otherwise.
	 */
	static final String KEY_2A_COLOR = "color_2a";
	static final String KEY_3A_COLOR = "color_3a";
	static final String KEY_SL_COLOR = "color_sl";
	static final String KEY_CC_COLOR = "color_cc";
	static final String KEY_1A_COLOR = "color_1a";
	static final String KEY_FC_COLOR = "color_fc";
	static final String KEY_2S_COLOR = "color_2s";
	static final String KEY_3E_COLOR = "color_3e";

	/**
	 * Weekday keys hold "green" or "red" from the matching character of daysOfWeek, Monday first.
	 */
	static final String KEY_SUN_COLOR = "Sun";
	static final String KEY_MON_COLOR = "Mon";
	static final String KEY_TUE_COLOR = "Tue";
	static final String KEY_WED_COLOR = "Wed";
	static final String KEY_THU_COLOR = "Thu";
	static final String KEY_FRI_COLOR = "Fri";
	static final String KEY_SAT_COLOR = "Sat";

	static final String KEY_SPEED = "speed";

	Element table;
	ArrayList<ArrayList<String>> classarray;
	/**
	 * Parsed from stored preference strings in onCreate; month is 1-based. Either value missing
	 * makes parseInt throw, so the toast is shown and no fetch starts.
	 */
	int day=0,month=0;

	TextInputEditText search_et;
	View parentLayout;

	/**
	 * Null until the first successful load; the popup listener that leads to onMenuItemClick is
	 * attached only after this is set.
	 */
	TrainResultListData bindingData;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainresult);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		prefs = getSharedPreferences("videotool.livetrainstatus",android.content.Context.MODE_PRIVATE);

		filter_ll = (LinearLayout) findViewById(R.id.filter_ll);
		search_et = (TextInputEditText) findViewById(R.id.search_et);
		parentLayout = findViewById(android.R.id.content);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.train_results));


		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		list = (ListView) findViewById(R.id.list);

		// The extras are expected as "name-code"; the text before the first "-" is shown. With no
		// "-", indexOf gives -1, substring(0, -1) throws, and the catch shows both whole strings
		// trimmed instead.
		try {
			from.setText(getIntent().getStringExtra("src").substring(0,
					getIntent().getStringExtra("src").indexOf("-")).trim());
			to.setText(getIntent().getStringExtra("dst").substring(
					0,
					getIntent().getStringExtra("dst").indexOf("-"))
					.trim());
		} catch (Exception e) {
			from.setText(getIntent().getStringExtra("src").trim());
			to.setText(getIntent().getStringExtra("dst").trim());
		}

		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		src = getIntent().getStringExtra("src");
		dst = getIntent().getStringExtra("dst");

		// The unsplit source text is kept to be stored under "fare_source_name" below.
		String fromName = src, toName = dst;

		try {
			// Keeps the text after the first "-". With no "-", indexOf gives -1, so the start
			// index is 0 and the whole trimmed string is kept.
			src = src.substring(src.indexOf("-") + 1, src.length()).trim();
			dst = dst.substring(dst.indexOf("-") + 1, dst.length()).trim();
			prefs.edit().putString("fare_source_name", fromName).commit();

			// An empty or non-numeric stored value throws NumberFormatException here; the catch
			// shows the toast with the message and networkconn is never called.
			day = Integer.parseInt(prefs.getString("day", ""));
			month = Integer.parseInt(prefs.getString("month", ""));

			// rowdata must exist before networkconn, since the task adds rows to it.
			rowdata = new ArrayList<HashMap<String, String>>();
			classarray = new ArrayList<>();
			System.out.println("DATA======: day::" + day);
			System.out.println("DATA======: month::" + month);
			networkconn();

		} catch (Exception e) {
			Toast.makeText(
					Trainresult.this,
					getResources().getString(
							R.string.toast_select_station_list) + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Retries through the dialog re-enter this method, so the connectivity check repeats until the
	 * user connects or taps No, which closes the activity.
	 */
	@SuppressLint("NewApi")
	public void networkconn() {

		if (!isNetworkConnected(Trainresult.this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Trainresult.this);
			builder.setMessage(
					"Unable to reach network\n"
							+ "\n" + "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {

									networkconn();
									return;
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {

									finish();
								}
							});
			builder.create().show();
		} else {
			// From HONEYCOMB on, AsyncTask runs tasks one at a time by default; the thread pool
			// executor lets this task run without waiting behind others. The "" argument is not
			// read by doInBackground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new ProgressAsyncTask().execute();
			}

		}
	}

	/**
	 * Returns true only when the mobile or the Wi-Fi NetworkInfo reports connected; a null
	 * context, a null manager, or both infos being null give false. Other network types are not
	 * checked.
	 */
	public static final boolean isNetworkConnected(final Context context) {
		if (context != null) {
			final ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connMgr != null) {
				final NetworkInfo mobile = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final NetworkInfo wifi = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				boolean data_network_connnected;
				boolean wifi_network_connnected;
				if (mobile != null) {
					data_network_connnected = mobile.isConnected();
				} else {
					data_network_connnected = false;
				}
				if (wifi != null) {
					wifi_network_connnected = wifi.isConnected();
				} else {
					wifi_network_connnected = false;
				}
				if (data_network_connnected || wifi_network_connnected) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Fetches and parses the train list off the UI thread; data_flag records any exception so
	 * onPostExecute can choose between the error dialog and the list.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObj = null;
		boolean flag = true;
		boolean data_flag = false;
		ArrayList<ArrayList<String>> fares = new ArrayList<>();
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(String... params) {
			try {
				// The base link comes from preferences and the station parts are appended as
				// fromStation and toStation query values.
				String url = prefs.getString("link_search_train", "") +  "?fromStation=" + src + "&toStation=" + dst;

				String jsonStr = HttpHandler.get(Trainresult.this, url);

				System.out.println("DATA=-=-=---=-:: url: "+url);

				// A null response leaves data_flag false and adds no rows, so onPostExecute shows
				// the list with whatever rowdata holds.
				if (jsonStr != null) {

					try {
						// The reply must be an object with a "trainData" array; a missing key or
						// bad JSON throws, sets data_flag, and stops at the current train, leaving
						// earlier rows in rowdata.
						jsonObj = new JSONObject(jsonStr);

						JSONArray trainData = jsonObj.getJSONArray("trainData");

						for (int i = 0; i < trainData.length(); i++) {
							JSONObject trainInfo = trainData.getJSONObject(i);
							ArrayList<String> oneArrayList = new ArrayList<String>();
							HashMap<String, String> map1 = new HashMap<String, String>();
							ArrayList<String> farerecord = new ArrayList<String>();

							String trainName = trainInfo.getString("trainName");
							String departureTime = trainInfo.getString("departureTime");
							String arrivalTime = trainInfo.getString("arrivalTime");
							String duration = trainInfo.getString("duration");
							String trainNumber = trainInfo.getString("trainNumber");
							String pantry = "";
							// Station fields are expected as "Name (CODE)": the name is the text
							// before "(" and the code the text between "(" and ")". A value
							// without "(" throws and ends the whole parse.
							String originStation = trainInfo.getString("originStation").substring(0, trainInfo.getString("originStation").indexOf("("));
							String destinationStation = trainInfo.getString("destinationStation").substring(0, trainInfo.getString("destinationStation").indexOf("("));
							String srccode = trainInfo.getString("originStation").substring(trainInfo.getString("originStation").indexOf("(") + 1, trainInfo.getString("originStation").indexOf(")"));
							String dstcode = trainInfo.getString("destinationStation").substring(trainInfo.getString("destinationStation").indexOf("(") + 1, trainInfo.getString("destinationStation").indexOf(")"));
							String daysOfWeek = trainInfo.getString("daysOfWeek");
							String classes = trainInfo.getString("classes");
							String distance = trainInfo.getString("distance");
							String trainType = trainInfo.getString("trainType");
							String avgSpeed = trainInfo.getString("avgSpeed");
							pantry = trainInfo.getString("pantry");
							map1.put(KEY_SPEED, avgSpeed);
							map1.put(KEY_DISTANCE, distance);
							map1.put(KEY_TIME, duration);
							map1.put(KEY_PANTRY, pantry);


							// Each fare element is read as a string and later joined with commas
							// under KEY_FARES.
							JSONArray fares = trainInfo.getJSONArray("fares");

							for (int i1 = 0; i1 < fares.length(); i1++) {
								farerecord.add(fares.getString(i1));
							}

							// These locals shadow the field month and start from the stored date;
							// yr comes from the stored "year".
							int date = day, month = Trainresult.this.month, yr = Integer.parseInt(prefs.getString("year", ""));
							int chosenWeekday = -1;
							// The empty-width lookahead splits the string into single characters,
							// so "1101111" gives seven one-letter flags, index 0 for Monday and 6
							// for Sunday.
							String[] dayFlags = daysOfWeek.split("(?!^)");
							// Unless the "day" extra is "ZZ", the weekday of the chosen date is
							// worked out. Calendar months are 0-based, hence the minus 1, and
							// DAY_OF_WEEK gives 1 for Sunday up to 7 for Saturday.
							if (!(getIntent().getStringExtra("day").equals("ZZ"))) {
								String day1 = getIntent().getStringExtra("day");
								String month1 = getIntent().getStringExtra("month");
								String year = getIntent().getStringExtra("year");
								Calendar mycal = Calendar.getInstance();
								mycal.set(Integer.parseInt(year), Integer.parseInt(month1) - 1, Integer.parseInt(day1));
								chosenWeekday = mycal.get(Calendar.DAY_OF_WEEK);
							}

							// The stored "month" is 1-based and the Calendar month field 0-based,
							// hence the minus 1. The calendar is only used for maxDays.
							GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));
							// Today's real weekday, not the stored date, as a US-locale
							// abbreviation such as "Tue"; idx maps it to the flag index, Monday 0
							// through Sunday 6.
							SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
							String currentDate = sdf.format(new Date());

							int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
							int idx = 0;
							if ("Mon".equalsIgnoreCase(currentDate))
								idx = 0;
							else if ("Tue".equalsIgnoreCase(currentDate))
								idx = 1;
							else if ("Wed".equalsIgnoreCase(currentDate))
								idx = 2;
							else if ("Thu".equalsIgnoreCase(currentDate))
								idx = 3;
							else if ("Fri".equalsIgnoreCase(currentDate))
								idx = 4;
							else if ("Sat".equalsIgnoreCase(currentDate))
								idx = 5;
							else
								idx = 6;
							// Stays null unless the train runs on the chosen weekday or the "ZZ"
							// walk below finds a running day; non-"ZZ" rows are kept only when it
							// is set.
							Integer calcDate = null;
							// Each case pairs flag index d with the DAY_OF_WEEK value of the same
							// day: Monday is index 0 and value 2, Sunday index 6 and value 1. Any
							// character other than "0" counts as running. A string shorter than
							// seven leaves the later weekday keys unset.
							for (int d = 0; d < dayFlags.length; d++) {
								switch (d) {
									case 0:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 2){
												calcDate = 1;
											}

											map1.put(KEY_MON_COLOR, "green");
										} else {
											map1.put(KEY_MON_COLOR, "red");
										}
										break;
									case 1:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 3){
												calcDate = 1;
											}

											map1.put(KEY_TUE_COLOR, "green");
										} else {
											map1.put(KEY_TUE_COLOR, "red");
										}
										break;
									case 2:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 4){
												calcDate = 1;
											}

											map1.put(KEY_WED_COLOR, "green");
										} else {
											map1.put(KEY_WED_COLOR, "red");
										}
										break;
									case 3:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 5){
												calcDate = 1;
											}

											map1.put(KEY_THU_COLOR, "green");
										} else {
											map1.put(KEY_THU_COLOR, "red");
										}
										break;
									case 4:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 6){
												calcDate = 1;
											}

											map1.put(KEY_FRI_COLOR, "green");
										} else {
											map1.put(KEY_FRI_COLOR, "red");
										}
										break;
									case 5:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 7){
												calcDate = 1;
											}

											map1.put(KEY_SAT_COLOR, "green");
										} else {
											map1.put(KEY_SAT_COLOR, "red");
										}
										break;
									case 6:
										if (!dayFlags[d].equals("0")) {
											if(chosenWeekday == 1){
												calcDate = 1;
											}

											map1.put(KEY_SUN_COLOR, "green");
										} else {
											map1.put(KEY_SUN_COLOR, "red");
										}
										break;
								}
							}

							// Eight class flags are always read, in the order 1A, 2A, 3A, CC, FC,
							// SL, 2S, 3E; a shorter string throws ArrayIndexOutOfBoundsException
							// and ends the parse. The names of classes flagged "0" go into
							// oneArrayList and end up under KEY_CLASS.
							String[] classFlags = classes.split("(?!^)");
							for (int d = 0; d < 8; d++) {
								switch (d) {
									case 0:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_1A_COLOR, "green");
										} else {
											map1.put(KEY_1A_COLOR, "red");
											oneArrayList.add("FIRST AC");
										}
										break;

									case 1:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_2A_COLOR, "green");
										} else {
											map1.put(KEY_2A_COLOR, "red");
											oneArrayList.add("SECOND AC");
										}
										break;

									case 2:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_3A_COLOR, "green");
										} else {
											map1.put(KEY_3A_COLOR, "red");
											oneArrayList.add("THIRD AC");
										}

										break;

									case 3:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_CC_COLOR, "green");
										} else {
											map1.put(KEY_CC_COLOR, "red");
											oneArrayList.add("AC CHAIR CAR");
										}
										break;

									case 4:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_FC_COLOR, "green");
										} else {
											map1.put(KEY_FC_COLOR, "red");
											oneArrayList.add("FIRST CLASS");
										}

										break;
									case 5:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_SL_COLOR, "green");
										} else {
											map1.put(KEY_SL_COLOR, "red");
											oneArrayList.add("SLEEPER CLASS");
										}
										break;
									case 6:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_2S_COLOR, "green");
										} else {
											map1.put(KEY_2S_COLOR, "red");
											oneArrayList.add("SECOND SEATING");
										}
										break;

									case 7:
										if (!classFlags[d].equals("0")) {
											map1.put(KEY_3E_COLOR, "green");
										} else {
											map1.put(KEY_3E_COLOR, "red");
											oneArrayList.add("3 AC ECONOMY");
										}
										break;
								}
							}

							// With day "ZZ", advance the date to the next weekday the train runs on
							int s = idx + 1;
							// If the train runs today, the stored date is kept. The walk needs
							// seven flags, since it indexes z % 7, and it treats only "1" as
							// running.
							if (getIntent().getStringExtra("day").equals("ZZ")){
								if (dayFlags[idx].equalsIgnoreCase("0")) {
									// Walks the weekdays after today, into next week; each non-running
									// day adds one to the date. The first running day adds one
									// more and stops. With today Tuesday (idx 1), and the train
									// not running Wednesday but running Thursday, date goes up by
									// 2.
									for (int z = s; z <= idx + 6; z++) {
										System.out.println("1st for:::::::::::::::::::" + currentDate);
										if (dayFlags[z % 7].equalsIgnoreCase("1")) {
											System.out.println("1st if");
											date = date + 1;
											// The date rolls over at maxDays, the length of the
											// month built from the stored year/month/day. Example:
											// with maxDays 30 and date 30, one more step gives
											// date 1 and month + 1; December wraps to January of
											// the next year.
											if (date > maxDays) {
												month = month % 12 + 1;
												if (month == 1) yr = yr + 1;
												date = 1;
											}
											calcDate = 1;

											if (calcDate == null) {
												for (int y = 0; y < idx; y++) {
													if (dayFlags[y].equalsIgnoreCase("1")) {
														System.out.println("2st if");
														date = date + 1;
														if (date > maxDays) {
															month = month + 1;
															date = 1;
														}
														break;
													} else {
														System.out.println("2st else");
														date = date + 1;
														if (date > maxDays) {
															month = month + 1;
															date = 1;
														}

													}
												}
											}
											break;
										} else {
											System.out.println("1st else");
											date = date + 1;
											if (date > maxDays) {
												month = month % 12 + 1;
												if (month == 1) yr = yr + 1;
												date = 1;
											}
										}

									}
								} else {
									// The train runs today, so the stored day and month are used
									// unchanged.
									date = day;
									month = Trainresult.this.month;
								}
							} else{
								// With a chosen day, the stored date is listed as it stands; the
								// row is kept or dropped by calcDate below.
								date = day;
								month = Trainresult.this.month;
							}

							map1.put(KEY_TRAIN_NAME, trainName);
							map1.put(KEY_DEP, departureTime);
							map1.put(KEY_ARR, arrivalTime);
							duration.split(".");

							map1.put(KEY_TRA, duration);
							map1.put(KEY_TRAIN_CODE, trainNumber);
							map1.put(KEY_TRAIN_SRCCODE, srccode);
							map1.put(KEY_TRAIN_DSTCODE, dstcode);
							// Date, 1-based month and year are stored as decimal strings.
							map1.put(KEY_DATE, String.valueOf(date));
							map1.put(KEY_MONTH, String.valueOf(month));
							map1.put(KEY_YEAR, String.valueOf(yr));
							map1.put(KEY_FARES, TextUtils.join(",", farerecord));
							map1.put(KEY_CLASS, TextUtils.join(",", oneArrayList));

							// With a chosen day, only trains running on that weekday are listed.
							// Example: the chosen date is a Wednesday (DAY_OF_WEEK 4) and the
							// flags are "1101111"; index 2 is "0", calcDate stays null and the
							// train is dropped. With "ZZ" every parsed train is listed.
							if (calcDate != null && !getIntent().getStringExtra("day").equals("ZZ")) {
								rowdata.add(map1);
							}
							if (getIntent().getStringExtra("day").equals("ZZ")){
								rowdata.add(map1);
							}
						}
					} catch (Exception e) {
						data_flag = true;
					}
				}
			} catch (Exception e) {
				data_flag = true;

			}

			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (data_flag) {
					// Cancel closes the activity; Retry starts a new load.
					new AlertDialog.Builder(Trainresult.this)
							.setTitle(getResources().getString(R.string.server_error))
							.setMessage(
									getResources().getString(R.string.msg_server_error))
							.setIcon(R.drawable.alert_logo)
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();

								}
							})
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Retry starts a new task on an emptied rowdata, so rows kept from
									// the failed load are not listed twice.
									rowdata.clear();
									networkconn();

								}
							}).create().show();
				} else {

					// A new adapter is built over rowdata; the popup sort and the search box are
					// connected only here, after a successful load.
					FragmentManager fragManager = getSupportFragmentManager();
					bindingData = new TrainResultListData(Trainresult.this, rowdata, fragManager);
					list.setAdapter(bindingData);
					bindingData.notifyDataSetChanged();

					Toast.makeText(
							Trainresult.this,
							getResources().getString(R.string.toast_click_train),
							Toast.LENGTH_LONG).show();

					Log.i("AFTER",
							"<<------------- After SetAdapter-------------->>");

					filter_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							PopupMenu popup = new PopupMenu(Trainresult.this, view);
							popup.setOnMenuItemClickListener(Trainresult.this);
							popup.inflate(R.menu.popup_menu);
							popup.show();
						}
					});

					search_et.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

						}

						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
							// The trimmed, lower-cased text is passed to the adapter's search on
							// every change; any exception is ignored so typing never crashes the
							// screen.
							try {
								String searchText = search_et.getText().toString().trim().toLowerCase();
								if(bindingData != null){
									bindingData.search(searchText);
								}
							}catch (Exception e){}

						}

						@Override
						public void afterTextChanged(Editable editable) {

						}
					});
				}

			} catch (Exception e) {
			}

			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sorts rowdata in place by the chosen key and passes the sorted list to the adapter's filter.
	 * Collections.sort is stable, so rows with equal values keep their previous order. KEY_TIME
	 * holds the duration text. Unknown items return false so other handlers can take them.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.sort_dt:
				Collections.sort(rowdata, new MapComparator(KEY_DEP));
				bindingData.filter(rowdata);
				Toast.makeText(this, "List filtered by "+item.getTitle(), Toast.LENGTH_SHORT).show();
				return true;
			case R.id.sort_at:
				Collections.sort(rowdata, new MapComparator(KEY_ARR));
				bindingData.filter(rowdata);
				Toast.makeText(this, "List filtered by "+item.getTitle(), Toast.LENGTH_SHORT).show();
				return true;
			case R.id.sort_tt:
				Collections.sort(rowdata, new MapComparator(KEY_TIME));
				bindingData.filter(rowdata);
				Toast.makeText(this, "List filtered by "+item.getTitle(), Toast.LENGTH_SHORT).show();
				return true;
			case R.id.sort_d:
				Collections.sort(rowdata, new MapComparator(KEY_DISTANCE));
				bindingData.filter(rowdata);
				Toast.makeText(this, "List filtered by "+item.getTitle(), Toast.LENGTH_SHORT).show();
				return true;
			case R.id.sort_as:
				Collections.sort(rowdata, new MapComparator(KEY_SPEED));
				bindingData.filter(rowdata);
				Toast.makeText(this, "List filtered by "+item.getTitle(), Toast.LENGTH_SHORT).show();
				return true;
			default:
				return false;
		}
	}

	/**
	 * Orders two rows by the value each holds under the one key fixed at construction.
	 */
	private class MapComparator implements Comparator<HashMap<String, String>>
	{
		private final String key;

		public MapComparator(String key)
		{
			this.key = key;
		}

		/**
		 * Distance and speed are compared as numbers, so "20" sorts before "100"; the times are
		 * compared as strings ("HH:MM"). A missing key throws NullPointerException.
		 */
		public int compare(HashMap<String, String> first,
						   HashMap<String, String> second)
		{
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			if (key.equals(KEY_DISTANCE) || key.equals(KEY_SPEED))
				return Double.compare(Double.parseDouble(firstValue), Double.parseDouble(secondValue));
			return firstValue.compareTo(secondValue);
		}
	}

	/**
	 * Opens the same preference file as onCreate when prefs is still null, so callers get one
	 * shared instance; this no-argument method does not clash with Context's two-argument one.
	 */
	public SharedPreferences getSharedPreferences(){
		if(prefs == null){
			prefs = getSharedPreferences("videotool.livetrainstatus",android.content.Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * The home arrow enabled in onCreate closes the activity; other items go to the default
	 * handling.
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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
