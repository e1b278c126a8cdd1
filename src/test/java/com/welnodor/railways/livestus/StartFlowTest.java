/*
 * Walks the first launch and a later one in a single test, so the preferences the picker writes
 * are still present when the splash screen is built a second time. The first run goes splash,
 * Lang_Theme, MainActivity; the second goes from splash straight to MainActivity.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.offlineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videotool.livetrainstatus.R;

/** The app's start: splash, the first-run language and theme picker, home. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void firstStartPicksLanguageAndThemeThenLaterStartsGoStraightHome() {
        RailwaySplash splash = Robolectric.buildActivity(RailwaySplash.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        Intent next = nextStarted();
        assertEquals(Lang_Theme.class.getName(), next.getComponent().getClassName());

        Lang_Theme picker = Robolectric.buildActivity(Lang_Theme.class, next).setup().get();
        // Only the dark theme is tapped and no language is picked, so the lang saved below is the
        // picker's default "en".
        picker.findViewById(R.id.ll_dark).performClick();
        picker.findViewById(R.id.ll_confirm).performClick();
        next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Confirming starts home and finishes the picker, so Back from home does not return to it.
        assertTrue(picker.isFinishing());
        SharedPreferences prefs = picker.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        assertEquals("dark", prefs.getString("theme", null));
        assertEquals("en", prefs.getString("lang", null));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Live", tabs.getTabAt(0).getText().toString());
        assertEquals("Offline", tabs.getTabAt(1).getText().toString());
        // The dark choice must reach the home screen: the Offline tab's background is the dark
        // home colour, compared as resolved colour ints.
        assertEquals(ContextCompat.getColor(home, R.color.home_dark_bg),
                ((ColorDrawable) offlineTab(home).getBackground()).getColor());

        // Same splash again, now with theme and lang saved: its start button skips the picker.
        splash = Robolectric.buildActivity(RailwaySplash.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
