/*
 * Takes one snapshot of the last known position in the constructor; nothing later updates it.
 * Providers are tried in order, and the first enabled one with a stored fix supplies both
 * coordinates.
 */
package com.welnodor.railways.livestus.Utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known position from the enabled location providers (GPS first, then network).
 */
public class GPSTracker {

    /**
     * Stays false when no provider gives a fix; latitude and longitude then stay 0.0, so callers
     * check this before using them.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Disabled providers are skipped without asking them for a fix.
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    canGetLocation = true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Stopping here means a GPS fix wins over the network one, even if the network
                    // fix is newer.
                    break;
                }
            } catch (SecurityException e) {
                // location permission not granted yet
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
