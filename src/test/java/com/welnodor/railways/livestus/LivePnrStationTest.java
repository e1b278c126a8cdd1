/*
 * Runs the live status, PNR and station status flows under Robolectric. search types into a
 * screen's field after the splash and returns the intent that its submit starts, and results
 * builds the result screen and waits for its list or an error dialog. Tests set railserver.time
 * before their first request, and clock clears it after each test. One PNR test points link_pnr at
 * a local HTTP server that serves a page without the passenger table, and stops that server in a
 * finally block.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import railserver.RailServer;
import videotool.livetrainstatus.R;

/**
 * Live train status, PNR status and station status, from their search screens to their results,
 * against the replacement server with its clock set to a time of day (-Drailserver.time).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePnrStationTest {

    @BeforeClass
    public static void server() {
        // Called once before this class's tests run.
        RailServer.ensureStarted();
    }

    @After
    public void clock() {
        // Clears the clock property after each test, so a time set by one test does not carry into
        // the next.
        System.clearProperty("railserver.time");
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        // The main looper is idled every 50 ms until done holds, with a 20 s limit.
        HomeScreens.waitUntil(done, 20000);
    }

    /** Runs the splash (link_* preferences, history tables), opens the search screen, types, submits. */
    static Intent search(Class<? extends Activity> screen, int field, final String text) throws Exception {
        // The splash is set up and discarded, so the search screen finds what it leaves in
        // preferences and storage.
        Robolectric.buildActivity(RailwaySplash.class).setup();
        Activity a = Robolectric.buildActivity(screen).setup().get();
        final AutoCompleteTextView f = a.findViewById(field);
        // PnrStatus takes a typed number and has no suggestion list, so waiting for an adapter
        // there would time out.
        if (screen != PnrStatus.class) waitUntil(() -> f.getAdapter() != null);
        f.setText(text);
        a.findViewById(R.id.live_submit).performClick();
        // Read from the application shadow, so the intent is found whichever activity started it;
        // null means the screen refused the input.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Starts the result screen of the intent and waits for its list or its error dialog. */
    static ListView results(Intent i, Class<? extends Activity> screen) throws Exception {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        final ListView list = Robolectric.buildActivity(screen, i).setup().get().findViewById(R.id.list);
        // The wait ends on an adapter or on any dialog at all.
        waitUntil(() -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // No earlier dialog is remembered, so any dialog counts as a failure here.
        assertNull("server error dialog", ShadowAlertDialog.getLatestAlertDialog());
        return list;
    }

    @Test
    public void liveStatusMarksTheStationARunningTrainLastLeft() throws Exception {
        // Fixes the server's clock at 09:00 before the screen asks for the status.
        System.setProperty("railserver.time", "09:00");
        Robolectric.buildActivity(RailwaySplash.class).setup();
        LiveStatus live = Robolectric.buildActivity(LiveStatus.class).setup().get();
        final AutoCompleteTextView field = live.findViewById(R.id.livestatus);
        waitUntil(() -> field.getAdapter() != null);
        String suggestion = null;
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Scans the suggestions for the one ending in the train number; if several match, the
            // last one wins.
            if (String.valueOf(field.getAdapter().getItem(i)).endsWith(" - 12621")) suggestion = (String) field.getAdapter().getItem(i);
        }
        assertEquals("Tamil Nadu Express - 12621", suggestion);
        field.setText(suggestion);
        live.findViewById(R.id.live_submit).performClick();

        ListView list = results(shadowOf(live).getNextStartedActivity(), LiveStatusResult.class);
        ListAdapter stations = list.getAdapter();
        assertEquals(6, stations.getCount());
        // Left New Delhi 22:30 yesterday, 95 minutes late: Jhansi (04:00) reached 05:35, Bhopal (07:55) not yet.
        for (int i = 0; i < stations.getCount(); i++) {
            View row = stations.getView(i, null, list);
            // Only row 2, Jhansi, shows the pointer.
            assertEquals("row " + i, i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.pointer).getVisibility());
            // Day labels show on rows 0, 1 and 5 only; rows 2 to 4 hide them.
            assertEquals(i < 2 || i == 5 ? View.VISIBLE : View.GONE, row.findViewById(R.id.day_ll).getVisibility());
        }
        View jhansi = stations.getView(2, null, list);
        assertEquals("Departed from Jhansi Junction", text(jhansi, R.id.live_status));
        assertEquals("04:00", text(jhansi, R.id.lslv_sch_arrival));
        assertEquals("05:35", text(jhansi, R.id.lslv_act_arrival));
        // Row 1 is already on day 2, past midnight after the 22:30 start.
        assertEquals("Day 2", text(stations.getView(1, null, list), R.id.day));
        // The source has no arrival and the destination no departure, so those cells show SRC and
        // DST.
        assertEquals("SRC", text(stations.getView(0, null, list), R.id.lslv_sch_arrival));
        assertEquals("DST", text(stations.getView(5, null, list), R.id.lslv_sch_dep));
    }

    @Test
    public void liveStatusRefusesATrainNotPickedFromTheList() throws Exception {
        // Typing a bare number instead of picking a suggestion starts nothing and shows a toast.
        assertNull(search(LiveStatus.class, R.id.livestatus, "12621"));
        assertEquals("Please select a train from list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pnrStatusShowsTheJourneyAndTheFirstPassenger() throws Exception {
        Intent i = search(PnrStatus.class, R.id.pnr, "6150392847");
        assertEquals(PnrStatusResult.class.getName(), i.getComponent().getClassName());
        final PnrStatusResult r = Robolectric.buildActivity(PnrStatusResult.class, i).setup().get();
        // The progress bar turning GONE marks the end of the load, whether it succeeded or failed.
        waitUntil(() -> r.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals("Bhopal Shatabdi Express (12002)", text(r.findViewById(android.R.id.content), R.id.trainname));
        assertEquals("NDLS (New Delhi)", text(r.findViewById(android.R.id.content), R.id.from));
        assertEquals("AGC (Agra Cantt)", text(r.findViewById(android.R.id.content), R.id.to));
        // The journey date is tomorrow with zero padding, unlike the unpadded dates of FindTrain.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(r.findViewById(android.R.id.content), R.id.date));
        assertEquals("CC", text(r.findViewById(android.R.id.content), R.id.cl));
        // 620 of the 624 chair-car seats were sold before this booking: seats 621-623, coaches C1-C8 of 78.
        assertEquals("CNF/C8/75", text(r.findViewById(android.R.id.content), R.id.booking));
        assertEquals("CNF/C8/75", text(r.findViewById(android.R.id.content), R.id.current));
        assertEquals("3", text(r.findViewById(android.R.id.content), R.id.coach));
        assertEquals(r.getString(R.string.text_chart_not_prepared), text(r.findViewById(android.R.id.content), R.id.chart));

        // The option bar is shown after a successful load. Its live status button passes the full
        // train name as src.
        assertEquals(View.VISIBLE, r.findViewById(R.id.option).getVisibility());
        r.findViewById(R.id.Live_Status).performClick();
        Intent live = shadowOf(r).getNextStartedActivity();
        assertEquals(LiveStatusResult.class.getName(), live.getComponent().getClassName());
        assertEquals("Bhopal Shatabdi Express - 12002", live.getStringExtra("src"));
    }

    @Test
    public void unknownPnrShowsTheServerErrorDialog() throws Exception {
        // search returns the started intent, which is passed straight in to build the result
        // screen.
        final PnrStatusResult r = Robolectric.buildActivity(PnrStatusResult.class,
                search(PnrStatus.class, R.id.pnr, "1234567890")).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(r.getString(R.string.server_error), shadowOf(dialog).getTitle().toString());
        // On failure the train name stays empty and the option bar is INVISIBLE rather than GONE.
        assertEquals("", text(r.findViewById(android.R.id.content), R.id.trainname));
        assertEquals(View.INVISIBLE, r.findViewById(R.id.option).getVisibility());
    }

    @Test
    public void stationStatusListsTheTrainsDueInTheNextHours() throws Exception {
        // Sets the server clock to 16:00 so that the trains due in the next hours include the
        // 16:55 departure.
        System.setProperty("railserver.time", "16:00");
        ListView list = results(search(StationStatus.class, R.id.livestatus, "New Delhi - NDLS"), StationStatusResult.class);
        View rajdhani = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches on the number plus a trailing space, so a longer number starting with 12952
            // does not match.
            if (text(row, R.id.trainNumber).startsWith("12952 ")) rajdhani = row;
        }
        // Leaves at 16:55, today's run put back 150 minutes.
        assertNotNull(rajdhani);
        assertEquals("12952 Mumbai Rajdhani Express", text(rajdhani, R.id.trainNumber));
        // Leaving from its source, the train has no arrival, which is shown as SRC.
        assertEquals("SRC", text(rajdhani, R.id.scheduled_arrival));
        assertEquals("16:55", text(rajdhani, R.id.scheduled_dep));
        assertEquals("19:25", text(rajdhani, R.id.estimated_dep));
        // The delay is shown as hh:mm: 150 minutes is 02:30, and 16:55 plus 02:30 gives 19:25.
        assertEquals("02:30", text(rajdhani, R.id.delay_dep));
        assertEquals("16", text(rajdhani, R.id.platformNo));
    }

    @Test
    public void liveStatusPageLinkThatNoAppOpensLeavesThePageOpen() {
        // With activity checks on, starting an intent that no activity resolves throws, as on a
        // device, and the page must handle that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LiveStatusnew page = Robolectric.buildActivity(LiveStatusnew.class).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The client must return true, taking the URL itself, for a scheme that no activity
        // handles.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=12621"));
        // Nothing is started, and the page stays open.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pnrPageWithoutThePassengerTableShowsTheServerErrorDialog() throws Exception {
        Intent i = search(PnrStatus.class, R.id.pnr, "6150392847");
        // A page with the journey table but no passenger table, served in place of the usual PNR
        // page.
        final byte[] page = ("<html><body><table class=\"table table-striped table-bordered\">"
                + "<tr><th>PNR 6150392847</th></tr><tr><th>Train No</th></tr>"
                + "<tr><td>12002</td><td>Bhopal Shatabdi Express</td><td>01-01-2027</td><td>CC</td></tr>"
                + "<tr><th>From</th></tr><tr><td>New Delhi</td><td>Agra Cantt</td><td>AGC</td><td>NDLS</td></tr>"
                + "</table><p>Passenger status not available</p></body></html>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // below.
        HttpServer local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html");
            // The exact byte length is sent as the content length, then the body is written and
            // closed by try-with-resources.
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        local.start();
        try {
            // link_pnr is changed after the search has run and before the result screen is built,
            // so that screen's request goes to the local server.
            RuntimeEnvironment.getApplication().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE)
                    .edit().putString("link_pnr", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + local.getAddress().getPort() + "/pnrformcheck.php").commit();
            final PnrStatusResult r = Robolectric.buildActivity(PnrStatusResult.class, i).setup().get();
            waitUntil(() -> r.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
            // A missing passenger table is reported with the same server error dialog as an
            // unknown PNR.
            assertNotNull("server error dialog", ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(r.getString(R.string.server_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            // Stops the server at once in finally, so the port is released even when an assertion
            // fails.
            local.stop(0);
        }
    }
}
