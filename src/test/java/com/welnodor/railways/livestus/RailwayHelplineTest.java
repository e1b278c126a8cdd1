/*
 * Checks that the helpline screen turns a tap on a shown number into an ACTION_CALL intent
 * carrying that number. In the first test CALL_PHONE is granted before the activity is built, so
 * one tap dials at once. In the second the permission is missing, so creating the activity asks
 * for it and a tap only shows a toast. After the grant is fed back through
 * onRequestPermissionsResult, the same tap dials.
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.home;
import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.offlineTile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import videotool.livetrainstatus.R;

/** The helpline tile: a tapped number is dialled as shown. */
@RunWith(RobolectricTestRunner.class)
public class RailwayHelplineTest {

    @Test
    public void tapDialsTheNumberShownWhenCallPermissionIsGranted() {
        // The helpline tile opens from the home screen. The permission is granted before the
        // activity is built, so it is already held when the activity is created.
        Intent open = offlineTile(home(), R.id.ll_helpline);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RailwayHelpline helpline = Robolectric.buildActivity(RailwayHelpline.class, open).setup().get();

        TextView irctc = helpline.findViewById(R.id.cc2);
        assertEquals("0755-6610661", irctc.getText().toString());
        irctc.performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dash in the shown number is dropped in the tel: URI, leaving only digits.
        assertEquals("tel:07556610661", call.getDataString());
    }

    @Test
    public void withoutPermissionATapAsksForItAndDialsOnceGranted() {
        // Built with no intent and no permission granted, so the request asserted next comes from
        // creating the activity, not from a tap.
        RailwayHelpline helpline = Robolectric.buildActivity(RailwayHelpline.class).setup().get();
        String[] asked = shadowOf(helpline).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked);

        TextView security = helpline.findViewById(R.id.shn);
        security.performClick();
        assertEquals("Direct Call feature require Phone call permission", ShadowToast.getTextOfLatestToast());
        // Drains every started intent, so an ACTION_CALL anywhere in the queue fails the test, not
        // only the latest one.
        for (Intent started; (started = nextStarted()) != null; )
            assertNotEquals(Intent.ACTION_CALL, started.getAction());

        // The grant is passed back with exactly the permissions that were asked for; the next tap
        // then dials 182 with no further request.
        helpline.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        security.performClick();
        assertEquals("tel:182", nextStarted().getDataString());
    }
}
