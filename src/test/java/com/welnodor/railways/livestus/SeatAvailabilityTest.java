/*
 * Exercises the seat availability form and the screens it opens against the local rail server. The
 * shown seat counts and fares are compared with values computed by railserver.Data for the same
 * train, class and date. form builds the form after the splash and waits for its suggestion
 * adapters. trainSearch and pick fill fields as taps on the drop-down would, chooseDate drives the
 * DatePickerDialog, and tabList selects a class tab and returns its fragment's list. A form
 * holding a train leads to SeatQueryResult. A form holding only stations leads to Trainresult,
 * whose class dialog opens CurrentSeatQueryResult. Further tests cover recent searches,
 * non-running days, the bundled timetable when the server fails, and field checks.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.row;
import static com.welnodor.railways.livestus.HomeScreens.tap;
import static com.welnodor.railways.livestus.HomeScreens.text;
import static com.welnodor.railways.livestus.HomeScreens.waitFor;
import static com.welnodor.railways.livestus.HomeScreens.assertServerErrorShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import railserver.Data;
import railserver.RailServer;
import videotool.livetrainstatus.R;

/** Seat availability from its form (SeatAvailablity), and current availability from the train list. */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

    @BeforeClass
    public static void server() {
        RailServer.ensureStarted();
    }

    /** Picks the suggestion ending in suffix, as a tap on it in the drop-down does. */
    static String pick(AutoCompleteTextView field, String suffix) {
        ListAdapter a = field.getAdapter();
        // No drop-down is open in the test, so the listener is given a new ListView holding the
        // same adapter as its parent.
        ListView parent = new ListView(field.getContext());
        parent.setAdapter(a);
        for (int i = 0; i < a.getCount(); i++) {
            String item = a.getItem(i).toString();
            if (item.endsWith(suffix)) {
                // Passing false to setText keeps the field from filtering again. The listener is
                // then called with a null view and with both the position and the id set to i.
                field.setText(item, false);
                if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(parent, null, i, i);
                return item;
            }
        }
        // Fails when no suggestion ends with the suffix.
        throw new AssertionError(suffix + " not offered");
    }

    /** The form as the dashboard opens it (no extras), with its suggestions loaded. */
    static SeatAvailablity form() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        final SeatAvailablity form = Robolectric.buildActivity(SeatAvailablity.class).setup().get();
        // Both the train suggestions and the station suggestions must have loaded before a test
        // picks from them.
        waitFor(() -> form.train_no_name.getAdapter() != null && form.src1.getAdapter() != null);
        return form;
    }

    /** Picks a train and its stations (loaded from the train's schedule). */
    static void trainSearch(final SeatAvailablity form, String train, String src, String dst) throws Exception {
        // The suffix " - 12621" matches an entry of the form "name - 12621".
        pick(form.train_no_name, " - " + train);
        // Picking a train loads its schedule under a progress dialog. Its stations are offered in
        // src and dst only once that dialog is gone, so picking earlier would find nothing.
        waitFor(() -> !form.progressDialog.isShowing());
        pick(form.src, " - " + src);
        pick(form.dst, " - " + dst);
    }

    static void chooseDate(View field, LocalDate d) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the LocalDate month 3 is passed as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // The positive button is invoked directly, which runs the date-set callback exactly as a
        // tap on OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    static String shown(LocalDate d) {
        // The day has two digits, the month is an English short name and the year has four digits,
        // matching the dates shown in the result rows.
        return d.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /** The list of the tab's fragment, once it shows rows. */
    static ListView tabList(final FragmentActivity a, String tab, final int listId) throws Exception {
        final TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The tabs are only added after the classes load, so a tab cannot be selected before this
        // wait ends.
        waitFor(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (tabs.getTabAt(i).getText().toString().equals(tab)) tabs.getTabAt(i).select();
        final ListView[] list = new ListView[1];
        // Waits for the fragment whose "cls" argument equals the tab label, until it has a view,
        // the list and the list's adapter.
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f.getView() != null && f.getArguments() != null && tab.equals(f.getArguments().getString("cls")))
                    list[0] = f.getView().findViewById(listId);
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** The running date (dd-MM-yyyy) that the class's tab asks the server for. */
    static String asked(FragmentActivity a, String cls) {
        // Returns null when no fragment has the class. When several match, the last one's "mdy" is
        // returned.
        String mdy = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && cls.equals(f.getArguments().getString("cls"))) mdy = f.getArguments().getString("mdy");
        return mdy;
    }

    @Test
    public void classAvailabilityOnTheChosenDate() throws Exception {
        SeatAvailablity form = form();
        trainSearch(form, "12621", "NDLS", "BPL");
        LocalDate chosen = LocalDate.now().plusDays(5);
        chooseDate(form.datepick, chosen);
        // The submit handler is called directly with a null View, in place of a tap.
        form.submit(null);

        Intent next = nextStarted();
        assertEquals(SeatQueryResult.class.getName(), next.getComponent().getClassName());
        assertEquals("NDLS", next.getStringExtra("src_code"));
        assertEquals("BPL", next.getStringExtra("dst_code"));
        assertEquals("12621", next.getStringExtra("train_code"));

        SeatQueryResult result = Robolectric.buildActivity(SeatQueryResult.class, next).setup().get();
        final ListView list = tabList(result, "SL", R.id.list);
        Data data = Data.get();
        Data.Train train = data.train("12621");
        assertEquals(shown(chosen), text(row(list, 0), R.id.date));
        // The status is "AVAILABLE-" followed by the free seats padded to four digits, so 37 free
        // seats read "AVAILABLE-0037". Locale.ROOT keeps the digits ASCII.
        assertEquals(String.format(Locale.ROOT, "AVAILABLE-%04d", data.seatsFree(train, "SL", chosen)),
                text(row(list, 0), R.id.status1));
        // Consecutive rows show consecutive days, starting from the chosen date.
        assertEquals(shown(chosen.plusDays(1)), text(row(list, 1), R.id.date));
        assertEquals("NDLS", ((TextView) result.findViewById(R.id.dep_code)).getText().toString());
        assertEquals("BPL", ((TextView) result.findViewById(R.id.arr_code)).getText().toString());

        result.findViewById(R.id.seg_sl).performClick();
        // After tapping the SL segment, the fare text must equal Data's SL fare for 702.
        assertEquals(String.valueOf(data.fare("SL", 702)), ((TextView) result.findViewById(R.id.fare_txt)).getText().toString());

        // next starts at the page's last date; previous goes back to the first page
        View page = (View) list.getParent();
        page.findViewById(R.id.next_cv).performClick();
        // The next page starts at chosen + 9, the last date of the first page, so the two pages
        // share that one day.
        waitFor(() -> text(row(list, 0), R.id.date).equals(shown(chosen.plusDays(9))));
        assertEquals(shown(chosen.plusDays(9)), text(row(list, 0), R.id.date));
        page.findViewById(R.id.prev_cv).performClick();
        waitFor(() -> text(row(list, 0), R.id.date).equals(shown(chosen)));
        assertEquals(shown(chosen), text(row(list, 0), R.id.date));

        // the search is kept in the recent list and a tap repeats it on its own date
        ListView recent = form().findViewById(R.id.recent_search_lv);
        assertEquals(form.train_no_name.getText().toString(), text(row(recent, 0), R.id.train_name));
        tap(recent, 0);
        Intent again = nextStarted();
        assertEquals("12621", again.getStringExtra("train_code"));
        // Repeating a recent search keeps its original date, not today's.
        ListView repeated = tabList(Robolectric.buildActivity(SeatQueryResult.class, again).setup().get(), "SL", R.id.list);
        assertEquals(shown(chosen), text(row(repeated, 0), R.id.date));
    }

    @Test
    public void aNonRunningLastDayOfAMonthMovesToTheNextMonth() throws Exception {
        SeatAvailablity form = form();
        trainSearch(form, "12002", "NDLS", "BPL");
        // the train does not leave on Saturdays: the 30th of a 30-day month, then the 31st of December
        LocalDate thirtieth = LocalDate.now();
        // Finds a Saturday that is the 30th of a 30-day month, which is the month's last day, so
        // the day after is the 1st of the next month. Such a date always comes round again, so the
        // loop ends.
        while (thirtieth.getDayOfWeek() != DayOfWeek.SATURDAY || thirtieth.getDayOfMonth() != 30
                || thirtieth.lengthOfMonth() != 30) thirtieth = thirtieth.plusDays(1);
        LocalDate yearEnd = LocalDate.of(LocalDate.now().getYear(), 12, 31);
        while (yearEnd.getDayOfWeek() != DayOfWeek.SATURDAY) yearEnd = yearEnd.plusYears(1);
        for (LocalDate chosen : new LocalDate[] {thirtieth, yearEnd}) {
            chooseDate(form.datepick, chosen);
            form.submit(null);
            SeatQueryResult result = Robolectric.buildActivity(SeatQueryResult.class, nextStarted()).setup().get();
            ListView list = tabList(result, "CC", R.id.list);
            // Saturday is not a running day, so the date asked of the server (dd-MM-yyyy) and the
            // first row's date are both the next day.
            assertEquals(chosen.plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), asked(result, "CC"));
            assertEquals(shown(chosen.plusDays(1)), text(row(list, 0), R.id.date));
        }
    }

    @Test
    public void trainDetailsTileOpensTheFormWithTheTrainsStations() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        final SearchTrainDetails d = Robolectric.buildActivity(SearchTrainDetails.class, new Intent()
                .putExtra("train_number", "12002").putExtra("train_name", "Bhopal Shatabdi Express")).setup().get();
        waitFor(() -> SearchTrainTest.text(d, R.id.dst_time).length() > 0);
        // The seat availability tile passes the train to the form, which fills src and dst from
        // the train's schedule while its progress dialog shows.
        d.findViewById(R.id.dialog_seat_availability).performClick();
        final SeatAvailablity form = Robolectric.buildActivity(SeatAvailablity.class, nextStarted()).setup().get();
        waitFor(() -> !form.progressDialog.isShowing());
        assertEquals("New Delhi - NDLS", form.src.getText().toString());
        assertEquals("Bhopal Junction - BPL", form.dst.getText().toString());
        // No date is chosen here; the expected count below is computed for LocalDate.now().
        form.submit(null);

        Intent next = nextStarted();
        assertEquals("NDLS|BPL|12002", next.getStringExtra("src_code") + "|" + next.getStringExtra("dst_code")
                + "|" + next.getStringExtra("train_code"));
        ListView list = tabList(Robolectric.buildActivity(SeatQueryResult.class, next).setup().get(), "CC", R.id.list);
        int free = Data.get().seatsFree(Data.get().train("12002"), "CC", LocalDate.now());
        assertEquals(String.format(Locale.ROOT, "AVAILABLE-%04d", free), text(row(list, 0), R.id.status1));
    }

    @Test
    public void stationsOfATrainFromTheBundledTimetableWhenTheServerFails() throws Exception {
        SeatAvailablity form = form();
        // The timetable link is replaced with a loopback address the test expects to fail. The
        // stations must then come from the bundled timetable, and the same codes must reach the
        // result.
        form.prefs.edit().putString("link_timetable", "http://127.0.0.1:1/v1/newtrainschedule").commit();
        trainSearch(form, "12621", "NDLS", "BPL");
        form.submit(null);
        Intent next = nextStarted();
        assertEquals("NDLS|BPL|12621", next.getStringExtra("src_code") + "|" + next.getStringExtra("dst_code")
                + "|" + next.getStringExtra("train_code"));
    }

    @Test
    public void formChecksItsFields() throws Exception {
        SeatAvailablity form = form();
        // The checks come in order: empty stations give toast_sd_empty, station text not picked
        // from the list gives toast_sd_list, and a typed train number not picked from the list
        // gives toast_select_trainno.
        form.submit(null);
        assertEquals(form.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
        form.src1.setText("New Delhi");
        form.dst1.setText("Bhopal");
        form.submit(null);
        assertEquals(form.getString(R.string.toast_sd_list), ShadowToast.getTextOfLatestToast());
        form.train_no_name.setText("12621");
        form.submit(null);
        assertEquals(form.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());

        // the same station twice is passed on; no train runs from a station to itself
        trainSearch(form, "12621", "NDLS", "NDLS");
        form.submit(null);
        SeatQueryResult result = Robolectric.buildActivity(SeatQueryResult.class, nextStarted()).setup().get();
        final View refresh = result.findViewById(R.id.refresh_img);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(result.getString(R.string.text_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the train's current availability in the train list, picks the class, opens the screen. */
    static ActivityController<CurrentSeatQueryResult> current(Intent trainList, String train, String cls) throws Exception {
        final Trainresult trains = Robolectric.buildActivity(Trainresult.class, trainList).setup().get();
        final ListView list = trains.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(row(list, i), R.id.trainname).contains(train)) row = row(list, i);
        row.findViewById(R.id.current_availablity).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit before it is looked
        // up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) trains.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        Spinner classes = dialog.getView().findViewById(R.id.spinnerclass);
        for (int i = 0; i < classes.getCount(); i++)
            if (classes.getItemAtPosition(i).equals(cls)) classes.setSelection(i);
        dialog.getView().findViewById(R.id.seatget).performClick();

        Intent next = nextStarted();
        assertEquals(CurrentSeatQueryResult.class.getName(), next.getComponent().getClassName());
        final ActivityController<CurrentSeatQueryResult> c = Robolectric.buildActivity(CurrentSeatQueryResult.class, next).setup();
        // Returns only once the current status text has been filled in.
        waitFor(() -> c.get().currstatus.getText().length() > 0);
        return c;
    }

    @Test
    public void currentAvailabilityOfAClass() throws Exception {
        SeatAvailablity form = form();
        // Only the stations are picked, with no train, so the submitted intent is the one fed to
        // Trainresult.
        pick(form.src1, " - NDLS");
        pick(form.dst1, " - BPL");
        LocalDate chosen = LocalDate.now().plusDays(5);
        chooseDate(form.datepick, chosen);
        form.submit(null);

        final CurrentSeatQueryResult result = current(nextStarted(), "12621", "SLEEPER CLASS").get();
        int free = Data.get().seatsFree(Data.get().train("12621"), "SL", chosen);
        assertEquals(String.format(Locale.ROOT, "AVAILABLE-%04d", free), result.currstatus.getText().toString());
        assertEquals("Confirm", result.tktstatus.getText().toString());
        assertEquals("SL", result.travelclass.getText().toString());
        // The travel date has no zero padding: the 5th of March reads "5-3-" followed by the year.
        assertEquals(chosen.getDayOfMonth() + "-" + chosen.getMonthValue() + "-" + chosen.getYear(),
                result.traveldate.getText().toString());

        // a tap on the recent search repeats it on its own date
        tap((ListView) form().findViewById(R.id.recent_search_lv), 0);
        Intent again = nextStarted();
        assertEquals(chosen.getDayOfMonth() + "-" + chosen.getMonthValue() + "-" + chosen.getYear(),
                again.getStringExtra("day") + "-" + again.getStringExtra("month") + "-" + again.getStringExtra("year"));
    }

    @Test
    public void currentAvailabilityAfterTheRouteOnOtherDates() throws Exception {
        SeatAvailablity form = form();
        pick(form.src1, " - NDLS");
        pick(form.dst1, " - BPL");
        // The next Friday strictly after today, so the Saturday and Sunday used below are both in
        // the future.
        LocalDate friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
        chooseDate(form.datepick, friday);
        form.submit(null);
        ActivityController<CurrentSeatQueryResult> c = current(nextStarted(), "12002", "AC CHAIR CAR");
        final CurrentSeatQueryResult result = c.get();
        // The change-date control is found by its text under the content view, not by an id.
        View changeDate = FindTrainTest.byText(result.findViewById(android.R.id.content), result.getString(R.string.seat_change_date));

        // back from the route, another date is still asked for the train by its number
        result.route.performClick();
        assertEquals(RouteResult.class.getName(), nextStarted().getComponent().getClassName());
        c.pause().stop().restart().start().resume();
        // The Sunday is Friday + 2, a running day; Friday + 1 is the non-running Saturday checked
        // last.
        final LocalDate sunday = friday.plusDays(2);
        chooseDate(changeDate, sunday);
        final String shown = sunday.getDayOfMonth() + "-" + sunday.getMonthValue() + "-" + sunday.getYear();
        waitFor(() -> result.traveldate.getText().toString().equals(shown));
        assertEquals(shown, result.traveldate.getText().toString());
        int free = Data.get().seatsFree(Data.get().train("12002"), "CC", sunday);
        assertEquals(String.format(Locale.ROOT, "AVAILABLE-%04d", free), result.currstatus.getText().toString());
        // The train label begins with the number followed by " - ".
        assertTrue(result.train.getText().toString().startsWith("12002 - "));

        // the train does not run on Saturdays: the failed query is reported and the spinner stops
        chooseDate(changeDate, friday.plusDays(1));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && result.getString(R.string.server_error)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertServerErrorShows();
        assertEquals(View.GONE, result.findViewById(R.id.progressBar1).getVisibility());
    }
}
