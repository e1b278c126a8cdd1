/*
 * Checks three helpers in isolation: a passenger list's round trip through ObjectSerializer's
 * string form, EasyPermissions asking only for what is still missing, and BaseActivity's up arrow
 * finishing the screen.
 */
package com.welnodor.railways.livestus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.railway.db.ObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules of the shared helpers that several screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    @Test
    public void passengerListSurvivesThePreferencesString() throws Exception {
        ArrayList<String> passenger = new ArrayList<String>(Arrays.asList("Asha Rao", "34", "F", "No Meal"));
        // The serialized String is what gets kept in preferences; deserializing it must give back
        // an equal list, and an empty string yields null rather than an exception.
        String stored = ObjectSerializer.serialize(passenger);
        assertEquals(passenger, ObjectSerializer.deserialize(stored));
        assertNull(ObjectSerializer.deserialize(""));
    }

    @Test
    public void onlyPermissionsNotYetGrantedAreRequested() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location was granted above, so of the two permissions only CALL_PHONE should reach
        // the system request, still carrying request code 7.
        EasyPermissions.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE}, 7);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void upArrowClosesTheScreen() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the item; android.R.id.home is
        // the up arrow.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
