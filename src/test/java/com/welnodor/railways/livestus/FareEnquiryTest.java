/*
 * Robolectric tests for the fare screens, backed by the test rail server. FareEnquiry takes a
 * train and two stations and starts FareEnquiryResult. That screen builds one tab per class, whose
 * rows must add up to the total. A run also stores the day, month and year in preferences and adds
 * the search to the recent list. The tabs request the train's next running day from its origin.
 * DialogFragmentFareQuery asks for a single class and date and opens FareQueryResult. The helpers
 * shared with SeatAvailabilityTest pick list entries by suffix, select class tabs and read the
 * date a tab asked for.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.row;
import static com.welnodor.railways.livestus.HomeScreens.tap;
import static com.welnodor.railways.livestus.HomeScreens.text;
import static com.welnodor.railways.livestus.HomeScreens.waitFor;
import static com.welnodor.railways.livestus.SeatAvailabilityTest.asked;
import static com.welnodor.railways.livestus.SeatAvailabilityTest.pick;
import static com.welnodor.railways.livestus.SeatAvailabilityTest.tabList;
import static com.welnodor.railways.livestus.HomeScreens.assertServerErrorShows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import railserver.Data;
import railserver.RailServer;
import videotool.livetrainstatus.R;

/** Fare enquiry from its form (FareEnquiry) through FareEnquiryResult's class tabs. */
@RunWith(RobolectricTestRunner.class)
public class FareEnquiryTest {

    @BeforeClass
    public static void server() {
        RailServer.ensureStarted();
    }

    @Test
    public void fareOfEachClassOfATrain() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        final FareEnquiry form = Robolectric.buildActivity(FareEnquiry.class).setup().get();
        // Picking a train is not possible until the train list adapter exists.
        waitFor(() -> form.train_no_name.getAdapter() != null);
        // Submitting with nothing chosen must give the select-train toast.
        form.submit(null);
        assertEquals(form.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());

        // Choosing a train starts a load behind a progress dialog. The wait lets it finish before
        // the stations are picked.
        pick(form.train_no_name, " - 12621");
        waitFor(() -> !form.progressDialog.isShowing());
        pick(form.src, " - NDLS");
        pick(form.dst, " - BPL");
        form.submit(null);

        Intent next = nextStarted();
        assertEquals(FareEnquiryResult.class.getName(), next.getComponent().getClassName());
        assertEquals("NDLS", next.getStringExtra("src_code"));
        assertEquals("BPL", next.getStringExtra("dst_code"));
        assertEquals("12621", next.getStringExtra("train_code"));
        SharedPreferences prefs = form.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        LocalDate today = LocalDate.now();
        // Day and month are stored without zero padding; for example, the 5th of March is kept as
        // "5" and "3".
        assertEquals(today.getDayOfMonth() + "-" + today.getMonthValue() + "-" + today.getYear(),
                prefs.getString("day", "") + "-" + prefs.getString("month", "") + "-" + prefs.getString("year", ""));

        FareEnquiryResult result = Robolectric.buildActivity(FareEnquiryResult.class, next).setup().get();
        TabLayout tabs = result.findViewById(R.id.tab_layout);
        // Tabs appear only once the fares arrive, so this waits for at least one.
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals("NDLS", ((TextView) result.findViewById(R.id.dep_code)).getText().toString());
        assertEquals("BPL", ((TextView) result.findViewById(R.id.arr_code)).getText().toString());
        List<String> shown = new ArrayList<String>();
        for (String cls : Arrays.asList("1A", "2A", "3A", "SL")) {
            ListView list = tabList(result, cls, R.id.fare_list);
            // Records which tab is selected after tabList, to check that the tabs come in class
            // order.
            shown.add(tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            assertEquals("Base Fare", text(row(list, 0), R.id.fare_list_faretype));
            // The base fare must match the value the test server's data gives for this class.
            assertEquals("Rs. " + Data.get().fare(cls, 702), text(row(list, 0), R.id.fare_list_fare));
            int last = list.getAdapter().getCount() - 1;
            assertEquals("Total Fare", text(row(list, last), R.id.fare_list_faretype));
            int sum = 0;
            // substring(4) drops the four-character "Rs. " prefix. Every row before the last is
            // summed and must equal the total row.
            for (int i = 0; i < last; i++) sum += Integer.parseInt(text(row(list, i), R.id.fare_list_fare).substring(4));
            assertEquals("Rs. " + sum, text(row(list, last), R.id.fare_list_fare));
        }
        assertEquals(4, tabs.getTabCount());
        assertEquals(Arrays.asList("1A", "2A", "3A", "SL"), shown);

        // the search is kept in the recent list and a tap repeats it
        final FareEnquiry again = Robolectric.buildActivity(FareEnquiry.class).setup().get();
        ListView recent = again.findViewById(R.id.recent_search_lv);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals(form.train_no_name.getText().toString(), text(row(recent, 0), R.id.train_name));
        // Tapping the recent entry repeats the search, starting the result screen again with the
        // same train code.
        tap(recent, 0);
        assertEquals("12621", nextStarted().getStringExtra("train_code"));
    }

    @Test
    public void fareTabsAskForTheTrainsNextRunningDay() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        final FareEnquiry form = Robolectric.buildActivity(FareEnquiry.class).setup().get();
        waitFor(() -> form.train_no_name.getAdapter() != null);
        pick(form.train_no_name, " - 12301");
        waitFor(() -> !form.progressDialog.isShowing());
        pick(form.src, " - HWH");
        pick(form.dst, " - NDLS");
        form.submit(null);

        FareEnquiryResult result = Robolectric.buildActivity(FareEnquiryResult.class, nextStarted()).setup().get();
        tabList(result, "1A", R.id.fare_list);
        String days = Data.get().train("12301").daysAt("HWH");
        LocalDate run = LocalDate.now();
        while (days.charAt(run.getDayOfWeek().getValue() - 1) != '1') run = run.plusDays(1);
        assertEquals(run.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), asked(result, "1A"));
    }

    /** Shows the fare query dialog for the train's classes on the fare form, picks the class, taps its button. */
    static Intent fareQuery(LocalDate d, String cls) {
        // Opens the dialog on a fresh fare form with three classes and the given day and month.
        // The class is chosen by its index in the same list, so "CC" is index 2.
        FareEnquiry form = Robolectric.buildActivity(FareEnquiry.class).setup().get();
        DialogFragmentFareQuery dialog = DialogFragmentFareQuery.newInstance(form, new ArrayList<String>(Arrays.asList("1A", "SL", "CC")),
                "Tamil Nadu Express - 12621", "NDLS", "BPL", String.valueOf(d.getDayOfMonth()), String.valueOf(d.getMonthValue()));
        dialog.show(form.getSupportFragmentManager(), "fare");
        ShadowLooper.idleMainLooper();
        Spinner classes = dialog.getView().findViewById(R.id.spinnerclass);
        classes.setSelection(Arrays.asList("1A", "SL", "CC").indexOf(cls));
        dialog.getView().findViewById(R.id.seatget).performClick();
        return nextStarted();
    }

    @Test
    public void fareOfOneClassFromTheQueryDialog() throws Exception {
        Robolectric.buildActivity(RailwaySplash.class).setup();
        LocalDate d = LocalDate.now().plusDays(3);
        Intent next = fareQuery(d, "SL");
        assertEquals(FareQueryResult.class.getName(), next.getComponent().getClassName());
        final FareQueryResult result = Robolectric.buildActivity(FareQueryResult.class, next).setup().get();
        final ListView list = result.findViewById(R.id.fare_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Base Fare", text(row(list, 0), R.id.fare_list_faretype));
        assertEquals("Rs. " + Data.get().fare("SL", 702), text(row(list, 0), R.id.fare_list_fare));
        // The result shows the date as zero-padded dd-MM-yyyy.
        assertEquals(String.format(Locale.ROOT, "%02d-%02d-%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear()),
                ((TextView) result.findViewById(R.id.traindate)).getText().toString());

        // the train has no chair car: the failed fetch shows the server error
        Robolectric.buildActivity(FareQueryResult.class, fareQuery(d, "CC")).setup();
        assertServerErrorShows();
    }
}
