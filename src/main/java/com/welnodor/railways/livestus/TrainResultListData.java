/*
 * Binds a list of train search results, each a map of string fields, to list rows. Each row shows
 * the name and number, running days, departure and arrival, speed, distance, duration, pantry and
 * a per-class fare selector. The adapter keeps its own working list, row. filter replaces that
 * list, and search narrows it against a snapshot held in storeValues_row. getView builds or reuses
 * a row view, fills it from row and wires click handlers, which look up their entry by position
 * when tapped and open other screens, a seat query dialog or a more-options dialog. Values for
 * other screens go through the private preferences file opened in the constructor, each committed
 * with its own edit.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnodor.railways.livestus.Segmented.SegmentedRadioGroup;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import videotool.livetrainstatus.R;

/**
 * getCount follows the working list, so each change to row has to be followed by
 * notifyDataSetChanged, as filter and search both do, before the list redraws.
 */
public class TrainResultListData extends BaseAdapter {
	/**
	 * The inflater is static, so all instances share it, and each new adapter replaces it with the
	 * one from its own Activity.
	 */
	private static LayoutInflater inflater;
	Activity con;
	/**
	 * True until the first search call takes the snapshot; after that, search appends the snapshot
	 * back instead of taking a new one.
	 */
	Boolean flag = true;

	/**
	 * Entries currently shown. Every position given to getView and captured by the click handlers
	 * is an index into this list.
	 */
	List<HashMap<String, String>> row = new ArrayList<HashMap<String, String>>();
	/**
	 * Scratch list that search clears and fills with matches before copying them into row.
	 */
	List<HashMap<String, String>> searchValues_row = new ArrayList<HashMap<String, String>>();
	/**
	 * Snapshot of row taken on the first search. All later searches match against it, including
	 * after filter has replaced row, because filter does not touch it.
	 */
	List<HashMap<String, String>> storeValues_row = new ArrayList<HashMap<String, String>>();
	/**
	 * These views are reassigned on each getView call, so they point at the row bound most
	 * recently; code within one call uses them before the next call replaces them.
	 */
	TextView trainName, mon, tue, wed, thu, fri, sat, dep, arr, depCode,
			arrCode, route, currentAvailability, speed,
			distance, time, sun, seatAvailability;
	LinearLayout dtsLayout;
	static final String KEY_FARES = "fares";
	static final String KEY_CLASS = "class";
	/**
	 * The seven day keys hold "green" for a day the train runs, which colours that day label
	 * green; any other value greys it.
	 */
	static final String KEY_MON_COLOR = "Mon";
	static final String KEY_TUE_COLOR = "Tue";
	static final String KEY_WED_COLOR = "Wed";
	static final String KEY_THU_COLOR = "Thu";
	static final String KEY_FRI_COLOR = "Fri";
	static final String KEY_SUN_COLOR = "Sun";
	static final String KEY_SAT_COLOR = "Sat";
	/**
	 * For the eight class keys getView reverses this: "green" hides that class button, and any
	 * other value shows it.
	 */
	static final String KEY_1A_COLOR = "color_1a";
	static final String KEY_2A_COLOR = "color_2a";
	static final String KEY_3A_COLOR = "color_3a";
	static final String KEY_3E_COLOR = "color_3e";
	static final String KEY_CC_COLOR = "color_cc";
	static final String KEY_FC_COLOR = "color_fc";
	static final String KEY_SL_COLOR = "color_sl";
	static final String KEY_2S_COLOR = "color_2s";
	/**
	 * Keys for stations, times, route details and travel date. getView reads them, and the
	 * availability handlers copy them into preferences; they must match the keys of the maps the
	 * caller supplies.
	 */
	static final String KEY_DEP = "departure";
	static final String KEY_ARR = "arrivel";
	static final String KEY_TRAIN_DSTCODE = "dstcode";
	static final String KEY_TRAIN_SRCCODE = "srccode";
	static final String KEY_TRA = "travel";
	static final String KEY_TRAIN_NAME = "stationname";
	static final String KEY_TRAIN_CODE = "traincode";
	static final String KEY_SPEED = "speed";
	static final String KEY_DISTANCE = "distance_str";
	static final String KEY_TIME = "time";
	static final String KEY_PANTRY = "pantry";
	static final String KEY_DATE = "date";
	static final String KEY_MONTH = "month";
	static final String KEY_YEAR = "year";

	private ViewHolder boundHolder;
	private int position;
	ViewHolder viewHolder2;
	FragmentManager fragmentManager;
	SharedPreferences prefs;

	/**
	 * Copies the entries of results into row, so later changes to the caller's list are not seen,
	 * though the maps themselves are shared. The FragmentManager is kept for showing the seat
	 * query dialog, and the preferences file is opened once and reused by every handler.
	 */
	public TrainResultListData(Activity con,
			List<HashMap<String, String>> results, FragmentManager fm) {
		this.con = con;
		row.addAll(results);
		fragmentManager = fm;
		inflater = (LayoutInflater) con
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		prefs = this.con.getSharedPreferences("videotool.livetrainstatus",
				Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {

		return row.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than the entry map; code that needs
	 * the data reads it from row.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the whole working list with results and redraws; for example, 5 rows shown and 3
	 * results given leaves 3 rows. The search snapshot is left as it was.
	 */
	public void filter(List<HashMap<String, String>> results) {
		// Passing the list to its own removeAll empties it.
		row.removeAll(row);
		row.addAll(results);
		System.out.println("DATA:=- :: " + row.size() + " = " + results.size());
		notifyDataSetChanged();
	}

	/**
	 * Narrows row to the snapshot entries whose name and number contain nameWanted. The first call
	 * copies row into storeValues_row. On later calls the snapshot is first appended back to row,
	 * which is cleared again below, so the result depends only on the snapshot and the query.
	 */
	public void search(String nameWanted) {
		if (flag) {
			storeValues_row.addAll(row);
			flag = false;
		} else {
			row.addAll(storeValues_row);
		}
		int textLength = nameWanted.length();

		searchValues_row.removeAll(searchValues_row);
		// Each entry is matched on "name - number" in lower case, e.g. "Rajdhani - 12301" becomes
		// "rajdhani - 12301". nameWanted is compared exactly as given, so a query with capitals
		// never matches, and an empty query matches every entry.
		for (int i = 0; i < storeValues_row.size(); i++) {
			String str_check = (storeValues_row.get(i).get(KEY_TRAIN_NAME) + " - " + storeValues_row
					.get(i).get(KEY_TRAIN_CODE));
			str_check = str_check.trim().toLowerCase();
			// Entries shorter than the query are skipped, since contains could not match them
			// anyway.
			if (textLength <= str_check.length()) {
				if (str_check.contains(nameWanted)) {
					searchValues_row.add(storeValues_row.get(i));
				}
			}
		}

		// The matches replace row entirely; with no match the list shows nothing until another
		// search or filter.
		row.removeAll(row);
		row.addAll(searchValues_row);
		notifyDataSetChanged();
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {
		/**
		 * The holder is stored as the row view's tag and survives recycling. Its fare strings and
		 * class selection from an earlier row stay until getView overwrites them.
		 */
		public LinearLayout fare_ll_new,more_options;
		public RadioButton seg_1a, seg_2a, seg_3a, seg_cc, seg_3e, seg_fc,
				seg_sl, seg_2s;
		public ImageView pantry;
		public TextView fare_txt;
		public SegmentedRadioGroup segment_classes;
		/**
		 * Fares parsed from the entry's comma list; replaced with a new list on every bind.
		 */
		public ArrayList<String> fares = new ArrayList<String>();
		/**
		 * Fare text per class, copied into fare_txt when that class button is selected, both at
		 * bind time and in the change listener.
		 */
		public String str_fare_1A, str_fare_2A, str_fare_3a, str_fare_3e,
				str_fare_cc, str_fare_fc, str_fare_sl, str_fare_2s;
	}

	/**
	 * Builds a new row view and holder only when convertView is null; a recycled view brings its
	 * holder back through getTag. Each field is then set again for this position, because a
	 * recycled view still shows the previous entry's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			try {
				vi = inflater.inflate(R.layout.trainresult_row_new,
						null);
				final ViewHolder holder = new ViewHolder();

				// for fares
				holder.fare_ll_new = (LinearLayout) vi
						.findViewById(R.id.fare_ll_new);
				holder.more_options = (LinearLayout)vi
						.findViewById(R.id.more_options);

				holder.pantry = (ImageView) vi.findViewById(R.id.pantry);

				holder.segment_classes = (SegmentedRadioGroup) vi
						.findViewById(R.id.segment_classes);

				holder.seg_1a = (RadioButton) vi.findViewById(R.id.seg_1a);
				holder.seg_2a = (RadioButton) vi.findViewById(R.id.seg_2a);
				holder.seg_3a = (RadioButton) vi.findViewById(R.id.seg_3a);
				holder.seg_3e = (RadioButton) vi.findViewById(R.id.seg_3e);
				holder.seg_cc = (RadioButton) vi.findViewById(R.id.seg_cc);
				holder.seg_fc = (RadioButton) vi.findViewById(R.id.seg_fc);
				holder.seg_sl = (RadioButton) vi.findViewById(R.id.seg_sl);
				holder.seg_2s = (RadioButton) vi.findViewById(R.id.seg_2s);

				holder.fare_txt = (TextView) vi.findViewById(R.id.fare_txt);

				// Keeping the holder as the tag lets a recycled view skip the findViewById lookups
				// for the fare widgets on later binds.
				vi.setTag(holder);

			} catch (Exception e) {
			}

		}

		final ViewHolder holder = (ViewHolder) vi.getTag();

		try {
			// The plain text views are looked up on every call, unlike the holder's widgets, and
			// stored in the shared fields.
			trainName = (TextView) vi.findViewById(R.id.trainname);

			mon = (TextView) vi.findViewById(R.id.mon);
			tue = (TextView) vi.findViewById(R.id.tue);
			wed = (TextView) vi.findViewById(R.id.wed);
			thu = (TextView) vi.findViewById(R.id.thu);
			fri = (TextView) vi.findViewById(R.id.fri);
			sat = (TextView) vi.findViewById(R.id.sat);
			dtsLayout=(LinearLayout) vi.findViewById(R.id.dts_ll);
			arrCode = (TextView) vi.findViewById(R.id.arr_code);
			depCode = (TextView) vi.findViewById(R.id.dep_code);
			route = (TextView) vi.findViewById(R.id.route);
			arr = (TextView) vi.findViewById(R.id.arr);
			seatAvailability = (TextView) vi
					.findViewById(R.id.seat_availablity);
			dep = (TextView) vi.findViewById(R.id.dep);
			currentAvailability = (TextView) vi
					.findViewById(R.id.current_availablity);
			sun = (TextView) vi.findViewById(R.id.sun);
			speed = (TextView) vi.findViewById(R.id.speed);
			distance = (TextView) vi.findViewById(R.id.distance);
			time = (TextView) vi.findViewById(R.id.time);
		} catch (Exception e) {
		}
		try {
			// Live status opens with only the train number as "src", whereas the more-options live
			// status choice passes "name - number".
			TextView liveStatus = (TextView) vi.findViewById(R.id.Live_Status);
			liveStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent LiveStatus = new Intent(con, LiveStatusResult.class);
					// position is captured as final, but row is read at tap time, so a tap after
					// filter or search reads whatever entry is now at that index.
					LiveStatus.putExtra("src", row.get(position).get(
							KEY_TRAIN_CODE));
					con.startActivity(LiveStatus);
				}
			});

			route.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent Route = new Intent(con, RouteResult.class);

					// Stored as "name-number" with no spaces, while the schedule option in the
					// more-options dialog stores "name - number" under the same key.
					prefs.edit()
							.putString(
									"traincode",
									row.get(position).get(KEY_TRAIN_NAME)
											+ "-"
											+ row.get(position).get(
													KEY_TRAIN_CODE)).commit();

					System.out.println("tranin;;;;;;;;;;;;;;"
							+ row.get(position).get(KEY_TRAIN_CODE));

					// The intent carries no extras; the train reaches this screen only through the
					// "traincode" preference written just before.
					con.startActivity(Route);

				}
			});

			// A row with an empty class list hides both availability buttons; any other row shows
			// them again, as its view may have been hidden for an earlier row.
			if (row.get(position).get(KEY_CLASS).trim().length() == 0) {
				seatAvailability.setVisibility(View.GONE);
				currentAvailability.setVisibility(View.GONE);
			} else {
				seatAvailability.setVisibility(View.VISIBLE);
				currentAvailability.setVisibility(View.VISIBLE);
			}

			// Writes the entry's stations, train number and name, travel date, class list and a
			// "withclass" marker into preferences, then opens the seat query dialog with the
			// classes. It differs from the current-availability handler only in the "tag" value,
			// "seat" here.
			seatAvailability.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Each value is written in its own edit and committed synchronously, so all of
					// them are stored before the dialog is shown.
					prefs.edit()
							.putString("srccode",
									row.get(position).get(KEY_TRAIN_SRCCODE))
							.commit();
					prefs.edit()
							.putString("dstcode",
									row.get(position).get(KEY_TRAIN_DSTCODE))
							.commit();
					prefs.edit()
							.putString("traincode",
									row.get(position).get(KEY_TRAIN_CODE))
							.commit();
					prefs.edit()
							.putString("trainname",
									row.get(position).get(KEY_TRAIN_NAME))
							.commit();
					prefs.edit()
							.putString("day", row.get(position).get(KEY_DATE))
							.commit();
					prefs.edit()
							.putString("month",
									row.get(position).get(KEY_MONTH)).commit();
					prefs.edit().putString("year", row.get(position).get(KEY_YEAR)).commit();

					prefs.edit().putString("withclass", "yes").commit();

					prefs.edit()
							.putString("cl", row.get(position).get(KEY_CLASS))
							.commit();

					prefs.edit().putString("tag", "seat").commit();

					// The class list is split on commas with any surrounding spaces; for example,
					// "1A, 2A ,SL" gives [1A, 2A, SL], which the dialog receives.
					ArrayList<String> classes = new ArrayList<String>(Arrays
							.asList(row.get(position).get(KEY_CLASS)
									.split("\\s*,\\s*")));

					DialogFragmentSeatQuery.newInstance(con, classes).show(fragmentManager, "Sample Fragment");
					
					
				}
			});

			currentAvailability.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					
					prefs.edit()
							.putString("srccode",
									row.get(position).get(KEY_TRAIN_SRCCODE))
							.commit();
					prefs.edit()
							.putString("dstcode",
									row.get(position).get(KEY_TRAIN_DSTCODE))
							.commit();
					prefs.edit()
							.putString("traincode",
									row.get(position).get(KEY_TRAIN_CODE))
							.commit();
					prefs.edit()
							.putString("trainname",
									row.get(position).get(KEY_TRAIN_NAME))
							.commit();
					prefs.edit()
							.putString("day", row.get(position).get(KEY_DATE))
							.commit();
					prefs.edit()
							.putString("month",
									row.get(position).get(KEY_MONTH)).commit();
					prefs.edit().putString("year", row.get(position).get(KEY_YEAR)).commit();

					prefs.edit().putString("withclass", "yes").commit();

					prefs.edit()
							.putString("cl", row.get(position).get(KEY_CLASS))
							.commit();

					// "current" tells this path apart from the seat availability handler, which
					// stores "seat" under the same key.
					prefs.edit().putString("tag", "current").commit();

					ArrayList<String> classes = new ArrayList<String>(Arrays
							.asList(row.get(position).get(KEY_CLASS)
									.split("\\s*,\\s*")));

					
					
					DialogFragmentSeatQuery.newInstance(con, classes).show(fragmentManager, "Sample Fragment");
				}
			});

			// The title uses the "name - number" form that search matches against after
			// lowercasing.
			String info1 = row.get(position).get(KEY_TRAIN_NAME);
			String info2 = row.get(position).get(KEY_TRAIN_CODE);

			trainName.setText(info1 + " - " + info2);

			// Each day label is green when its key holds exactly "green" and light grey otherwise;
			// the colour is set both ways because a recycled view may carry the previous entry's
			// colour.
			if (row.get(position).get(KEY_MON_COLOR).equals("green")) {
				mon.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				mon.setTextColor(Color.LTGRAY);
			}
			if (row.get(position).get(KEY_TUE_COLOR).equals("green")) {
				tue.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				tue.setTextColor(Color.LTGRAY);
			}

			if (row.get(position).get(KEY_WED_COLOR).equals("green")) {
				wed.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				wed.setTextColor(Color.LTGRAY);
			}

			if (row.get(position).get(KEY_THU_COLOR).equals("green")) {
				thu.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				thu.setTextColor(Color.LTGRAY);
			}

			if (row.get(position).get(KEY_FRI_COLOR).equals("green")) {
				fri.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				fri.setTextColor(Color.LTGRAY);
			}

			if (row.get(position).get(KEY_SAT_COLOR).equals("green")) {
				sat.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				sat.setTextColor(Color.LTGRAY);
			}

			if (row.get(position).get(KEY_SUN_COLOR).equals("green")) {
				sun.setTextColor(con.getResources().getColor(R.color.green));
			} else {
				sun.setTextColor(Color.LTGRAY);
			}

			// Departure and arrival times and station codes are shown as stored, without
			// formatting.
			dep.setText(row.get(position).get(KEY_DEP));
			arr.setText(row.get(position).get(KEY_ARR));
			depCode.setText(row.get(position).get(KEY_TRAIN_SRCCODE));
			arrCode.setText(row.get(position).get(KEY_TRAIN_DSTCODE));

			// Splits the fare list on commas with optional spaces; for example, "1200, 850,610"
			// gives three fares, and an empty string still gives one empty element.
			holder.fares = new ArrayList<String>(Arrays.asList(row.get(position)
					.get(KEY_FARES).split("\\s*,\\s*")));

			// for fares

			if (holder.fares.size() != 0 && holder.fares != null) {
				if (holder.fares.isEmpty() && row.get(position).get(KEY_SPEED).equals("") && row.get(position).get(KEY_DISTANCE).equals("") && row.get(position).get(KEY_TIME).equals("") && row.get(position).get(KEY_PANTRY).equals("")) {
				}

				// A new dialog is built on each tap, offering schedule, live status, coach locator
				// and platform choices, each of which dismisses the dialog before starting its
				// screen.
				holder.more_options.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final Dialog dialog = new Dialog(con);
						dialog.setContentView(R.layout.dialog_train_result_options);
						TextView title=(TextView)dialog.findViewById(R.id.title);
						title.setText(con.getResources().getString(R.string.more_options));
						
						LinearLayout dialog_schedule=(LinearLayout)dialog.findViewById(R.id.dialog_schedule);
						LinearLayout dialog_live_status=(LinearLayout)dialog.findViewById(R.id.dialog_live_status);
						LinearLayout dialog_coach_locator=(LinearLayout)dialog.findViewById(R.id.dialog_coach_locator);
						LinearLayout dialog_platforn=(LinearLayout)dialog.findViewById(R.id.dialog_platforn);
						dialog_schedule.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent ScheduleIntent = new Intent(con, RouteResult.class);
								String info1 = row.get(position).get(KEY_TRAIN_NAME);
								String info2 = row.get(position).get(KEY_TRAIN_CODE);
								// Both "src5" and "traincode" receive "name - number" here.
								prefs.edit().putString("src5", info1 + " - " + info2).commit();
								prefs.edit().putString("traincode",row.get(position).get(KEY_TRAIN_NAME) + " - " + row.get(position).get(KEY_TRAIN_CODE)).commit();
								con.startActivity(ScheduleIntent);
							}
						});
						dialog_live_status.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent ScheduleIntent = new Intent(con, LiveStatusResult.class);
								ScheduleIntent.putExtra("src", row.get(position).get(KEY_TRAIN_NAME) + " - " + row.get(position).get(KEY_TRAIN_CODE));
								con.startActivity(ScheduleIntent);
							}
						});
						dialog_coach_locator.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								String info1 = row.get(position).get(KEY_TRAIN_NAME) + " - " + row.get(position).get(KEY_TRAIN_CODE);
								// The text after the last hyphen is used as the train number, e.g.
								// "Express - 12301" gives "12301". A train code that itself
								// contains a hyphen yields only its last part.
								int lastHyphen = info1.lastIndexOf("-");
								String trainNo = info1.substring(lastHyphen + 1,info1.length());
								Intent loctor = new Intent(con,CoachLocatorDetails.class);
								loctor.putExtra("coach_no", trainNo.trim());
								loctor.putExtra("coach_name", info1.trim());
								con.startActivity(loctor);
							}
						});
						dialog_platforn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent ScheduleIntent = new Intent(con, PlatformEnquiryDetails.class);
								// The platform screen gets the trimmed number and name as separate
								// extras.
								ScheduleIntent.putExtra("train_no", row.get(position).get(KEY_TRAIN_CODE).trim());
								ScheduleIntent.putExtra("train_name", row.get(position).get(KEY_TRAIN_NAME).trim());
								con.startActivity(ScheduleIntent);
							}
						});
						dialog.show();
					}
				});
				
				// Chooses how fares map to classes: when the stored search link names that
				// service, fares are taken in compact order below; otherwise each class has a
				// fixed slot.
				boolean indianRailsLink = prefs.getString("link_search_train", "").contains(
						"api.indianrails.in");

				// with this service the fares list holds only the offered classes, in order
				Integer compactFares = 0;
				if (indianRailsLink == true) {
					compactFares = 1;
				} else {
					// Fixed slots need at least eight fares, in the order 1A, 2A, 3A, CC, FC, SL,
					// 2S, 3E. With "100,200,300,400,500,600,700,800", CC gets 400 and 3E gets 800.
					// With fewer entries, get throws and the catch at the end stops setup of this
					// row there.
					holder.str_fare_1A = holder.fares.get(0);
					holder.str_fare_2A = holder.fares.get(1);
					holder.str_fare_3a = holder.fares.get(2);
					holder.str_fare_3e = holder.fares.get(7);
					holder.str_fare_cc = holder.fares.get(3);
					holder.str_fare_fc = holder.fares.get(4);
					holder.str_fare_sl = holder.fares.get(5);
					holder.str_fare_2s = holder.fares.get(6);
				}

				// This local flag hides the field of the same name and means that no class is
				// selected yet. The first visible class in the order 1A, 2A, 3A, CC, FC, SL, 2S,
				// 3E is checked, drawn white and has its fare shown.
				boolean flag = true;
				// In compact mode, fareIndex counts the fares already taken by visible classes.
				// For example, with 1A hidden, only 2A and SL visible and fares "1500, 400", 2A
				// takes 1500 at index 0, SL takes 400 at index 1, and 2A becomes the checked
				// class.
				int fareIndex = 0;
				if (row.get(position).get(KEY_1A_COLOR).equals("green")) {
					holder.seg_1a.setVisibility(View.GONE);
				} else {
					holder.seg_1a.setVisibility(View.VISIBLE);
					if (compactFares != 0) {
						holder.str_fare_1A = holder.fares.get(0);
						fareIndex = 1;
					}
					// 1A comes first in the order, so when visible it is always the selected class
					// and needs no grey branch.
					if (flag == true) {
						holder.seg_1a.setChecked(true);
						holder.seg_1a.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_1A);
						flag = false;
					}
				}

				if (row.get(position).get(KEY_2A_COLOR).equals("green")) {
					holder.seg_2a.setVisibility(View.GONE);
				} else {
					holder.seg_2a.setVisibility(View.VISIBLE);

					if (compactFares != 0) {
						holder.str_fare_2A = holder.fares.get(fareIndex);
						fareIndex += 1;
					}

					if (flag == true) {
						holder.seg_2a.setChecked(true);
						holder.seg_2a.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_2A);
						flag = false;
					} else {
						holder.seg_2a.setTextColor(Color.DKGRAY);
					}
				}

				if (row.get(position).get(KEY_3A_COLOR).equals("green")) {
					holder.seg_3a.setVisibility(View.GONE);
				} else {
					holder.seg_3a.setVisibility(View.VISIBLE);

					if (compactFares != 0) {
						holder.str_fare_3a = holder.fares.get(fareIndex);
						fareIndex += 1;
					}

					if (flag == true) {
						holder.seg_3a.setChecked(true);
						holder.seg_3a.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_3a);
						flag = false;
					} else {
						holder.seg_3a.setTextColor(Color.DKGRAY);
					}

				}

				if (row.get(position).get(KEY_CC_COLOR).equals("green")) {
					holder.seg_cc.setVisibility(View.GONE);
				} else {
					holder.seg_cc.setVisibility(View.VISIBLE);

					if (compactFares != 0) {
						holder.str_fare_cc = holder.fares.get(fareIndex);
						fareIndex += 1;
					}

					if (flag == true) {
						holder.seg_cc.setChecked(true);
						holder.seg_cc.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_cc);
						flag = false;
					} else {
						holder.seg_cc.setTextColor(Color.DKGRAY);
					}

				}

				if (row.get(position).get(KEY_FC_COLOR).equals("green")) {
					holder.seg_fc.setVisibility(View.GONE);
				} else {
					holder.seg_fc.setVisibility(View.VISIBLE);

					if (compactFares != 0) {
						holder.str_fare_fc = holder.fares.get(fareIndex);
						fareIndex += 1;
					}

					if (flag == true) {
						holder.seg_fc.setChecked(true);
						holder.seg_fc.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_fc);
						flag = false;
					} else {
						holder.seg_fc.setTextColor(Color.DKGRAY);
					}
				}

				if (row.get(position).get(KEY_SL_COLOR).equals("green")) {
					holder.seg_sl.setVisibility(View.GONE);
				} else {
					holder.seg_sl.setVisibility(View.VISIBLE);

					if (compactFares != 0) {

						holder.str_fare_sl = holder.fares.get(fareIndex);
						fareIndex += 1;

					}

					if (flag == true) {
						holder.seg_sl.setChecked(true);
						holder.seg_sl.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_sl);
						flag = false;
					} else {
						holder.seg_sl.setTextColor(Color.DKGRAY);
					}

				}

				if (row.get(position).get(KEY_2S_COLOR).equals("green")) {
					holder.seg_2s.setVisibility(View.GONE);
				} else {
					holder.seg_2s.setVisibility(View.VISIBLE);

					if (compactFares != 0) {

						holder.str_fare_2s = holder.fares.get(fareIndex);
						fareIndex += 1;

					}

					if (flag == true) {
						holder.seg_2s.setChecked(true);
						holder.seg_2s.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_2s);
						flag = false;
					} else {
						holder.seg_2s.setTextColor(Color.DKGRAY);
					}

				}

				if (row.get(position).get(KEY_3E_COLOR).equals("green")) {
					holder.seg_3e.setVisibility(View.GONE);
				} else {
					holder.seg_3e.setVisibility(View.VISIBLE);

					// 3E is last in the order, so the index is not advanced after it.
					if (compactFares != 0) {
						holder.str_fare_3e = holder.fares.get(fareIndex);

					}

					if (flag == true) {
						holder.seg_3e.setChecked(true);
						holder.seg_3e.setTextColor(Color.WHITE);
						holder.fare_txt.setText(holder.str_fare_3e);
						flag = false;
					} else {
						holder.seg_3e.setTextColor(Color.DKGRAY);
					}

				}

				// On each change, the chosen class's fare is shown and its label turns white while
				// every other label turns dark grey. Setting the listener here replaces the one
				// left on a recycled view by an earlier bind.
				holder.segment_classes
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								if (group == holder.segment_classes) {

									if (checkedId == R.id.seg_1a) {
										holder.fare_txt.setText(holder.str_fare_1A);
										holder.seg_1a.setTextColor(Color.WHITE);
									} else {
										holder.seg_1a.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2a) {
										holder.fare_txt.setText(holder.str_fare_2A);
										holder.seg_2a.setTextColor(Color.WHITE);
									} else {
										holder.seg_2a.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3a) {
										holder.fare_txt.setText(holder.str_fare_3a);
										holder.seg_3a.setTextColor(Color.WHITE);
									} else {
										holder.seg_3a.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3e) {
										holder.fare_txt.setText(holder.str_fare_3e);
										holder.seg_3e.setTextColor(Color.WHITE);
									} else {
										holder.seg_3e.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_cc) {
										holder.fare_txt.setText(holder.str_fare_cc);
										holder.seg_cc.setTextColor(Color.WHITE);
									} else {
										holder.seg_cc.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_fc) {
										holder.fare_txt.setText(holder.str_fare_fc);
										holder.seg_fc.setTextColor(Color.WHITE);
									} else {
										holder.seg_fc.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_sl) {
										holder.fare_txt.setText(holder.str_fare_sl);
										holder.seg_sl.setTextColor(Color.WHITE);
									} else {
										holder.seg_sl.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2s) {
										holder.fare_txt.setText(holder.str_fare_2s);
										holder.seg_2s.setTextColor(Color.WHITE);
									} else {
										holder.seg_2s.setTextColor(Color.DKGRAY);
									}

								}
							}
						});

				// Units are appended before trimming, so an empty speed shows "Km/hr". A time such
				// as "5.30" shows "5:30 Hrs", since every dot becomes a colon.
				speed.setText(row.get(position).get(KEY_SPEED).concat(" Km/hr")
						.trim());
				distance.setText(row.get(position).get(KEY_DISTANCE).concat(" Km")
						.trim());
				time.setText(row.get(position).get(KEY_TIME).replace(".", ":")
						.concat(" Hrs").trim());
				
				// A pantry value of "1" shows the pantry image; any other value shows the
				// no_pantry image.
				if (row.get(position).get(KEY_PANTRY).equals("1")) {
					holder.pantry.setImageResource(R.drawable.pantry);
				} else {
					holder.pantry.setImageResource(R.drawable.no_pantry);
				}
			} else {
				// This branch hides the speed, distance and time layout. Its more-options dialog
				// offers six choices, adding seat availability and fare enquiry to the four of the
				// branch above.
				dtsLayout.setVisibility(View.INVISIBLE);

				holder.more_options.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final Dialog dialog = new Dialog(con);
						dialog.setContentView(R.layout.dialog_train_result_options);
						TextView title=(TextView)dialog.findViewById(R.id.title);
						title.setText(con.getResources().getString(R.string.more_options));
						
						LinearLayout dialog_schedule=(LinearLayout)dialog.findViewById(R.id.dialog_schedule);
						LinearLayout dialog_live_status=(LinearLayout)dialog.findViewById(R.id.dialog_live_status);
						LinearLayout dialog_seat_availability=(LinearLayout)dialog.findViewById(R.id.dialog_seat_availability);
						LinearLayout dialog_fare_enquiry=(LinearLayout)dialog.findViewById(R.id.dialog_fare_enquiry);
						LinearLayout dialog_coach_locator=(LinearLayout)dialog.findViewById(R.id.dialog_coach_locator);
						LinearLayout dialog_platforn=(LinearLayout)dialog.findViewById(R.id.dialog_platforn);
						dialog_schedule.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent ScheduleIntent = new Intent(con, RouteResult.class);
								String info1 = row.get(position).get(KEY_TRAIN_NAME);
								String info2 = row.get(position).get(KEY_TRAIN_CODE);
								prefs.edit().putString("src5", info1 + " - " + info2).commit();
								prefs.edit().putString("traincode",row.get(position).get(KEY_TRAIN_NAME) + " - " + row.get(position).get(KEY_TRAIN_CODE)).commit();
								con.startActivity(ScheduleIntent);
							}
						});
						dialog_live_status.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent ScheduleIntent = new Intent(con, LiveStatusResult.class);
								ScheduleIntent.putExtra("src", row.get(position).get(KEY_TRAIN_NAME) + " - " + row.get(position).get(KEY_TRAIN_CODE));
								con.startActivity(ScheduleIntent);
							}
						});
						// Seat availability and fare enquiry each pass the trimmed source,
						// destination and train codes as extras, after opening a DataAdapter for
						// name lookups.
						dialog_seat_availability.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								DataAdapter datas = new DataAdapter(con);
								datas.createDatabase();
								datas.open();
								String number = row.get(position).get(KEY_TRAIN_CODE).trim();
								String srcCode = row.get(position).get(KEY_TRAIN_SRCCODE).trim();
								String dstCode = row.get(position).get(KEY_TRAIN_DSTCODE).trim();
								String dbTrainName = datas.getTrainnameByNumber(row.get(position).get(KEY_TRAIN_CODE).trim()).trim();
								String srcStation = datas.getStationnameByCode( row.get(position).get(KEY_TRAIN_SRCCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_SRCCODE).trim();
								String dstStation = datas.getStationnameByCode(row.get(position).get(KEY_TRAIN_DSTCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_DSTCODE).trim();

								Intent seatqueryIntent = new Intent(con,SeatQueryResult.class);
								seatqueryIntent.putExtra("src_code", srcCode.trim());
								seatqueryIntent.putExtra("dst_code", dstCode.trim());
								seatqueryIntent.putExtra("train_code",number.trim());
								con.startActivity(seatqueryIntent);
							}
						});
						dialog_fare_enquiry.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								DataAdapter datas = new DataAdapter(con);
								datas.createDatabase();
								datas.open();
								String number = row.get(position).get(KEY_TRAIN_CODE).trim();
								String srcCode = row.get(position).get(KEY_TRAIN_SRCCODE).trim();
								String dstCode = row.get(position).get(KEY_TRAIN_DSTCODE).trim();
								String dbTrainName = datas.getTrainnameByNumber(row.get(position).get(KEY_TRAIN_CODE).trim()).trim();
								String srcStation = datas.getStationnameByCode( row.get(position).get(KEY_TRAIN_SRCCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_SRCCODE).trim();
								String dstStation = datas.getStationnameByCode(row.get(position).get(KEY_TRAIN_DSTCODE)).trim() + " - " + row.get(position).get(KEY_TRAIN_DSTCODE).trim();

								Intent fareIntent = new Intent(con,FareEnquiryResult.class);
								fareIntent.putExtra("src_code", srcCode.trim());
								fareIntent.putExtra("dst_code", dstCode.trim());
								fareIntent.putExtra("train_code",number.trim());
								con.startActivity(fareIntent);
							}
						});
						dialog_coach_locator.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								String info1 = row.get(position).get(KEY_TRAIN_NAME) + " - " + row.get(position).get(KEY_TRAIN_CODE);
								// The train number is again taken from after the last hyphen of
								// "name - number", as in the matching handler above.
								int lastHyphen = info1.lastIndexOf("-");
								String trainNo = info1.substring(lastHyphen + 1,info1.length());
								Intent loctor = new Intent(con,CoachLocatorDetails.class);
								loctor.putExtra("coach_no", trainNo.trim());
								loctor.putExtra("coach_name", info1.trim());
								con.startActivity(loctor);
							}
						});
						dialog_platforn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent ScheduleIntent = new Intent(con, PlatformEnquiryDetails.class);
								ScheduleIntent.putExtra("train_no", row.get(position).get(KEY_TRAIN_CODE).trim());
								ScheduleIntent.putExtra("train_name", row.get(position).get(KEY_TRAIN_NAME).trim());
								con.startActivity(ScheduleIntent);
							}
						});
						dialog.show();
					}
				});

				// the class flags are only read here; a row missing one of them stops the setup below
				prefs.getString("link_search_train", "").contains(
						"api.indianrails.in");
				row.get(position).get(KEY_1A_COLOR).equals("green");
				row.get(position).get(KEY_2A_COLOR).equals("green");
				row.get(position).get(KEY_3A_COLOR).equals("green");
				row.get(position).get(KEY_CC_COLOR).equals("green");
				row.get(position).get(KEY_FC_COLOR).equals("green");
				row.get(position).get(KEY_SL_COLOR).equals("green");
				row.get(position).get(KEY_2S_COLOR).equals("green");
				row.get(position).get(KEY_3E_COLOR).equals("green");

				// Same selection behaviour as the listener in the branch above: the chosen class
				// shows its stored fare and turns white, and the rest turn dark grey.
				holder.segment_classes
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								if (group == holder.segment_classes) {

									if (checkedId == R.id.seg_1a) {
										holder.fare_txt.setText(holder.str_fare_1A);
										holder.seg_1a.setTextColor(Color.WHITE);
									} else {
										holder.seg_1a.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2a) {
										holder.fare_txt.setText(holder.str_fare_2A);
										holder.seg_2a.setTextColor(Color.WHITE);
									} else {
										holder.seg_2a.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3a) {
										holder.fare_txt.setText(holder.str_fare_3a);
										holder.seg_3a.setTextColor(Color.WHITE);
									} else {
										holder.seg_3a.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_3e) {
										holder.fare_txt.setText(holder.str_fare_3e);
										holder.seg_3e.setTextColor(Color.WHITE);
									} else {
										holder.seg_3e.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_cc) {
										holder.fare_txt.setText(holder.str_fare_cc);
										holder.seg_cc.setTextColor(Color.WHITE);
									} else {
										holder.seg_cc.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_fc) {
										holder.fare_txt.setText(holder.str_fare_fc);
										holder.seg_fc.setTextColor(Color.WHITE);
									} else {
										holder.seg_fc.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_sl) {
										holder.fare_txt.setText(holder.str_fare_sl);
										holder.seg_sl.setTextColor(Color.WHITE);
									} else {
										holder.seg_sl.setTextColor(Color.DKGRAY);
									}

									if (checkedId == R.id.seg_2s) {
										holder.fare_txt.setText(holder.str_fare_2s);
										holder.seg_2s.setTextColor(Color.WHITE);
									} else {
										holder.seg_2s.setTextColor(Color.DKGRAY);
									}

								}
							}
						});

				// Same unit formatting as above, so empty fields still show their unit text.
				speed.setText(row.get(position).get(KEY_SPEED).concat(" Km/hr")
						.trim());
				distance.setText(row.get(position).get(KEY_DISTANCE).concat(" Km")
						.trim());
				time.setText(row.get(position).get(KEY_TIME).replace(".", ":")
						.concat(" Hrs").trim());

				row.get(position).get(KEY_PANTRY).equals("1");
			}

		} catch (Exception e) {
		}

		// The view is returned whether or not setup finished; after a caught exception, fields not
		// yet set keep what they showed before.
		return vi;
	}

}
