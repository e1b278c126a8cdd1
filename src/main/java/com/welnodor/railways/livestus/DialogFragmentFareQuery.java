/*
 * Dialog that lets the user pick a class and quota for a fare query and then opens FareQueryResult
 * with every value passed as an intent extra. newInstance puts the class list, train, station
 * codes, day and month into the arguments; onCreateView reads them back, works out the year, fills
 * the class spinner and wires the two buttons. Unlike the seat dialogs, it writes nothing to
 * preferences.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import videotool.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentFareQuery extends DialogFragment {
	SharedPreferences prefs;
	Spinner spn_class, spn_quata;
	/**
	 * Static; onCreateView sets it to the dialog's activity and reads it for preferences and the
	 * adapter.
	 */
	static Context context;
	/**
	 * Copied from the arguments in onCreateView; year_str is computed there rather than passed in.
	 */
	String train_name_no, src_code, dst_code, date_str, month_str, year_str;
	String[] quata;
	ArrayList<String> cls;

	/**
	 * actx is not stored; the caller supplies the station codes, day and month, and the year is
	 * taken at display time: the current calendar year, or the next one for a month before the
	 * current month.
	 */
	static DialogFragmentFareQuery newInstance(Context actx,
			ArrayList<String> cl, String train_namee, String src, String dst,
			String day, String month) {
		DialogFragmentFareQuery f = new DialogFragmentFareQuery();

		Bundle args = new Bundle();
		args.putStringArrayList("cl_array", cl);
		args.putString("train_name_no", train_namee);
		args.putString("src_code", src);
		args.putString("dst_code", dst);
		args.putString("date", day);
		args.putString("month", month);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.popup_seat, container, false);

		try {
			cls = getArguments().getStringArrayList("cl_array");
			train_name_no = getArguments().getString("train_name_no");
			src_code = getArguments().getString("src_code");
			dst_code = getArguments().getString("dst_code");
			date_str = getArguments().getString("date");
			month_str = getArguments().getString("month");
			Calendar calender = Calendar.getInstance();
			// month_str is one-based and Calendar.MONTH is zero-based, hence the +1. If the
			// current month is 6, month "3" gives next year and month "6" gives this year.
			year_str = String.valueOf(calender.get(Calendar.YEAR)
					+ (Integer.parseInt(month_str) < calender.get(Calendar.MONTH) + 1 ? 1 : 0));
			context = getActivity();
			prefs = context.getSharedPreferences("videotool.livetrainstatus",
					Context.MODE_PRIVATE);
			ImageView cancelButton = (ImageView) view
					.findViewById(R.id.cancel_btn);
			spn_class = (Spinner) view.findViewById(R.id.spinnerclass);
			// The spinner shows the class list passed to newInstance, and its selected position
			// indexes back into cls on submit.
			ArrayAdapter<String> adp = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, cls);
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_class.setAdapter(adp);
			spn_class.setSelection(0);
			spn_quata = (Spinner) view.findViewById(R.id.spinnerquata);
			spn_quata.setSelection(0);
			final Button button = (Button) view.findViewById(R.id.seatget);
			// The quota spinner's selected position indexes this values array, so the array must
			// line up with the spinner's entries.
			quata = getResources().getStringArray(
					R.array.quota_seat_arrayValues);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(getActivity().getResources().getString(
					R.string.fare_enquiry1));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),
							FareQueryResult.class);
					intent.putExtra("train_name_no", train_name_no.trim());
					// The station codes are sent with a leading " - " added.
					intent.putExtra("src", " - " + src_code.trim());
					intent.putExtra("dst", " - " + dst_code.trim());
					intent.putExtra("day", date_str);
					intent.putExtra("month", month_str);
					intent.putExtra("year", year_str);
					// The class is passed as the displayed label, not mapped to a code as
					// DialogFragmentSeatQuery does.
					intent.putExtra("class", cls.get(spn_class.getSelectedItemPosition()));
					intent.putExtra("quota", quata[spn_quata.getSelectedItemPosition()]);
					startActivity(intent);
					// The dialog closes once the result screen has been started.
					dismiss();
				}
			});

		} catch (Exception e) {
		}
		return view;
	}




}
