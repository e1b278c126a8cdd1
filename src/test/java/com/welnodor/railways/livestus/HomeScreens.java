package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnodor.railways.livestus.Fragments.FragmentOffline;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import videotool.livetrainstatus.R;

/** Walks the app from its start the way a user does, for the screen tests. */
final class HomeScreens {

    /** Splash, its Start button, Lang_Theme on a first run (confirmed as offered), then home. */
    static MainActivity home() {
        RailwaySplash splash = Robolectric.buildActivity(RailwaySplash.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        Intent next = nextStarted();
        // Lang_Theme appears only on a first run; its preselected choice is confirmed.
        if (next.getComponent().getClassName().equals(Lang_Theme.class.getName())) {
            Lang_Theme picker = Robolectric.buildActivity(Lang_Theme.class, next).setup().get();
            picker.findViewById(R.id.ll_confirm).performClick();
            next = nextStarted();
        }
        // MainActivity is built from the started intent, so it gets the extras it was sent.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The home's Offline tab, as shown after tapping it. */
    static View offlineTab(MainActivity home) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the pager attach the page's fragment before it is looked up.
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentOffline) return f.getView();
        throw new AssertionError("no Offline tab");
    }

    /** Taps a tile of the Offline tab and returns the intent it starts. */
    static Intent offlineTile(MainActivity home, int id) {
        offlineTab(home).findViewById(id).performClick();
        return nextStarted();
    }

    static Intent nextStarted() {
        // The application's shadow records starts from any activity, so the caller need not know
        // which one started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets background loads finish: runs the main looper until done holds (10 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Never fails: after 200 rounds of 50 ms (10 s) it returns, and the caller's asserts
        // decide.
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until done holds; fails after the given time. */
    static void waitUntil(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            // The deadline is checked before each round, so a condition that already holds returns
            // at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more round runs work that was posted while the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the server-error dialog that the network screens show on a failed answer. */
    static void assertServerErrorShows() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    static void waitForRows(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An adapter with no rows counts as not loaded yet.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    /** The row at position, drawn by the list's adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    static int position(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i))) return i;
        throw new AssertionError(item + " not listed");
    }
}
