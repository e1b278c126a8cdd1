/*
 * Shows seat-layout images for the coach type selected by the integer "pos" extra, with the coach
 * name as the title. onCreate maps pos to one or two drawable ids, icf and lhb, and adds one tab
 * per image. It then hands the tab count, pos and both ids to SeatMapPagerAdapter. Two listeners
 * keep tab taps and page swipes in step. The pos values that get a single image here must match
 * the single-image list in SeatMapPagerAdapter.getItem, or the pager and tabs disagree.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import videotool.livetrainstatus.R;

public class SeatMapImage extends AppCompatActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_map_image);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		
		String coach_name = getIntent().getStringExtra("coach_name");
		getSupportActionBar().setTitle(coach_name);
		
		// A missing extra defaults to 0, the first case; values outside 0..15 leave both ids at 0
		// and still get two tabs.
		int pos = getIntent().getIntExtra("pos", 0);
		int icf = 0, lhb = 0;
		
		if (pos == 0) {
			icf = R.drawable.sl_icf;
			lhb = R.drawable.sl_lhb;
		}
		else if (pos == 1) {
			icf = R.drawable.ac3_icf;
			lhb = R.drawable.ac3_lhb;
		}
		else if (pos == 2) {
			icf = R.drawable.ac2_icf;
			lhb = R.drawable.ac2_lhb;
		}
		else if (pos == 3) {
			icf = R.drawable.ac1_icf;
			lhb = R.drawable.ac1_lhb;
		}
		else if (pos == 4) {
			// Cases 4 to 9, 12 and 13 set only icf, so lhb stays 0; these are the same values
			// given a single hidden tab below.
			icf = R.drawable.e3_icf_garib_rath;
		}
		else if (pos == 5) {
			icf = R.drawable.e3_icf;
		}
		else if (pos == 6) {
			icf = R.drawable.fc_icf;
		}
		else if (pos == 7) {
			icf = R.drawable.ac1_2ac_icf;
		}
		else if (pos == 8) {
			icf = R.drawable.ac1_3ac_icf;
		}
		else if (pos == 9) {
			icf = R.drawable.ac2_3ac_icf;
		}
		else if (pos == 10) {
			icf = R.drawable.cc_icf;
			lhb = R.drawable.cc_lhb;
		}
		else if (pos == 11) {
			icf = R.drawable.cc_icf_sd;
			lhb = R.drawable.cc_lhb_sd;
		}
		else if (pos == 12) {
			icf = R.drawable.s2_icf;
		}
		else if (pos == 13) {
			icf = R.drawable.s2_icf_js;
		}
		else if (pos == 14) {
			icf = R.drawable.ec_icf_sd;
			lhb = R.drawable.ec_lhb_sd;
		}
		else if (pos == 15) {
			// Case 15 uses the two slots for the lower and upper deck images instead of the two
			// coach builds.
			icf = R.drawable.cc_lower;
			lhb = R.drawable.cc_upper;
		}
		
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Single-image types still get one tab so that getTabCount returns 1 and the adapter makes
		// one page; the tab bar itself is hidden.
		if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 8 || pos == 9 || pos == 12 || pos == 13){
			tabLayout.addTab(tabLayout.newTab().setText("XXX"));
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setVisibility(View.GONE);
		} else {
			if (pos == 15){
				tabLayout.addTab(tabLayout.newTab().setText("Lower Deck"));
				tabLayout.addTab(tabLayout.newTab().setText("Upper Deck"));
			} else {
				tabLayout.addTab(tabLayout.newTab().setText("ICF Coach"));
				tabLayout.addTab(tabLayout.newTab().setText("LHB Coach"));
			}
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setVisibility(View.VISIBLE);
		}
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// The tab count is read after the tabs are added, so the adapter's page count equals the
		// number of tabs, one or two.
		final PagerAdapter adapter = new SeatMapPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), pos, icf, lhb);
		viewPager.setAdapter(adapter);
		// Swipes move the tab indicator; the listener set below moves the pager when a tab is
		// tapped.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
