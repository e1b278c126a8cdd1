package com.welnodor.railways.livestus.Fragments;

import android.support.v4.app.Fragment;

public class SeatMapFragment extends Fragment {
}
