/*
 * Inflates an image page and shows the drawable resource id passed as the "img" argument. The
 * fragment must be given arguments before it is shown.
 */
package com.welnodor.railways.livestus.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import videotool.livetrainstatus.R;

/**
 * One seat-map page: shows the drawable whose id comes in the "img" argument.
 */
public class SeatMapFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_seat_map, container, false);
		ImageView seat_map_img = (ImageView) view.findViewById(R.id.seat_map_img);
		// Bundle.getInt returns 0 when the "img" key is absent.
		seat_map_img.setImageResource(getArguments().getInt("img"));
		return view;
	}
}
