/*
 * Builds a screen of four offline feature tiles from a light or dark layout picked by the stored
 * theme, and wires each tile to start its page activity without ads. Three tiles send the page a
 * localized title under the key class_name; the helpline tile sends nothing. All setup runs inside
 * one try block, so any failure while inflating or wiring yields no view.
 */
package com.welnodor.railways.livestus.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welnodor.railways.livestus.Offline.Pages.TrainsAtStation;
import com.welnodor.railways.livestus.Offline.Pages.TrainsBetweenStations;
import com.welnodor.railways.livestus.Offline.Pages.TrainsTimeTable;
import com.welnodor.railways.livestus.RailwayHelpline;

import videotool.livetrainstatus.R;

public class FragmentOffline extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. View setup and every click handler build from it,
     * so they rely on the fragment being attached.
     */
    Context context;
    RecyclerView horizontal_recycler_view;

    private static String CATEGORY = "Indian Railways";
    private static String ACTION = "CLICK";
    /**
     * Same preferences file as FragmentLive, so both fragments follow one theme setting; any value
     * but light gives the dark layout.
     */
    private SharedPreferences prefs;

    public static FragmentOffline newInstance() {
        return new FragmentOffline();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {

            prefs = context.getSharedPreferences("videotool.livetrainstatus", context.MODE_PRIVATE);
            View view = null;
            if (prefs.getString("theme", "light").equals("light"))
                view = inflater.inflate(R.layout.fragment_offline_light, container, false);
            else
                view = inflater.inflate(R.layout.fragment_offline_dark, container, false);

            // Static AppCompat switch that lets vector drawables load from resources; it stays set
            // for the rest of the process.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            LinearLayout ll_stationstatus = (LinearLayout) view.findViewById(R.id.ll_station_status);
            ll_stationstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, TrainsAtStation.class);
                    // Passes the station status title string under class_name; the timetable and
                    // search tiles below do the same with their own titles.
                    intent.putExtra("class_name", getResources().getString(R.string.station_status));
                    startActivity(intent);

                }
            });

            LinearLayout ll_timetable = (LinearLayout) view.findViewById(R.id.ll_timetable);
            ll_timetable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, TrainsTimeTable.class);
                    intent.putExtra("class_name", getResources().getString(R.string.time_table));
                    startActivity(intent);

                }
            });


            LinearLayout ll_searchtrains = (LinearLayout) view.findViewById(R.id.ll_searchtrains);
            ll_searchtrains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, TrainsBetweenStations.class);
                    intent.putExtra("class_name", getResources().getString(R.string.search_trains));
                    startActivity(intent);

                }
            });

            LinearLayout ll_helpline = (LinearLayout) view.findViewById(R.id.ll_helpline);
            ll_helpline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Opens the same helpline activity as the live fragment, with no extras.
                    startActivity(new Intent(context, RailwayHelpline.class));

                }
            });

            return view;
        } catch (Exception e) {

        }
        // Reached only when the try block threw. The exception is discarded, and the null return
        // leaves the fragment with no view.
        return null;
    }
}
