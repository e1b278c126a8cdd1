/*
 * Fetches and shows the coach order of one train, whose number and display name arrive as the
 * coach_no and coach_name intent extras. onCreate sets up the views and calls networkconn. That
 * method either asks the user to connect, retrying itself on Yes and closing on No, or starts a
 * get_coach_details task. The task builds the request from the stored link_coach preference and
 * parses the JSON reply into the first and last station names plus coach codes with matching
 * labels. Back on the main thread it either shows a retry dialog or fills the header and hands
 * both lists to CoachLocationCustomAdapter.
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
import android.widget.ListView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import videotool.livetrainstatus.R;

public class CoachLocatorDetails extends AppCompatActivity {

	SharedPreferences prefs;
	String train_name = "null", train_no = "null";
	ListView coach_list_view;
	AVLoadingIndicatorView progressBar;
	Document doc;
	TextView coach_from, coach_to;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_locator_details);

		Intent intent = getIntent();
		train_no = intent.getStringExtra("coach_no");
		train_name = intent.getStringExtra("coach_name");
		prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		// The title is the full text chosen on the previous screen, not just the number.
		getSupportActionBar().setTitle(train_name);

		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		coach_from = (TextView) findViewById(R.id.coach_from);
		coach_to = (TextView) findViewById(R.id.coach_to);
		coach_list_view = (ListView) findViewById(R.id.coach_list_view);
		networkconn();
	}

	public void networkconn() {
		if (!isNetworkConnected(CoachLocatorDetails.this)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(CoachLocatorDetails.this);
			builder.setMessage("Unable to reach network" + "\n\n" +
					"please connect your device to internet?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Yes re-runs the whole check, so the dialog comes back until a
							// connection exists or the user picks No.
							networkconn();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			builder.create().show();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// doInBackground ignores the empty-string argument. On these API levels the
				// thread-pool executor is named so the task does not wait behind other tasks on
				// the serial default.
				new get_coach_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new get_coach_details().execute();
			}
		}
	}

	/**
	 * Returns true when the mobile or the Wi-Fi network info reports a connection. A null context,
	 * a null manager, or no connected info for either type gives false.
	 */
	public static final boolean isNetworkConnected(Context ctx) {
		if (null != ctx) {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != cm) {
				NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isMobileConn = false;
				boolean isWifiConn = false;
				if (mobile != null)
					isMobileConn = mobile.isConnected();
				if (wifi != null)
					isWifiConn = wifi.isConnected();
				if (isMobileConn || isWifiConn)
					return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:

				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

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

	private class get_coach_details extends AsyncTask<String, Integer, String> {
		/**
		 * Results are written by doInBackground and read by onPostExecute. coach_codes, coach and
		 * coach_final stay index-aligned, with one entry per coach.
		 */
		ArrayList<String> coach_codes = new ArrayList<String>();
		ArrayList<String> coach = new ArrayList<String>();
		ArrayList<String> coach_final = new ArrayList<String>();
		/**
		 * Set when anything in doInBackground throws. A null response leaves it false and the
		 * lists empty.
		 */
		boolean flag = false;
		String from = "", to = "";

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(String... params) {

			try {
				// The base URL comes from the link_coach preference; with no stored value the
				// request is just the query string.
				String request_url = prefs.getString("link_coach", "") + "?trainNum=" + train_no;
				System.out.println("COACH LOCATOR URL ::::: " + request_url);
				String response = HttpHandler.get(CoachLocatorDetails.this, request_url);

				if (null != response) {
					JSONObject json = new JSONObject(response);
					JSONArray scheduleData = json.getJSONArray("scheduleData");
					// Only the first and last stops are kept. With a single stop only from is set
					// and to stays empty, because i == 0 is checked first.
					for (int i = 0; i < scheduleData.length(); i++) {
						if (i == 0) {
							from = scheduleData.getJSONObject(i).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
						} else if (i == scheduleData.length() - 1) {
							to = scheduleData.getJSONObject(i).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
						}
					}

					// Coaches are separated by non-ASCII characters
					String[] coaches = json.getString("coachPosition").replaceAll("[^\\p{ASCII}]", " ").split(" ");
					// Splitting on single spaces leaves empty tokens where separators run
					// together: tokens L, empty, S1 keep only L and S1.
					for (int i = 0; i < coaches.length; i++) {
						if (coaches[i].isEmpty() || coaches[i].equals("")) {
						} else {
							coach_codes.add(coaches[i]);
						}
					}

					String temp = "";
					for (int i = 0; i < coach_codes.size(); i++) {
						temp = coach_codes.get(i);

						// Checks run in order and the first match wins, so the two-letter
						// single-class tests come before the three-letter composite ones. Unknown
						// codes get an empty label so coach stays index-aligned with coach_codes.
						if (temp.contains("H") && temp.length() == 2) {
							coach.add("AC One Tier");
						} else if (temp.contains("A") && temp.length() == 2) {
							coach.add("AC Two Tier");
						} else if (temp.contains("B") && temp.length() == 2) {
							coach.add("AC Three Tier");
						} else if (temp.contains("HA") && temp.length() == 3) {
							coach.add("Composite AC One Tier/Two Tier");
						} else if (temp.contains("HB") && temp.length() == 3) {
							coach.add("Composite AC One Tier/Three Tier (rarely observed)");
						} else if (temp.contains("AB") && temp.length() == 3) {
							coach.add("Composite AC Two Tier/Three Tier");
						} else if (temp.contains("S") && !temp.contains("G") && temp.length() == 2) {
							coach.add("Sleeper");
						} else if (temp.contains("C") && temp.length() == 2) {
							coach.add("AC Chair Car");
						} else if (temp.contains("J") && temp.length() == 2) {
							coach.add("Gareeb Rath AC Chair Car");
						} else if (temp.contains("G") && !temp.contains("S") && temp.length() == 2) {
							coach.add("Gareeb Rath AC Three Tier");
						} else if (temp.contains("D") && temp.length() == 2) {
							coach.add("Non AC Chair Car/Sitting (reserved)");
						} else if (temp.contains("E") && temp.length() == 2) {
							coach.add("Executive Chair Car");
						} else if (temp.equalsIgnoreCase("GS") && temp.length() == 2) {
							coach.add("General Sitting (unreserved)");
						} else if (temp.equalsIgnoreCase("SLR") && temp.length() == 3) {
							coach.add("General Sitting with Luggage Room and Guard");
						} else if (temp.equalsIgnoreCase("L") && temp.length() == 1) {
							coach.add("Engine");
						} else {
							coach.add("");
						}
					}

					// After the first label, each consecutive equal label is blanked, so a run of
					// same-class coaches shows its label once: Sleeper, Sleeper, AC Three Tier
					// becomes Sleeper, empty, AC Three Tier. The comparison ignores case, and temp
					// changes only when a label differs.
					temp = "";
					for (int i = 0; i < coach.size(); i++) {
						if (temp.equalsIgnoreCase(coach.get(i))) {
							coach_final.add("");
						} else {
							coach_final.add(coach.get(i));
							temp = coach.get(i);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, network or JSON, lands here, so onPostExecute shows the error
				// dialog instead of any partly filled lists.
				flag = true;
			}

			return null;
		}

		@Override
		public void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			try {
				progressBar.setVisibility(View.GONE);

				if(flag) {
					new AlertDialog.Builder(CoachLocatorDetails.this)
							.setTitle(getResources().getString(R.string.server_error))
							.setMessage(getResources().getString(R.string.msg_server_error))
							.setIcon(R.drawable.alert_logo)
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Retry goes through networkconn again, so a fresh task with
									// empty lists is created rather than reusing this one.
									networkconn();
								}
							}).create().show();
				} else {
						coach_from.setText(from.trim());
						coach_to.setText(to.trim());

						// With no coach codes, the list view keeps whatever adapter it had, which
						// on first load is none.
						if (coach_codes.size() > 0) {
							// coach_final becomes the adapter's type list, which it reads at the
							// same index as each code.
							CoachLocationCustomAdapter adapter = new CoachLocationCustomAdapter(CoachLocatorDetails.this, coach_codes, coach_final);
							coach_list_view.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
				}
			} catch (Exception e) {
			}
		}
	}
}
