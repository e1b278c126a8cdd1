// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the API to
// build a GoogleApiClient for, the fused location provider and the geofencing service.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
