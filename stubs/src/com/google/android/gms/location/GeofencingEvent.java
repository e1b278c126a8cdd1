// Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent: reads a
// geofence transition from the extras of the Intent that carries it. fill(...) writes those extras
// (it stands for the service that sends the kept PendingIntent when the device crosses a geofence).
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    /** int: an error code; absent or -1 means no error. */
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.stand_in.ERROR_CODE";
    /** int: Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL; absent means -1. */
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.TRANSITION";
    /** ArrayList of String: the request ids of the triggering geofences. */
    public static final String EXTRA_GEOFENCE_IDS = "com.google.android.gms.location.stand_in.GEOFENCE_IDS";
    /** Location: where the device was when it triggered them. */
    public static final String EXTRA_LOCATION = "com.google.android.gms.location.stand_in.LOCATION";

    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int geofenceTransition, List<Geofence> triggeringGeofences,
            Location triggeringLocation) {
        this.errorCode = errorCode;
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        List<Geofence> geofences = new ArrayList<Geofence>();
        ArrayList<String> requestIds = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                Geofence geofence = GeofencingApi.getGeofence(requestId);
                // An id no longer kept gives a geofence holding only that id, with a zero region.
                geofences.add(geofence != null ? geofence : new Geofence.Builder().setRequestId(requestId).build());
            }
        }
        // A null intent throws here, where the real fromIntent returns null.
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                intent.getIntExtra(EXTRA_TRANSITION, -1), geofences,
                (Location) intent.getParcelableExtra(EXTRA_LOCATION));
    }

    /** Puts a transition of these geofences at this location into the intent, and returns it. */
    public static Intent fill(Intent intent, int transition, List<Geofence> geofences, Location location) {
        ArrayList<String> requestIds = new ArrayList<String>();
        for (Geofence geofence : geofences) {
            requestIds.add(geofence.getRequestId());
        }
        return intent.putExtra(EXTRA_TRANSITION, transition)
                .putStringArrayListExtra(EXTRA_GEOFENCE_IDS, requestIds)
                .putExtra(EXTRA_LOCATION, location);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
