// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (Google Play
// services is not served by any registry). The stand-in client never fails to connect, so only the
// SUCCESS code is used.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
