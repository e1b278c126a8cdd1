/*
 * Builds the app's main menu as a list. onActivityCreated fills a SampleAdapter with one
 * SampleItem per feature title taken from string resources, and onListItemClick turns the tapped
 * position into an Intent for the matching screen. The two are linked only by position, so the
 * order of the add calls and the case numbers must change together. SampleAdapter draws each entry
 * with the row layout and shows only the item's text.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import videotool.livetrainstatus.R;

public class SampleListFragment extends ListFragment {
	SharedPreferences sharedPref;
	/**
	 * Names a different preferences file from the "videotool.livetrainstatus" file that
	 * RouteScheduleResult uses, so values stored through sharedPref are not shared with those
	 * screens.
	 */
	static final String mypref = "com.welnodor.railways.livestus";
	RelativeLayout rootLayout;
	/**
	 * Holds the last Intent built in onListItemClick; each case overwrites it before starting its
	 * screen.
	 */
	Intent currentIntent;

	public void onListItemClick(ListView l, View v, int position, long id) {

		// Each case number is a position in the adapter filled in onActivityCreated. Position 15
		// (clean coach) has no case, so tapping it opens nothing. Any change to the item order
		// must be matched here.
		switch (position) {

		case 0:
			// Intents are built on the application context but started through the fragment's
			// startActivity, which launches them from the hosting activity.
			currentIntent = new Intent(getActivity().getApplicationContext(),
					TimeTable_Activity.class);
			startActivity(currentIntent);
			break;
		case 1:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					LiveStatus.class);
			startActivity(currentIntent);
			break;
		case 2:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					PnrStatus.class);
			startActivity(currentIntent);
			break;
		case 3:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					FareEnquiry.class);
			startActivity(currentIntent);
			break;
		case 4:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					FindTrain.class);
			startActivity(currentIntent);
			break;
		case 5:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					SeatAvailablity.class);
			startActivity(currentIntent);
			break;
		case 6:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					RouteSchedule.class);
			startActivity(currentIntent);
			break;
		case 7:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					StationStatus.class);
			startActivity(currentIntent);
			break;
		case 8:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					PlatformEnquiry.class);
			startActivity(currentIntent);
			break;
		case 9:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					CoachLocator.class);
			startActivity(currentIntent);

			break;
		case 10:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					Traincancelled_pager.class);
			startActivity(currentIntent);

			break;
		case 11:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					TrainRescheduled.class);
			startActivity(currentIntent);
			break;
		case 12:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					TrainDiverted.class);
			startActivity(currentIntent);
			break;
		case 13:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					SeatMap.class);
			startActivity(currentIntent);
			break;
		case 14:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					RefundBookTicket.class);
			startActivity(currentIntent);
			break;
		case 16:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					AlarmActivity.class);
			startActivity(currentIntent);
			break;
		case 17:
			currentIntent = new Intent(getActivity().getApplicationContext(),
					RailBudget.class);
			startActivity(currentIntent);
			break;

		case 18:
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.welnodor.railways.livestus"));

			startActivity(myAppLinkToMarket);

			break;

		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sharedPref = getActivity().getSharedPreferences(mypref,
				Context.MODE_PRIVATE);

		// Inflated with a null parent, so the layout's root parameters are not resolved against
		// container. ListFragment needs this layout to contain a ListView with the id
		// android:id/list.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sharedPref = getActivity().getSharedPreferences(mypref,
				Context.MODE_PRIVATE);

		SampleAdapter adapter = new SampleAdapter(getActivity());

		// Each add appends at the next position. time_table1 lands at 0; route_schedule1, the
		// seventh add, lands at 6, which case 6 opens as RouteSchedule; rail_budget1, the
		// eighteenth add, lands at 17, the last position.
		adapter.add(new SampleItem(getResources().getString(R.string.time_table1)));

		adapter.add(new SampleItem(getResources().getString(R.string.live_status1)));

		adapter.add(new SampleItem(getResources().getString(R.string.pnr_status1)));

		adapter.add(new SampleItem(getResources().getString(R.string.fare_enquiry1)));

		adapter.add(new SampleItem(getResources().getString(R.string.search_trains1)));

		adapter.add(new SampleItem(getResources().getString(R.string.seat_availability1)));

		adapter.add(new SampleItem(getResources().getString(R.string.route_schedule1)));

		adapter.add(new SampleItem(getResources().getString(R.string.station_status1)));

		adapter.add(new SampleItem(getResources().getString(R.string.platform_location1)));

		adapter.add(new SampleItem(getResources().getString(R.string.coach_locator1)));

		adapter.add(new SampleItem(getResources().getString(R.string.train_cancelled1)));

		adapter.add(new SampleItem(getResources().getString(R.string.train_rescheduled1)));

		adapter.add(new SampleItem(getResources().getString(R.string.train_diverted1)));

		adapter.add(new SampleItem(getResources().getString(R.string.seat_map1)));
		adapter.add(new SampleItem(getResources().getString(R.string.refund_rules1)));
		adapter.add(new SampleItem(getResources().getString(R.string.clean_coach1)));
		adapter.add(new SampleItem(getResources().getString(R.string.text_set_alarm)));

		adapter.add(new SampleItem(getResources().getString(R.string.rail_budget1)));

		setListAdapter(adapter);
	}

	/**
	 * Holds one menu title; the adapter shows tag as the row text.
	 */
	private class SampleItem {
		public String tag;

		public SampleItem(String tag) {
			this.tag = tag;
		}

	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			// Resource id 0 is passed because getView is overridden and inflates R.layout.row
			// itself, so ArrayAdapter never builds its own views.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its inflated layout and only its title text is replaced, so
			// each row shows the tag for its current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row, null);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);

			title.setText(getItem(position).tag);

			return convertView;
		}

	}

}
