/*
 * Drives the platform enquiry and coach locator screens against the local rail server, which is
 * started once for the class. Each test first sets up the splash activity. It then types a train
 * entry into a form through RouteScheduleTest.submit and builds the details activity from the
 * intent that submit returns. The rows are read once the list has loaded. Two further checks cover
 * the form path: text not picked from the list gets a toast and starts nothing, and an unknown
 * train gets the server error. The last test taps the coach field's clear icon.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.row;
import static com.welnodor.railways.livestus.HomeScreens.text;
import static com.welnodor.railways.livestus.RouteScheduleTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** Platform enquiry and coach locator: their forms and the schedule answer they read. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCoachTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so every details screen below can load its
        // schedule from this server.
        RailServer.ensureStarted();
    }

    @Before
    public void splash() {
        // Set up fresh before every test, so each form is built after the splash has run in that
        // test's application.
        Robolectric.buildActivity(RailwaySplash.class).setup();
    }

    @Test
    public void platformsOfATrainWithTheStationFilter() throws Exception {
        // The entry has the form "name - number" and only the number reaches the "train_no" extra,
        // so "Mumbai Rajdhani Express - 12951" gives "12951".
        Intent details = submit(PlatformEnquiry.class, R.id.pe_train_no, "Mumbai Rajdhani Express - 12951");
        assertEquals("12951", details.getStringExtra("train_no"));
        PlatformEnquiryDetails d = Robolectric.buildActivity(PlatformEnquiryDetails.class, details).setup().get();
        ListView list = (ListView) d.findViewById(R.id.platform_details_lv);
        HomeScreens.waitForRows(list);
        // All four stops of 12951 are listed before any filter text is typed.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Mumbai Central (MMCT)", text(row(list, 0), R.id.station_name));
        assertEquals("3", text(row(list, 0), R.id.platform_no));
        assertEquals("17:00", text(row(list, 0), R.id.dep));

        ((EditText) d.findViewById(R.id.search)).setText("kota");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", text(row(list, 0), R.id.platform_no));
        assertEquals("03:15", text(row(list, 0), R.id.arr));
    }

    @Test
    public void coachOrderOfATrainFromTheEngine() throws Exception {
        // The coach locator goes through the same submit path, but the train number lands in the
        // extra named "coach_no".
        Intent details = submit(CoachLocator.class, R.id.coach_no, "Bhopal Shatabdi Express - 12001");
        assertEquals("12001", details.getStringExtra("coach_no"));
        CoachLocatorDetails d = Robolectric.buildActivity(CoachLocatorDetails.class, details).setup().get();
        ListView list = (ListView) d.findViewById(R.id.coach_list_view);
        HomeScreens.waitForRows(list);
        assertEquals("Bhopal Junction (BPL)", ((TextView) d.findViewById(R.id.coach_from)).getText().toString());
        assertEquals("New Delhi (NDLS)", ((TextView) d.findViewById(R.id.coach_to)).getText().toString());
        assertEquals(13, list.getAdapter().getCount());
        // The position text keeps a trailing space after the dot, and row 0 is the engine, named
        // "L".
        assertEquals("1. ", text(row(list, 0), R.id.pos));
        assertEquals("L", text(row(list, 0), R.id.coach_name));
        assertEquals("Engine", text(row(list, 0), R.id.coach));
        assertEquals("E1", text(row(list, 2), R.id.coach_name));
        assertEquals("Executive Chair Car", text(row(list, 2), R.id.coach));
        assertEquals("AC Chair Car", text(row(list, 3), R.id.coach));
        assertEquals("C2", text(row(list, 4), R.id.coach_name));
        // Row 4 is expected to carry the coach name C2 but an empty description, unlike row 3.
        assertEquals("", text(row(list, 4), R.id.coach));
    }

    @Test
    public void textNotFromTheListIsRefusedAndAnUnknownTrainGivesTheServerError() throws Exception {
        // "Rajdhani" is not a full list entry, so the click starts nothing (submit returns null)
        // and the select-train toast is shown instead.
        assertNull(submit(PlatformEnquiry.class, R.id.pe_train_no, "Rajdhani"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_select_trainno),
                ShadowToast.getTextOfLatestToast());

        // "Nowhere Express - 99999" has the "name - number" shape, so the form lets it through.
        // The failure only appears when the details screen asks the server for the train.
        Intent details = submit(CoachLocator.class, R.id.coach_no, "Nowhere Express - 99999");
        Robolectric.buildActivity(CoachLocatorDetails.class, details).setup();
        HomeScreens.assertServerErrorShows();
    }

    @Test
    public void tapOnTheClearIconEmptiesTheCoachField() {
        CoachLocator form = Robolectric.buildActivity(CoachLocator.class).setup().get();
        AutoCompleteTextView field = (AutoCompleteTextView) form.findViewById(R.id.coach_no);
        field.setText("Bhopal Shatabdi Express - 12001");
        assertTrue("the form's padding sets the field in", field.getLeft() > 0);
        // The x value is the centre of the right compound drawable (index 2) in the field's own
        // coordinates. For example, a width of 400 and an icon 48 wide give 400 - 24 = 376.
        float x = field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() / 2f;
        // A single ACTION_DOWN on the icon is enough to clear the text; no ACTION_UP follows.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        assertEquals("", field.getText().toString());
    }
}
