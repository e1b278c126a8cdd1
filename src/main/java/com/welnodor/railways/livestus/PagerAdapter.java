/*
 * Supplies the two pages of an alarm view pager: AlarmSet_Tab1 at position 0 and AlarmHistory_Tab2
 * at position 1. getItem returns null for any other position, so the tab count passed to the
 * constructor must be no more than 2.
 */
package com.welnodor.railways.livestus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new AlarmSet_Tab1();
            case 1:
                return new AlarmHistory_Tab2();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
