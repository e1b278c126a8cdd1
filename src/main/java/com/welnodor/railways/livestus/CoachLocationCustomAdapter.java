package com.welnodor.railways.livestus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

/**
 * Renders a train's coach order as a list: one row per entry in coach_codes, with its position
 * number, the code as the label and the matching coach_array entry as the type.
 */
public class CoachLocationCustomAdapter extends BaseAdapter {

	private Context activity;
	private static LayoutInflater inflater = null;
	ArrayList<String> coach_codes;
	ArrayList<String> coach_array;

	public CoachLocationCustomAdapter(Context a, ArrayList<String> coach_codes, ArrayList<String> coach_array) {
		activity = a;
		this.coach_codes = coach_codes;
		this.coach_array = coach_array;
	}

	public int getCount() {
		return coach_codes.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.coach_location_list, null);

			holder = new ViewHolder();
			holder.coach = (TextView) vi.findViewById(R.id.coach);
			holder.pos = (TextView) vi.findViewById(R.id.pos);
			holder.coach_name = (TextView) vi.findViewById(R.id.coach_name);
			holder.coach_layout = (LinearLayout) vi.findViewById(R.id.coach_layout);
			holder.joiner = (LinearLayout) vi.findViewById(R.id.joiner);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// coach_array is read by the same index, so it must be at least as long as coach_codes or this
		// throws.
		if (coach_codes.size() > 0) {
			// Position is shown from 1, so row 0 displays "1. ".
			holder.pos.setText(String.valueOf(position + 1) + ". ");
			holder.coach.setText(coach_array.get(position));
			holder.coach_name.setText(coach_codes.get(position));

			// The first row gets the start shape with no joiner; the last gets the end shape; all
			// others the middle shape. A one-row list takes the start shape.
			if (position == 0) {
				holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_start));
				holder.joiner.setVisibility(View.GONE);
			} else if (position == coach_codes.size() - 1) {
				holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_end));
				holder.joiner.setVisibility(View.VISIBLE);
			} else {
				holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_middle));
				holder.joiner.setVisibility(View.VISIBLE);
			}
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView pos, coach, coach_name;
		public LinearLayout coach_layout, joiner;
	}
}
