/*
 * Shows the current seat availability for one train, date, class and quota, with every input read
 * from shared preferences that earlier screens wrote; the seat dialogs write the class and quota.
 * onCreate reads the stored day, month and year and calls networkconn, which either asks the user
 * to connect or starts a GetData task. chg_date changes the date and goes through the same path.
 * GetData collects the request pieces from preferences on the UI thread, looks up the
 * destination's display name in the station database in the background, then sends an asynchronous
 * JSON request whose callbacks fill the views or show an error dialog.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.railway.db.DataAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class CurrentSeatQueryResult extends AppCompatActivity {
	Context context;
	TextView tktstatus, currstatus, prediction, travelclass, traveldate,
			from, to, train, date;
	Button route;

	/**
	 * The query date as strings, with a one-based month; chg_date replaces them and GetData joins
	 * them as day-month-year with no zero padding, so day 5 of month 3 gives "5-3-" followed by
	 * the year.
	 */
	String day = null, month = null, year = null;

	SharedPreferences prefs;
	String src, dst;
	String train_name;
	String trainname = null;
	AVLoadingIndicatorView progressIndicator;
	static final String KEY_CLASS1 = "class1";
	static final String KEY_CLASS2 = "class2";

	ListView list;

	Set<String> date_np = new LinkedHashSet<String>();

	/**
	 * Returns true only when the mobile or Wi-Fi network reports itself connected; a null context
	 * or a missing ConnectivityManager gives false, and other network types are not checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		// getNetworkInfo returns null for a network type the device lacks, which is why each
		// result is null-checked before isConnected.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isMobileConnected = mobile == null ? false : mobile
				.isConnected();
		boolean isWificonnected = wifi == null ? false : wifi.isConnected();
		if (isMobileConnected || isWificonnected) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.activity_current_seat_query_result);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.current_availablity));

		context = this;

		train = (TextView) findViewById(R.id.trainname);
		date = (TextView) findViewById(R.id.traindate);
		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);

		route = (Button) findViewById(R.id.route);
		tktstatus = (TextView) findViewById(R.id.tktstatus);
		currstatus = (TextView) findViewById(R.id.currstatus);
		prediction = (TextView) findViewById(R.id.prediction);
		travelclass = (TextView) findViewById(R.id.travelclass);
		traveldate = (TextView) findViewById(R.id.traveldate);
		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		// The same preferences file is read and written by the dialog fragments. year is trimmed
		// here, and GetData trims all three parts again when it builds the date.
		prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
		day = prefs.getString("day", "");
		month = prefs.getString("month", "");
		year = prefs.getString("year", "").trim();
		// Starts the first availability query as soon as the views and the date are ready.
		networkconn();
	}

	/**
	 * Takes the clicked View, rebuilds the stored "traincode" from the train name and the bare
	 * code, then opens RouteResult.
	 */
	public void route_data(View vi) {
		Intent intent = new Intent(CurrentSeatQueryResult.this,
				RouteResult.class);
		String name = prefs.getString("trainname", "").trim();
		String code = prefs.getString("traincode", "").trim();
		// Keeps only the text after the last "-", so "Express-12345" yields "12345"; with no "-",
		// lastIndexOf gives -1 and the whole string is kept.
		code = code.substring(code.lastIndexOf("-") + 1).trim();
		// Overwrites "traincode" with "name-code" before opening the route screen; the code is
		// the text after the last "-", so a later query from this screen or another tap here
		// still gets the bare code.
		prefs.edit().putString("traincode", name + "-" + code).commit();

		startActivity(intent);
	}

	/**
	 * Opens a date picker preset to the current query date.
	 */
	public void chg_date(View v) {
		// the picker takes year, zero-based month and day; the stored month is one-based
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int day) {
						// Sets the same minimum on the picker view that the dialog already
						// received before it was shown.
						view.setMinDate(System.currentTimeMillis() - 1000);
						CurrentSeatQueryResult.this.day = String.valueOf(day);
						CurrentSeatQueryResult.this.month = String
								.valueOf(month + 1);
						CurrentSeatQueryResult.this.year = String.valueOf(year);
						// Reruns the query with the new date. The preferences are not updated, so
						// a recreated activity goes back to the stored date.
						networkconn();
					}
				}, Integer.parseInt(year), Integer.parseInt(month) - 1,
				Integer.parseInt(day));
		// The minimum is one second before now, so dates before today cannot be picked.
		dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		dialog.show();
	}

	@SuppressLint("NewApi")
	public void networkconn() {
		if (!isNetworkConnected(CurrentSeatQueryResult.this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Unable to reach network" + "\n\n"
							+ "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			GetData getdata = new GetData();
			// From API 11, executeOnExecutor with the thread pool lets this task run alongside
			// other AsyncTasks instead of waiting on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getdata.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				getdata.execute();
		}
	}

	/**
	 * The fields carry the request pieces from onPreExecute on the UI thread, through
	 * doInBackground, to onPostExecute and the response callbacks.
	 */
	private class GetData extends AsyncTask<Void, Void, Void> {
		String url;
		String url_trainno, url_train_name, url_date, url_source_name,
				url_source_code, destname;
		String url_destination_name = null, url_destination_code,
				url_class, url_quota;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			try {
			
				progressIndicator.setVisibility(View.VISIBLE);

				// Uses the same last-"-" extraction as route_data, so the train number is correct
				// both before and after route_data rewrites "traincode".
				url_trainno = prefs.getString("traincode", "")
						.trim();
				url_trainno = url_trainno.substring(url_trainno.lastIndexOf("-") + 1).trim();
				url_train_name = prefs.getString(
						"trainname", "").trim()
						.replace(" ", "%20");
				url_date = day.trim() + "-" + month.trim() + "-"
						+ year.trim();
				System.out.println("DATE---:x: " + url_date);

				url_source_name = URLEncoder
						.encode(prefs.getString(
								"fare_source_name", "").trim(),
								"utf-8");
				url_destination_code = prefs.getString(
						"dstcode", "").trim();

				url_source_code = prefs.getString("srccode",
						"").trim();
			} catch (Exception e) {

			}
		}

		@Override
		public Void doInBackground(Void... arg0) {
			try {
				// The station database is created if needed, then opened, before get_station_names
				// is read.
				DataAdapter dbadapter = new DataAdapter(CurrentSeatQueryResult.this);
				dbadapter.createDatabase();
				dbadapter.open();
				ArrayList<ArrayList<String>> stations_destination_namelist = dbadapter
						.get_station_names();

				// A linear scan that compares each row's second entry, case-insensitively, with
				// the destination code and stops at the first match. A row ["Central", "ABC"] with
				// code "abc" gives "Central - ABC", which URLEncoder turns into "Central+-+ABC".
				for (int i = 0; i < stations_destination_namelist.size(); i++) {
					if (stations_destination_namelist.get(i).get(1).trim()
							.equalsIgnoreCase(url_destination_code)) {
						url_destination_name = URLEncoder.encode(
								stations_destination_namelist.get(i).get(0)
										+ " - "
										+ stations_destination_namelist.get(i)
												.get(1), "utf-8");

						break;
					}
				}
				// The decoded "name - code" form is what the "to" label shows.
				destname = URLDecoder.decode(url_destination_name, "utf-8");
				System.out.println("url_destination_name::: "
						+ url_destination_name);

				// "classopt" and "quata" are written by the seat dialogs just before they start
				// this activity.
				url_class = prefs.getString("classopt", "").trim();
				url_quota = prefs.getString("quata", "").trim();
				// The train number, station codes, date, class and quota are joined into the query
				// string as they are, without URL encoding.
				url = "http://api.confirmtkt.com/api/trains/" + url_trainno
						+ "/availability" + "?source="
						+ url_source_code + "&destination="
						+ url_destination_code + "&doj=" + url_date
						+ "&travelclass=" + url_class + "&quota="
						+ url_quota ;
				System.out
						.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaa::: url::: Seat:: "
								+ url);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				
				// The request is started from onPostExecute after the URL is built, and it runs
				// asynchronously; its callbacks update the views.
				AndroidNetworking.get(url)
				.setPriority(Priority.IMMEDIATE).build()
				.getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							// A response with the status fields fills the views; the quota only
							// picks which error text is shown: msg_train_date for "GN",
							// msg_tatkal for any other quota.
							if (response != null && response.has("ConfirmTktStatus")) {
								tktstatus.setText(response.getString("ConfirmTktStatus"));
								currstatus.setText(response.getString("CurrentStatus"));
								prediction.setText(response.getString("Prediction"));
								travelclass.setText(response.getString("TravelClass"));
								train.setText(url_trainno
										+ " - "
										+ prefs.getString("trainname", "").trim());
								date.setText(url_date);
								from.setText(prefs.getString("fare_source_name", "").trim());
								to.setText(destname);
								traveldate.setText(url_date);	 

							} else if (url_quota.equals("GN")) {

								new AlertDialog.Builder(CurrentSeatQueryResult.this)
								.setTitle(
										getResources().getString(
												R.string.input_error))
												.setMessage(
														getResources().getString(
																R.string.msg_train_date))
																.setIcon(
																		R.drawable.alert_logo)
																		.setNegativeButton("Cancel",
																				new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					dialog.dismiss();
																				}
																		}).create()
																		.show();

							} else {
								new AlertDialog.Builder(CurrentSeatQueryResult.this)
								.setTitle(
										getResources().getString(
												R.string.input_error))
												.setMessage(
														getResources().getString(
																R.string.msg_tatkal))
																.setIcon(
																		R.drawable.alert_logo)
																		.setNegativeButton("Cancel",
																				new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					dialog.dismiss();
																				}
																		}).create()
																		.show();

							}
							
						} catch (Exception e1) {
						}

						// Runs after the views are filled or an error dialog is shown, so the
						// indicator is hidden on every outcome that reaches onResponse.
						progressIndicator.setVisibility(View.GONE);
					}

					// On a network or server error the progress indicator is hidden and the
					// server error is shown.
					@Override
					public void onError(ANError error) {
						progressIndicator.setVisibility(View.GONE);
						new AlertDialog.Builder(CurrentSeatQueryResult.this)
						.setTitle(getResources().getString(R.string.server_error))
						.setMessage(getResources().getString(R.string.msg_server_error))
						.setIcon(R.drawable.alert_logo)
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					}
				});

			} catch (Exception e) {

			}

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen the same way as back.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			
			return super.onOptionsItemSelected(item);
		}
	}
}
