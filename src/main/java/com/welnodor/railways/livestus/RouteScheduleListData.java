package com.welnodor.railways.livestus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import videotool.livetrainstatus.R;

/**
 * Adapter over route rows keyed by KEY_TRAIN_NAME, KEY_FROM and KEY_TO; these keys must match the
 * ones the producer writes into each map.
 */
public class RouteScheduleListData extends BaseAdapter {

	LayoutInflater inflater;

	static final String KEY_TRAIN_NAME = "stationname";
	static final String KEY_FROM = "from";
	static final String KEY_TO = "to";
	List<HashMap<String, String>> row;
	Activity con;
	SharedPreferences prefs;

	public RouteScheduleListData(Activity con,
			List<HashMap<String, String>> row) {
		try {

			this.row = row;
			this.con = con;
			inflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			prefs = this.con.getSharedPreferences("videotool.livetrainstatus",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return row.size();
	}

	/**
	 * Returns the position itself, not the row map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {
			if (convertView == null)

				vi = inflater.inflate(R.layout.trainschedulelistdata, null);
		} catch (Exception e) {

			e.printStackTrace();
		}

		TextView trainname = (TextView) vi.findViewById(R.id.trainname);
		TextView to = (TextView) vi.findViewById(R.id.to);
		TextView from = (TextView) vi.findViewById(R.id.from);
		from.setText(row.get(position).get(KEY_FROM));
		to.setText(row.get(position).get(KEY_TO));
		trainname.setText(row.get(position).get(KEY_TRAIN_NAME));
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "flag" extra defaults to true; both branches open RouteResult, the time table
				// screen.
				if (con.getIntent().getBooleanExtra("flag", true)) {
					Intent schedule = new Intent(con, RouteResult.class);
					// Saves only the text before the first space of the train name, so "12345
					// EXPRESS" stores "12345". The commit happens before the activity starts, so
					// the next screen can read it.
					prefs.edit()
							.putString(
									"traincode",
									row.get(position).get(KEY_TRAIN_NAME)
											.split(" ")[0]).commit();
					con.startActivity(schedule);
				} else {
					Intent schedule = new Intent(con, RouteResult.class);
					prefs.edit()
							.putString(
									"traincode",
									row.get(position).get(KEY_TRAIN_NAME)
											.split(" ")[0]).commit();
					con.startActivity(schedule);
				}

			}
		});
		return vi;

	}

}
