/*
 * Checks for connectivity, then ProgressAsyncTask fetches the live status JSON for trainNum on a
 * background thread. It turns each station into a string map and marks where a new day starts. On
 * success, onPostExecute passes the title, the train-wide departed value and the station rows to
 * LiveStatusCustomAdapter. On failure it offers Retry, which goes back through networkconn, or
 * Cancel, which closes the screen.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

/**
 * Running status of one train as a timeline of its stations. The train number is the text after
 * the last "-" of the "src" extra, so both "NAME - NUMBER" and a bare number work.
 */
public class LiveStatusResult extends AppCompatActivity {

	AVLoadingIndicatorView progressIndicator;
	TextView title_text;
	ListView list;
	SharedPreferences prefs;
	String trainNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livestatusresult);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.live_status1));

		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		title_text = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list);

		prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

		String src = getIntent().getStringExtra("src");
		// "NAME - 12345" gives "12345". For a bare "12345", lastIndexOf returns -1, the substring
		// starts at 0, and the whole text is kept.
		trainNum = src.substring(src.lastIndexOf("-") + 1).trim();

		networkconn();
	}

	/**
	 * While offline, "Yes" runs the check again, which shows the same dialog until a network is
	 * up. Only a connected device starts a fetch.
	 */
	public void networkconn() {
		if (!isNetworkConnected(LiveStatusResult.this)) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(LiveStatusResult.this);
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
			new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

	/**
	 * Counts only mobile and Wi-Fi. A null context, a missing service or any other network type
	 * returns false.
	 */
	public static final boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo mobileNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				return (mobileNetwork != null && mobileNetwork.isConnected()) || (wifiNetwork != null && wifiNetwork.isConnected());
			}
		}
		return false;
	}

	/**
	 * Fetches "link_newlivestatus?trainNum=N". Each station object carries the keys
	 * LiveStatusCustomAdapter reads and is copied as is; only "dayDisplay" is added here, "show" on
	 * the first station of each day. Any failure (an empty answer included) sets flag.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Read in onPostExecute to choose between the error dialog and the list.
		 */
		boolean flag = false;
		String title;
		/**
		 * Holds the single train-wide "departed" value, not one entry per station.
		 */
		HashMap<String, String> rowdata = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> rowStationData = new ArrayList<HashMap<String, String>>();

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressIndicator.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(String... params) {
			try {
				String link = prefs.getString("link_newlivestatus", "");
				JSONObject root = new JSONObject(HttpHandler.get(LiveStatusResult.this, link + "?trainNum=" + trainNum));
				title = root.getString("trainName") + " (" + root.getString("trainNo") + ")";
				rowdata.put("departed", root.getString("departed"));
				JSONArray stations = root.getJSONArray("stations");
				// Starts as null, so the first station always gets "show".
				String day = null;
				for (int i = 0; i < stations.length(); i++) {
					JSONObject station = stations.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					Iterator<String> keys = station.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// org.json's getString turns number and boolean values into text, so every
						// map value is a String.
						map.put(key, station.getString(key));
					}
					// Stations with dayCnt 1, 1, 2 get show, hide, show. A station without dayCnt
					// throws here and marks the whole load as failed.
					map.put("dayDisplay", map.get("dayCnt").equals(day) ? "hide" : "show");
					day = map.get("dayCnt");
					rowStationData.add(map);
				}
			} catch (Exception e) {
				flag = true;
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			// The indicator is hidden in both outcomes.
			progressIndicator.setVisibility(View.GONE);
			if (flag) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(LiveStatusResult.this);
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
						// Retry goes back through networkconn, so connectivity is checked again
						// and a new task runs. A finished AsyncTask cannot be run again.
						networkconn();
					}
				});
				builder1.create().show();
			} else {
				title_text.setText(title);
				list.setAdapter(new LiveStatusCustomAdapter(LiveStatusResult.this, rowdata, rowStationData));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow closes the screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
