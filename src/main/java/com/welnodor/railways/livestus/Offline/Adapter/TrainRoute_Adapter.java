/*
 * Shows the stops of one train in a list. The constructor keeps the caller's route rows and looks
 * up a station name once for each stop through DataAdapter. Column 0 of a row is the station code,
 * 1 the arrival time, 2 the journey day and 3 the departure time. getView reuses a cached
 * ViewHolder to fill in the stop number, name, times and day marker, alternates the row
 * backgrounds, and highlights the rows whose code equals the source or destination code.
 */
package com.welnodor.railways.livestus.Offline.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class TrainRoute_Adapter extends BaseAdapter {
    /**
     * ViewHolder caches one row's child views; it is built once when the row is inflated and kept
     * in the view's tag.
     */
    public static class ViewHolder {
        private LinearLayout ll;
        private LinearLayout time_ll;
        TextView trainroute_sno;
        TextView trainroute_stationname;
        TextView trainroute_arrival, trainroute_dep;
        TextView trainroute_days;

    }
    /**
     * The inflater is fetched again each time a new row is inflated.
     */
    private static LayoutInflater inflater;
    private Context activity;

    /**
     * These codes are compared with column 0 of each row to find the two stops to highlight.
     */
    String source_code,dest_code;
    /**
     * stationNames holds, for each stop, the name lookup result for the same index in data, so
     * both lists must stay the same length.
     */
    ArrayList<ArrayList<String>> stationNames = new ArrayList<>();
    ArrayList<ArrayList<String>> data ;
    public TrainRoute_Adapter(Context context, ArrayList<ArrayList<String>> routeData, String src_code, String dst_code) {
        activity = context;

        // The caller's list itself is kept, so later changes to it show up here.
        data = routeData;
        source_code = src_code;
        dest_code = dst_code;

        //station code to name
        DataAdapter mDbHelper = new DataAdapter(activity);
        // The helper is created and opened before the loop runs any name lookup.
        mDbHelper.createDatabase();
        mDbHelper.open();
        // One lookup per stop, in data order, keeps stationNames index-aligned with data.
        for (int j = 0; j < this.data.size(); j++) {
            stationNames.add(mDbHelper.get_stationnameByCode(data.get(j).get(0)));
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        // No row object or stable id is offered; rows are read straight from data by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has no recycled view to hand back.
        if (convertView == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_trainroute, null);
            holder = new ViewHolder();

            holder.trainroute_sno = (TextView) convertView
                    .findViewById(R.id.trainroute_sno);
            holder.trainroute_stationname = (TextView) convertView
                    .findViewById(R.id.trainroute_stationname);
            holder.trainroute_arrival = (TextView) convertView
                    .findViewById(R.id.trainroute_arrival);
            holder.trainroute_dep = (TextView) convertView
                    .findViewById(R.id.trainroute_dep);
            holder.trainroute_days = (TextView) convertView
                    .findViewById(R.id.trainroute_days);

            holder.time_ll = (LinearLayout) convertView.findViewById(R.id.other_ll);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.superlinear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount equals data.size(), so this check only guards against an empty list.
        if (!data.isEmpty() || data.size() != 0) {

            // An empty lookup result leaves the name field as it is; otherwise element 1 of the
            // result is the name.
            if (!stationNames.get(position).isEmpty()) {
                holder.trainroute_stationname.setText(stationNames.get(position).get(1));
            }

            // Positions start at 0, so the first stop is shown as "1".
            holder.trainroute_sno.setText(Integer.toString(position + 1));
            holder.trainroute_arrival.setText(data.get(position).get(1));
            holder.trainroute_dep.setText(data.get(position).get(3));

            // Column 2 is the day of the journey and its first part must parse as an integer. For
            // example "2" shows "D2", while "1" shows nothing.
            String[] s = data.get(position).get(2).trim().split(",");
            // Only the text before the first comma is parsed, so a value such as "3,x" shows "D3".
            if (Integer.valueOf(s[0]) > 1) {
                holder.trainroute_days.setText("D" + s[0]);
            } else {
                holder.trainroute_days.setText("");
            }
            //alternate row backgrounds
            if (position % 2 == 0) {
                // Both layouts are set in each branch so recycled rows are reset. Position 0 (stop
                // 1) is white and position 1 (stop 2) is transparent.
                holder.ll.setBackgroundColor(Color.WHITE);
                holder.time_ll.setBackgroundColor(Color.WHITE);
            } else {
                holder.ll.setBackgroundResource(android.R.color.transparent);
                holder.time_ll.setBackgroundResource(android.R.color.transparent);
            }

            // Only the source and destination rows are made bold and orange; every other row, a
            // recycled one too, gets the plain text back.
            holder.trainroute_stationname.setTypeface(Typeface.DEFAULT);
            holder.trainroute_stationname.setTextColor(activity.getResources().getColor(R.color.home_light_text));
            if ((data.get(position).get(0).equals(source_code))) {
                holder.trainroute_stationname.setTypeface(holder.trainroute_stationname.getTypeface(), Typeface.BOLD);
                holder.trainroute_stationname.setTextColor(activity.getResources().getColor(R.color.Orange));
                if ((data.get(position).get(0).equals(source_code))) {
                    // At the source stop the departure time in column 3 is shown in the arrival
                    // field, and the departure field is cleared.
                    holder.trainroute_arrival.setText(data.get(position).get(3));
                    holder.trainroute_dep.setText("");
                }
            }

            // This is a separate check rather than an else. If one row matches both codes, this
            // branch runs last and the arrival from column 1 replaces the source's departure time.
            if ((data.get(position).get(0).equals(dest_code))) {
                holder.trainroute_stationname.setTypeface(holder.trainroute_stationname.getTypeface(), Typeface.BOLD);
                holder.trainroute_stationname.setTextColor(activity.getResources().getColor(R.color.Orange));
                if ((data.get(position).get(0).equals(dest_code))) {
                    // At the destination stop the arrival time in column 1 is shown, and the
                    // departure field is cleared.
                    holder.trainroute_arrival.setText(data.get(position).get(1));
                    holder.trainroute_dep.setText("");
                }
            }
        }
        return convertView;
    }
}
