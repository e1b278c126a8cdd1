/*
 * Covers the time table and route schedule searches from start to finish against the local rail
 * server. A train name is submitted from a form, RouteScheduleResult lists the matching trains,
 * and a tap on one opens RouteResult. The stops there are checked by creating and binding view
 * holders by hand. The helpers submit, stops and stop are package-visible because other tests
 * share them. Further tests cover the recent-search list, the "traincode" preference read by
 * RouteResult, the toast for an empty field and the server error for an unknown name.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.row;
import static com.welnodor.railways.livestus.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import railserver.RailServer;
import videotool.livetrainstatus.R;

/** Time table and route schedule: the name search, its train list and the train's stops. */
@RunWith(RobolectricTestRunner.class)
public class RouteScheduleTest {

    @BeforeClass
    public static void server() {
        RailServer.ensureStarted();
    }

    @Before
    public void splash() {
        Robolectric.buildActivity(RailwaySplash.class).setup();
    }

    /** Types text into a train form, submits it and returns the intent it starts (or null). */
    static Intent submit(Class<? extends Activity> form, int field, String text) {
        // A new form is built on each call, so text typed in an earlier call never carries over.
        Activity a = Robolectric.buildActivity(form).setup().get();
        ((AutoCompleteTextView) a.findViewById(field)).setText(text);
        // Every form passed to this helper has a button with the id route_submit, including
        // PlatformEnquiry and CoachLocator.
        a.findViewById(R.id.route_submit).performClick();
        // Returns null when the click started no activity; callers use that null to show that
        // input was refused.
        return nextStarted();
    }

    /** RouteScheduleResult's list of trains, once loaded. */
    private static ListView trains(Intent search) throws Exception {
        RouteScheduleResult r = Robolectric.buildActivity(RouteScheduleResult.class, search).setup().get();
        ListView list = (ListView) r.findViewById(R.id.list);
        HomeScreens.waitForRows(list);
        return list;
    }

    /** The stops RouteResult shows, once loaded. */
    static RecyclerView stops(Intent route) throws Exception {
        // Fails here if the tap opened any screen other than RouteResult, before the stops are
        // read.
        assertEquals(RouteResult.class.getName(), route.getComponent().getClassName());
        RouteResult r = Robolectric.buildActivity(RouteResult.class, route).setup().get();
        final RecyclerView list = (RecyclerView) r.findViewById(R.id.route_list);
        // Waits until the RecyclerView has an adapter, not until it has rows; item counts are read
        // after this returns.
        HomeScreens.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The row Timetable_adaptor draws for the stop at position. */
    @SuppressWarnings("unchecked")
    static View stop(RecyclerView list, int position) {
        // View type 0 is passed and a new holder is made on each call, so rows can be read without
        // a layout pass or scrolling.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void timeTableOfATrainPickedFromTheNameSearch() throws Exception {
        // The TimeTable form puts only the name part of the entry in "trainname" and sets "flag"
        // to true; the RouteSchedule form sets it to false.
        Intent search = submit(TimeTable_Activity.class, R.id.route_train_name, "Mumbai Rajdhani Express - 12951");
        assertEquals("Mumbai Rajdhani Express", search.getStringExtra("trainname"));
        assertTrue(search.getBooleanExtra("flag", false));
        ListView trains = trains(search);
        // Two trains match the name, and row 0 is 12951.
        assertEquals(2, trains.getAdapter().getCount());
        View up = row(trains, 0);
        assertEquals("12951 Mumbai Rajdhani Express", text(up, R.id.trainname));
        // The from and to cells join the station code and the time with a single space.
        assertEquals("MMCT 17:00", text(up, R.id.from));
        assertEquals("NDLS 08:32", text(up, R.id.to));

        up.performClick();
        RecyclerView stops = stops(nextStarted());
        assertEquals(4, stops.getAdapter().getItemCount());
        View first = stop(stops, 0), kota = stop(stops, 2), last = stop(stops, 3);
        assertEquals("Mumbai Central (MMCT)", text(first, R.id.station));
        // The first stop shows "SRC" for its arrival and "Source" for its distance; the last stop
        // shows "DST" for its departure.
        assertEquals("SRC", text(first, R.id.arr));
        assertEquals("3", text(first, R.id.platform));
        assertEquals("Source", text(first, R.id.dist));
        assertEquals("03:15", text(kota, R.id.arr));
        // The halt carries an " m" suffix and the distance a " kms" suffix.
        assertEquals("10 m", text(kota, R.id.halt));
        assertEquals("920 kms", text(kota, R.id.dist));
        assertEquals("DST", text(last, R.id.dep));

        // the search is kept in the time table's recent list
        TimeTable_Activity again = Robolectric.buildActivity(TimeTable_Activity.class).setup().get();
        ListView recent = (ListView) again.findViewById(R.id.recent_search_lv);
        assertEquals("Mumbai Rajdhani Express - 12951", recent.getAdapter().getItem(0));
    }

    @Test
    public void routeOfATrainFoundByPartOfItsName() throws Exception {
        // A lowercase part of a name is accepted and sent with "flag" set to false.
        Intent search = submit(RouteSchedule.class, R.id.route_train_name, "howrah");
        assertFalse(search.getBooleanExtra("flag", true));
        ListView trains = trains(search);
        View down = row(trains, 1);
        assertEquals("12302 Howrah Rajdhani Express", text(down, R.id.trainname));

        down.performClick();
        RecyclerView stops = stops(nextStarted());
        assertEquals("New Delhi (NDLS)", text(stop(stops, 0), R.id.station));
        assertEquals("Howrah Junction (HWH)", text(stop(stops, 3), R.id.station));
    }

    @Test
    public void routeResultTakesTheNumberAfterTheLastDash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No spaces sit around the dash, yet the number after the last dash still picks the train:
        // "Bhopal Shatabdi Express-12001" gives 12001, whose first stop is Bhopal Junction. commit
        // writes the value synchronously, so it is stored before the activity is built.
        app.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE).edit()
                .putString("traincode", "Bhopal Shatabdi Express-12001").commit();
        // The intent carries no extras, so the train can only come from the preference.
        RecyclerView stops = stops(new Intent(app, RouteResult.class));
        assertEquals("Bhopal Junction (BPL)", text(stop(stops, 0), R.id.station));
    }

    @Test
    public void emptyFieldIsRefusedAndAnUnknownNameGivesTheServerError() throws Exception {
        // A field holding only spaces counts as empty, so no intent is started and the empty-name
        // toast is shown.
        assertNull(submit(TimeTable_Activity.class, R.id.route_train_name, "  "));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_train_nn_empty),
                ShadowToast.getTextOfLatestToast());

        // An unknown name still passes the form; the error only shows once RouteScheduleResult
        // queries the server.
        Intent search = submit(RouteSchedule.class, R.id.route_train_name, "Garib Nawaz Mail");
        Robolectric.buildActivity(RouteScheduleResult.class, search).setup();
        HomeScreens.assertServerErrorShows();
    }
}
