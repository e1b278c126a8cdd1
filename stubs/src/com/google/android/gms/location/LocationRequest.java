// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest. The stand-in
// FusedLocationApi asks every enabled provider for updates at the interval; priority and fastest
// interval are accepted as they are.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * 0 if unset; the real default is one hour.
     */
    private long interval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
