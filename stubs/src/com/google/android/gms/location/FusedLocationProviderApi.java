// Stand-in for Google Play services' fused location provider (the type of
// LocationServices.FusedLocationApi): hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /** Each listener's forwarder to the LocationManager, kept so its updates can be removed. */
    private final Map<LocationListener, android.location.LocationListener> forwards =
            new HashMap<LocationListener, android.location.LocationListener>();

    /** The newest last known location of the enabled providers (not passive), or null if none has one. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Updates from every enabled provider (not passive) go to the listener on the main thread; they
     * replace the listener's earlier updates.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Only providers enabled now are asked; one enabled later sends nothing until the listener
        // is requested again.
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            // Always the main looper here, where the real API delivers on the calling thread's
            // looper.
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forward,
                    Looper.getMainLooper());
        }
        synchronized (forwards) {
            forwards.put(listener, forward);
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS, null));
    }

    /** Stops the updates that requestLocationUpdates started for the listener, if any. */
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward;
        synchronized (forwards) {
            forward = forwards.remove(listener);
        }
        if (forward != null) {
            locationManager(client).removeUpdates(forward);
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS, null));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
