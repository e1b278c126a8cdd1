/*
 * Tests the nearest-station flow. NearestMetroStations asks for location permissions, reads the
 * GPS last known location, takes a radius from its seek bar and, on search, starts
 * NearestMetroStationInfo with latitude, longitude and seekbar extras. NearestMetroStationInfo
 * lists the stations inside that radius, nearest first, or an empty-state text. The location is
 * faked through Robolectric's LocationManager shadow, and the permission result is delivered by
 * calling onRequestPermissionsResult directly. The last test starts the info screen straight from
 * hand-built extras.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import videotool.livetrainstatus.R;

/** Nearest stations: the radius and location picked on NearestMetroStations, listed by NearestMetroStationInfo. */
@RunWith(RobolectricTestRunner.class)
public class NearestStationsTest {

    /** Near Mathura: Agra Cantt is 47.5 km away, New Delhi 135.2 km, Jhansi about 245 km (WGS84). */
    static final double LAT = 27.5, LNG = 77.7;

    @Test
    public void stationsWithinTheRadiusNearestFirst() {
        // The location is set before the activity is built, so it can be read as soon as
        // permission is granted.
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NearestMetroStations n = Robolectric.buildActivity(NearestMetroStations.class).setup().get();
        // The permissions the screen asked for are granted on the application, and then the result
        // callback is invoked by hand with request code 1001.
        String[] asked = shadowOf(n).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        n.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ((DiscreteSeekBar) n.findViewById(R.id.discrete2)).setProgress(150);
        assertEquals("Station Radius :- 150 KMs", ((TextView) n.findViewById(R.id.list_item_km)).getText().toString());
        n.findViewById(R.id.search).performClick();

        Intent open = shadowOf(n).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(NearestMetroStationInfo.class, open).setup().get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Agra Cantt - AGC\n47.5 km away", list.getAdapter().getItem(0));
        assertEquals("New Delhi - NDLS\n135.2 km away", list.getAdapter().getItem(1));
    }

    @Test
    public void noLocationReadBeforeTheGrantShowsTheScreensMessageInsteadOfSearchingAroundZero() {
        NearestMetroStations n = Robolectric.buildActivity(NearestMetroStations.class).setup().get();
        // Before the grant, the setting view is visible.
        assertEquals(View.VISIBLE, n.findViewById(R.id.setting).getVisibility());
        String[] asked = shadowOf(n).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        n.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf((LocationManager) n.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER)); // readable only now
        // Clears intents started earlier, so the null check below covers only the search click.
        shadowOf(n).clearNextStartedActivities();
        n.findViewById(R.id.search).performClick();

        assertNull(shadowOf(n).getNextStartedActivity());
        assertEquals("Your device could not get your location. Please restart the App and try again.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStationWithinASmallRadius() {
        // A 40 km radius is below Agra Cantt's 47.5 km, the nearest of the stations, so the list
        // is empty and the empty text names 40.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NearestMetroStationInfo.class)
                .putExtra("latitude", LAT).putExtra("longitude", LNG).putExtra("seekbar", 40);
        NearestMetroStationInfo info = Robolectric.buildActivity(NearestMetroStationInfo.class, open).setup().get();
        assertEquals(0, ((ListView) info.findViewById(R.id.list)).getAdapter().getCount());
        TextView empty = info.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No station within 40 km of your location.", empty.getText().toString());
    }
}
