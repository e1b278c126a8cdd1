/*
 * Pages two fragments under two tabs that are added by hand and linked to the pager with two
 * listeners, one in each direction. Tab titles come from the tabs themselves, not from the
 * adapter. The tab order must match the adapter's positions.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import videotool.livetrainstatus.R;

/**
 * Today's cancelled trains in two tabs: fully cancelled (TrainCancelled_Fully) and partially
 * cancelled (TrainCancelled_partially).
 */
public class Traincancelled_pager extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traincancelled_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_cancelled1));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab 0 must be the fully cancelled one, matching getItem position 0.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cancelled_tab_fully)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cancelled_tab_partially)));
        // GRAVITY_FILL splits the bar width between the two tabs.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new CancelledPagerAdapter(getSupportFragmentManager()));
        // Swiping the pager moves the tab selection and its indicator.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tapping a tab moves the pager; together with the listener above, this keeps both in
        // step.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Tab 0: fully cancelled trains, tab 1: partially cancelled trains. */
    static class CancelledPagerAdapter extends FragmentStatePagerAdapter {

        CancelledPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is made on each call; any position other than 0 gives the partially
            // cancelled list.
            return position == 0 ? new TrainCancelled_Fully() : new TrainCancelled_partially();
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs added in onCreate.
            return 2;
        }
    }
}
