/*
 * Exercises the History_DB helpers under Robolectric in the add-if-new pattern: an entry is added
 * only when ifAlreadyExists reports it absent, and getAllData is checked for its order, its size
 * limit and its field positions.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welnodor.railways.livestus.History_DB.History_Fare;
import com.welnodor.railways.livestus.History_DB.History_LiveStatus;
import com.welnodor.railways.livestus.History_DB.History_SearchTrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The recent-search rules every search screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDbTest {

    private static void search(History_LiveStatus h, String entry) throws Exception {
        // An entry that ifAlreadyExists reports is not added a second time.
        if (!h.ifAlreadyExists(entry)) h.addData(entry);
    }

    @Test
    public void repeatedEntryMovesToTopAndOnlyNewestTenComeBack() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        History_SearchTrain base = new History_SearchTrain(c);
        // The live status table is created through History_SearchTrain before History_LiveStatus
        // uses it.
        base.createLiveStatus_Table();
        History_LiveStatus h = new History_LiveStatus(c);
        // After twelve entries and a repeat of number 5, the list must return ten, with 5 on top
        // and 12 next.
        for (int i = 1; i <= 12; i++) search(h, "TRAIN - " + i);
        search(h, "TRAIN - 5");

        ArrayList<String> all = h.getAllData();
        assertEquals(10, all.size());
        assertEquals("TRAIN - 5", all.get(0));
        assertEquals("TRAIN - 12", all.get(1));
        // The repeat must not leave a second copy of the entry.
        assertEquals(1, java.util.Collections.frequency(all, "TRAIN - 5"));

        assertTrue(h.deleteAllData());
        assertTrue(h.getAllData().isEmpty());
    }

    @Test
    public void stationSearchKeepsDateFieldsApart() throws Exception {
        History_SearchTrain h = new History_SearchTrain(RuntimeEnvironment.getApplication());
        if (!h.ifAlreadyExists("NDLS", "BCT", "ZZ", "ZZ", "")) h.addData("NDLS", "BCT", "ZZ", "ZZ", "");
        if (!h.ifAlreadyExists("NDLS", "BCT", "12", "3", "2027")) h.addData("NDLS", "BCT", "12", "3", "2027");
        // This repeats the first undated search: nothing is added, and that entry must come first
        // while the dated one comes second.
        if (!h.ifAlreadyExists("NDLS", "BCT", "ZZ", "ZZ", "")) h.addData("NDLS", "BCT", "ZZ", "ZZ", "");

        ArrayList<ArrayList<String>> all = h.getAllData();
        assertEquals(2, all.size());
        // Given fields start at index 1 of each row, so index 3 is the day and index 5 is the
        // year.
        assertEquals("ZZ", all.get(0).get(3));
        assertEquals("2027", all.get(1).get(5));
    }

    @Test
    public void fareSearchWithDateQuotaAndClassIsKeptAfterTheAppsStart() throws Exception {
        // The splash runs first, and the fare entry added afterwards must still be stored and
        // returned.
        Robolectric.buildActivity(RailwaySplash.class).setup();
        History_Fare h = new History_Fare(RuntimeEnvironment.getApplication());
        if (!h.ifAlreadyExists("NDLS", "BCT", "12", "3", "2027", "12951", "GN", "3A"))
            h.addData("NDLS", "BCT", "12", "3", "2027", "12951", "GN", "3A");

        ArrayList<ArrayList<String>> all = h.getAllData();
        assertEquals(1, all.size());
        // Index 0 of the row is skipped; indices 1 to 8 must hold the eight given fields in order.
        assertEquals(Arrays.asList("NDLS", "BCT", "12", "3", "2027", "12951", "GN", "3A"), all.get(0).subList(1, 9));
    }
}
