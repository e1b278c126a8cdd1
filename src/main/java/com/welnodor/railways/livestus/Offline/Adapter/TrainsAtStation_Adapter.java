/*
 * Lists the trains that call at one station. It uses two parallel lists that pair by index:
 * train_data holds each train's number in column 1, name in column 2 and running days in column 4,
 * and train_arrival holds the arrival time in column 1. The constructor uses the caller's two
 * lists as the shown lists and copies their rows into two backup lists. filter empties the shown
 * lists and refills them from the backups, adding each train with its arrival row so the pairing
 * holds. getView fills a cached ViewHolder with the text and day colours for one position.
 */
package com.welnodor.railways.livestus.Offline.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class TrainsAtStation_Adapter extends BaseAdapter {
    public static class ViewHolder {
        TextView trainslist_sunday,trainslist_monday,trainslist_tuesday,trainslist_wednesday,trainslist_thursday,trainslist_friday,trainslist_saturday;
        TextView listitem_trainnumber;
        TextView listitem_trainname;
        TextView listitem_arrivaltime;
     }
    private static LayoutInflater inflater;
    private Context activity;
    /**
     * train_data and train_arrival are the caller's lists; filter empties and refills both in
     * place.
     */
    ArrayList<ArrayList<String>> train_data ;
    /**
     * Row i here is the arrival of train i in train_data. getCount uses only train_data, so this
     * list must be at least as long.
     */
    ArrayList<ArrayList<String>> train_arrival ;

    /**
     * search_data and search_train_arrival hold every row as first given and are the source for
     * each filter.
     */
    ArrayList<ArrayList<String>> search_data = new ArrayList<>();
    ArrayList<ArrayList<String>> search_train_arrival = new ArrayList<>();

    public TrainsAtStation_Adapter(Context context, ArrayList<ArrayList<String>> data, ArrayList<ArrayList<String>> tr_arr) {
        activity = context;

        train_data = data;
        train_arrival = tr_arr;

        // The backups are filled before any filter runs, so clearing the shown lists later leaves
        // them intact.
        search_data.addAll(train_data);
        search_train_arrival.addAll(train_arrival);
    }

    @Override
    public int getCount() {
        return train_data.size();
    }

    @Override
    public Object getItem(int position) {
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
        if (convertView == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.listitem_trains, null);
            holder = new ViewHolder();

            holder.listitem_trainname = (TextView) convertView
                    .findViewById(R.id.listitem_trainname);
            holder.listitem_trainnumber = (TextView) convertView
                    .findViewById(R.id.listitem_trainnumber);
            holder.listitem_arrivaltime = (TextView) convertView
                    .findViewById(R.id.listitem_arrivaltime);

            holder.trainslist_sunday = (TextView) convertView.findViewById(R.id.trainslist_sunday);
            holder.trainslist_monday = (TextView) convertView.findViewById(R.id.trainslist_monday);
            holder.trainslist_tuesday = (TextView) convertView.findViewById(R.id.trainslist_tuesday);
            holder.trainslist_wednesday = (TextView) convertView.findViewById(R.id.trainslist_wednesday);
            holder.trainslist_thursday = (TextView) convertView.findViewById(R.id.trainslist_thursday);
            holder.trainslist_friday = (TextView) convertView.findViewById(R.id.trainslist_friday);
            holder.trainslist_saturday = (TextView) convertView.findViewById(R.id.trainslist_saturday);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!train_data.isEmpty() || train_data.size() != 0) {
            // Any error while binding, such as a missing column or a short flag string, is caught
            // and ignored, leaving the row partly filled.
            try {
                holder.listitem_trainnumber.setText("Train Number: " + train_data.get(position).get(1));

                holder.listitem_trainname.setText(train_data.get(position).get(2));
                // The arrival time comes from the paired list at the same position.
                holder.listitem_arrivaltime.setText("Arrival Time: " + train_arrival.get(position).get(1));

                //running days, Monday first
                String[] s = train_data.get(position).get(4).trim().split("");

                // Every day sets a colour in both branches, so a recycled row never keeps the
                // green days of an earlier train.
                if (s[0].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_monday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_monday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }
                // equalsIgnoreCase makes a lower-case "y" count as a running day too.
                if (s[1].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_tuesday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_tuesday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }
                if (s[2].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_wednesday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_wednesday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }
                if (s[3].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_thursday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_thursday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }
                if (s[4].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_friday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_friday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }
                if (s[5].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_saturday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_saturday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }
                // Index 6 is the last flag, Sunday; for "NNNNNYY" only the checks at indices 5 and
                // 6 turn green.
                if (s[6].equalsIgnoreCase("Y"))
                {
                    holder.trainslist_sunday.setTextColor(this.activity.getResources().getColor(R.color.green));
                }
                else
                {
                    holder.trainslist_sunday.setTextColor(this.activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
                }


            }catch (Exception e){
            }

        }
        return convertView;
    }

    public void filter(String charText) {
        // Both shown lists are emptied together, which also empties the caller's lists.
        train_data.removeAll(train_data);
        train_arrival.removeAll(train_arrival);

        // Empty search text restores every row in its original order.
        if(charText.length()!=0)
        {
            for (int i = 0; i < search_data.size(); i++)
            {
                // The number column is matched as typed, while the name is compared in lower case.
                // For example, "exp" matches a train named "Express" and "123" matches number
                // "12345".
                if ((search_data.get(i).get(1).contains(charText)) || (search_data.get(i).get(2).toLowerCase().contains(charText.toLowerCase())))
                {
                    train_data.add(search_data.get(i));
                    // The arrival row is added with the same index i, so the two shown lists stay
                    // paired.
                    train_arrival.add(search_train_arrival.get(i));
                    System.out.println("MATCHED:: Numbers::"+search_data.get(i).get(1)+ " matches "+charText);
                }
            }
        }else
        {
            train_data.addAll(search_data);
            train_arrival.addAll(search_train_arrival);
        }
        // This tells the list view to read getCount and getView again with the filtered rows.
        notifyDataSetChanged();
    }

}
