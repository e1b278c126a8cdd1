/*
 * Robolectric tests that drive the booking screens end to end. They fill AddTrainDetails, open
 * SelectPessenger, add passengers through separate AddPessanger activities, delete and tick
 * passengers, then check the text that BookTicketResult builds. Passengers live in the app's
 * "videotool.livetrainstatus" preferences, as the passenger_count check shows. That is why
 * SelectPessenger is paused and stopped while passengers are added, and restarted afterwards, so
 * that its resume reloads the stored list. The helpers find views by id or by the text of a string
 * resource, and answer list dialogs by index.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

/** Booking details: AddTrainDetails → SelectPessenger → AddPessanger → BookTicketResult, and the forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class BookTicketTest {

    /**
     * Turns each adapter item into a string with String.valueOf, so adapters of any item type can
     * be checked with contains. An empty adapter gives an empty list.
     */
    static ArrayList<String> items(ListAdapter a) {
        ArrayList<String> all = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) all.add(String.valueOf(a.getItem(i)));
        return all;
    }

    /**
     * The cast to TextView covers EditText and AutoCompleteTextView alike. An id missing from the
     * layout makes findViewById return null, and the call then throws NullPointerException.
     */
    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks the button whose text is the string `res`. */
    static void click(Activity a, int res) {
        // findViewsWithText on a TextView matches case-insensitively on text that contains the
        // string, so the first such view in the tree is clicked. If nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(res), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Clicks item `which` of the list dialog the last click opened. */
    static void pick(int which) {
        // Takes the dialog shown most recently and clicks a list position, passing that position
        // as the id too. Idling the looper runs the posted dismiss and listener work. Example:
        // pick(1) in the class dialog gives "2A" and in the quota dialog gives "TQ", as the
        // journey text at the end of the first test expects.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The station and train lists load asynchronously. This polls every 50 ms for up to 20
     * seconds, idling the main looper on each pass so that posted results can set the adapter. The
     * condition is checked before any sleep, so a list that is already loaded returns at once.
     */
    static AddTrainDetails trainDetails() throws Exception {
        AddTrainDetails a = Robolectric.buildActivity(AddTrainDetails.class).setup().get();
        AutoCompleteTextView train = a.findViewById(R.id.train);
        for (long end = System.currentTimeMillis() + 20000; train.getAdapter() == null; Thread.sleep(50)) {
            assertTrue("lists never loaded", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return a;
    }

    /**
     * Saves one passenger through a fresh AddPessanger. The gender index follows the dialog's
     * order: 0 shows "Male" and 1 shows "Female", as the later checks show. isFinishing being true
     * is the sign that the form accepted the entry.
     */
    static void addPassenger(String name, String age, int gender) {
        AddPessanger p = Robolectric.buildActivity(AddPessanger.class).setup().get();
        text(p, R.id.name, name);
        text(p, R.id.age, age);
        p.findViewById(R.id.gender).performClick();
        pick(gender);
        click(p, R.string.misc_save_passenger);
        assertTrue(p.isFinishing());
    }

    @Test
    public void journeyWithTwoPassengersOneDeletedReachesResult() throws Exception {
        AddTrainDetails a = trainDetails();
        // stations and trains fill their own lists
        ArrayList<String> stations = items(((AutoCompleteTextView) a.findViewById(R.id.src)).getAdapter());
        ArrayList<String> trains = items(((AutoCompleteTextView) a.findViewById(R.id.train)).getAdapter());
        // Twelve stations is the same count that BundledDatabaseTest reads from the shipped
        // database.
        assertEquals(12, stations.size());
        assertTrue(stations.contains("New Delhi - NDLS"));
        assertTrue(trains.contains("Mumbai Rajdhani Express - 12952"));
        // A station name must not turn up among the trains, so the two lists are filled
        // separately.
        assertFalse(trains.contains("New Delhi - NDLS"));

        text(a, R.id.train, "Mumbai Rajdhani Express - 12952");
        text(a, R.id.src, "New Delhi - NDLS");
        text(a, R.id.dst, "Vadodara Junction - BRC");
        a.findViewById(R.id.ETclass).performClick();
        pick(1);
        a.findViewById(R.id.quota).performClick();
        pick(1);
        // The date field comes prefilled. Its text is kept so that the expected journey line can
        // be built from it.
        String date = ((EditText) a.findViewById(R.id.date)).getText().toString();
        click(a, R.string.misc_next);
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPessenger.class.getName(), next.getComponent().getClassName());

        // Building SelectPessenger from the captured intent hands over the journey extras that
        // BookTicketResult later shows.
        ActivityController<SelectPessenger> c = Robolectric.buildActivity(SelectPessenger.class, next).setup();
        SelectPessenger s = c.get();
        s.findViewById(R.id.add).performClick();
        assertEquals(AddPessanger.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Stopping SelectPessenger before the passengers are saved means restart().resume()
        // reloads the list from storage, which is how the two new entries appear.
        c.pause().stop();
        addPassenger("Asha Rao", "34", 1);
        addPassenger("Ravi Rao", "36", 0);
        c.restart().resume();

        ListView list = s.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row for position 0, so its checkbox
        // and cross act on the first stored passenger.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Asha Rao", ((TextView) first.findViewById(R.id.name)).getText().toString());
        ((AppCompatCheckBox) first.findViewById(R.id.chk)).setChecked(true);
        first.findViewById(R.id.cross).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());

        // the delete is stored: the list reloaded on return still lacks the deleted passenger
        c.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi Rao", ((TextView) left.findViewById(R.id.name)).getText().toString());
        assertEquals("36", ((TextView) left.findViewById(R.id.age)).getText().toString());
        assertEquals("Male", ((TextView) left.findViewById(R.id.gender)).getText().toString());
        ((AppCompatCheckBox) left.findViewById(R.id.chk)).setChecked(true);
        s.findViewById(R.id.submit).performClick();

        Intent result = shadowOf(s).getNextStartedActivity();
        BookTicketResult r = Robolectric.buildActivity(BookTicketResult.class, result).setup().get();
        // The expected text is built from the same string resource and arguments: the train, the
        // source, the destination, the captured date, class "2A" from pick(1) and quota "TQ" from
        // pick(1).
        assertEquals(r.getString(R.string.misc_journey, "Mumbai Rajdhani Express - 12952", "New Delhi - NDLS",
                "Vadodara Junction - BRC", date, "2A", "TQ"),
                ((TextView) r.findViewById(R.id.journey)).getText().toString());
        ListView passengers = r.findViewById(R.id.list);
        assertEquals(1, passengers.getAdapter().getCount());
        // Each result entry is numbered from 1, and more lines follow a newline, so only the
        // prefix is compared.
        assertTrue(String.valueOf(passengers.getAdapter().getItem(0)).startsWith("1. Ravi Rao, 36 years, Male\n"));
    }

    @Test
    public void ticksFollowThePassengersAfterADeleteAndEachIsSummedUpOnce() {
        // This builds the activity with no intent, because this test only needs the passenger
        // list.
        ActivityController<SelectPessenger> c = Robolectric.buildActivity(SelectPessenger.class).setup();
        c.pause().stop();
        addPassenger("Asha Rao", "34", 1);
        addPassenger("Ravi Rao", "36", 0);
        addPassenger("Mira Rao", "8", 1);
        c.restart().resume();
        SelectPessenger s = c.get();
        ListView list = s.findViewById(R.id.list);
        // Idling lets the ListView lay out its rows; getChildAt returns only rows that are
        // attached.
        ShadowLooper.idleMainLooper();
        // This ticks the second and third passengers and then deletes the first, so both ticks
        // must move up one position.
        list.getChildAt(1).findViewById(R.id.chk).performClick();
        list.getChildAt(2).findViewById(R.id.chk).performClick();
        list.getChildAt(0).findViewById(R.id.cross).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // the list binds the two left into its recycled rows
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++)
            assertTrue(((AppCompatCheckBox) list.getChildAt(i).findViewById(R.id.chk)).isChecked());
        s.findViewById(R.id.submit).performClick();
        ListView passengers = Robolectric.buildActivity(BookTicketResult.class, shadowOf(s).getNextStartedActivity())
                .setup().get().findViewById(R.id.list);
        // Two entries, numbered in list order, show that each ticked passenger is summed up
        // exactly once.
        assertEquals(2, passengers.getAdapter().getCount());
        assertTrue(String.valueOf(passengers.getAdapter().getItem(0)).startsWith("1. Ravi Rao, 36 years, Male\n"));
        assertTrue(String.valueOf(passengers.getAdapter().getItem(1)).startsWith("2. Mira Rao, 8 years, Female\n"));
    }

    @Test
    public void formsRefuseEmptyFields() throws Exception {
        // These are the preferences that AddPessanger saves to. A passenger_count of 0 means no
        // passenger was stored.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        AddPessanger p = Robolectric.buildActivity(AddPessanger.class).setup().get();
        // With the name empty, the save must store nothing.
        text(p, R.id.age, "30");
        click(p, R.string.misc_save_passenger);
        assertEquals(0, prefs.getInt("passenger_count", 0));
        text(p, R.id.name, "Asha Rao");
        // With the age empty, the form must stay open and put an error on the age field.
        text(p, R.id.age, "");
        click(p, R.string.misc_save_passenger);
        assertEquals(0, prefs.getInt("passenger_count", 0));
        assertFalse(p.isFinishing());
        assertNotNull(((EditText) p.findViewById(R.id.age)).getError());

        AddTrainDetails a = trainDetails();
        // Pressing Next with every field empty gives the empty source/destination toast.
        click(a, R.string.misc_next);
        assertEquals(a.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
        // Typed text that matches no list entry is refused with a different toast, and no activity
        // starts.
        text(a, R.id.src, "Delhi");
        text(a, R.id.dst, "Agra");
        text(a, R.id.train, "12952");
        click(a, R.string.misc_next);
        assertEquals(a.getString(R.string.toast_select_train_sd_list), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        SelectPessenger s = Robolectric.buildActivity(SelectPessenger.class).setup().get();
        // With no passenger ticked, submit shows a toast and starts nothing.
        s.findViewById(R.id.submit).performClick();
        assertEquals(s.getString(R.string.toast_select_passenger), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
