/*
 * Shows the booking status for the PNR passed in the intent extra "livestus". onCreate sets up the
 * views and calls networkconn, which either asks the user to reconnect or starts
 * ProgressAsyncTask. The task picks one of three retrieval paths from the stored "link_pnr"
 * preference and fills the shared String fields in the background. onPostExecute then either
 * offers a retry dialog or writes those fields into the TextViews. It also builds the share text
 * and wires the live-status, route and share buttons. Retrying always goes back through
 * networkconn, which starts a fresh task.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import videotool.livetrainstatus.R;

/**
 * Journey fields are written only by the background task and read only in its onPostExecute, so
 * the order fetch-then-display matters.
 */
public class PnrStatusResult extends AppCompatActivity {

	Document doc;
	AVLoadingIndicatorView progressIndicator;
	TextView from_text;
	TextView to_text;
	TextView date_text;
	TextView train_text;
	TextView cl_text;
	SimpleDateFormat dateFormat;
	LinearLayout main;
	SharedPreferences prefs;
	TextView booking_text, current_text;
	TextView chart_text;
	TextView coach_text;

	RelativeLayout relativeLayout;
	LinearLayout option, Route;
	LinearLayout Live_Status;
	LinearLayout share;

	SimpleDateFormat displayDateFormat;

	/**
	 * These start as null and are never reset, so after a failed attempt and a retry, values from
	 * the earlier run can remain where the new run sets nothing.
	 */
	String BoardingPoint = null;
	String BoardingStationName = null;
	String BookingStatus = null;
	String ChartPrepared = null;
	String Class = null;
	String CoachPosition = null;
	String CurrentStatus = null;
	String Doj = null;
	String ExpectedPlatformNo = null;
	String ReservationUpto = null;
	String ReservationUptoName = null;
	String TrainName = null;
	String TrainNo = null;
	String booking = null;
	String chart = null;
	String cl = null;
	String coach = null;
	String current = null;
	String date = null;
	String from = null;
	HashMap<String, String> map = new HashMap<String, String>();
	Elements table = null;
	String to = null;
	String trainname = null;

	/**
	 * Built in onPostExecute from the TextViews' current text and joined by the share button, so
	 * they exist only after a task has finished.
	 */
	String pnrSummary, bookingSummary, chartSummary;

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
		setContentView(R.layout.pnrstatusresult);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1_details));
		main = (LinearLayout) findViewById(R.id.main);
		train_text = (TextView) findViewById(R.id.trainname);

		from_text = (TextView) findViewById(R.id.from);
		to_text = (TextView) findViewById(R.id.to);
		date_text = (TextView) findViewById(R.id.date);
		cl_text = (TextView) findViewById(R.id.cl);
		booking_text = (TextView) findViewById(R.id.booking);

		current_text = (TextView) findViewById(R.id.current);

		coach_text = (TextView) findViewById(R.id.coach);
		chart_text = (TextView) findViewById(R.id.chart);

		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		displayDateFormat = new SimpleDateFormat("E dd MMM, yyyy", Locale.US);

		// Holds "link_pnr", which decides the retrieval path, and receives "traincode" from the
		// route button.
		prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

		// The fetch starts from onCreate, so each new instance of this screen runs one lookup, and
		// more only through the retry buttons.
		networkconn();
	}

	/**
	 * Checks the connection and, if offline, shows a dialog that can't be dismissed without
	 * choosing; "Yes" calls this method again, so the dialog keeps reappearing until a network is
	 * found or the user picks "No" and the screen closes.
	 */
	public void networkconn() {
		if (!isNetworkConnected(PnrStatusResult.this)) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(PnrStatusResult.this);
			builder1.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					networkconn();

				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alert = builder1.create();
			alert.show();
		} else {

			// On API 11 and above, plain execute() queues tasks one at a time, so the thread-pool
			// executor is used instead; the empty string argument is not read by doInBackground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new ProgressAsyncTask().execute();
			}
		}
	}

	/**
	 * Returns true only when the mobile or wifi network reports connected; a null context or no
	 * ConnectivityManager gives false, and other network types are not checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		// if Context is passed, then check the network is connected or not
		if (context != null) {
			// check the connectivity
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo mobileNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean mobile_info = mobileNetwork != null && mobileNetwork.isConnected();
				boolean wifi_info = wifiNetwork != null && wifiNetwork.isConnected();
				// connected if either mobile data or wifi is connected
				return mobile_info || wifi_info;
			}
		}
		return false;
	}

	/**
	 * Fetches and parses the PNR off the UI thread, then updates the screen; a new instance is
	 * made for every attempt.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set by any failed path during doInBackground; as a field of the task, it starts false
		 * again on each retry.
		 */
		boolean flag = false;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressIndicator.setVisibility(View.VISIBLE);

		}

		/**
		 * Returns null every time; the result is passed through the activity fields and flag
		 * instead. Any exception outside the inner handlers, including a null PNR extra reaching
		 * string operations, is caught at the end and sets flag.
		 */
		@Override
		public String doInBackground(String... paramArrayOfString) {
			String pnr = null;

			String link = null;

			String response = null;

			try {
				pnr = getIntent().getStringExtra("livestus");
				// The stored link decides the path: one marker means posting an HTML form and
				// scraping tables, another means a JSON GET with the PNR appended directly, and
				// anything else means a JSON GET with a "?livestus=" query.
				if (prefs.getString("link_pnr", "").contains("pnrformcheck")) {
					link = prefs.getString("link_pnr", "");
					Document document = null;
					Integer posted = null;
					int count = 0;
					// up to three attempts to post the form
					while (posted == null && count <= 2) {
						try {

							// Set before the request so a successful post ends the loop; the catch
							// clears it and counts the failure, giving at most three attempts
							// (count 0, 1, 2), each with a 15 second timeout.
							posted = 1;

							// Browser-like headers and form encoding accompany the PNR as the
							// "lccp_pnrno1" form field.
							document = Jsoup.connect(link).header("Origin", "https://www.trainspnrstatus.com").header("Upgrade-Insecure-Requests", "1").header("Content-Type", "application/x-www-form-urlencoded")
									.header("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36")
									.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
									.header("Referer", "https://www.trainspnrstatus.com/").data("lccp_pnrno1", pnr).timeout(15000).post();

						} catch (Exception e) {
							posted = null;
							count += 1;
						}
					}
					// If all three attempts failed, document is still null and select throws here,
					// which the catch turns into flag = true.
					try {
						// select the first table.
						Element table1 = document.select("table.table.table-striped.table-bordered").get(0);
						// get(0) throws when no matching table exists, so the null check here
						// never sees a missing table; an empty table string skips parsing.
						if (table1 != null && !table1.toString().trim().equalsIgnoreCase("")) {
							Elements rows = table1.select("tr");
							// row 2 holds the train details, row 4 the stations
							int g = 0;
							for (Element row : rows) {
								Elements cols = null;
								// Rows are counted from 0, so g == 2 is the third row and g == 4
								// the fifth; only the first four cells of each are read, and extra
								// cells are ignored.
								if (g == 2 || g == 4) {

									cols = row.select("td");
									int i = 0;

									for (Element col : cols) {
										if (g == 2) {

											if (i == 0) {
												TrainNo = col.text();
											} else if (i == 1) {
												TrainName = col.text();
											} else if (i == 2) {
												Doj = col.text();
											} else if (i == 3) {
												Class = col.text();
											}

										} else {

											if (i == 0) {
												BoardingStationName = col.text();
											} else if (i == 1) {
												ReservationUptoName = col.text();
											} else if (i == 2) {
												ReservationUpto = col.text();
											} else if (i == 3) {
												BoardingPoint = col.text();
											}

										}

										i++;
									}

								}

								g++;
							}
						}
					} catch (Exception ie) {
						flag = true;
					}

					// The second matching table is parsed separately, so a missing status table
					// sets flag even when the train details were read.
					try {
						// select the second table.
						Element table2 = document.select("table.table.table-striped.table-bordered").get(1);
						if (table2 != null && !table2.toString().trim().equalsIgnoreCase("")) {
							Elements rows = table2.select("tr");
							// first row is the col names so skip it.
							int g = 0;
							for (Element row : rows) {
								Elements cols = null;
								// Row 1 gives booking status, current status and coach from cells
								// 0 to 2; every later row overwrites ChartPrepared with its cell
								// 1, so the last such row wins.
								if (g != 0) {
									cols = row.select("td");
									int i = 0;
									for (Element col : cols) {
										if (g == 1) {
											if (i == 2) {
												CoachPosition = col.text();
											} else if (i == 0) {
												BookingStatus = col.text();
											} else if (i == 1) {
												CurrentStatus = col.text();
											}
										} else {
											if (i == 1) {
												ChartPrepared = col.text();
											}
										}
										i++;
									}
								}
								g++;
							}
						}
					} catch (Exception ie) {
						flag = true;
					}

				} else if (prefs.getString("link_pnr", "").contains("confirmtkt")) {
					// Only the first entry of PassengerStatus is read, so only the first passenger
					// is shown; a missing key throws JSONException and sets flag.
					link = prefs.getString("link_pnr", "");
					try {
						response = HttpHandler.get(PnrStatusResult.this, link + pnr);
						if (response != null) {
							JSONObject root = new JSONObject(response);
							JSONArray jsonArray = root.getJSONArray("PassengerStatus");

							TrainName = root.getString("TrainName");
							TrainNo = root.getString("TrainNo");
							Doj = root.getString("Doj");
							Class = root.getString("Class");
							BoardingStationName = root.getString("BoardingStationName");
							BoardingPoint = root.getString("BoardingPoint");
							ReservationUptoName = root.getString("ReservationUptoName");
							ReservationUpto = root.getString("ReservationUpto");
							ChartPrepared = root.getString("ChartPrepared");

							BookingStatus = jsonArray.getJSONObject(0).getString("BookingStatus");
							CurrentStatus = jsonArray.getJSONObject(0).getString("CurrentStatus");
							CoachPosition = jsonArray.getJSONObject(0).getString("CoachPosition");
						} else {
							flag = true;
						}
					} catch (JSONException e) {
						flag = true;
					}
				} else {

					// The third path reads journey, charting and passenger data from three arrays,
					// each using element 0 only.
					link = prefs.getString("link_pnr", "");
					try {
						response = HttpHandler.get(PnrStatusResult.this, link + "?livestus=" + pnr);
						System.out.println("data:::::::::::::::::" + response);

						// A null response here leaves flag false, so onPostExecute displays
						// whatever the fields already hold.
						if (response != null) {
							JSONObject root = new JSONObject(response);
							JSONArray jsonArray = root.getJSONArray("journeyDetails");

							TrainName = jsonArray.getJSONObject(0).getString("trainName");
							TrainNo = jsonArray.getJSONObject(0).getString("trainNumber");
							Doj = jsonArray.getJSONObject(0).getString("boardingDate");
							Class = jsonArray.getJSONObject(0).getString("class");
							BoardingStationName = jsonArray.getJSONObject(0).getString("from");
							BoardingPoint = jsonArray.getJSONObject(0).getString("boardingPoint");
							ReservationUptoName = jsonArray.getJSONObject(0).getString("reservedUpto");
							ReservationUpto = jsonArray.getJSONObject(0).getString("reservedUpto");
							JSONArray jsonArray1 = root.getJSONArray("otherDetails");
							ChartPrepared = jsonArray1.getJSONObject(0).getString("chartingStatus");
							JSONArray jsonArray2 = root.getJSONArray("psgnDetails");

							BookingStatus = jsonArray2.getJSONObject(0).getString("bookingStatus");
							CurrentStatus = jsonArray2.getJSONObject(0).getString("currentStatus");
							CoachPosition = jsonArray2.getJSONObject(0).getString("berth");
						}
					} catch (Exception e) {
						flag = true;
					}
				}
			} catch (Exception e) {
				flag = true;
			}

			return null;

		}

		/**
		 * Runs on the UI thread after doInBackground, so it can read the fields the background
		 * thread set.
		 */
		@Override
		public void onPostExecute(String resultObject) {
			// server error: offer to retry or leave
			if (flag) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(PnrStatusResult.this);
				builder1.setTitle(getResources().getString(R.string.server_error));
				builder1.setMessage(getResources().getString(R.string.msg_server_error));
				builder1.setIcon(R.drawable.alert_logo);
				builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

				builder1.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						networkconn();
					}
				});
				AlertDialog alert1 = builder1.create();
				alert1.show();

			} else {
				// String concatenation turns any unset field into the text "null", for example
				// "null (null)" when no train data was found.
				train_text.setText(TrainName + " (" + TrainNo + ")");
				from_text.setText(BoardingPoint + " (" + BoardingStationName + ")");
				to_text.setText(ReservationUpto + " (" + ReservationUptoName + ")");
				cl_text.setText(Class);
				date_text.setText(Doj);
				current_text.setText(CurrentStatus);
				booking_text.setText(BookingStatus);
				coach_text.setText(CoachPosition);
				// Only the exact string "true" counts as prepared; null, "TRUE" or any other value
				// shows the not-prepared text.
				if ("true".equals(ChartPrepared)) {
					chart_text.setText(getResources().getString(R.string.text_chart_prepared));
				} else {
					chart_text.setText(getResources().getString(R.string.text_chart_not_prepared));

				}
			}

			// The indicator is hidden on both the success and error branches.
			progressIndicator.setVisibility(View.GONE);

			// Built from the TextViews rather than the fields, so on the error branch these
			// summaries hold whatever text the views already had.
			pnrSummary = "Hello,\nPlease Find PNR Details:\n " + train_text.getText().toString()
					+ "from " + from_text.getText().toString()
					+ " To " + to_text.getText().toString()
					+ "on " + date_text.getText().toString();
			bookingSummary = "\n \nBooking: \n" + booking_text.getText().toString()
					+ "\n \nCurrent: \n" + current_text.getText().toString();
			chartSummary = "\n \n" + chart_text.getText().toString();

			// A TrainNo set during a partly failed scrape still makes the bar visible, because
			// only null is checked.
			option = (LinearLayout) findViewById(R.id.option);
			// The option bar is shown only when a train number was obtained.
			if (TrainNo == null) {
				option.setVisibility(View.INVISIBLE);
			} else {
				option.setVisibility(View.VISIBLE);
			}

			Live_Status = (LinearLayout) findViewById(R.id.Live_Status);
			Live_Status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asterisks are removed from the train number, so "12345*" becomes "12345",
					// before the live status screen gets "name - number" as its "src" extra.
					String trainnum;
					try {
						trainnum = TrainNo.replace("*", "").trim();
					} catch (Exception e1) {

						trainnum = TrainNo.trim();
					}

					Intent intent = new Intent(PnrStatusResult.this, LiveStatusResult.class);
					intent.putExtra("src", TrainName.trim() + " - " + trainnum);
					startActivity(intent);

				}
			});

			Route = (LinearLayout) findViewById(R.id.Route);
			Route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("Train number:::::::::" + TrainName + "-" + TrainNo);
					Intent intent = new Intent(PnrStatusResult.this, RouteResult.class);
					String trainnum;
					// The route screen's intent carries no extra; the train is written under
					// "traincode" with commit, which stores it synchronously before startActivity
					// runs.
					try {
						trainnum = TrainName.trim() + "-" + TrainNo.replace("*", "").trim();
						prefs.edit().putString("traincode", trainnum).commit();
					} catch (Exception e1) {
						trainnum = TrainName.trim() + "-" + TrainNo.trim();
						prefs.edit().putString("traincode", trainnum).commit();
					}
					startActivity(intent);

				}
			});

			share = (LinearLayout) findViewById(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");

					// The message joins the three summaries with a fixed footer and goes to the
					// system chooser as plain text.
					String message = (pnrSummary + "\n" + bookingSummary + "\n" + chartSummary) + "\n" + "Send from:Railway App"
							+ "\n" + "download http://play.google.com/store/apps/details?id=com.welnodor.railways.livestus";
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Indain railways  App");
					sendIntent.putExtra(Intent.EXTRA_TEXT, message);
					startActivity(Intent.createChooser(sendIntent, "Send PNR status"));
				}
			});
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen instead of navigating to a parent; other items
		// fall through to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
