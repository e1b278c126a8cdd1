/*
 * Binds a list of per-station maps to rows of a live-status list, one row per map, showing a
 * timeline marker, day header, scheduled and actual times, distance and platform. Each map is read
 * by string keys such as stnName, schArrTime, actArr, pfNo, dayCnt, dayDisplay and isCurStn, while
 * the separate rowdata map supplies only the departed flag used in the current station's caption.
 * getView inflates a row once, caches its child views in a ViewHolder kept as the row's tag, and
 * on each later call sets every visibility, animation and background it changes both ways, so a
 * recycled row does not keep another station's highlight.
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

public class LiveStatusCustomAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * One map per station row, in display order; getCount and the last-row checks both use its
	 * size, so the final element is treated as the destination.
	 */
	ArrayList<HashMap<String, String>> rowStationData;
	/**
	 * Train-level values; only the departed key is read, and only when the current station is not
	 * the last row.
	 */
	HashMap<String, String> rowdata;
	private static LayoutInflater inflater = null;

	public LiveStatusCustomAdapter(Activity activity, HashMap<String, String> rowdata,
			ArrayList<HashMap<String, String>> rowStationData) {
		this.activity = activity;
		this.rowdata = rowdata;
		this.rowStationData = rowStationData;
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
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// children are looked up once; the holder stored as the tag lets later calls skip
		// findViewById.
		if (vi == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.livestatus_listitem, null);
			viewHolder = new ViewHolder();

			viewHolder.day_ll = (LinearLayout) vi.findViewById(R.id.day_ll);
			viewHolder.live_status_ll = (LinearLayout) vi.findViewById(R.id.live_status_ll);
			viewHolder.row_ll = (LinearLayout) vi.findViewById(R.id.row_ll);
			viewHolder.ll_bottom_space = (LinearLayout) vi.findViewById(R.id.ll_bottom_space);
			viewHolder.lslv_station_name = (TextView) vi.findViewById(R.id.lslv_station_name);
			viewHolder.lslv_sch_arrival = (TextView) vi.findViewById(R.id.lslv_sch_arrival);
			viewHolder.lslv_sch_dep = (TextView) vi.findViewById(R.id.lslv_sch_dep);
			viewHolder.lslv_act_arrival = (TextView) vi.findViewById(R.id.lslv_act_arrival);
			viewHolder.lslv_act_dep = (TextView) vi.findViewById(R.id.lslv_act_dep);
			viewHolder.lslv_distance = (TextView) vi.findViewById(R.id.lslv_distance);
			viewHolder.lslv_platform = (TextView) vi.findViewById(R.id.lslv_platform);
			viewHolder.day = (TextView) vi.findViewById(R.id.day);
			viewHolder.journey_date = (TextView) vi.findViewById(R.id.journey_date);
			viewHolder.live_status = (TextView) vi.findViewById(R.id.live_status);
			viewHolder.timeline_img = (RoundTimelineView) vi.findViewById(R.id.timeline_img);
			viewHolder.pointer = (ImageView)vi.findViewById(R.id.pointer);
			vi.setTag(viewHolder);
		} else {

			// Recycled row: reuse the holder cached when this view was first inflated.
			viewHolder = (ViewHolder) vi.getTag();
		}

		if (rowStationData.size() <= 0) {

			viewHolder.day_ll.setVisibility(View.GONE);
			viewHolder.live_status_ll.setVisibility(View.GONE);
			viewHolder.lslv_station_name.setText("-");
			viewHolder.lslv_sch_arrival.setText("-");
			viewHolder.lslv_sch_dep.setText("-");
			viewHolder.lslv_act_arrival.setText("-");
			viewHolder.lslv_act_dep.setText("-");
			viewHolder.lslv_distance.setText("-");
			viewHolder.lslv_platform.setText("-");

		} else {

			// The last row closes the timeline with type 3 and shows the extra bottom spacer;
			// every other row uses type 1 and hides it, which also undoes a spacer left on a
			// recycled view.
			if(position == rowStationData.size()-1){
				viewHolder.timeline_img.setTimelineType(3);
				viewHolder.ll_bottom_space.setVisibility(View.VISIBLE);				
			}else{ 
				viewHolder.timeline_img.setTimelineType(1);
				viewHolder.ll_bottom_space.setVisibility(View.GONE);
			}
			// dayCnt is zero-based text, e.g. "0" shows "Day 1" and "2" shows "Day 3"; a missing
			// or non-numeric value makes Integer.parseInt throw NumberFormatException.
			viewHolder.day.setText("Day " + String.valueOf(Integer.parseInt(rowStationData.get(position).get("dayCnt")) + 1));
			
			viewHolder.journey_date.setText(String.valueOf(rowStationData.get(
					position).get("journeyDate")));
			
			// The day header shows only when dayDisplay equals "show" in any letter case; the key
			// must be present, since a null value would throw on equalsIgnoreCase.
			if (rowStationData.get(position).get("dayDisplay").equalsIgnoreCase("show")) {
				viewHolder.day_ll.setVisibility(View.VISIBLE);
			} else {
				viewHolder.day_ll.setVisibility(View.GONE);
			}

			// For the current station the pointer pulses and the row is tinted, with the caption
			// chosen in order: the last row gives "Destination Reached" whatever departed says,
			// otherwise departed "true" gives "Departed from <name>" and any other value
			// "Currently on <name>".
			if(rowStationData.get(position).get("isCurStn").equalsIgnoreCase("true")){
				Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.pulse);
				viewHolder.pointer.startAnimation(pulse);
				viewHolder.pointer.setVisibility(View.VISIBLE);
				String title = "";
				String departed = rowdata.get("departed");
				if(position == rowStationData.size()-1){
					title = "Destination Reached";
				}else{ 
					if(departed.equalsIgnoreCase("true")){
						title = "Departed from " + String.valueOf(rowStationData.get(position).get("stnName"));
					}else{ 
						title = "Currently on " + String.valueOf(rowStationData.get(position).get("stnName"));
					}
				}
				viewHolder.live_status_ll.setVisibility(View.VISIBLE);	
				viewHolder.live_status.setText(title);
				viewHolder.row_ll.setBackgroundColor(activity.getResources().getColor(R.color.vlightBlue));
			}else{
				// Non-current rows clear the animation and caption and drop the tint, because a
				// recycled view may still carry them from the current station's row.
				viewHolder.pointer.clearAnimation();
				viewHolder.pointer.setVisibility(View.GONE);
				viewHolder.live_status_ll.setVisibility(View.GONE);
				viewHolder.live_status.setText("");	
				viewHolder.row_ll.setBackgroundColor(Color.TRANSPARENT);
			}
			viewHolder.lslv_station_name.setText(String.valueOf(rowStationData
					.get(position).get("stnName")));


			// String.valueOf turns a missing key into the text "null", so the checks below treat
			// an absent value the same as "00:00".
			String schTimearrival = String.valueOf(rowStationData
					.get(position).get("schArrTime")).trim();
			String schTimedep = String.valueOf(rowStationData.get(position)
					.get("schDepTime")).trim();

			String actTimearrival = String.valueOf(rowStationData
					.get(position).get("actArr")).trim();
			String actTimedep = String.valueOf(rowStationData.get(position).get(
					"actDep")).trim();

			// A scheduled arrival of "00:00" or "null" is shown as SRC, and a matching departure
			// below as DST; any other value is shown as stored, without the trim used for the
			// check.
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

			// Actual times follow the same placeholder rule, e.g. actArr "00:00" shows SRC while
			// actDep "14:05" shows 14:05.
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

			// Distance gets a unit suffix, e.g. "120" shows "120 Kms".
			viewHolder.lslv_distance.setText(String.valueOf(rowStationData
					.get(position).get("distance")+" Kms"));

			String platform = String.valueOf(rowStationData.get(position).get(
					"pfNo")).trim();
			// Platform "0" or missing shows NA; otherwise the trimmed value is shown, e.g. " 3 "
			// shows "3".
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
	 * Caches a row's child views so getView looks each one up only when that row is first
	 * inflated.
	 */
	public static class ViewHolder {

		public RoundTimelineView timeline_img;
		public LinearLayout day_ll;
		public LinearLayout row_ll;
		public LinearLayout ll_bottom_space;
		public LinearLayout live_status_ll;
		public TextView lslv_station_name;
		public TextView lslv_sch_arrival;
		public TextView lslv_sch_dep;
		public TextView lslv_act_arrival;
		public TextView lslv_act_dep;
		public TextView lslv_distance;
		public TextView lslv_platform;
		public TextView day;
		public TextView journey_date;
		public TextView live_status;
		public ImageView pointer;

	}
}
