/*
 * Tests SearchTrain's filtering by number or by part of a name, and the details screen opened from
 * a picked entry. The details test checks the title, source and destination with their times, the
 * distance and the running days. It also checks the extras sent by the seat availability and live
 * status buttons. The offline test clears both the mobile and the Wi-Fi network, so the same
 * details must come without the server. The helpers pick and text are shared with other tests;
 * waitUntil comes from FindTrainTest.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.FindTrainTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import railserver.RailServer;
import videotool.livetrainstatus.R;

/** Search a train by name or number (SearchTrain) and show its details (SearchTrainDetails). */
@RunWith(RobolectricTestRunner.class)
public class SearchTrainTest {

    @BeforeClass
    public static void server() {
        RailServer.ensureStarted();
    }

    /** Types the text and taps the entry at position; returns the SearchTrainDetails intent. */
    static Intent pick(final SearchTrain s, String typed, int entries, int position) throws Exception {
        // Polls until the activity has set its search_train field, and only then types the text.
        waitUntil(() -> s.search_train != null);
        ((EditText) s.findViewById(R.id.search_train)).setText(typed);
        ListView lv = s.findViewById(R.id.search_train_lv);
        // entries is the expected count after filtering: "12621" leaves 1 entry, and "shatabdi"
        // leaves 2, where position 1 is 12002.
        assertEquals(entries, lv.getAdapter().getCount());
        // The row view built by getView is passed as the clicked view, with id 0.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(SearchTrainDetails.class.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(SearchTrainDetails d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void trainFoundByNameAndByNumberWithItsDetails() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        SearchTrain s = Robolectric.buildActivity(SearchTrain.class).setup().get();
        Intent byNumber = pick(s, "12621", 1, 0);
        // The number and the name arrive in separate extras and are joined only here, so both can
        // be compared in one assertion.
        assertEquals("12621 Tamil Nadu Express", byNumber.getStringExtra("train_number") + " " + byNumber.getStringExtra("train_name"));
        Intent byName = pick(s, "shatabdi", 2, 1);
        assertEquals("12002 Bhopal Shatabdi Express", byName.getStringExtra("train_number") + " " + byName.getStringExtra("train_name"));

        final SearchTrainDetails d = Robolectric.buildActivity(SearchTrainDetails.class, byName).setup().get();
        // The details load asynchronously; the assertions wait until the destination time text is
        // no longer empty.
        waitUntil(() -> text(d, R.id.dst_time).length() > 0);
        // The action bar title has the form "number: name".
        assertEquals("12002: Bhopal Shatabdi Express", d.getSupportActionBar().getTitle().toString());
        assertEquals("New Delhi (NDLS) 06:00", text(d, R.id.src_station) + " " + text(d, R.id.src_time));
        assertEquals("Bhopal Junction (BPL) 14:25", text(d, R.id.dst_station) + " " + text(d, R.id.dst_time));
        // The distance is shown as a bare number, with no unit.
        assertEquals("702", text(d, R.id.distance));
        assertRunsAllButSaturday(d);

        d.findViewById(R.id.dialog_seat_availability).performClick();
        Intent seat = shadowOf(d).getNextStartedActivity();
        assertEquals(SeatAvailablity.class.getName(), seat.getComponent().getClassName());
        // The seat screen gets the train as "name - number", the stations as "name - code" and the
        // class "st". They are joined with "|" so one assertion checks all four.
        assertEquals("Bhopal Shatabdi Express - 12002|New Delhi - NDLS|Bhopal Junction - BPL|st", seat.getStringExtra("train")
                + "|" + seat.getStringExtra("src") + "|" + seat.getStringExtra("dst") + "|" + seat.getStringExtra("from_class"));
        d.findViewById(R.id.dialog_live_status).performClick();
        // The live status button passes the same train string, but under the extra "src".
        assertEquals("Bhopal Shatabdi Express - 12002", shadowOf(d).getNextStartedActivity().getStringExtra("src"));
    }

    /** Without a network the details come from the bundled database, running days included. */
    @Test
    public void detailsFromTheBundledDatabaseWhenOffline() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Both the mobile and the Wi-Fi network info are removed, so the app sees no connection at
        // all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        final SearchTrainDetails d = Robolectric.buildActivity(SearchTrainDetails.class, new Intent()
                .putExtra("train_number", "12002").putExtra("train_name", "Bhopal Shatabdi Express")).setup().get();
        waitUntil(() -> text(d, R.id.dst_time).length() > 0);
        assertEquals("New Delhi (NDLS) 06:00", text(d, R.id.src_station) + " " + text(d, R.id.src_time));
        assertEquals("Bhopal Junction (BPL) 14:25", text(d, R.id.dst_station) + " " + text(d, R.id.dst_time));
        assertRunsAllButSaturday(d);
    }

    static void assertRunsAllButSaturday(SearchTrainDetails d) {
        // The ids run from Monday to Sunday, so index 5 is Saturday.
        int[] days = {R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun};
        for (int i = 0; i < 7; i++) {
            int green = ContextCompat.getColor(d, R.color.green);
            // A day counts as running when its text colour equals R.color.green. Every index
            // except 5 must be green, and Saturday must not be.
            assertEquals("day " + i, i != 5, ((TextView) d.findViewById(days[i])).getCurrentTextColor() == green);
        }
    }
}
