/*
 * Feeds a list view with station rows, each a map read by the keys "stationName", "platform",
 * "arrivalTime" and "departureTime". The constructor keeps the caller's list as the shown rows and
 * copies its references into all_stations. searchStation then rebuilds the shown rows from that
 * snapshot and notifies the view, which calls getCount and getView again. Rows added to the
 * caller's list after construction are not in the snapshot, so the next search drops them.
 */
package com.welnodor.railways.livestus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import videotool.livetrainstatus.R;

public class PlatformDetailsCustomAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	private Context activity;
	/**
	 * The caller's list itself, not a copy, so searchStation also changes the list the caller
	 * holds.
	 */
	ArrayList<HashMap<String, String>> stations;
	/**
	 * Snapshot of every row taken at construction; searchStation refills stations from it, so it must
	 * hold the full list.
	 */
	ArrayList<HashMap<String, String>> all_stations = new ArrayList<HashMap<String, String>>();
	
	public PlatformDetailsCustomAdapter(Context a,
			ArrayList<HashMap<String, String>> stationsArray) {
		activity = a;
		this.stations = stationsArray;
		all_stations.addAll(this.stations);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.platform_details_list, null);
			holder = new ViewHolder();

			holder.station_name = (TextView) convertView	.findViewById(R.id.station_name);
			holder.platform_no = (TextView) convertView	.findViewById(R.id.platform_no);
			holder.arr = (TextView) convertView	.findViewById(R.id.arr);
			holder.dep = (TextView) convertView	.findViewById(R.id.dep);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (stations.size() > 0) {
			holder.station_name.setText(stations.get(position).get("stationName"));
			holder.platform_no.setText(stations.get(position).get("platform"));
			holder.arr.setText(stations.get(position).get("arrivalTime"));
			holder.dep.setText(stations.get(position).get("departureTime"));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {
		public TextView station_name, platform_no, arr, dep;
	}

	
	/**
	 * charText must be non-null. The match is case-insensitive and by substring, so "jun" keeps a
	 * row named "Delhi Junction", and an empty string restores every row.
	 */
	public void searchStation(String charText) {
		// Clears the shown list only; all_stations keeps its own copies of the row references.
		stations.removeAll(stations);
		if (charText.length() == 0) {
			stations.addAll(all_stations);
		} else {
			// Walks the snapshot in order, so matched rows keep their original order.
			for (int i = 0; i < all_stations.size(); i++) {
				if (all_stations.get(i).get("stationName").toLowerCase().contains(charText.toLowerCase())) {
					stations.add(all_stations.get(i));
					System.out.println("MATCHED:: Numbers::"
							+ all_stations.get(i).get("stationName") + " matches "
							+ charText);
				}
			}
		}
		// Makes the list view re-query getCount and redraw after stations change.
		notifyDataSetChanged();
	}
}
