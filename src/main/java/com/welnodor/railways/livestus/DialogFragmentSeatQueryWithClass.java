/*
 * Variant of the seat dialog with no class spinner: it stores only the chosen quota under "quata"
 * and opens SeatQueryResult or CurrentSeatQueryResult according to "tag". CurrentSeatQueryResult
 * then uses whatever "classopt" already holds as the class.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import videotool.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentSeatQueryWithClass extends DialogFragment {
	SharedPreferences prefs;
	Spinner spn_class, spn_quata;
	/**
	 * Static and set by newInstance; onCreateView reads preferences through it.
	 */
	static Context context;
	String[] quata;

	/**
	 * Sets no arguments bundle; the only input is the context, kept in the static field.
	 */
	static DialogFragmentSeatQueryWithClass newInstance(Context actx) {
		context = actx;
		return new DialogFragmentSeatQueryWithClass();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.popup_seat_withclass, container, false);
		prefs = context.getSharedPreferences("videotool.livetrainstatus",
				Context.MODE_PRIVATE);
		ImageView cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);
		spn_quata = (Spinner) view.findViewById(R.id.spinnerquata);
		spn_quata.setSelection(0);
		final Button button = (Button) view.findViewById(R.id.seatget);
		quata = getResources().getStringArray(
				R.array.quota_seat_arrayValues);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				if (prefs.getString("tag", "").equals("seat")) {
					intent = new Intent(getActivity(), SeatQueryResult.class);
					intent.putExtra("src_code", prefs.getString("srccode", ""));
					intent.putExtra("dst_code", prefs.getString("dstcode", ""));
					intent.putExtra("train_code", prefs.getString("traincode", ""));
				} else {
					intent = new Intent(getActivity(),CurrentSeatQueryResult.class);
				}
				// Committed synchronously before startActivity, so the started screen reads the
				// new quota.
				prefs.edit()
						.putString("quata",
								quata[spn_quata.getSelectedItemPosition()])
						.commit();

				startActivity(intent);
				dismiss();
			}
		});
		return view;
	}
}
