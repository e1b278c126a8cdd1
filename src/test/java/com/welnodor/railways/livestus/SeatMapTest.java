/*
 * Drives the seat-map screens end to end: openPages builds SeatMap, taps one row of its list, then
 * builds SeatMapImage from the intent that tap started and walks each ViewPager page, collecting
 * the drawable resource id the visible page shows. The test calls openPages once per coach type
 * and checks that a two-layout coach yields two pages in a fixed order and a one-layout coach
 * yields one.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import videotool.livetrainstatus.R;

/** SeatMap's list opens SeatMapImage, whose pages each show their own coach layout. */
@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

    /** Taps row pos of SeatMap and returns the drawable ids SeatMapImage's pages show. */
    private static List<Integer> openPages(int pos, String name) {
        SeatMap list = Robolectric.buildActivity(SeatMap.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.seat_map_lv);
        assertEquals(16, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(pos, null, lv);
        // A focusable view inside a ListView row keeps item clicks from reaching the list, so the
        // row's initials view must stay unfocusable for the tap below to fire.
        assertFalse(row.findViewById(R.id.coach_initials).isFocusable());
        shadowOf(lv).performItemClick(pos);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SeatMapImage.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("coach_name"));

        SeatMapImage image = Robolectric.buildActivity(SeatMapImage.class, next).setup().get();
        // Runs pending main-looper work so the pager's fragments exist and have views before the
        // loop reads them.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) image.findViewById(R.id.pager);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            for (Fragment f : image.getSupportFragmentManager().getFragments()) {
                // The pager's adapter can keep neighbouring pages alive as well; the current page
                // is the one whose menu is marked visible, so this picks the fragment actually on
                // screen.
                if (f.getView() != null && f.isMenuVisible()) {
                    ImageView img = (ImageView) f.getView().findViewById(R.id.seat_map_img);
                    shown.add(shadowOf(img.getDrawable()).getCreatedFromResId());
                }
            }
        }
        return shown;
    }

    @Test
    public void twoLayoutTypeShowsTwoPagesOneLayoutTypeOne() {
        List<Integer> sleeper = openPages(0, "Sleeper");
        assertEquals(2, sleeper.size());
        assertEquals(R.drawable.sl_icf, (int) sleeper.get(0));
        assertEquals(R.drawable.sl_lhb, (int) sleeper.get(1));

        List<Integer> deck = openPages(15, "AC Double Decker Chair Car");
        assertEquals(R.drawable.cc_lower, (int) deck.get(0));
        assertEquals(R.drawable.cc_upper, (int) deck.get(1));

        List<Integer> economy = openPages(5, "AC 3 Economy");
        assertEquals(1, economy.size());
        assertEquals(R.drawable.e3_icf, (int) economy.get(0));
    }
}
