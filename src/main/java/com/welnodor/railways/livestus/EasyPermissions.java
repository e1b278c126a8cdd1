package com.welnodor.railways.livestus;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the user for the runtime permissions that are not granted yet. When all are granted already, the
 * activity's onRequestPermissionsResult gets them as granted at once, as the system answers such a request.
 */
public class EasyPermissions {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Only permissions not yet granted are requested, so the result arrays then cover just
        // those.
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        } else {
            // With nothing missing, the callback gets the full list, all granted, synchronously
            // and before this method returns.
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(requestCode, permissions, granted);
        }
    }
}
