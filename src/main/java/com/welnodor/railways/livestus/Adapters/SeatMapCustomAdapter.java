/*
 * Lists coaches from two parallel arrays: each row shows names[position] as text and
 * values[position] on a button. getCount follows names, so values must be at least as long as
 * names.
 */
package com.welnodor.railways.livestus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import videotool.livetrainstatus.R;

public class SeatMapCustomAdapter extends BaseAdapter {
	/**
	 * Static and reassigned for each new row, so it is shared by every instance of this adapter.
	 */
	private static LayoutInflater inflater = null;
	private Context activity;
	String names[];
	String values[];
	public SeatMapCustomAdapter(Context context, String[] names, String[] values) {
		activity = context;
		this.names = names;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// New rows are inflated and their views cached in the tag, and recycled rows reuse that
		// cache.
		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_seatmap, null);
			holder = new ViewHolder();

			holder.coach_initials = (Button) convertView.findViewById(R.id.coach_initials);
			holder.coach_name = (TextView) convertView.findViewById(R.id.coach_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getCount is zero for an empty names array, so no row reaches this point then.
		if (names.length > 0) {
			holder.coach_initials.setText(values[position]);
			holder.coach_name.setText(names[position]);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/*********
	 * Create a holder Class to contain inflated xml file elements
	 *********/
	public static class ViewHolder {
		public TextView coach_name;
		public Button coach_initials;
	}
}
