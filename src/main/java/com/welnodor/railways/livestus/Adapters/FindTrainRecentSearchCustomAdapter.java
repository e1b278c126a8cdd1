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
 * Lists recent train searches between stations, one inner list per row, read by index:
 * sno, src, dst, day, month, year.
 */
public class FindTrainRecentSearchCustomAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<ArrayList<String>> data;

	public FindTrainRecentSearchCustomAdapter(Activity a, ArrayList<ArrayList<String>> d) {
		activity = a;
		this.data = d;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Items carry no id or object, so click handlers must index their own copy of the list by
	 * position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_findtrain_recentsearch, null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.src_dst = (TextView) convertView.findViewById(R.id.src_dst);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the empty list is guarded. Every row needs at least six entries, and index 5 is
		// read.
		if (data.size() > 0) {
			String day = data.get(i).get(3);
			String month = data.get(i).get(4);
			String year = data.get(i).get(5);
			// A day of "ZZ" marks a search without a date, so the date view is hidden.
			if (day.equalsIgnoreCase("ZZ")) {
				holder.date.setVisibility(View.GONE);
			} else {
				holder.date.setVisibility(View.VISIBLE);
				// Shown as day-month-year exactly as stored, with no padding added.
				holder.date.setText(day + "-" + month + "-" + year);
			}

			// Reads as "src to dst", using entries 1 and 2.
			holder.src_dst.setText(data.get(i).get(1) + " to "
					+ data.get(i).get(2));
		}
		return convertView;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {
		public TextView date, src_dst;
	}
}
