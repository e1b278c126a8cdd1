/*
 * Supplies seat-map fragments to the pager in SeatMapImage, one per page, each given a drawable id
 * under the "img" argument key. The page count is the tab count passed in. pos decides whether
 * only position 0 exists, for the single-image coach types, or positions 0 and 1 take the icf and
 * lhb ids.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welnodor.railways.livestus.Fragments.SeatMapFragment;

public class SeatMapPagerAdapter extends FragmentStatePagerAdapter {
	int mNumOfTabs, pos;
	int icf, lhb;
	
	public SeatMapPagerAdapter(FragmentManager fm, int NumOfTabs, int pos, int icf, int lhb) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.pos = pos;
		this.icf = icf;
		this.lhb = lhb;
	}
	
	/**
	 * With a count of 1 only position 0 is requested. The adapter may destroy and rebuild
	 * fragments, so the image id travels in the arguments bundle, which is kept when a fragment is
	 * recreated.
	 */
	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 8 || pos == 9 || pos == 12 || pos == 13){
			switch (position) {
				case 0:
					bundle.putInt("img", icf);
					SeatMapFragment tab = new SeatMapFragment();
					tab.setArguments(bundle);
					return tab;
			}
		} else {
			switch (position) {
				case 0:
					bundle.putInt("img", icf);
					SeatMapFragment tab1 = new SeatMapFragment();
					tab1.setArguments(bundle);
					return tab1;
				case 1:
					bundle.putInt("img", lhb);
					SeatMapFragment tab2 = new SeatMapFragment();
					tab2.setArguments(bundle);
					return tab2;
			}
		}
		
		return null;
	}
	
	@Override
	public int getCount() {
		return mNumOfTabs;
	}
}
