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

/**
 * Lists rows of station, platform, arrival and departure taken from maps keyed "stationName",
 * "platform", "arrivalTime" and "departureTime".
 */
public class PlatformDetailsCustomAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	private Context activity;
	ArrayList<HashMap<String, String>> map;
	/**
	 * Snapshot of every row taken at construction; searchStation refills map from it, so it must
	 * hold the full list.
	 */
	ArrayList<HashMap<String, String>> search_map = new ArrayList<HashMap<String, String>>();
	
	public PlatformDetailsCustomAdapter(Context a,
			ArrayList<HashMap<String, String>> stationsArray) {
		activity = a;
		// The caller's list is kept by reference, so searchStation empties and refills the
		// caller's own list.
		this.map = stationsArray;
		search_map.addAll(this.map);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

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

		if (map.size() > 0) {
			holder.station_name.setText(map.get(position).get("stationName"));
			holder.platform_no.setText(map.get(position).get("platform"));
			holder.arr.setText(map.get(position).get("arrivalTime"));
			holder.dep.setText(map.get(position).get("departureTime"));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return map.size();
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
	 * Filters rows by a case-insensitive substring of the station name; an empty string restores
	 * all rows.
	 */
	public void searchStation(String charText) {
		// Clears the shown list only; search_map keeps its own copies of the row references.
		map.removeAll(map);
		if (charText.length() == 0) {
			map.addAll(search_map);
		} else {
			for (int i = 0; i < search_map.size(); i++) {
				// Throws if a row lacks "stationName", since the value is dereferenced without a
				// null check.
				if (search_map.get(i).get("stationName").toLowerCase().contains(charText.toLowerCase())) {
					map.add(search_map.get(i));
					System.out.println("MATCHED:: Numbers::"
							+ search_map.get(i).get("stationName") + " matches "
							+ charText);
				}
			}
		}
		// Makes the list view re-query getCount and redraw after map changes.
		notifyDataSetChanged();
	}
}
