/*
 * Shows one train's running days, its first and last stations with their times, and the total
 * distance, plus tiles that open other screens for the same train. onCreate reads the train number
 * and name from the launching intent, binds the views and starts the background task. The task
 * fills its own string fields and day list from a web timetable whose address is stored in shared
 * preferences. When there is no network, or the online parse throws, it reads the local database
 * instead. onPostExecute then writes those fields into the views, colours the running days and
 * wires the tiles, some of which reuse station codes cut out of the station strings. The views are
 * bound before the task starts because onPostExecute writes to them.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.railway.db.DataAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class SearchTrainDetails extends AppCompatActivity {
	/**
	 * Opened in onCreate; the task reads the timetable link from it, and the route tile writes the
	 * selected train into it.
	 */
	SharedPreferences prefs;
	
	/**
	 * Filled once, in onPostExecute; the seven day labels turn green for each running day the task
	 * finds.
	 */
	TextView src_station, src_time, distance, dst_station, dst_time, mon, tue, wed, thu, fri, sat, sun;
	AVLoadingIndicatorView progressBar1;
	/**
	 * Come from the launching intent's extras; they go into the title, the web query and the
	 * extras of several tiles.
	 */
	String train_number, train_name;
	
	InterstitialAd mInterstitialAd;
	AdView mAdView;
	
	
	@Override
	public void onResume() {
		super.onResume();
		// A new interstitial is built and loaded on every resume, so each return to this screen
		// sends a fresh ad request.
		mInterstitialAd = new InterstitialAd(SearchTrainDetails.this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_train_details);
		
		train_number = getIntent().getStringExtra("train_number");
		train_name = getIntent().getStringExtra("train_name");
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		// For example, number "12345" and name "X" give the title "12345: X".
		getSupportActionBar().setTitle(train_number + ": " + train_name);
		
		prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
		progressBar1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		
		src_station = (TextView) findViewById(R.id.src_station);
		src_time = (TextView) findViewById(R.id.src_time);
		distance = (TextView) findViewById(R.id.distance);
		dst_station = (TextView) findViewById(R.id.dst_station);
		dst_time = (TextView) findViewById(R.id.dst_time);
		
		mon = (TextView) findViewById(R.id.mon);
		tue = (TextView) findViewById(R.id.tue);
		wed = (TextView) findViewById(R.id.wed);
		thu = (TextView) findViewById(R.id.thu);
		fri = (TextView) findViewById(R.id.fri);
		sat = (TextView) findViewById(R.id.sat);
		sun = (TextView) findViewById(R.id.sun);
		
		// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
		// so the thread pool is named explicitly; the "" argument is never read by doInBackground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new get_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new get_details().execute();
		}
		
		
	}
	
	
	// Loads running days and end stations, online or from the local database
	private class get_details extends AsyncTask<String, Integer, String> {
		/**
		 * Written on the worker thread and read in onPostExecute; any field that no source fills
		 * stays null.
		 */
		String src_station_str, src_time_str, dst_station_str, dst_time_str, distance_str;
		/**
		 * Day names, in the form the source gives them: "SUN".."SAT" from the first web format,
		 * raw tokens from the second, "Mon".."Sun" from the database. onPostExecute compares them
		 * case-insensitively, so any of these forms works.
		 */
		ArrayList<String> data;
		/**
		 * Set when there is no connection or any online step throws; it switches doInBackground to
		 * the database path.
		 */
		boolean data_flag = false;
		
		get_details() {
			data = new ArrayList<String>();
		}
		
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar1.setVisibility(View.VISIBLE);
		}
		
		
		@Override
		public String doInBackground(String... arg0) {
			DataAdapter myDbHelper = new DataAdapter(SearchTrainDetails.this);
			myDbHelper.createDatabase();
			myDbHelper.open();
			
			if (isNetworkConnected(SearchTrainDetails.this)) {
				try {
					JSONArray jsonArray1;
					// Two response formats are handled. When the stored link contains the marker
					// substring, the query uses trainNo, and days come as booleans under DaysOfRun
					// with stops under Schedule. Otherwise it uses trainNum, with days as text in
					// daysRunning and stops in scheduleData.
					if (prefs.getString("link_timetable", "").contains("confirmtkt")) {
						String url = prefs.getString("link_timetable", "") + "?trainNo=" + train_number;
						System.out.println("ABC:: :: URL:: 1:" + url);
						// Making a request to url and getting response
						String jsonStr = HttpHandler.get(SearchTrainDetails.this,
								url);
						if (jsonStr != null) {
							JSONObject jsonObj = new JSONObject(jsonStr);
							// Each getBoolean throws if its key is missing, which sends the whole
							// parse to the database path.
							JSONObject daysObj1 = jsonObj.getJSONObject("DaysOfRun");
							// Sun
							if (daysObj1.getBoolean("Sun")) {
								data.add("SUN");
							}
							// Mon
							if (daysObj1.getBoolean("Mon")) {
								data.add("MON");
							}
							// Tue
							if (daysObj1.getBoolean("Tue")) {
								data.add("TUE");
							}
							// Wed
							if (daysObj1.getBoolean("Wed")) {
								data.add("WED");
							}
							// Thu
							if (daysObj1.getBoolean("Thu")) {
								data.add("THU");
							}
							// Fri
							if (daysObj1.getBoolean("Fri")) {
								data.add("FRI");
							}
							// Sat
							if (daysObj1.getBoolean("Sat")) {
								data.add("SAT");
							}
							
							// The first stop gives the source and departure time, and the last
							// stop gives the destination, arrival time and distance. An empty
							// array throws on index 0 and also falls back.
							JSONArray scheduleArray = jsonObj.getJSONArray("Schedule");
							JSONObject js = scheduleArray.getJSONObject(0);
							// Stored as "Name (CODE)" so that onPostExecute can cut the code out
							// after the last "(".
							src_station_str = js.getString("StationName") + " (" + js.getString("StationCode") + ")";
							src_time_str = js.getString("DepartureTime");
							
							js = scheduleArray.getJSONObject(scheduleArray.length() - 1);
							dst_station_str = js.getString("StationName") + " (" + js.getString("StationCode") + ")";
							dst_time_str = js.getString("ArrivalTime");
							distance_str = js.getString("Distance") + " KMs";
						}
					}
					else {
						String url = prefs.getString("link_timetable", "") + "?trainNum=" + train_number;
						System.out.println("ABC:: :: URL:: 2:" + url);
						// Making a request to url and getting response
						String jsonStr = HttpHandler.get(SearchTrainDetails.this,
								url);
						if (jsonStr != null) {
							JSONObject jsonObject = new JSONObject(jsonStr);
							String daysString = jsonObject.getString("daysRunning");
							// Keeps the text between the first and second ": ". For example, "Runs
							// on: Mon Wed Fri" becomes "Mon Wed Fri", which then splits on single
							// spaces into Mon, Wed and Fri. Text with no ": " throws on index 1
							// and falls back.
							daysString = daysString.split(": ")[1];
							String[] dayData = daysString.split(" ");
							
							for (int i = 0; i < dayData.length; i++) {
								data.add(dayData[i].trim());
								System.out.println("ABC:: :: data:::" + data.get(i));
							}
							System.out.println("ABC:: :: data.size(background)::: " + data.size());
							
							// In this format the station names are used as given, with no "(CODE)"
							// suffix, and the distance gets no " KMs" suffix.
							jsonArray1 = jsonObject.getJSONArray("scheduleData");
							JSONObject obj = jsonArray1.getJSONObject(0);
							src_station_str = obj.getString("stationName");
							src_time_str = obj.getString("departureTime");
							obj = jsonArray1.getJSONObject(jsonArray1.length() - 1);
							dst_station_str = obj.getString("stationName");
							dst_time_str = obj.getString("arrivalTime");
							distance_str = obj.getString("distance_str");
						}
					}
				}
				catch (Exception e) {
					// Any failure in either web branch, such as a JSON key, an index or a parse,
					// lands here. Days already added stay in the list until the database path
					// clears it.
					data_flag = true;
				}
			}
			else {
				data_flag = true;
			}
			
			
			// The database path takes the day flags from index 4 of the get_trainDetails record,
			// and index 0 of that record as the key for the stop list. Any exception is swallowed,
			// and fields set before the throw keep their values.
			if (data_flag) {
				try {
					// split("") gives one entry per character; the leading space takes index 0, so
					// indexes 1 to 7 are the seven day flags, Monday first; for example "YNNNNNY"
					// marks Mon and Sun. A string shorter than seven throws and leaves the fields unset.
					String[] days_arr = (" " + myDbHelper.get_trainDetails(train_number).get(4).trim()).split("");
					
					// Day
					data.removeAll(data);
					// The list is emptied first because a failed web parse may already have added
					// days to it.
					if (days_arr[1].trim().equalsIgnoreCase("Y"))
						data.add("Mon");
					if (days_arr[2].trim().equalsIgnoreCase("Y"))
						data.add("Tue");
					if (days_arr[3].trim().equalsIgnoreCase("Y"))
						data.add("Wed");
					if (days_arr[4].trim().equalsIgnoreCase("Y"))
						data.add("Thu");
					if (days_arr[5].trim().equalsIgnoreCase("Y"))
						data.add("Fri");
					if (days_arr[6].trim().equalsIgnoreCase("Y"))
						data.add("Sat");
					if (days_arr[7].trim().equalsIgnoreCase("Y"))
						data.add("Sun");
					
					// get_trainDetails is queried a second time here. In each stop row, index 0
					// holds the station code, index 1 the time and index 2 the distance. A one-row
					// result makes source and destination the same station.
					ArrayList<ArrayList<String>> array = myDbHelper.get_trainstationidAndTime(myDbHelper.get_trainDetails(train_number).get(0).trim());
					src_station_str = myDbHelper.getStationnameByCode(array.get(0).get(0))+" ("+ array.get(0).get(0)+")";
					src_time_str = array.get(0).get(1);
					
					dst_station_str = myDbHelper.getStationnameByCode(array.get(array.size()-1).get(0)) + " ("+ array.get(array.size()-1).get(0) + ")";
					dst_time_str = array.get(array.size()-1).get(1);
					distance_str = array.get(array.size()-1).get(2) + " KMs";
				}
				catch (Exception e) {}
			}
			// The result is not used; everything reaches onPostExecute through the task's fields
			// and list.
			return null;
		}
		
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The text and station codes are worked out before any tile listener is attached,
				// so an exception at an early step leaves every later step undone.
				progressBar1.setVisibility(View.GONE);
				
				src_station.setText(src_station_str);
				src_time.setText(src_time_str);
				distance.setText(distance_str);
				dst_station.setText(dst_station_str);
				dst_time.setText(dst_time_str);
				
				String name = src_station_str.substring(0, src_station_str.lastIndexOf("("));
				// The code is the text between the last "(" and the final character. For example,
				// "Some Station (ABC)" has its "(" at index 13, so substring(14, 17) gives "ABC".
				// The codes are final so that the tile listeners below can capture them.
				final String src_station_code = src_station_str.substring(src_station_str.lastIndexOf("(") + 1, src_station_str.length() - 1);
				name = dst_station_str.substring(0, dst_station_str.lastIndexOf("("));
				final String dst_station_code = dst_station_str.substring(dst_station_str.lastIndexOf("(") + 1, dst_station_str.length() - 1);
				
				
				// Each entry greens one label, and repeated days have no further effect; labels of
				// days not in the list keep their layout colour.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).trim().equalsIgnoreCase("Mon")) {
						mon.setTextColor(getResources().getColor(R.color.green));
					}
					else if (data.get(i).trim().equalsIgnoreCase("Tue")) {
						tue.setTextColor(getResources().getColor(R.color.green));
					}
					else if (data.get(i).trim().equalsIgnoreCase("Wed")) {
						wed.setTextColor(getResources().getColor(R.color.green));
					}
					else if (data.get(i).trim().equalsIgnoreCase("Thu")) {
						thu.setTextColor(getResources().getColor(R.color.green));
					}
					else if (data.get(i).trim().equalsIgnoreCase("Fri")) {
						fri.setTextColor(getResources().getColor(R.color.green));
					}
					else if (data.get(i).trim().equalsIgnoreCase("Sat")) {
						sat.setTextColor(getResources().getColor(R.color.green));
					}
					else if (data.get(i).trim().equalsIgnoreCase("Sun")) {
						sun.setTextColor(getResources().getColor(R.color.green));
					}
				}
				
				
				// Show Schedule Dialog
				LinearLayout dialog_schedule = (LinearLayout) findViewById(R.id.dialog_schedule);
				dialog_schedule.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(SearchTrainDetails.this,
								RouteResult.class);
						// The train reaches the route screen through preferences, as "name -
						// number", rather than through an extra. commit writes synchronously, so
						// the value is stored before the next screen starts.
						prefs.edit().putString("traincode", train_name + " - " + train_number).commit();
						startActivity(in);
					}
				});
				
				// Show Live Status Dialog
				LinearLayout dialog_live_status = (LinearLayout) findViewById(R.id.dialog_live_status);
				dialog_live_status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchTrainDetails.this,
								LiveStatusResult.class);
						intent.putExtra("src", train_name + " - " + train_number);
						startActivity(intent);
					}
				});
				
				// Show Seat Availability Dialog
				LinearLayout dialog_seat_availability = (LinearLayout) findViewById(R.id.dialog_seat_availability);
				dialog_seat_availability.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This tile opens its own database helper on the UI thread. It looks up
						// the train name by number and both station names by the codes cut out
						// above, and sends each station as "Name - CODE".
						DataAdapter mDbHelper = new DataAdapter(SearchTrainDetails.this);
						mDbHelper.createDatabase();
						mDbHelper.open();
						
						String trainNumber = train_number.trim();
						String dbTrainName = mDbHelper.getTrainnameByNumber(
								trainNumber.trim()).trim();
						String srcStation = mDbHelper.getStationnameByCode(src_station_code).trim() + " - " + src_station_code;
						String dstStation = mDbHelper.getStationnameByCode(dst_station_code).trim() + " - " + dst_station_code;
						
						Intent intent = new Intent(SearchTrainDetails.this,
								SeatAvailablity.class);
						intent.putExtra("train",
								dbTrainName);
						intent.putExtra("src",
								srcStation);
						intent.putExtra("dst",
								dstStation);
						// Fare enquiry below passes the same from_class value.
						intent.putExtra("from_class", "st");
						startActivity(intent);
					}
				});
				
				// Show Fare Enquiry Dialog
				LinearLayout dialog_fare_enquiry = (LinearLayout) findViewById(R.id.dialog_fare_enquiry);
				dialog_fare_enquiry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataAdapter mDbHelper = new DataAdapter(SearchTrainDetails.this);
						mDbHelper.createDatabase();
						mDbHelper.open();
						
						String dbTrainName = mDbHelper.getTrainnameByNumber(
								train_number.trim()).trim();
						String srcStation = mDbHelper.getStationnameByCode(src_station_code).trim() + " - " + src_station_code;
						String dstStation = mDbHelper.getStationnameByCode(dst_station_code).trim() + " - " + dst_station_code;
						
						Intent intent = new Intent(SearchTrainDetails.this,
								FareEnquiry.class);
						intent.putExtra("train",
								dbTrainName);
						intent.putExtra("src",
								srcStation);
						intent.putExtra("dst",
								dstStation);
						intent.putExtra("from_class",
								"st");
						
						startActivity(intent);
					}
				});
				
				// Show Coach Locator Dialog
				LinearLayout dialog_coach_locator = (LinearLayout) findViewById(R.id.dialog_coach_locator);
				dialog_coach_locator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String trainNameNumber = train_name + " - " + train_number;
						// The number is taken back as the text after the last "-" of "name -
						// number": "X - 12345" gives " 12345", which is trimmed to "12345".
						String t_number = trainNameNumber.substring(trainNameNumber.lastIndexOf("-") + 1, trainNameNumber.length());
						Intent intent = new Intent(SearchTrainDetails.this,
								CoachLocatorDetails.class);
						intent.putExtra("coach_no", t_number.trim());
						intent.putExtra("coach_name", trainNameNumber.trim());
						startActivity(intent);
					}
				});
				
				// Show Platform Locator Dialog
				LinearLayout dialog_platform_locator = (LinearLayout) findViewById(R.id.dialog_platform_locator);
				dialog_platform_locator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchTrainDetails.this,
								PlatformEnquiryDetails.class);
						intent.putExtra("train_no", train_number.trim());
						intent.putExtra("train_name", train_name.trim());
						startActivity(intent);
					}
				});
				
			}
			catch (Exception e) {}
		}
	}
	
	
	/**
	 * Returns true when either the mobile or the Wi-Fi network reports connected, and false for a
	 * null context or a missing connectivity service. No other network types are checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		
		boolean networkStatus = false;
		if (context != null) {
			// configure the Connectivity Manager
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// configure the NetworkInformation
				NetworkInfo mobileNwInfo = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNwInfo = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean mobileNwFlag = false;
				boolean wifiNwFlag = false;
				if (mobileNwInfo != null) {
					// check the status of Mobile n/w availability
					mobileNwFlag = mobileNwInfo.isConnected();
				}
				if (wifiNwInfo != null) {
					// check the status of WiFi n/w availability
					wifiNwFlag = wifiNwInfo.isConnected();
				}
				if (mobileNwFlag || wifiNwFlag) {
					networkStatus = true;
				}
			}
		}
		return networkStatus;
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow closes this activity, returning to whatever screen is beneath
			// it on the back stack.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
}
