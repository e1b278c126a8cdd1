/*
 * Shows the stored alarm history as a list inside a tab fragment and reloads it whenever the tab
 * becomes visible.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import videotool.livetrainstatus.R;

public class AlarmHistory_Tab2 extends Fragment {

    /**
     * Null until onCreateView runs; setUserVisibleHint checks for that because the hint can arrive
     * before the view exists.
     */
    AlarmHistroyCustomAdapter customAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alarmhistory_fragment_tab2, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.alarm_history_lv);

        Alarm_SQLite db = new Alarm_SQLite(getActivity());

        customAdapter = new AlarmHistroyCustomAdapter(getActivity(), db.getAllAlarmData());
        listView.setAdapter(customAdapter);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && customAdapter != null) {
            Alarm_SQLite db = new Alarm_SQLite(getActivity());
            // Re-reads all alarm rows through a new database helper and hands them to the adapter,
            // so entries added while another tab was showing appear when this tab is shown.
            customAdapter.dataChanged(db.getAllAlarmData());
            System.out.println("--:Fragment Visible:--");
        }
    }

}
