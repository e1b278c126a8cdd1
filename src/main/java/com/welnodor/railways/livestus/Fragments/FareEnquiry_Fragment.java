/*
 * Fetches the fare breakdown for one train journey and shows it as a list. onCreate reads class,
 * date, station codes, train code and quota from the fragment arguments. onCreateView binds the
 * views and starts ProgressAsyncTask, which the refresh image can start again. The task builds a
 * URL from the "link_fare" preference and picks one of two JSON layouts by a fixed marker text in
 * that link. It collects fare types and amounts into parallel lists, which onPostExecute shows
 * through FareCustomAdapter, or else it shows a toast and the refresh image.
 */
package com.welnodor.railways.livestus.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.HttpHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class FareEnquiry_Fragment extends Fragment {
	String dst_code, mdy, train_code, quota, src_code, cls;
	ProgressBar progressBar;
	ImageView refresh_img;
	ListView fare_list;
	LinearLayout data_ll;
	SharedPreferences prefs;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is created, since b is read without a null
		// check.
		Bundle b = getArguments();

		cls = b.getString("cls");
		mdy = b.getString("mdy");
		src_code = b.getString("src_code");
		dst_code = b.getString("dst_code");
		train_code = b.getString("train_code");
		quota = b.getString("quota");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fare_enquiry_pager_fragment, container, false);

		progressBar = (ProgressBar) view.findViewById(R.id.p1);
		fare_list = (ListView) view.findViewById(R.id.fare_list);
		data_ll = (LinearLayout) view.findViewById(R.id.data_ll);
		refresh_img = (ImageView) view.findViewById(R.id.refresh_img);
		refresh_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new task with empty lists, so a refresh never appends to an
				// earlier result.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				} else {
					new ProgressAsyncTask().execute();
				}
			}
		});
		// prefs must be set before the task starts, since doInBackground reads "link_fare" from
		// it.
		prefs = getActivity().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new ProgressAsyncTask().execute();
		}
		
		return view;
	}
	
	/**
	 * doInBackground fills the lists off the main thread, and only onPostExecute reads them, on
	 * the main thread, after it finishes.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set when the fetch or its parsing fails, so onPostExecute shows "Server Error".
		 */
		boolean flag = false;
		ArrayList<String> fare = new ArrayList<String>();
		ArrayList<String> fareType = new ArrayList<String>();
		String tt_distance = "";
		String url_fare = "";

		String cs_trainNo = "", cs_trainName = "", cs_dt = "";
		String cs_sourceStation = "", cs_destinationStation = "", cs_quota = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Hiding the refresh image while loading stops it from starting another task until
			// onPostExecute shows it again on error or no data.
			progressBar.setVisibility(View.VISIBLE);
			refresh_img.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... parms) {
			try {
				
				// A missing preference gives "", which takes the second layout.
				if (prefs.getString("link_fare", "").contains("confirmtkt")) {
					// In the first layout the train code goes in the path and the rest in the
					// query, for example link + "/12345/fare?source=...".
					url_fare = prefs.getString("link_fare", "") + "/"
							+ train_code + "/fare" + "?source=" + src_code
							+ "&destination=" + dst_code + "&doj=" + mdy
							+ "&travelclass=" + cls + "&quota=" + quota;
					
					System.out.println("sdfsdfsdfsdfsdf:::: 1: " + url_fare);
					
					String jsonStr = HttpHandler.get(getActivity(),url_fare);
					
					// A null response leaves both lists empty and flag false, so onPostExecute
					// shows "No Data".
					if (jsonStr != null) {
						JSONObject json = new JSONObject(jsonStr);
						cs_trainNo = json.getString("TrainNo");
						cs_trainName = json.getString("TrainName");
						cs_dt = json.getString("JourneyDate");
						cs_sourceStation = json.getString("Source");
						cs_destinationStation = json.getString("Destination");
						tt_distance = json.getString("Distance");
						cs_quota = "";

						JSONArray fareDetail_Array = json.getJSONArray("Details");

						// Zero amounts are skipped for both lists together, so fareType and fare
						// stay the same length and aligned by index.
						for (int i = 0; i < fareDetail_Array.length(); i++) {

							JSONObject fareDetailObject = fareDetail_Array.getJSONObject(i);

							if (!fareDetailObject.getString("Value").equals("0")) {
								fareType.add(fareDetailObject.getString("Key"));
								fare.add(fareDetailObject.getString("Value"));
							}
						}

						// This layout appends a final "Total Fare" row taken from "Total", and the
						// adapter colours that row by its name.
						fareType.add("Total Fare");
						fare.add(json.getString("Total"));
					} else {
						new StringBuilder().append("ELSE 1 - FareEnquiryFragment - ").append(url_fare);
					}
				} else {
					
					// In the second layout every parameter goes in the query string after the
					// link.
					url_fare = prefs.getString("link_fare", "") + "?"
							+ "trainNo=" + train_code + "&dt=" + mdy
							+ "&sourceStation=" + src_code
							+ "&destinationStation=" + dst_code + "&class="
							+ cls + "&quota=" + quota;

					System.out.println("sdfsdfsdfsdfsdf:::: 2: " + url_fare);
					
					String jsonStr2 = HttpHandler.get(getActivity(),url_fare);

					System.out.println("sdfsdfsdfsdfsdf:::: jsonStr2: " + jsonStr2);
					
					if (jsonStr2 != null) {
						JSONObject json = new JSONObject(jsonStr2);
						JSONArray clusterStation_Array = json.getJSONArray("clusterStation");
						// Each element overwrites the cs_ fields, so only the last cluster entry's
						// values remain.
						for (int i = 0; i < clusterStation_Array.length(); i++) {

							JSONObject clusterStationObject = clusterStation_Array.getJSONObject(i);

							cs_trainNo = clusterStationObject.getString("trainNo");
							cs_trainName = clusterStationObject.getString("trainName");
							cs_dt = clusterStationObject.getString("dt");
							cs_sourceStation = clusterStationObject.getString("sourceStation");
							cs_destinationStation = clusterStationObject.getString("destinationStation");
							cs_quota = clusterStationObject.getString("quota");
						}
						// Distance comes from the first "trainType" entry, and this layout adds no
						// "Total Fare" row.
						tt_distance = json.getJSONArray("trainType").getJSONObject(0).getString("distance");
						JSONArray fareDetail_Array = json.getJSONArray("fareDetail");

						for (int i = 0; i < fareDetail_Array.length(); i++) {

							JSONObject fareDetailObject = fareDetail_Array.getJSONObject(i);

							if (!fareDetailObject.getString("fare").equals("0")) {
								fareType.add(fareDetailObject.getString("fareType"));
								fare.add(fareDetailObject.getString("fare"));
							}
						}
					} else {
						new StringBuilder().append("ELSE 2 - FareEnquiryFragment - ").append(url_fare);
					}
				}

			} catch (Exception e1) {
				// Any exception, including a missing JSON key, sets flag. Rows parsed before it
				// stay in the lists but are not shown.
				flag = true;
				new StringBuilder().append("CATCH - FareEnquiryFragment - doinbackground -  ").append(url_fare)
						.append(" - ").append(e1.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				progressBar.setVisibility(View.GONE);
				if (flag) {
					Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
					data_ll.setVisibility(View.GONE);
					refresh_img.setVisibility(View.VISIBLE);
				} else {
					// Both lists grow together, and one row is enough to show the list.
					if (fareType.size() >= 1 && fare.size() >= 1) {
						refresh_img.setVisibility(View.GONE);
						fare_list.setAdapter(new FareCustomAdapter(getActivity(),
								fareType, fare));

						data_ll.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), "No Data",
								Toast.LENGTH_SHORT).show();
						data_ll.setVisibility(View.GONE);
						refresh_img.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e2) {
				new StringBuilder().append("POST CATCH1 - FareEnquiryFragment - ").append(url_fare).append(" - ")
						.append(e2.getMessage());
			}
		}
	}

	/**
	 * Renders fareType[i] beside "Rs. " + fare[i]. It holds the task's own lists, not copies.
	 */
	private class FareCustomAdapter extends BaseAdapter {
		private Context activity;
		private LayoutInflater inflater = null;
		ArrayList<String> ca_fare = new ArrayList<String>();
		ArrayList<String> ca_fareType = new ArrayList<String>();

		public FareCustomAdapter(Context a, 	ArrayList<String> fareType, ArrayList<String> fare) {
			activity = a;

			ca_fareType = fareType;
			ca_fare = fare;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.fare_list_item, null);
				holder = new ViewHolder();
				holder.tv_faretype = (TextView) convertView.findViewById(R.id.fare_list_faretype);
				holder.tv_fare = (TextView) convertView.findViewById(R.id.fare_list_fare);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With no fare types getCount returns 1, and this single row shows the no-data text
			// and "Rs. 00".
			if (ca_fareType.size() <= 0) {
				holder.tv_faretype.setText(getResources().getString(R.string.text_no_data));
				holder.tv_fare.setText("Rs. 00");
			} else {
				// The match ignores case, so any row named "Total Fare" is drawn in the primary
				// colour. Other rows get their colours set again, because recycled views keep the
				// last colour applied.
				if (ca_fareType.get(position).equalsIgnoreCase("Total Fare")) {
					holder.tv_faretype.setTextColor(ContextCompat.getColor(activity, R.color.primary));
					holder.tv_fare.setTextColor(ContextCompat.getColor(activity, R.color.primary));
				} else {
					holder.tv_faretype.setTextColor(ContextCompat.getColor(activity, R.color.text_subheading));
					holder.tv_fare.setTextColor(ContextCompat.getColor(activity, R.color.black));
				}

				holder.tv_faretype.setText(ca_fareType.get(position));
				holder.tv_fare.setText("Rs. " + ca_fare.get(position));
			}
			return convertView;
		}

		@Override
		public int getCount() {
			if (ca_fareType.size() <= 0) {
				return 1;
			}

			return ca_fareType.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			public TextView tv_faretype, tv_fare;
		}
	}
}
