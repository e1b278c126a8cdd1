/*
 * Adapts a list of string maps to ListView rows built from the seatresult_row layout, each row
 * showing one map's "class1" value in the status1 view and its "date" value in the date view. Rows
 * are read straight from the list passed to the constructor, so the row count and order follow
 * that list.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import videotool.livetrainstatus.R;

public class SeatResultListData extends BaseAdapter {
    List<HashMap<String,String>> row;
    LayoutInflater inflater;
    Activity con;
    SharedPreferences prefs;
    static final String KEY_CLASS1="class1";
    static final String KEY_CLASS2="class2";
    static final String KEY_DATE="date";
    String  class1, class2;

    /**
     * Keeps the caller's list itself rather than building its own, so changes to that list show
     * only after the list view redraws. An exception during setup is printed, and the adapter
     * keeps whatever fields were set before it.
     */
    public SeatResultListData(Activity con,   List<HashMap<String,String>> row, String class1, String class2) {
        try {
            this.row = row;
            this.con = con;
            this.class1=class1;
            this.class2=class2;
            inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            prefs=this.con.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public int getCount() {
        return row.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the map at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view==null)
            try {
                view=inflater.inflate(R.layout.seatresult_row,null);
            }catch (Exception e){e.printStackTrace();}

        TextView date=(TextView)view.findViewById(R.id.date);
        TextView status1=(TextView)view.findViewById(R.id.status1);

        status1.setText(row.get(i).get(KEY_CLASS1));
        date.setText(row.get(i).get(KEY_DATE));


        return view;
    }
}
