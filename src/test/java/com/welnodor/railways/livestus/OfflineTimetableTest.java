/*
 * Tests the offline search screens against the bundled timetable. Each flow starts from an
 * Offline-tab tile intent given by offlineTile. start() first checks that an intent targets the
 * expected class, then builds that screen. Lists fill asynchronously, so row counts are read only
 * after waitForRows, and the no-result case polls for a toast with waitFor. Day and station
 * colours are compared with three colours resolved from resources per test instance: green for
 * running days, a light gray for days not run, and orange for the stations of a searched journey.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.color;
import static com.welnodor.railways.livestus.HomeScreens.home;
import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.offlineTile;
import static com.welnodor.railways.livestus.HomeScreens.position;
import static com.welnodor.railways.livestus.HomeScreens.row;
import static com.welnodor.railways.livestus.HomeScreens.tap;
import static com.welnodor.railways.livestus.HomeScreens.text;
import static com.welnodor.railways.livestus.HomeScreens.waitFor;
import static com.welnodor.railways.livestus.HomeScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.welnodor.railways.livestus.Offline.Pages.TrainRoute;
import com.welnodor.railways.livestus.Offline.Pages.TrainsAtStation;
import com.welnodor.railways.livestus.Offline.Pages.TrainsBetweenStations;
import com.welnodor.railways.livestus.Offline.Pages.TrainsList;
import com.welnodor.railways.livestus.Offline.Pages.TrainsListAtStation;
import com.welnodor.railways.livestus.Offline.Pages.TrainsTimeTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import videotool.livetrainstatus.R;

/**
 * The Offline tab's searches on the bundled timetable (src/main/db/trains_and_stations2.sql):
 * the Tamil Nadu (12621/12622) and Bhopal Shatabdi (12001/12002) pairs stop at Jhansi in both
 * directions, Agra Cantt and Howrah share no train.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTimetableTest {

    private final int green = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.green);
    private final int notRunning = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.ultraLightGray_Lowlight);
    private final int highlight = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.Orange);

    /**
     * Checking the component first means a wrong target fails by name, instead of building the
     * wrong screen.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * waitForRows blocks until the list shows rows, so adapter counts and rows read afterwards are
     * complete.
     */
    private static ListView loadedList(Activity screen, int id) throws Exception {
        ListView list = screen.findViewById(id);
        waitForRows(list);
        return list;
    }

    /**
     * Compares the four text columns of one route row. The day column is "" on the first day and
     * "D2", "D3" on later days.
     */
    private static void assertStop(View stop, String station, String arrival, String departure, String day) {
        assertEquals(station, text(stop, R.id.trainroute_stationname));
        assertEquals(arrival, text(stop, R.id.trainroute_arrival));
        assertEquals(departure, text(stop, R.id.trainroute_dep));
        assertEquals(day, text(stop, R.id.trainroute_days));
    }

    /** The row at position drawn into the view of another row, as scrolling recycles it. */
    private static View recycled(ListView list, int position, View other) {
        // Passing `other` as the convertView makes the adapter repaint an existing view, so the
        // test sees whether every colour is set again for the new row.
        return list.getAdapter().getView(position, other, list);
    }

    /**
     * setText(text, false) fills each field without filtering, so no suggestion dropdown opens.
     * Stations are given as "CODE - Name".
     */
    private static TrainsBetweenStations search(String source, String dest) {
        TrainsBetweenStations search = start(TrainsBetweenStations.class, offlineTile(home(), R.id.ll_searchtrains));
        ((AutoCompleteTextView) search.findViewById(R.id.source_station)).setText(source, false);
        ((AutoCompleteTextView) search.findViewById(R.id.dest_station)).setText(dest, false);
        search.findViewById(R.id.find_trains).performClick();
        return search;
    }

    @Test
    public void stationShowsTheTrainsStoppingThereAndATrainsRoute() throws Exception {
        TrainsAtStation stations = start(TrainsAtStation.class, offlineTile(home(), R.id.ll_station_status));
        ListView list = loadedList(stations, R.id.listView_stations);
        // position() finds the row showing that exact text, so the test does not depend on the
        // list's order.
        tap(list, position(list, "BPL - Bhopal Junction"));
        Intent atBhopal = nextStarted();
        // The tapped entry "BPL - Bhopal Junction" is passed on split into code and name extras.
        assertEquals("BPL", atBhopal.getStringExtra("station_code"));
        assertEquals("Bhopal Junction", atBhopal.getStringExtra("station_name"));

        ListView trains = loadedList(start(TrainsListAtStation.class, atBhopal), R.id.listView_trains_at_station);
        assertEquals(4, trains.getAdapter().getCount());
        View shatabdi = row(trains, 2);
        assertEquals("Train Number: 12001", text(shatabdi, R.id.listitem_trainnumber));
        assertEquals("Bhopal Shatabdi Express", text(shatabdi, R.id.listitem_trainname));
        // 12001 starts at Bhopal (its route below shows SRC there), so its arrival reads SRC.
        assertEquals("Arrival Time: SRC", text(shatabdi, R.id.listitem_arrivaltime));
        assertEquals(green, color(shatabdi, R.id.trainslist_friday));
        assertEquals(notRunning, color(shatabdi, R.id.trainslist_saturday));
        assertEquals(green, color(shatabdi, R.id.trainslist_sunday));
        assertEquals("Arrival Time: 20:10", text(row(trains, 1), R.id.listitem_arrivaltime));
        // the daily Tamil Nadu's row scrolled into the Shatabdi's place
        assertEquals(notRunning, color(recycled(trains, 2, row(trains, 1)), R.id.trainslist_saturday));

        tap(trains, 1);
        TrainRoute route = start(TrainRoute.class, nextStarted());
        assertEquals("12622: Tamil Nadu Express", route.getSupportActionBar().getTitle().toString());
        ListView stops = loadedList(route, R.id.listView_route);
        // The route has six stops, and only rows 0, 1, 3 and 5 are checked. The day column goes
        // from "" to D2 to D3 as the journey crosses midnights.
        assertEquals(6, stops.getAdapter().getCount());
        assertStop(row(stops, 0), "Chennai Central", "SRC", "22:00", "");
        assertStop(row(stops, 1), "Nagpur Junction", "14:50", "14:55", "D2");
        assertStop(row(stops, 3), "Jhansi Junction", "00:15", "00:25", "D3");
        assertStop(row(stops, 5), "New Delhi", "06:20", "DST", "D3");
        // The route was opened from a station list and not from a journey search, so no stop is
        // highlighted.
        for (int i = 0; i < 6; i++) assertEquals(false, color(row(stops, i), R.id.trainroute_stationname) == highlight);
    }

    @Test
    public void betweenStationsListsOnlyTrainsRunningThatWayAndMarksTheJourneyOnTheRoute() throws Exception {
        search("JHS - Jhansi Junction", "NDLS - New Delhi");
        Intent found = nextStarted();
        assertEquals("JHS", found.getStringExtra("source_code"));
        assertEquals("NDLS", found.getStringExtra("dest_code"));

        ListView trains = loadedList(start(TrainsList.class, found), R.id.listView_justTrains);
        // Only the two trains running Jhansi to New Delhi, 12622 and 12001, are expected. Their
        // return trains do not count.
        assertEquals(2, trains.getAdapter().getCount());
        View tamilNadu = row(trains, 0);
        assertEquals("12622: Tamil Nadu Express", text(tamilNadu, R.id.train_name));
        assertEquals("JHS", text(tamilNadu, R.id.from_station));
        // from_time is the departure at Jhansi (00:25) and to_time the arrival at New Delhi
        // (06:20), the same times as on 12622's route above.
        assertEquals("00:25", text(tamilNadu, R.id.from_time));
        assertEquals("NDLS", text(tamilNadu, R.id.to_station));
        assertEquals("06:20", text(tamilNadu, R.id.to_time));
        View shatabdi = row(trains, 1);
        assertEquals("12001: Bhopal Shatabdi Express", text(shatabdi, R.id.train_name));
        // For 12001, from_time is 18:50, which is the arrival shown at Jhansi on its route below,
        // where the departure column is empty.
        assertEquals("18:50", text(shatabdi, R.id.from_time));
        assertEquals("23:20", text(shatabdi, R.id.to_time));
        assertEquals(green, color(shatabdi, R.id.trainroutelist_monday));
        assertEquals(notRunning, color(shatabdi, R.id.trainroutelist_saturday));
        assertEquals(green, color(shatabdi, R.id.trainroutelist_sunday));

        tap(trains, 1);
        ListView stops = loadedList(start(TrainRoute.class, nextStarted()), R.id.listView_route);
        assertStop(row(stops, 0), "Bhopal Junction", "SRC", "15:00", "");
        assertStop(row(stops, 1), "Jhansi Junction", "18:50", "", "");
        assertStop(row(stops, 2), "Agra Cantt", "21:20", "21:25", "");
        assertStop(row(stops, 3), "New Delhi", "23:20", "", "");
        assertEquals(false, color(row(stops, 0), R.id.trainroute_stationname) == highlight);
        // The searched journey's ends, Jhansi at row 1 and New Delhi at row 3, are orange. Bhopal
        // and Agra Cantt are not.
        assertEquals(highlight, color(row(stops, 1), R.id.trainroute_stationname));
        assertEquals(false, color(row(stops, 2), R.id.trainroute_stationname) == highlight);
        assertEquals(highlight, color(row(stops, 3), R.id.trainroute_stationname));
        // Agra Cantt drawn into Jhansi's highlighted view must lose the orange.
        assertEquals(false, color(recycled(stops, 2, row(stops, 1)), R.id.trainroute_stationname) == highlight);
    }

    @Test
    public void allTrainsListOpensATrainsRoute() throws Exception {
        TrainsTimeTable timetable = start(TrainsTimeTable.class, offlineTile(home(), R.id.ll_timetable));
        ListView list = loadedList(timetable, R.id.listView_trains);
        // All 8 trains in the bundled timetable are listed.
        assertEquals(8, list.getAdapter().getCount());
        tap(list, position(list, "12302 - Howrah Rajdhani Express"));

        ListView stops = loadedList(start(TrainRoute.class, nextStarted()), R.id.listView_route);
        assertEquals(4, stops.getAdapter().getCount());
        assertStop(row(stops, 0), "New Delhi", "SRC", "16:55", "");
        assertStop(row(stops, 1), "Kanpur Central", "21:50", "21:55", "");
        // 00:05 is past midnight, so the day column moves to D2.
        assertStop(row(stops, 2), "Prayagraj Junction", "00:05", "00:07", "D2");
        assertStop(row(stops, 3), "Howrah Junction", "10:05", "DST", "D2");
    }

    @Test
    public void stationsSharingNoTrainGiveNoTrainsFound() throws Exception {
        search("AGC - Agra Cantt", "HWH - Howrah Junction");
        final TrainsList list = start(TrainsList.class, nextStarted());
        // With no rows to wait for, the test polls until a toast appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("No trains found", ShadowToast.getTextOfLatestToast());
        // When no train is found, the adapter is never set, so it stays null.
        assertNull(((ListView) list.findViewById(R.id.listView_justTrains)).getAdapter());
    }

    @Test
    public void sameStationTwiceIsRefused() {
        search("BPL - Bhopal Junction", "BPL - Bhopal Junction");
        // The search is refused before any screen starts, so nextStarted() returns null below.
        assertEquals("Source station & Destination station can't be same.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
