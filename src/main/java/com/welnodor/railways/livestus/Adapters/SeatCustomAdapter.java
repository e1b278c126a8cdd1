/*
 * Shows seat availability as rows that pair a date string with a status string at the same index
 * in two parallel lists. When the date list is empty, getCount reports one row and getView fills
 * it with the no-data text, so the list is never blank. Dates in "yyyy-MM-dd" form are shown as
 * "dd MMM yyyy", and any other date text is shown as given.
 */
package com.welnodor.railways.livestus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import videotool.livetrainstatus.R;

public class SeatCustomAdapter extends BaseAdapter {
	private Context activity;
	private LayoutInflater inflater = null;
	/**
	 * Replaced by the constructor's arguments. sa_status must be at least as long as sa_date,
	 * since each row reads both at the same index.
	 */
	ArrayList<String> sa_date = new ArrayList<String>();
	ArrayList<String> sa_status = new ArrayList<String>();

	String class_code;

	public SeatCustomAdapter(Context a, ArrayList<String> sa_date, ArrayList<String> sa_status, String class_code) {
		activity = a;

		this.sa_date = sa_date;
		this.sa_status = sa_status;

		this.class_code = class_code;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.seatresult_row, parent,false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.status1 = (TextView) convertView.findViewById(R.id.status1);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (sa_date.size() <= 0) {
			holder.status1.setText(activity.getResources().getString(R.string.text_no_data));
		} else {
			try {
				// The English locale keeps month abbreviations fixed, so "2024-05-09" becomes "09
				// May 2024".
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
				Date d = df.parse(sa_date.get(position));

				holder.date.setText(df2.format(d));
				holder.status1.setText(sa_status.get(position));
			} catch (Exception e) {
				holder.date.setText(sa_date.get(position));
				holder.status1.setText(sa_status.get(position));

			}
		}

		return convertView;
	}

	@Override
	public int getCount() {

		if (sa_date.size() <= 0) {
			return 1;
		}
		return sa_date.size();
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
		public TextView date;
		public TextView status1;

	}
}
