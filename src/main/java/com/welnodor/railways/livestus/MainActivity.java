/*
 * Applies the stored language and theme before any view is built, then wires a toolbar, a two-page
 * ViewPager and a TabLayout into the home screen. Both choices come from the private prefs file
 * "videotool.livetrainstatus" (keys "lang" and "theme"), which other screens of the app also open.
 * The locale is updated before setContentView and before any getString call, so the inflated
 * layout, the toolbar title and the tab titles all resolve in that language. The options menu
 * opens three other screens.
 */
package com.welnodor.railways.livestus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.welnodor.railways.livestus.Fragments.FragmentLive;
import com.welnodor.railways.livestus.Fragments.FragmentOffline;

import java.util.Locale;

import videotool.livetrainstatus.R;

/**
 * Home screen, started by the splash and by Lang_Theme. It pages the Live and Offline fragments
 * under two tabs, and picks its light or dark layout from the same "theme" pref as they do.
 */
public class MainActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to "en" and "light", so a first start shows English with the
        // light layout.
        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
        // The stored language is applied as Lang_Theme does, so it holds on every later start.
        Locale locale = new Locale(prefs.getString("lang", "en"));
        // This changes the process-wide default Locale as well as the resources below.
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        // This must run before setContentView; otherwise the layout would inflate its strings in
        // the device language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Only the exact value "light" picks the light layout; "dark" or any other stored text
        // falls through to the dark one.
        if (prefs.getString("theme", "light").equals("light"))
            setContentView(R.layout.activity_main_light);
        else
            setContentView(R.layout.activity_main_dark);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page and titles it with getPageTitle, so
        // the tabs need no separate setup.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true to consume the event; any other
        // item goes to the superclass.
        if (item.getItemId() == R.id.nav_dashboard) startActivity(new Intent(this, RailwayListOption.class));
        else if (item.getItemId() == R.id.nav_wifi) startActivity(new Intent(this, RailwayWiFi.class));
        else if (item.getItemId() == R.id.nav_news) startActivity(new Intent(this, Alert.class));
        else return super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Position 0 is the Live tab, position 1 the Offline tab.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the Offline fragment; getCount keeps positions to 0
            // and 1.
            if (position == 0)
                return FragmentLive.newInstance();
            return FragmentOffline.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from resources on each call, so they follow the locale set in
            // onCreate.
            return getResources().getString(position == 0 ? R.string.home_tab_live : R.string.home_tab_offline);
        }
    }
}
