/*
 * Sets up a two-tab pager and keeps a flag telling whether location access has been granted. The
 * check runs once in onCreate, where either fine or coarse location counts as granted. When
 * neither is granted, callpermission asks through EasyPermissions, and onRequestPermissionsResult
 * sets the flag when the answer comes back.
 */
package com.welnodor.railways.livestus;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import videotool.livetrainstatus.R;

/**
 * Station alarm: tab 0 sets an alarm (AlarmSet_Tab1), tab 1 lists and deletes them
 * (AlarmHistory_Tab2). Setting one needs the location permission: locationPermitted tells whether it is granted
 * and callpermission() asks for it.
 */
public class AlarmActivity extends AppCompatActivity {
    /**
     * EasyPermissions asks only for the entries not granted yet, so the result callback can
     * receive fewer names than this array holds.
     */
    String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * The result callback does not compare this code, so an answer to any request made by this
     * activity can set the flag.
     */
    int requestCode = 1001;
    /**
     * Public so the tabs can read it before they set an alarm.
     */
    public boolean locationPermitted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.text_set_alarm));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.alarm_tab_set)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.alarm_tab_history)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Two pages, one for each of the two tabs added above.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), 2));
        // The two listeners keep the pager and the tab strip in step: a swipe selects the tab, and
        // a tab tap turns the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        locationPermitted = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED;
        if (!locationPermitted) {
            callpermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // One granted entry is enough to set the flag. A denial never clears a flag that
                // is already set.
                locationPermitted = true;
            }
        }
    }

    /**
     * If every permission is already granted, EasyPermissions calls onRequestPermissionsResult
     * straight away with all entries marked as granted.
     */
    public void callpermission() {
        EasyPermissions.requestPermissions(this, permissions, requestCode);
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
