/*
 * Shows a train's station-by-station timetable in a RecyclerView, one row per stop, from a list of
 * string maps. The RecyclerView calls onCreateViewHolder to inflate a row and cache its child
 * views in a TimeLineViewHolder. It then calls onBindViewHolder, which reads the map at that
 * position and shows placeholders for missing or sentinel values. It also picks a start, middle or
 * end timeline icon from the row's position. getItemCount returns the list size, so the list
 * passed in sets how many rows are bound.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import videotool.livetrainstatus.R;

public class Timetable_adaptor extends RecyclerView.Adapter<Timetable_adaptor.TimeLineViewHolder> {
    /**
     * Held by reference, not copied, so edits to the caller's list change what later binds read.
     */
    List<HashMap<String, String>> row;
    Activity con;
    SharedPreferences prefs;
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_STATION = "station";
    static final String KEY_DAY = "day";
    static final String KEY_HALT = "halt";
    private LayoutInflater mLayoutInflater;
    private Context mContext;


    public Timetable_adaptor(Activity con, List<HashMap<String, String>> dwnList) {
        this.row = dwnList;
        this.con = con;
        // This inflater is replaced in onCreateViewHolder with one built from the parent's
        // context.
        this.mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = this.con.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = mLayoutInflater.inflate(R.layout.timetable_row, parent, false);
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, final int position) {

        holder.station.setText(row.get(position).get(KEY_STATION));
        String platform = row.get(position).get(KEY_PLATFORM);
        // The literal text "null" counts as missing, so a missing platform and a "null" platform
        // both show "-".
        if(platform!=null && !platform.equalsIgnoreCase("null")){
            holder.platform.setText(platform);
        }else{
            holder.platform.setText("-");
        }

        // trim() is called directly on the lookup, so the distance, arrival and departure keys
        // must be present with non-null values or binding throws a NullPointerException.
        String km = row.get(position).get(KEY_DISTANCE).trim();
        // A distance of exactly "0" marks the first stop and shows "Source"; any other value gets
        // a suffix, e.g. "12" becomes "12 kms".
        if (km.equalsIgnoreCase("0")) {
            holder.dist.setText("Source");
        } else {
            holder.dist.setText(km + " kms");
        }
        String arrival = row.get(position).get(KEY_ARRIVAL).trim();
        String departure = row.get(position).get(KEY_DEPARTURE).trim();
        // The match ignores case, so "Source" or "SOURCE" also become "SRC"; departure uses the
        // same rule with "DST".
        if (arrival.equalsIgnoreCase("source")) {
            holder.arr.setText("SRC");
        } else {
            holder.arr.setText(arrival);
        }

        if (departure.equalsIgnoreCase("destination")) {
            holder.dep.setText("DST");
        } else {
            holder.dep.setText(departure);
        }

        String halt = row.get(position).get(KEY_HALT);
        if (halt != null && !halt.equalsIgnoreCase("null")) {
            // The order of checks sets the format: "-" or any text containing "h" is shown as is;
            // otherwise "01:30" becomes "01:30 hr" and "5" becomes "5 m".
            if (halt.equalsIgnoreCase("-") || halt.contains("h")) {
                holder.halt.setText(row.get(position).get(KEY_HALT));
            } else if(halt.contains(":")){
                holder.halt.setText(row.get(position).get(KEY_HALT) + " hr");
            } else {
                holder.halt.setText(row.get(position).get(KEY_HALT) + " m");
            }
        } else {
            holder.halt.setText("-");
        }
        // Position 0 is tested first, so a one-row list shows the start icon, not the end icon.
        if (position == 0) {
            holder.timeline_img.setImageResource(R.drawable.route_start);
        } else if (position == row.size() - 1) {
            holder.timeline_img.setImageResource(R.drawable.route_end);
        } else {
            holder.timeline_img.setImageResource(R.drawable.route_mid);
        }
    }

    @Override
    public int getItemCount() {
        return row.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds of a recycled row skip
     * findViewById.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder {

        TextView station, platform, arr, dep, halt, dist;
        ImageView timeline_img;

        public TimeLineViewHolder(View itemView, int viewType) {

            super(itemView);
            // row layout items
            station = (TextView) itemView.findViewById(R.id.station);
            arr = (TextView) itemView.findViewById(R.id.arr);
            dep = (TextView) itemView.findViewById(R.id.dep);
            halt = (TextView) itemView.findViewById(R.id.halt);
            dist = (TextView) itemView.findViewById(R.id.dist);
            platform = (TextView) itemView.findViewById(R.id.platform);
            timeline_img = (ImageView) itemView.findViewById(R.id.timeline_img);

        }
    }
}
