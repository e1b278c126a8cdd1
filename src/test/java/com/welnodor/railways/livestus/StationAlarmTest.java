/*
 * Exercises the station alarm against the app's SQLite store and the Geofencing shadows: opened()
 * builds AlarmActivity and waits for its station list, set() fills and submits the set tab's form,
 * and history() switches to the second tab and reads its rows. Alarm_SQLite rows are read by
 * position: index 0 is the request id that names an alarm's geofence and pending intent, index 1
 * its station label, and rows come back with Agra at index 0 and Bhopal at index 1, the order
 * twoAlarms sets them.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import videotool.livetrainstatus.R;

/**
 * The station alarm: AlarmActivity's set tab adds a geofence and saves the alarm, the history tab
 * lists and deletes them, and GeofenceTransitionsIntentService answers an entered geofence.
 */
@RunWith(RobolectricTestRunner.class)
public class StationAlarmTest {

    /**
     * Station labels in the "Name - CODE" form that the form's text field takes and the history
     * list shows back.
     */
    static final String AGC = "Agra Cantt - AGC", BPL = "Bhopal Junction - BPL";
    final Application app = RuntimeEnvironment.getApplication();

    AlarmActivity open(boolean granted) throws Exception {
        return opened(granted).get();
    }

    ActivityController<AlarmActivity> opened(boolean granted) throws Exception {
        // Permissions are granted on the application before the activity is built, so they are in
        // place when it starts; passing false leaves both ungranted.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        ActivityController<AlarmActivity> c = Robolectric.buildActivity(AlarmActivity.class).setup();
        AlarmActivity a = c.get();
        final AutoCompleteTextView station = (AutoCompleteTextView) tab(a, AlarmSet_Tab1.class).getView().findViewById(R.id.station_name);
        // The station adapter appears only after loading finishes, so this polls in real time for
        // up to 60 seconds, running posted main-looper work on each pass and sleeping 50 ms
        // between passes; the assertion fails the test once the deadline passes.
        long end = System.currentTimeMillis() + 60000;
        while (station.getAdapter() == null) {
            assertTrue("stations not loaded", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return c;
    }

    static <T extends Fragment> T tab(AlarmActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of the given type; failing with an
            // AssertionError names the missing tab instead of passing a null on.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void set(AlarmActivity a, String station, int km) {
        View form = tab(a, AlarmSet_Tab1.class).getView();
        ((AutoCompleteTextView) form.findViewById(R.id.station_name)).setText(station);
        ((SeekBar) form.findViewById(R.id.distance_seekbar)).setProgress(km);
        form.findViewById(R.id.set_alarm).performClick();
        ShadowLooper.idleMainLooper();
        // Idled a second time so that work queued while the first idle ran is also done before
        // callers read toasts, rows or geofences.
        ShadowLooper.idleMainLooper();
    }

    /** The history tab's rows as "station|radius", after switching to it. */
    static List<String> history(AlarmActivity a) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) tab(a, AlarmHistory_Tab2.class).getView().findViewById(R.id.alarm_history_lv);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so the text read is
            // what the adapter gives for position i rather than a recycled view.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.lv_station_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.lv_radius)).getText());
        }
        return rows;
    }

    /** Sets an alarm 5 km before Agra Cantt, then one 10 km before Bhopal. */
    AlarmActivity twoAlarms() throws Exception {
        AlarmActivity a = open(true);
        set(a, AGC, 5);
        // Only the first alarm's toast is checked; its text carries the chosen km and the full
        // station label.
        assertEquals("Alarm has been set successfully.\nYou will be notified when you are in 5 KMs range of " + AGC
                + " station.", ShadowToast.getTextOfLatestToast());
        set(a, BPL, 10);
        return a;
    }

    @Test
    public void twoAlarmsAreListed() throws Exception {
        AlarmActivity a = twoAlarms();
        assertEquals(Arrays.asList(AGC + "|5 Kms", BPL + "|10 Kms"), history(a));
        List<ArrayList<String>> saved = new Alarm_SQLite(app).getAllAlarmData();
        // Index 1 is the Bhopal alarm, and its request id finds the geofence registered for it.
        Geofence fence = geofence(saved.get(1).get(0));
        assertEquals(23.2664, fence.getLatitude(), 1e-9);
        // The radius is in metres: the 10 km chosen on the seek bar becomes 10000.
        assertEquals(10000, fence.getRadius(), 0);
    }

    @Test
    public void deleteRemovesRowAndGeofence() throws Exception {
        AlarmActivity a = twoAlarms();
        // The request id is read before deleting, since the row holding it is gone afterwards.
        String bpl = new Alarm_SQLite(app).getAllAlarmData().get(1).get(0);
        history(a);
        ListView list = (ListView) tab(a, AlarmHistory_Tab2.class).getView().findViewById(R.id.alarm_history_lv);
        // Row 1 is Bhopal; its delete view is clicked on a freshly built row, and after idling
        // both the history row and the geofence's pending intent must be gone.
        list.getAdapter().getView(1, null, list).findViewById(R.id.lv_delete).performClick();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(AGC + "|5 Kms"), history(a));
        assertNull(GeofencingApi.getPendingIntent(bpl));
    }

    /** The older alarm's geofence fires with its own station and removes its own row. */
    @Test
    public void enteringGeofenceNotifiesAndRemovesThatAlarm() throws Exception {
        twoAlarms();
        String agc = new Alarm_SQLite(app).getAllAlarmData().get(0).get(0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // 0.018 degrees of latitude is about 2 km at roughly 111 km per degree, which gives the
        // "2.0 KMS" the notification must report.
        here.setLatitude(27.1589 + 0.018);
        here.setLongitude(77.9913);
        // A timestamp marks the fix as current; the test with no known location leaves the time
        // unset and never simulates a fix.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        enter(agc, here);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("You are 2.0 KMS away from " + AGC + " station.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(AlarmActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The sound URI ends in the numeric resource id, which is resolved back to its type and
        // entry name to confirm the raw alarm_tone resource.
        int sound = Integer.parseInt(n.sound.getLastPathSegment());
        assertEquals("raw/alarm_tone", app.getResources().getResourceTypeName(sound) + "/" + app.getResources().getResourceEntryName(sound));
        List<ArrayList<String>> left = new Alarm_SQLite(app).getAllAlarmData();
        // Entering Agra's geofence removes that alarm alone; Bhopal's row stays.
        assertEquals(1, left.size());
        assertEquals(BPL, left.get(0).get(1));
    }

    /** The alarm's geofence is entered at here: its pending intent starts the service, which handles it. */
    private void enter(String alarm, Location here) throws Exception {
        // GeofencingEvent.fill puts an enter transition, the triggering geofence and the location
        // into a fill-in intent, which is merged in when the alarm's own pending intent is sent.
        Intent fillIn = GeofencingEvent.fill(new Intent(), Geofence.GEOFENCE_TRANSITION_ENTER,
                Collections.singletonList(geofence(alarm)), here);
        GeofencingApi.getPendingIntent(alarm).send(app, 0, fillIn);
        Intent started = shadowOf(app).getNextStartedService();
        // The started service intent is captured and handed to onHandleIntent directly, so the
        // service's work runs on the test thread before the assertions.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, started).create().get().onHandleIntent(started);
        ShadowLooper.idleMainLooper();
    }

    /** With no location known yet, the geofence's own location gives the distance, and the service's updates stop. */
    @Test
    public void enteringGeofenceWithNoKnownLocationMeasuresFromWhereItWasEntered() throws Exception {
        twoAlarms();
        String agc = new Alarm_SQLite(app).getAllAlarmData().get(0).get(0);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        List<android.location.LocationListener> before = locations.getLocationUpdateListeners();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.1589 + 0.018);
        here.setLongitude(77.9913);

        enter(agc, here);

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("You are 2.0 KMS away from " + AGC + " station.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The listener list is unchanged, so handling the event leaves no location updates
        // registered beyond those already present.
        assertEquals(before, locations.getLocationUpdateListeners());
    }

    /** Setting an alarm with no location known asks for updates; a first fix or leaving the screen stops them. */
    @Test
    public void setTabsLocationUpdatesStopOnceLocatedOrLeft() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        ActivityController<AlarmActivity> c = opened(true);
        set(c.get(), AGC, 5);
        // With no fix known yet, setting an alarm registers a location listener.
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        c.pause().stop().destroy();
        // Destroying the activity must unregister it.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        set(open(true), BPL, 10);
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.2);
        here.setLongitude(77.4);
        here.setTime(System.currentTimeMillis());
        // A first fix must also unregister the listener once the looper has delivered it.
        locations.simulateLocation(here);
        ShadowLooper.idleMainLooper();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void formWithoutStationSetsNothing() throws Exception {
        AlarmActivity a = open(true);
        // Compared as a before-and-after count rather than against zero, so geofences already
        // registered do not affect the result.
        int fences = GeofencingApi.getGeofences().size();
        set(a, "", 5);
        assertEquals(a.getString(R.string.toast_select_station), ShadowToast.getTextOfLatestToast());
        assertEquals(fences, GeofencingApi.getGeofences().size());
        assertTrue(new Alarm_SQLite(app).getAllAlarmData().isEmpty());
    }

    @Test
    public void setAsksForLocationPermissionUntilGranted() throws Exception {
        AlarmActivity a = open(false);
        set(a, AGC, 5);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(new Alarm_SQLite(app).getAllAlarmData().isEmpty());
        // Simulates the system's answer to request code 1001 with fine location granted; the
        // activity must record it in locationPermitted.
        a.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.locationPermitted);
    }

    static Geofence geofence(String requestId) {
        // Looks the geofence up by request id among all registered ones; the AssertionError names
        // the id when none matches.
        for (Geofence g : GeofencingApi.getGeofences()) {
            if (g.getRequestId().equals(requestId)) return g;
        }
        throw new AssertionError("no geofence " + requestId);
    }
}
