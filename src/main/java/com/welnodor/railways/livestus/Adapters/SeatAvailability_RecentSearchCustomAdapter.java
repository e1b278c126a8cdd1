package com.welnodor.railways.livestus.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

/**
 * Lists recent seat-availability searches, one inner list per row, read by index.
 */
public class SeatAvailability_RecentSearchCustomAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<ArrayList<String>> data;

	public SeatAvailability_RecentSearchCustomAdapter(Activity a, ArrayList<ArrayList<String>> d) {
		activity = a;
		this.data = d;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			inflater = (LayoutInflater) activity	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_seat_availability_recentsearch, null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.src_dst = (TextView) convertView	.findViewById(R.id.src_dst);
			holder.train_name = (TextView) convertView	.findViewById(R.id.train_name);
			holder.sep = convertView.findViewById(R.id.sep);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row must hold at least seven entries: 1 and 2 are source and destination, 3 to 5
		// day, month and year, 6 the train name.
		if (data.size() > 0) {
			String day = data.get(i).get(3);
			String month = data.get(i).get(4);
			String year = data.get(i).get(5);
			// A day of "ZZ" marks a row with no date, so the date view is hidden.
			if (day.equalsIgnoreCase("ZZ")) {
				holder.date.setVisibility(View.GONE);
			} else {
				holder.date.setVisibility(View.VISIBLE);
				// Built as day-month-year, for example "9", "5", "2024" gives "9-5-2024".
				holder.date.setText(day + "-" + month + "-" + year);
			}

			holder.src_dst.setText(data.get(i).get(1) + " to "
					+ data.get(i).get(2));

			String train_name = data.get(i).get(6).trim();
			// With no train name both the name and its separator are hidden; each branch sets
			// visibility both ways because views are recycled.
			if (train_name.isEmpty()) {
				holder.train_name.setVisibility(View.GONE);
				holder.sep.setVisibility(View.GONE);
			} else {
				holder.train_name.setVisibility(View.VISIBLE);
				holder.sep.setVisibility(View.VISIBLE);
				holder.train_name.setText(train_name);
			}

		}
		return convertView;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {
		public TextView date, src_dst, train_name;
		public View sep;
	}
}
