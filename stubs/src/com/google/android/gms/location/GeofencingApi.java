// Stand-in for Google Play services' geofencing service (the type of LocationServices.GeofencingApi).
// It keeps the geofences it is given, with the PendingIntent to send for them, by request id, and
// answers success. It never watches the device's position: a transition is delivered by sending the
// kept PendingIntent with an Intent filled by GeofencingEvent.fill (what a test does).
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    private static final Map<String, Geofence> GEOFENCES = new LinkedHashMap<String, Geofence>();
    private static final Map<String, PendingIntent> PENDING_INTENTS = new LinkedHashMap<String, PendingIntent>();

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
            PendingIntent pendingIntent) {
        // No limit or permission check here; the real service refuses more than 100 geofences and
        // needs fine location permission.
        synchronized (GEOFENCES) {
            for (Geofence geofence : request.getGeofences()) {
                GEOFENCES.remove(geofence.getRequestId());
                GEOFENCES.put(geofence.getRequestId(), geofence);
                PENDING_INTENTS.put(geofence.getRequestId(), pendingIntent);
            }
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS, null));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        synchronized (GEOFENCES) {
            for (String requestId : geofenceRequestIds) {
                GEOFENCES.remove(requestId);
                PENDING_INTENTS.remove(requestId);
            }
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS, null));
    }

    /** The geofences now kept, oldest added first. */
    public static List<Geofence> getGeofences() {
        synchronized (GEOFENCES) {
            return new ArrayList<Geofence>(GEOFENCES.values());
        }
    }

    /** The PendingIntent kept for the geofence with this request id, or null. */
    public static PendingIntent getPendingIntent(String requestId) {
        synchronized (GEOFENCES) {
            return PENDING_INTENTS.get(requestId);
        }
    }

    static Geofence getGeofence(String requestId) {
        synchronized (GEOFENCES) {
            return GEOFENCES.get(requestId);
        }
    }
}
