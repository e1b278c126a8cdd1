/*
 * Binds the same per-station maps as LiveStatusCustomAdapter, but to a smaller row layout without
 * day header or distance, and with one caption string fixed at construction instead of one built
 * per station. getView inflates a row once, caches its child views in a ViewHolder tag, and on
 * each call sets the timeline marker, current-station highlight, times and platform from the map
 * at that position. The caption appears only on the current-station row and only when the title is
 * not blank.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;

import java.util.ArrayList;
import java.util.HashMap;

import videotool.livetrainstatus.R;

public class LiveStatusCustomAdapter_2 extends BaseAdapter {

	Activity activity;
	ArrayList<HashMap<String, String>> rowStationData;
	HashMap<String, String> rowdata;
	/**
	 * Caption for the current-station row; it is trimmed before the blank check, so a
	 * whitespace-only title hides the caption row, and it must be non-null because trim is called
	 * on it.
	 */
	String title;
	private static LayoutInflater inflater = null;

	public LiveStatusCustomAdapter_2(Activity activity, ArrayList<HashMap<String, String>> rowStationData, String title) {
		this.activity = activity;
		this.rowStationData = rowStationData;
		this.title = title;
	}

	@Override
	public int getCount() {
		return rowStationData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder viewHolder;
		// With no view to recycle, inflate the row and look up its children once, keeping them in
		// the holder set as the tag.
		if (vi == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.livestatus_listitem_2, null);
			viewHolder = new ViewHolder();

			viewHolder.row_ll = (LinearLayout) vi.findViewById(R.id.row_ll);
			viewHolder.ll_bottom_space = (LinearLayout) vi.findViewById(R.id.ll_bottom_space);
			viewHolder.live_status_ll = (LinearLayout) vi.findViewById(R.id.live_status_ll);
			viewHolder.lslv_station_name = (TextView) vi.findViewById(R.id.lslv_station_name);
			viewHolder.lslv_sch_arrival = (TextView) vi.findViewById(R.id.lslv_sch_arrival);
			viewHolder.lslv_sch_dep = (TextView) vi.findViewById(R.id.lslv_sch_dep);
			viewHolder.lslv_act_arrival = (TextView) vi.findViewById(R.id.lslv_act_arrival);
			viewHolder.lslv_act_dep = (TextView) vi.findViewById(R.id.lslv_act_dep);
			viewHolder.lslv_platform = (TextView) vi.findViewById(R.id.lslv_platform);
			viewHolder.live_status = (TextView) vi.findViewById(R.id.live_status);
			viewHolder.timeline_img = (RoundTimelineView) vi.findViewById(R.id.timeline_img);
			viewHolder.pointer = (ImageView)vi.findViewById(R.id.pointer);
			vi.setTag(viewHolder);
		} else {

			// Recycled row: reuse the cached holder.
			viewHolder = (ViewHolder) vi.getTag();
		}

		if (rowStationData.size() <= 0) {

			viewHolder.lslv_station_name.setText("-");
			viewHolder.lslv_sch_arrival.setText("-");
			viewHolder.lslv_sch_dep.setText("-");
			viewHolder.lslv_act_arrival.setText("-");
			viewHolder.lslv_act_dep.setText("-");
			viewHolder.lslv_platform.setText("-");

		} else {

			// Marker type is chosen by position, checked in order: first row type 0, last row type
			// 3 with the bottom spacer shown, others type 1. The order matters for a one-row list,
			// where position 0 is also the last row and so gets type 0 with the spacer hidden.
			if(position ==0){
				viewHolder.timeline_img.setTimelineType(0);
				viewHolder.ll_bottom_space.setVisibility(View.GONE);				
			} else if(position == rowStationData.size()-1){
				viewHolder.timeline_img.setTimelineType(3);
				viewHolder.ll_bottom_space.setVisibility(View.VISIBLE);				
			}else{ 
				viewHolder.timeline_img.setTimelineType(1);
				viewHolder.ll_bottom_space.setVisibility(View.GONE);
			}
			
			// Current station: pulse the pointer, tint the row and show the title unless it is
			// blank; isCurStn must be present or equalsIgnoreCase throws.
			if(rowStationData.get(position).get("isCurStn").equalsIgnoreCase("true")){
				Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.pulse);
				viewHolder.pointer.startAnimation(pulse);
				viewHolder.pointer.setVisibility(View.VISIBLE);
				viewHolder.row_ll.setBackgroundColor(activity.getResources().getColor(R.color.vlightBlue));
				if(title.trim().equalsIgnoreCase("")){
					viewHolder.live_status_ll.setVisibility(View.GONE);	
				}else{ 
					viewHolder.live_status_ll.setVisibility(View.VISIBLE);	
					viewHolder.live_status.setText(title);
				}
			}else{
				// Non-current rows reset caption, animation and tint, since a recycled view may
				// still carry them from the current station's row.
				viewHolder.live_status_ll.setVisibility(View.GONE);
				viewHolder.pointer.clearAnimation();
				viewHolder.pointer.setVisibility(View.GONE);
				viewHolder.row_ll.setBackgroundColor(Color.TRANSPARENT);
			}
			viewHolder.lslv_station_name.setText(String.valueOf(rowStationData
					.get(position).get("stnName")));


			// Missing keys become the text "null" through String.valueOf and are treated like
			// "00:00" below.
			String schTimearrival = String.valueOf(rowStationData
					.get(position).get("schArrTime")).trim();
			String schTimedep = String.valueOf(rowStationData.get(position)
					.get("schDepTime")).trim();

			String actTimearrival = String.valueOf(rowStationData
					.get(position).get("actArr")).trim();
			String actTimedep = String.valueOf(rowStationData.get(position).get(
					"actDep")).trim();

			// Arrival placeholders read SRC and departure placeholders DST, e.g. schArrTime
			// "00:00" shows SRC while "09:30" is shown as stored.
			if (schTimearrival.equalsIgnoreCase("00:00")
					|| schTimearrival.equalsIgnoreCase("null")) {
				viewHolder.lslv_sch_arrival.setText("SRC");
			} else {
				viewHolder.lslv_sch_arrival.setText(String.valueOf(rowStationData
						.get(position).get("schArrTime")));
			}

			if (schTimedep.equalsIgnoreCase("00:00")
					|| schTimedep.equalsIgnoreCase("null")) {
				viewHolder.lslv_sch_dep.setText("DST");
			} else {
				viewHolder.lslv_sch_dep.setText(String.valueOf(rowStationData
						.get(position).get("schDepTime")));
			}

			if (actTimearrival.equalsIgnoreCase("00:00")
					|| actTimearrival.equalsIgnoreCase("null")) {
				viewHolder.lslv_act_arrival.setText("SRC");
			} else {
				viewHolder.lslv_act_arrival.setText(String.valueOf(rowStationData
						.get(position).get("actArr")));
			}

			if (actTimedep.equalsIgnoreCase("00:00")
					|| actTimedep.equalsIgnoreCase("null")) {
				viewHolder.lslv_act_dep.setText("DST");
			} else {
				viewHolder.lslv_act_dep.setText(String.valueOf(rowStationData
						.get(position).get("actDep")));
			}

			// Platform "0" or missing shows NA, otherwise its trimmed value.
			String platform = String.valueOf(rowStationData.get(position).get(
					"pfNo")).trim();
			if (platform.equalsIgnoreCase("0")
					|| platform.equalsIgnoreCase("null")) {
				viewHolder.lslv_platform.setText("NA");
			} else {
				viewHolder.lslv_platform.setText(platform);
			}

		}
		return vi;
	}
	/**
	 * Holds the row's child views so they are looked up only once per inflated row.
	 */
	public static class ViewHolder {

		public RoundTimelineView timeline_img;
		public LinearLayout row_ll;
		public LinearLayout ll_bottom_space;
		public LinearLayout live_status_ll;
		public TextView lslv_station_name;
		public TextView lslv_sch_arrival;
		public TextView lslv_sch_dep;
		public TextView lslv_act_arrival;
		public TextView lslv_act_dep;
		public TextView lslv_platform;
		public TextView live_status;
		public ImageView pointer;

	}
}
