/*
 * Shows the route schedule for one train. onCreate sets up the toolbar and views, then calls
 * networkconn, which either shows an offline dialog or starts a ProgressAsyncTask. The task posts
 * the intent's "trainname" extra as a form, parses the first bordered result table on a worker
 * thread into rowdata (one map per table row), then on the UI thread either hands rowdata to
 * RouteScheduleListData or shows a retry dialog. rowdata and the task's flag carry state between
 * the background and UI steps. The Yes and Retry buttons both re-enter networkconn, so every
 * attempt starts again from the connectivity check.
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
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import videotool.livetrainstatus.R;

public class RouteScheduleResult extends BaseActivity {
	String src, dst, srccode, dstcode;
	Document doc;
	Element table;
	SharedPreferences prefs;

	List<HashMap<String, String>> rowdata;

	/**
	 * These keys must equal the ones RouteScheduleListData reads, because the maps built here are
	 * passed to that adapter unchanged.
	 */
	static final String KEY_TRAIN_NAME = "stationname";
	static final String KEY_FROM = "from";
	static final String KEY_TO = "to";

	ListView list;
	LinearLayout loadingLayout;
	AVLoadingIndicatorView progressIndicator;
	RelativeLayout relativeLayout;
	int day, month;

	public void onDestroy() {
		super.onDestroy();
	}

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

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainschedule);
		Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar()
				.setTitle(getResources().getString(R.string.route_details));//SETS THE TITLE OF ACTIONBAR

		loadingLayout = (LinearLayout) findViewById(R.id.ll1);
		list = (ListView) findViewById(R.id.list);
		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		prefs = getSharedPreferences("videotool.livetrainstatus",
				Context.MODE_PRIVATE);

		// rowdata must exist before networkconn runs, because the task's onPreExecute clears it
		// straight away.
		rowdata = new ArrayList<HashMap<String, String>>();

		networkconn();
	}

	/**
	 * When offline, a non-cancelable dialog appears whose Yes button calls networkconn again, so
	 * the check repeats until a connection appears or No closes the activity. When online, a new
	 * ProgressAsyncTask is created on every call, because an AsyncTask instance can execute only
	 * once.
	 */
	@SuppressLint("NewApi")
	public void networkconn() {
		if (isNetworkConnected(this) == false) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder
					.setMessage(
							"Unable to reach network"
									+ "\n\n"
									+ "please connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									networkconn();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		} else {


			// From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
			// thread pool is requested explicitly. doInBackground never reads the "" argument.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new ProgressAsyncTask().execute();
			}
		}
	}

	/**
	 * Returns true only when the mobile or the Wi-Fi network reports connected. A null context, a
	 * missing ConnectivityManager or a null NetworkInfo counts as not connected, and no other
	 * network type is checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo mobileInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isMobileConnected = mobileInfo != null ? mobileInfo
						.isConnected() : false;
				boolean isWifiConnected = wifiInfo != null ? wifiInfo
						.isConnected() : false;

				return isMobileConnected || isWifiConnected;
			}
		}
		return false;
	}

	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set when the request or the table lookup fails, and read in onPostExecute to choose the
		 * error dialog over the list. Each retry uses a fresh task, so flag starts out false
		 * again.
		 */
		boolean flag = false;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressIndicator.setVisibility(View.VISIBLE);
			// Clearing on the UI thread before the background work starts keeps rows from an
			// earlier attempt from appearing twice after Retry.
			rowdata.clear();
		}

		@Override
		public String doInBackground(String... arg0) {
			Document doc1 = null;
			try {
				// Sends the train name as form field lccp_trnname, with browser-like headers and a
				// 15 second timeout. Any IOException, a timeout included, leaves doc1 null.
				doc1 = Jsoup
						.connect("http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi")
						.header("Host", "www.indianrail.gov.in")
						.header("User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
						.header("Accept",
								"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
						.header("Accept-Lang_Theme", "en-us,en;q=0.5")
						.header("Accept-Encoding", "gzip, deflate")
						.header("Connection", "keep-alive")
						.header("Content-Type",
								"application/x-www-form-urlencoded")
						.referrer("http://www.indianrail.gov.in/train_Schedule.html")
						.timeout(15000)
						.data("lccp_trnname",
								getIntent().getStringExtra("trainname"))
						.data("getIt", "Get Schedule").post();

			} catch (IOException e) {

			}

			// request failed: report it as a server error
			if (doc1 == null) {
				flag = true;
				return null;
			}

			// Only the first table with class table_border_both is parsed; a page without one
			// (unknown train, error page) is reported as a server error.
			table = doc1.select("table.table_border_both").first();
			if (table == null) {
				flag = true;
				return null;
			}

			int m = 0;

			for (Element row : table.select("tr")) {

				Elements tds = row.select("td");

				String s = null, s1 = null;

				// the first two rows are headers
				if (m < 2) {
					m++;
					continue;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				int k = 0;

				// Cells are paired by position: cells 1 and 2 are joined for KEY_TRAIN_NAME,
				// cell 4 is put in front of cell 3 for KEY_FROM, and cell 6 in front of cell 5 for
				// KEY_TO. For cells "10:00" and "DEL" in positions 3 and 4, KEY_FROM becomes "DEL
				// 10:00". A row with fewer cells leaves the later keys absent, and the adapter
				// then shows null text.
				for (Element td : tds) {
					k++;
					switch (k) {
					case 1:
						s = td.text();
						break;
					case 2:
						s = s + " " + td.text();

						map.put(KEY_TRAIN_NAME, s);
						break;
					case 3:
						s = td.text();
						break;
					case 4:
						s = td.text() + " " + s;
						map.put(KEY_FROM, s);
						break;
					case 5:
						s1 = td.text();
						break;
					case 6:
						s1 = td.text() + " " + s1;
						map.put(KEY_TO, s1);
						break;
					}

				}

				// rowdata is filled here on the worker thread and is only attached to the ListView
				// in onPostExecute, after this method has returned.
				rowdata.add(map);

			}

			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The progress indicator is hidden after either branch. Retry goes back through
				// networkconn, which re-checks the connection before starting a new task.
				if (flag) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RouteScheduleResult.this);
					builder.setTitle(getResources().getString(R.string.server_error))
							.setMessage(getResources().getString(R.string.msg_server_error))
							.setIcon(R.drawable.alert_logo)

							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									})

							.setPositiveButton("Retry",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											networkconn();
										}
									});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} else {
					RouteScheduleListData displayrow = new RouteScheduleListData(
							RouteScheduleResult.this, rowdata);
					Log.i("BEFORE",
							"<<------------- Before SetAdapter-------------->>");
					list.setAdapter(displayrow);
					Log.i("AFTER",
							"<<------------- After SetAdapter-------------->>");
				}
				progressIndicator.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

	}

}
