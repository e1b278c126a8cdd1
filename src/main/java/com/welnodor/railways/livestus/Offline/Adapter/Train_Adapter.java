/*
 * Lists the trains running between two stations. Each row shows columns 1 and 2 as the title,
 * columns 7 and 8 as the two times, and the seven running-day flags in column 4 as green or grey
 * day labels. filter runs DataAdapter.get_trains_by_search and swaps the results into data, the
 * caller's own list, then asks the list view to redraw. On the first filter call, store keeps a
 * copy of the rows held at that moment.
 */
package com.welnodor.railways.livestus.Offline.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class Train_Adapter extends BaseAdapter {
    /**
     * Besides the row's views, ViewHolder holds the split day flags, which are overwritten every
     * time the row is bound.
     */
    public static class ViewHolder {
        String[] days_array;
        String sunday,monday,tuesday,wednesday,thursday,friday,saturday;
        TextView train_name,train_no,from_station, from_time, to_station, to_time;
        TextView trainroutelist_sunday,trainroutelist_monday,trainroutelist_tuesday,trainroutelist_wednesday,trainroutelist_thursday,trainroutelist_friday,trainroutelist_saturday;
     }
    private static LayoutInflater inflater;
    /**
     * firstFilter is true until the first filter call, which copies the full list into store.
     */
    Boolean firstFilter = true;
    private Context activity;
    String src_code, dst_code;
    /**
     * This is the caller's list, and filter changes its contents in place.
     */
    ArrayList<ArrayList<String>> data;
    /**
     * search_data holds the rows from the latest search.
     */
    ArrayList<ArrayList<String>> search_data = new ArrayList<>();
    ArrayList<ArrayList<String>> store = new ArrayList<>();

    public Train_Adapter(Context context, ArrayList<ArrayList<String>> trains, String source, String destination) {
        activity = context;
        data = trains;
        src_code = source;
        dst_code = destination;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_stationsandtrains, null);
            holder = new ViewHolder();

            holder.train_name = (TextView) convertView
                    .findViewById(R.id.train_name);
            holder.from_station = (TextView) convertView.findViewById(R.id.from_station);
            holder.from_time = (TextView) convertView.findViewById(R.id.from_time);
            holder.to_station = (TextView) convertView.findViewById(R.id.to_station);
            holder.to_time = (TextView) convertView.findViewById(R.id.to_time);
            holder.trainroutelist_sunday = (TextView) convertView.findViewById(R.id.trainroutelist_sunday);
            holder.trainroutelist_monday = (TextView) convertView.findViewById(R.id.trainroutelist_monday);
            holder.trainroutelist_tuesday = (TextView) convertView.findViewById(R.id.trainroutelist_tuesday);
            holder.trainroutelist_wednesday = (TextView) convertView.findViewById(R.id.trainroutelist_wednesday);
            holder.trainroutelist_thursday = (TextView) convertView.findViewById(R.id.trainroutelist_thursday);
            holder.trainroutelist_friday = (TextView) convertView.findViewById(R.id.trainroutelist_friday);
            holder.trainroutelist_saturday = (TextView) convertView.findViewById(R.id.trainroutelist_saturday);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!data.isEmpty() || data.size() != 0) {
            // For example, column 1 "101" and column 2 "Express" show "101: Express".
            holder.train_name.setText(data.get(position).get(1) + ": " + data.get(position).get(2));
            // Both station fields show the codes given to the constructor, the same on every row.
            holder.from_station.setText(src_code);
            holder.from_time.setText(data.get(position).get(7));
            holder.to_station.setText(dst_code);
            holder.to_time.setText(data.get(position).get(8));
            // Column 4 holds seven Y/N flags. Splitting on "" gives one entry per character; the
            // leading space takes index 0, so the days are at indices 1 to 7. For example,
            // "YYYYYNN" then gives monday=[1] "Y" and sunday=[7] "N".
            holder.days_array = (" " + data.get(position).get(4).trim()).split("");
            // A flag string shorter than seven characters makes index 7 out of range and throws
            // here.
            holder.sunday = holder.days_array[7];
            holder.monday = holder.days_array[1];
            holder.tuesday = holder.days_array[2];
            holder.wednesday = holder.days_array[3];
            holder.thursday = holder.days_array[4];
            holder.friday = holder.days_array[5];
            holder.saturday = holder.days_array[6];
            // Only an exact "Y" turns a day green, and both branches set a colour so a recycled
            // row loses the last train's days.
            if (holder.sunday.equals("Y")) {
                holder.trainroutelist_sunday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_sunday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.monday.equals("Y")) {
                holder.trainroutelist_monday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_monday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.tuesday.equals("Y")) {
                holder.trainroutelist_tuesday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_tuesday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.wednesday.equals("Y")) {
                holder.trainroutelist_wednesday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_wednesday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.thursday.equals("Y")) {
                holder.trainroutelist_thursday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_thursday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.friday.equals("Y")) {
                holder.trainroutelist_friday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_friday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.saturday.equals("Y")) {
                holder.trainroutelist_saturday.setTextColor(this.activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_saturday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }

        }
        return convertView;
    }

    public void filter(String charText) {
        if (firstFilter) {
            // store copies the row references present before the first search.
            store.addAll(data);
            firstFilter = false;
        } else {
            // On later calls the saved rows are appended to data, which is emptied again further
            // down.
            data.addAll(store);
        }

        // The previous search result is cleared before the new one is fetched.
        search_data.removeAll(search_data);
        DataAdapter mDbHelper = new DataAdapter(activity);
        mDbHelper.createDatabase();
        // The helper is created and opened before the search query runs.
        mDbHelper.open();

        // search_data now refers to the list returned by the search.
        search_data = mDbHelper.get_trains_by_search(charText);

        // Calling removeAll with data itself empties data, and so the caller's list. For example,
        // 20 trains with 3 search hits leave getCount at 3.
        data.removeAll(data);
        data.addAll(search_data);

        // This tells the list view to read getCount and getView again with the new contents.
        notifyDataSetChanged();
    }
}
