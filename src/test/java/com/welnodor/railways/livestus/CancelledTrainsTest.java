/*
 * Robolectric tests for the cancelled, rescheduled and diverted train screens. The data comes from
 * the test rail server, which is started once per class. Each screen is opened after the splash
 * screen has been set up; the test then waits for its ListView adapter and flattens every row into
 * "|"-joined view texts to compare with the expected trains for today. A route tap must start
 * RouteResult and store "NAME - NUMBER" under traincode. One test swaps in a loopback HTTP server
 * that feeds scripted answers in turn, to drive the error dialog and its Retry. Another goes
 * through the Hindi language choice; the default Locale is restored after every test.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welnodor.railways.livestus.Fragments.FragmentLive;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import railserver.RailServer;
import videotool.livetrainstatus.R;

/**
 * Today's fully and partly cancelled (Traincancelled_pager's two tabs), rescheduled and diverted
 * trains, listed from the replacement server's exceptions, and the error dialog with its Retry.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelledTrainsTest {

    /**
     * The date is formatted once, at class load, with the default locale of that moment, giving
     * text such as "05-Mar-…". It is compared with dates and titles the app builds for today.
     */
    static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

    @BeforeClass
    public static void server() {
        RailServer.ensureStarted();
    }

    /**
     * This is captured when each test instance is created. After each test it is put back, so a
     * language switch made during a test does not reach later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Gives every wait in this class a 60-second limit.
        HomeScreens.waitUntil(done, 60000);
    }

    /** Waits for the list to fill, then gives each row as its views' texts joined with "|". */
    static List<String> rows(final ListView list, int... ids) throws Exception {
        // This waits only for an adapter to be set, so a list that finished empty gives zero rows
        // instead of a timeout.
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            // The separator goes in before every value except the first. Example: ids trainNumber
            // and Source give "12301 (Howrah Rajdhani Express)|HWH".
            for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
            rows.add(sb.toString());
        }
        return rows;
    }

    static String title(View root) {
        return ((TextView) root.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Returns the first fragment of the given type among those attached to the pager's manager. If
     * none is attached, it fails the test with AssertionError.
     */
    static <T extends Fragment> T page(Traincancelled_pager a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Traincancelled_pager pager() {
        // The splash is set up before the list screen opens. The retry test overrides
        // link_reshedule only after this step.
        Robolectric.buildActivity(RailwaySplash.class).setup();
        return Robolectric.buildActivity(Traincancelled_pager.class).setup().get();
    }

    @Test
    public void fullyCancelledTabListsTodaysCancelledTrains() throws Exception {
        Traincancelled_pager a = pager();
        View root = page(a, TrainCancelled_Fully.class).getView();
        ListView list = (ListView) root.findViewById(R.id.list);
        List<String> expected = new ArrayList<String>();
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        // Which of the two Howrah runs appear depends on today's weekday, following the server's
        // data. The expected list is built in the same order the screen shows it.
        if (day != DayOfWeek.SUNDAY) expected.add("12301 (Howrah Rajdhani Express)|HWH|NDLS|" + TODAY);
        if (day != DayOfWeek.MONDAY) expected.add("12302 (Howrah Rajdhani Express)|NDLS|HWH|" + TODAY);
        expected.add("12951 (Mumbai Rajdhani Express)|MMCT|NDLS|" + TODAY);
        assertEquals(expected, rows(list, R.id.trainNumber, R.id.Source, R.id.Destination, R.id.starttime));
        assertEquals("Fully Cancelled Trains (" + TODAY + ")", title(root));

        // The last row is the Mumbai train. Tapping its route button must open RouteResult and
        // save its "NAME - NUMBER" under traincode.
        list.getAdapter().getView(expected.size() - 1, null, list).findViewById(R.id.route).performClick();
        assertEquals(RouteResult.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mumbai Rajdhani Express - 12951", a.getSharedPreferences("videotool.livetrainstatus",
                Context.MODE_PRIVATE).getString("traincode", ""));
    }

    @Test
    public void partlyCancelledTabListsWhereEachRunIsCancelled() throws Exception {
        Traincancelled_pager a = pager();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        View root = page(a, TrainCancelled_partially.class).getView();
        // The from and to columns show station codes followed by "]".
        assertEquals(Arrays.asList("12621 (Tamil Nadu Express)|NDLS|MAS|" + TODAY + "|JHS]|BPL]",
                "12622 (Tamil Nadu Express)|MAS|NDLS|" + TODAY + "|MAS]|NGP]"),
                rows((ListView) root.findViewById(R.id.list), R.id.trainNumber, R.id.Source, R.id.Destination,
                        R.id.starttime, R.id.from, R.id.to));
        assertEquals("Partially Cancelled Trains (" + TODAY + ")", title(root));
    }

    @Test
    public void rescheduledListsNewDepartureAndDelay() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        TrainRescheduled a = Robolectric.buildActivity(TrainRescheduled.class).setup().get();
        // The reschedule column joins today's date with the new departure time, and the delay is
        // shown as hh:mm.
        assertEquals(Arrays.asList("12621 (Tamil Nadu Express)|NDLS|MAS|" + TODAY + "|" + TODAY + " 23:15|00:45",
                "12952 (Mumbai Rajdhani Express)|NDLS|MMCT|" + TODAY + "|" + TODAY + " 19:25|02:30"),
                rows((ListView) a.findViewById(R.id.list), R.id.trainNumber, R.id.Source, R.id.Destination,
                        R.id.startdate, R.id.reschdate, R.id.delay));
        assertEquals("Rescheduled Trains (" + TODAY + ")", title(a.getWindow().getDecorView()));
    }

    @Test
    public void divertedListsTheDivertedSection() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        TrainDiverted a = Robolectric.buildActivity(TrainDiverted.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        // Unlike the other lists, the diverted list shows the number and name without parentheses.
        // Stations appear as "Name [CODE ]".
        assertEquals(Arrays.asList(
                "12622 Tamil Nadu Express|MAS|NDLS|" + TODAY + "|Bhopal Junction [BPL ]|Agra Cantt [AGC ]",
                "12952 Mumbai Rajdhani Express|NDLS|MMCT|" + TODAY + "|Kota Junction [KOTA ]|Vadodara Junction [BRC ]"),
                rows(list, R.id.trainNumber, R.id.Source, R.id.Destination, R.id.starttime, R.id.divertedfrom,
                        R.id.divertedto));
        assertEquals("Diverted Trains (" + TODAY + ")", title(a.getWindow().getDecorView()));

        list.getAdapter().getView(0, null, list).findViewById(R.id.route).performClick();
        assertEquals(RouteResult.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Tamil Nadu Express - 12622", a.getSharedPreferences("videotool.livetrainstatus",
                Context.MODE_PRIVATE).getString("traincode", ""));
    }

    /**
     * A server that answers with no table, then with a table that breaks after one row, gets the
     * error dialog each time; Retry then lists the good answer's trains once each.
     */
    @Test
    public void answerWithoutTableGivesErrorDialogAndRetryListsOnce() throws Exception {
        // A results table with its heading rows. The scripted answers reuse it, so that only what
        // follows differs from one answer to the next.
        String head = "<table class=\"table table-bordered table-condensed table-striped\"><tr><td>Rescheduled</td></tr>"
                + "<tr><th>Train</th></tr>";
        String good = "<tr><td><span>12621</span> <a>Tamil Nadu Express</a> <font>NDLS-MAS</font></td><td></td>"
                + "<td>d</td><td>r</td><td>00:45</td></tr>";
        // The handler takes one answer per request, in order. The first answer has no table, the
        // second has a table whose second row holds only a number cell, and the third has two full
        // rows. A fourth request would find the list empty, and removeFirst would throw.
        final LinkedList<String> answers = new LinkedList<String>(Arrays.asList("<html><body>Try later</body></html>",
                head + good + "<tr><td><span>12952</span></td></tr></table>",
                head + good + good.replace("12621", "12952") + "</table>"));
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/", ex -> {
            byte[] body = answers.removeFirst().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        local.start();
        try {
            Robolectric.buildActivity(RailwaySplash.class).setup();
            // commit writes synchronously, so the reschedule screen reads the local server's
            // address when it starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE)
                    .edit().putString("link_reshedule", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + local.getAddress().getPort() + "/mntes/q").commit();
            Activity a = Robolectric.buildActivity(TrainRescheduled.class).setup().get();
            // In pass i, the wait holds until more than i answers have been taken and an error
            // dialog is showing. Example: for i = 0, left = 2, so the condition needs size < 3,
            // meaning the first answer has been served. Clicking Retry dismisses the dialog, so it
            // no longer counts as showing until the next failure.
            for (int i = 0; i < 2; i++) {
                final int left = 2 - i;
                waitUntil(() -> answers.size() < left + 1 && ShadowAlertDialog.getLatestAlertDialog() != null
                        && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(a.getString(R.string.server_error), shadowOf(dialog).getTitle().toString());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            // The third answer's second row reuses the first row's name with a new number. Each
            // train appearing once shows that nothing from the failed answers was kept.
            assertEquals(Arrays.asList("12621 (Tamil Nadu Express)", "12952 (Tamil Nadu Express)"),
                    rows((ListView) a.findViewById(R.id.list), R.id.trainNumber));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            local.stop(0);
        }
    }

    @Test
    public void cancelledTabsAskForTodayInEnglishWhenHindiIsChosen() throws Exception {
        // Goes from the splash's start button to the language picker, chooses Hindi and confirms.
        // MainActivity is then opened, and the cancelled-trains tile in FragmentLive is tapped.
        Robolectric.buildActivity(RailwaySplash.class).setup().get().findViewById(R.id.start).performClick();
        Lang_Theme picker = Robolectric.buildActivity(Lang_Theme.class, nextStarted()).setup().get();
        picker.findViewById(R.id.ll_hindi).performClick();
        picker.findViewById(R.id.ll_confirm).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentLive) f.getView().findViewById(R.id.ll_traincancelled).performClick();
        Traincancelled_pager a = Robolectric.buildActivity(Traincancelled_pager.class, nextStarted()).setup().get();
        final View fully = page(a, TrainCancelled_Fully.class).getView(), partly = page(a, TrainCancelled_partially.class).getView();
        // The wait ends on an error dialog or when both tabs have lists. The assertion after it
        // then shows that the Hindi choice made no request fail. The titles must still carry TODAY
        // as it was formatted before the switch.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || ((ListView) fully.findViewById(R.id.list)).getAdapter() != null
                && ((ListView) partly.findViewById(R.id.list)).getAdapter() != null);
        assertNull("server error dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Fully Cancelled Trains (" + TODAY + ")", title(fully));
        assertEquals("Partially Cancelled Trains (" + TODAY + ")", title(partly));
    }
}
