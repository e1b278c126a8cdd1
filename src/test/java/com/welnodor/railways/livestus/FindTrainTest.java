/*
 * Drives the find-trains flow under Robolectric. form fills FindTrain's station fields after the
 * splash has run, find taps the button found by its label, and results builds the Trainresult the
 * tap started and idles the main looper until its list appears. row, assertRow and seatQuery then
 * check single rows and act on them. The screens pass data to each other through started intents
 * and one shared preferences file, so each test reads the next started activity right after the
 * tap that starts it. Several expectations depend on today's weekday, and two tests are skipped by
 * assumptions on the wrong days.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import railserver.RailServer;
import videotool.livetrainstatus.R;

/** Find trains between two stations: FindTrain's form, Trainresult's list and its rows' actions. */
@RunWith(RobolectricTestRunner.class)
public class FindTrainTest {

    /**
     * Station labels in the form the autocomplete lists use, a name then " - " and a code; these
     * exact strings are typed into the fields and come back in intents and in history rows.
     */
    static final String NDLS = "New Delhi - NDLS", BPL = "Bhopal Junction - BPL", AGC = "Agra Cantt - AGC";
    /**
     * Day-cell ids in Monday-first order, so index d matches character d of the days pattern in
     * assertRow and of the weekday loop in otherResultsScreenShowsFaresAndRunningDays.
     */
    static final int[] DAYS = {R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun};
    /**
     * Class-segment ids in the same order as assertRow's classes pattern: 1A, 2A, 3A, CC, FC, SL,
     * 2S, 3E.
     */
    static final int[] SEGS = {R.id.seg_1a, R.id.seg_2a, R.id.seg_3a, R.id.seg_cc, R.id.seg_fc, R.id.seg_sl, R.id.seg_2s, R.id.seg_3e};

    @BeforeClass
    public static void server() {
        // Called once before this class's tests run; the result screens load their lists from its
        // answers, and results waits up to 20 s for them.
        RailServer.ensureStarted();
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        // The main looper is idled every 50 ms until done returns true, and the test fails with
        // "timed out" once 20 s have passed.
        HomeScreens.waitUntil(done, 20000);
    }

    /**
     * Depth-first search from v for a TextView whose text equals text exactly. A Button is a
     * TextView, so this also finds buttons by their label. It returns null when no view in the
     * tree matches.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are tried in layout order and the first hit is returned, so when two
                // views carry the same label the earlier one wins.
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the splash (it writes the link_* preferences), then opens FindTrain and fills the stations. */
    static ActivityController<FindTrain> form(String src, String dst) throws Exception {
        // The splash controller is discarded; only what it leaves behind in preferences and
        // storage matters to the screens opened after it.
        Robolectric.buildActivity(RailwaySplash.class).setup();
        ActivityController<FindTrain> c = Robolectric.buildActivity(FindTrain.class).setup();
        final AutoCompleteTextView s = c.get().findViewById(R.id.src);
        // Waits until the source field's station adapter holds at least one entry, so the stations
        // are typed only after the form has loaded its list.
        waitUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() > 0);
        ((AutoCompleteTextView) c.get().findViewById(R.id.src)).setText(src);
        ((AutoCompleteTextView) c.get().findViewById(R.id.dst)).setText(dst);
        return c;
    }

    static void find(FindTrain f) {
        // Finds the search button by its label, starting from the activity's content root rather
        // than an id. The click either starts the next activity or shows a toast, and the caller
        // checks which.
        byText(f.findViewById(android.R.id.content), f.getString(R.string.findtrain_find)).performClick();
    }

    /** Opens the started Trainresult and waits for its list. */
    static ListView results(Intent i) throws Exception {
        // Checks that the intent targets Trainresult before building that activity from it.
        assertEquals(Trainresult.class.getName(), i.getComponent().getClassName());
        // Remembers the latest dialog before the screen opens, so a dialog left over from an
        // earlier screen in the same test is not taken as this screen's error.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Trainresult r = Robolectric.buildActivity(Trainresult.class, i).setup().get();
        final ListView list = r.findViewById(R.id.list);
        // The wait ends on either outcome: an adapter set on the list, or a dialog other than the
        // remembered one.
        waitUntil(() -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
        // Only a new dialog fails here. An adapter with zero rows passes, and formChecks relies on
        // that.
        assertTrue("server error dialog", ShadowAlertDialog.getLatestAlertDialog() == before);
        return list;
    }

    /**
     * Builds each row fresh through the adapter's getView, with no recycled view, and returns the
     * first one whose train name equals title exactly. The returned row is a detached view: clicks
     * on it still run its listeners.
     */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.trainname)).getText().toString())) return row;
        }
        // Fails and names the missing title instead of returning null.
        throw new AssertionError("no row " + title);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Running days (Monday first, 1 = runs), visible classes in [1A,2A,3A,CC,FC,SL,2S,3E] order, fare shown. */
    static void assertRow(View row, String days, String classes, String fare) {
        // Character d of days, Monday first, sets the expected text colour: the app's green
        // resource for '1', light grey for anything else. With "1111101", d = 5 (Saturday) must be
        // grey.
        for (int d = 0; d < 7; d++) {
            int want = days.charAt(d) == '1' ? ContextCompat.getColor(row.getContext(), R.color.green) : Color.LTGRAY;
            assertEquals("day " + d, want, ((TextView) row.findViewById(DAYS[d])).getCurrentTextColor());
        }
        for (int c = 0; c < 8; c++) {
            // Character c of classes says whether segment c is visible. With "00010000" only index
            // 3, the CC segment, may be shown.
            assertEquals("class " + c, classes.charAt(c) == '1', row.findViewById(SEGS[c]).getVisibility() == View.VISIBLE);
        }
        // The fare is compared as plain text, so "878" means exactly that string with no currency
        // sign.
        assertEquals(fare, text(row, R.id.fare_txt));
    }

    /** Taps a row's seat button, picks the first class and quota in the dialog and returns the screen it opens. */
    static Intent seatQuery(ListView list, View row, int button, String title) {
        // The list's context is the Trainresult activity; its fragment manager and its started
        // intents are used below.
        Trainresult r = (Trainresult) list.getContext();
        row.findViewById(button).performClick();
        // The click posts work to the main looper, and idling the looper lets the dialog fragment
        // attach before it is looked up.
        ShadowLooper.idleMainLooper();
        // Looks the dialog up by the tag the screen gives it. With any other tag the lookup gives
        // null and the next line throws.
        DialogFragment dialog = (DialogFragment) r.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        View v = dialog.getView();
        assertEquals(title, text(v, R.id.title));
        // Position 0 is asserted, not chosen: the quota spinner must already be on its first
        // entry.
        assertEquals(0, ((Spinner) v.findViewById(R.id.spinnerquata)).getSelectedItemPosition());
        // Submits with the default selections. The caller then reads back from preferences what
        // this submit stored.
        v.findViewById(R.id.seatget).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the next intent the activity started, or null if it started none; each call
        // moves past the intent it returns.
        return shadowOf(r).getNextStartedActivity();
    }

    static void assertDate(SharedPreferences p, LocalDate d) {
        // Both sides are built as day-month-year from separate strings, with no zero padding, so 1
        // March 2027 must be stored as "1", "3" and "2027".
        assertEquals(d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear(),
                p.getString("day", "") + "-" + p.getString("month", "") + "-" + p.getString("year", ""));
    }

    @Test
    public void trainsBetweenStationsWithoutDate() throws Exception {
        FindTrain f = form(NDLS, BPL).get();
        find(f);
        Intent i = shadowOf(f).getNextStartedActivity();
        // A search without a picked date sends "ZZ" as its day extra.
        assertEquals("ZZ", i.getStringExtra("day"));
        ListView list = results(i);
        // Exactly two trains run between New Delhi and Bhopal in the server's data.
        assertEquals(2, list.getAdapter().getCount());

        View shatabdi = row(list, "Bhopal Shatabdi Express - 12002");
        // The Shatabdi runs every day but Saturday, shows only CC, and its fare reads 878.
        assertRow(shatabdi, "1111101", "00010000", "878");
        // Times and codes are joined with spaces, so one assertion covers all four fields.
        assertEquals("06:00 NDLS 14:25 BPL", text(shatabdi, R.id.dep) + " " + text(shatabdi, R.id.dep_code)
                + " " + text(shatabdi, R.id.arr) + " " + text(shatabdi, R.id.arr_code));
        // 702 km in 8 h 25 min is 702 / 8.4167 ≈ 83.4, shown as 83 Km/hr.
        assertEquals("08:25 Hrs 702 Km 83 Km/hr", text(shatabdi, R.id.time) + " " + text(shatabdi, R.id.distance)
                + " " + text(shatabdi, R.id.speed));
        // Robolectric records the resource a drawable was created from, so the pantry icon is
        // checked by its resource id.
        assertEquals(R.drawable.pantry, shadowOf(((ImageView) shatabdi.findViewById(R.id.pantry)).getDrawable()).getCreatedFromResId());

        View tamilNadu = row(list, "Tamil Nadu Express - 12621");
        // The Tamil Nadu Express runs daily and shows 1A, 2A, 3A and SL, with 2527 as its fare
        // before any class is tapped.
        assertRow(tamilNadu, "1111111", "11100100", "2527");
        // Tapping the SL segment changes the same row's fare field to 386.
        tamilNadu.findViewById(R.id.seg_sl).performClick();
        assertEquals("386", text(tamilNadu, R.id.fare_txt));

        Trainresult r = (Trainresult) list.getContext();
        shatabdi.findViewById(R.id.Live_Status).performClick();
        Intent live = shadowOf(r).getNextStartedActivity();
        assertEquals(LiveStatusResult.class.getName(), live.getComponent().getClassName());
        // The live status button on this screen passes only the train number as src.
        assertEquals("12002", live.getStringExtra("src"));

        // Seat availability: the next day the train runs from today, and the codes SeatQueryResult reads.
        Intent seat = seatQuery(list, shatabdi, R.id.seat_availablity, r.getString(R.string.seat_availability1));
        // The next started activity must be SeatQueryResult.
        assertEquals(SeatQueryResult.class.getName(), seat.getComponent().getClassName());
        assertEquals("NDLS BPL 12002", seat.getStringExtra("src_code") + " " + seat.getStringExtra("dst_code")
                + " " + seat.getStringExtra("train_code"));
        SharedPreferences p = r.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        // The default class and quota are stored as CC under classopt and GN under quata.
        assertEquals("CC GN", p.getString("classopt", "") + " " + p.getString("quata", ""));
        LocalDate next = LocalDate.now();
        // The Shatabdi skips only Saturday, so from a Saturday its next running day is Sunday; on
        // any other day it is today.
        if (next.getDayOfWeek() == DayOfWeek.SATURDAY) next = next.plusDays(1);
        assertDate(p, next);

        // The search is in the recent list; a tap repeats it, "clear" empties the list.
        ActivityController<FindTrain> again = Robolectric.buildActivity(FindTrain.class).setup();
        // A new FindTrain reads the history that the first search wrote, so the first row of its
        // recent list is that search.
        ListView recent = again.get().findViewById(R.id.recent_search_lv);
        View first = recent.getAdapter().getView(0, null, recent);
        assertEquals(NDLS + " to " + BPL, text(first, R.id.src_dst));
        // A search made without a date shows no date on its recent row.
        assertEquals(View.GONE, first.findViewById(R.id.date).getVisibility());
        // Clicking the row repeats the search with its stored extras, including "ZZ" as the day.
        recent.performItemClick(first, 0, 0);
        Intent repeat = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(BPL + " ZZ", repeat.getStringExtra("dst") + " " + repeat.getStringExtra("day"));
        again.get().findViewById(R.id.clear_search).performClick();
        // Clearing hides the whole recent-search section, not just its rows.
        assertEquals(View.GONE, again.get().findViewById(R.id.recent_search_ll).getVisibility());
    }

    @Test
    public void trainsBetweenStationsOnADate() throws Exception {
        ActivityController<FindTrain> c = form(NDLS, AGC);
        FindTrain f = c.get();
        // Counting starts from tomorrow, so the picked Saturday is 1 to 7 days ahead; on a
        // Saturday it is the one a week later.
        LocalDate saturday = LocalDate.now().plusDays(1);
        while (saturday.getDayOfWeek() != DayOfWeek.SATURDAY) saturday = saturday.plusDays(1);
        f.findViewById(R.id.date).performClick();
        // The tap opens a DatePickerDialog, which is the latest dialog Robolectric has seen.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, hence the minus one: March is passed as 2.
        picker.updateDate(saturday.getYear(), saturday.getMonthValue() - 1, saturday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the date callback reaches the form before its field is read.
        ShadowLooper.idleMainLooper();
        // The form shows the date unpadded, as day-month-year, the same format assertDate builds.
        String shown = saturday.getDayOfMonth() + "-" + saturday.getMonthValue() + "-" + saturday.getYear();
        assertEquals(shown, ((TextView) f.findViewById(R.id.date)).getText().toString());
        find(f);

        // The Shatabdi does not run on Saturdays, the Tamil Nadu Express runs daily.
        ListView list = results(shadowOf(f).getNextStartedActivity());
        assertEquals(1, list.getAdapter().getCount());
        View tamilNadu = row(list, "Tamil Nadu Express - 12621");
        // The classes match the Bhopal search, but the fare for New Delhi to Agra Cantt reads 702.
        assertRow(tamilNadu, "1111111", "11100100", "702");
        assertEquals(R.drawable.pantry, shadowOf(((ImageView) tamilNadu.findViewById(R.id.pantry)).getDrawable()).getCreatedFromResId());

        Trainresult r = (Trainresult) list.getContext();
        // The second seat button opens the prediction dialog and leads to CurrentSeatQueryResult.
        Intent current = seatQuery(list, tamilNadu, R.id.current_availablity, r.getString(R.string.seat_prediction));
        assertEquals(CurrentSeatQueryResult.class.getName(), current.getComponent().getClassName());
        SharedPreferences p = r.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        // This path stores different keys from the availability path: classopt, srccode, dstcode
        // and traincode, with 1A as the class for this train.
        assertEquals("1A NDLS AGC 12621", p.getString("classopt", "") + " " + p.getString("srccode", "")
                + " " + p.getString("dstcode", "") + " " + p.getString("traincode", ""));
        // The stored date is the picked Saturday itself, with no next-running-day step.
        assertDate(p, saturday);

        c.pause().resume();
        ListView recent = f.findViewById(R.id.recent_search_lv);
        // After pause and resume, the first recent row carries the picked date, in the same format
        // as the date field.
        assertEquals(shown, text(recent.getAdapter().getView(0, null, recent), R.id.date));
    }

    @Test
    public void formChecks() throws Exception {
        FindTrain f = form("", NDLS).get();
        find(f);
        // An empty source field is refused with the empty-field toast, and no activity starts.
        assertEquals(f.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());

        ((AutoCompleteTextView) f.findViewById(R.id.src)).setText("New Delhi");
        find(f);
        // A station name without its " - CODE" suffix is not in the list, so the form shows the
        // pick-from-list toast instead.
        assertEquals(f.getString(R.string.toast_sd_list), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());

        // The same station twice is not refused by the form: the search finds no train.
        ((AutoCompleteTextView) f.findViewById(R.id.src)).setText(NDLS);
        find(f);
        // results still passes: the answer is an empty list, not an error dialog.
        assertEquals(0, results(shadowOf(f).getNextStartedActivity()).getAdapter().getCount());
    }

    /**
     * Without a date each row's date is the train's next running day from the stored date (today in
     * the app), here the last day of a month: a train that does not run today goes on to the 1st
     * of the next month, and from 31 December to 1 January of the next year.
     */
    @Test
    public void nextRunningDayRollsOverMonthAndYear() throws Exception {
        // by weekday (Monday first): stations where a train does not run that day, and the train
        String[][] byDay = {{NDLS, "Kanpur Central - CNB", "12302"}, {"Prayagraj Junction - PRYJ", "Howrah Junction - HWH", "12302"},
                {}, {}, {}, {NDLS, AGC, "12002"}, {"Howrah Junction - HWH", NDLS, "12301"}};
        // getValue runs from 1 for Monday to 7 for Sunday, so minus one indexes byDay's
        // Monday-first rows. The Wednesday, Thursday and Friday rows are empty.
        final String[] route = byDay[LocalDate.now().getDayOfWeek().getValue() - 1];
        // On weekdays with no entry the test is skipped instead of failed.
        assumeTrue("no train in the data skips today's weekday", route.length == 3);
        // The splash runs so that its preferences exist; the stored day, month and year are then
        // overwritten below.
        Robolectric.buildActivity(RailwaySplash.class).setup();
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        // Each start is a day, month and year plus the expected next running date. From 30
        // November the next day is 1 December, and from 31 December it is 1 January 2027.
        String[][] starts = {{"30", "11", "2026", "1-12-2026"}, {"31", "12", "2026", "1-1-2027"}};
        for (String[] start : starts) {
            // commit writes synchronously, so Trainresult sees the start date when it is built.
            p.edit().putString("day", start[0]).putString("month", start[1]).putString("year", start[2]).commit();
            // Builds the Trainresult intent directly with the no-date extras ("ZZ" day and month,
            // empty year) instead of going through the form.
            ListView list = results(new Intent(RuntimeEnvironment.getApplication(), Trainresult.class).putExtra("src", route[0])
                    .putExtra("dst", route[1]).putExtra("day", "ZZ").putExtra("month", "ZZ").putExtra("year", ""));
            View row = null;
            for (int n = 0; n < list.getAdapter().getCount(); n++) {
                View v = list.getAdapter().getView(n, null, list);
                // Keeps the row whose name ends with the train number; if several match, the last
                // one wins.
                if (text(v, R.id.trainname).endsWith(route[2])) row = v;
            }
            // Submitting the seat dialog writes the computed running date back into day, month and
            // year, and the next line reads them.
            seatQuery(list, row, R.id.seat_availablity, list.getContext().getString(R.string.seat_availability1));
            assertEquals(start[3], p.getString("day", "") + "-" + p.getString("month", "") + "-" + p.getString("year", ""));
        }
    }

    /** Sorting by average speed orders the speeds as numbers: 72 Km/hr comes before 106 Km/hr. */
    @Test
    public void sortsBySpeedAsNumbers() throws Exception {
        FindTrain f = form(NDLS, AGC).get();
        find(f);
        ListView list = results(shadowOf(f).getNextStartedActivity());
        // In the default order the 106 Km/hr Shatabdi comes first.
        assertEquals("106 Km/hr", text(list.getAdapter().getView(0, null, list), R.id.speed));
        Trainresult r = (Trainresult) list.getContext();
        // A detached PopupMenu is inflated only to get a real MenuItem for sort_as; the menu is
        // never shown.
        PopupMenu sort = new PopupMenu(r, r.findViewById(R.id.filter_ll));
        sort.inflate(R.menu.popup_menu);
        // Calls the screen's menu handler directly, the way a tap on the item would.
        r.onMenuItemClick(sort.getMenu().findItem(R.id.sort_as));
        // A text sort would put "106" before "72" because '1' < '7'; in numeric order 72 comes
        // first.
        assertEquals("72 Km/hr", text(list.getAdapter().getView(0, null, list), R.id.speed));
        assertEquals("106 Km/hr", text(list.getAdapter().getView(1, null, list), R.id.speed));
    }

    /** Opens FindTrainresult, the second results screen, on the intent and waits for its list. */
    static ListView otherResults(Intent i) throws Exception {
        // As in results, only dialogs newer than this one count.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        FindTrainresult r = Robolectric.buildActivity(FindTrainresult.class, i).setup().get();
        final ListView list = r.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
        // Unlike results, this does not check for a dialog; it fails only if no adapter was set.
        assertNotNull("no train dialog", list.getAdapter());
        return list;
    }

    /** FindTrainresult's rows show their fares, times and codes, and mark the running days green. */
    @Test
    public void otherResultsScreenShowsFaresAndRunningDays() throws Exception {
        FindTrain f = form(NDLS, AGC).get();
        find(f);
        // Reuses the intent FindTrain built but redirects it to FindTrainresult, so both screens
        // read the same extras.
        ListView list = otherResults(shadowOf(f).getNextStartedActivity().setClass(f, FindTrainresult.class));
        View shatabdi = list.getAdapter().getView(0, null, list);
        assertEquals("Bhopal Shatabdi Express - 12002", text(shatabdi, R.id.trainname));
        // The fare and days sections must both be shown on this row.
        assertEquals(View.VISIBLE, shatabdi.findViewById(R.id.fare_ll).getVisibility());
        assertEquals(View.VISIBLE, shatabdi.findViewById(R.id.dts_ll).getVisibility());
        // On this screen the CC fare field holds 244 for New Delhi to Agra Cantt.
        assertEquals("06:00 NDLS 07:50 AGC 244 106 Km/hr", text(shatabdi, R.id.dep) + " " + text(shatabdi, R.id.dep_code)
                + " " + text(shatabdi, R.id.arr) + " " + text(shatabdi, R.id.arr_code) + " " + text(shatabdi, R.id.fare_cc)
                + " " + text(shatabdi, R.id.speed));
        for (int d = 0; d < 7; d++) {
            // This screen marks days with a background drawable instead of a text colour: a green
            // oval for a running day, red otherwise.
            int oval = "1111101".charAt(d) == '1' ? R.drawable.ovel_green : R.drawable.ovel_red;
            assertEquals("day " + d, oval, shadowOf(shatabdi.findViewById(DAYS[d]).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Without a date FindTrainresult's row date is the train's next running day, on into the next
     * week and over a month's and a year's end. Only on Sundays: the Howrah Rajdhani leaves Howrah
     * every day but Sunday, so its next run is on Monday.
     */
    @Test
    public void otherResultsScreenNextRunningDayInNextWeek() throws Exception {
        // Skipped on every day but Sunday.
        assumeTrue("a Sunday", LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY);
        Robolectric.buildActivity(RailwaySplash.class).setup();
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        // The expected values are day-month only; the year is not checked here.
        String[][] starts = {{"30", "11", "2026", "1-12"}, {"31", "12", "2026", "1-1"}};
        for (String[] start : starts) {
            p.edit().putString("day", start[0]).putString("month", start[1]).putString("year", start[2]).commit();
            // Built directly with the no-date extras, as in the Trainresult rollover test.
            ListView list = otherResults(new Intent(RuntimeEnvironment.getApplication(), FindTrainresult.class)
                    .putExtra("src", "Howrah Junction - HWH").putExtra("dst", NDLS).putExtra("day", "ZZ")
                    .putExtra("month", "ZZ").putExtra("year", ""));
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Howrah Rajdhani Express - 12301", text(row, R.id.trainname));
            row.findViewById(R.id.seat_availablity).performClick();
            // Preferences are read straight after the click, with no dialog step and no looper
            // idle in between.
            assertEquals(start[3], p.getString("day", "") + "-" + p.getString("month", ""));
        }
    }
}
