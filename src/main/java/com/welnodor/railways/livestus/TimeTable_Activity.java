package com.welnodor.railways.livestus;

import com.welnodor.railways.livestus.History_DB.History_TimeTable;

import java.util.ArrayList;

import org.json.JSONException;

import videotool.livetrainstatus.R;

/**
 * Train form of the time table: RouteSchedule's form with the time table's title and recent searches, and
 * the boolean extra "flag" = true, so that a picked row opens the train's time table.
 */
public class TimeTable_Activity extends RouteSchedule {

	@Override
	int title() {
		return R.string.time_table;
	}

	@Override
	boolean flag() {
		// True makes RouteScheduleResult's rows open the train's time table rather than its route.
		return true;
	}

	@Override
	ArrayList<String> recentSearches() {
		return new History_TimeTable(this).getAllData();
	}

	@Override
	boolean clearRecentSearches() {
		return new History_TimeTable(this).deleteAllData();
	}

	@Override
	void keepSearch(String train_name) throws JSONException {
		History_TimeTable history = new History_TimeTable(this);
		// This history is separate from RouteSchedule's; an exact duplicate is not stored again.
		if (!history.ifAlreadyExists(train_name)) {
			history.addData(train_name);
		}
	}
}
