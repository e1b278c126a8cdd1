// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: connect()
// always connects and calls onConnected on every ConnectionCallbacks, on the main thread (posted,
// as the real service answers later). It never fails, so OnConnectionFailedListener is not called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /** The stand-in holds no connection, so there is nothing to close. */
    public void disconnect() {
    }

    /** The context the client was built with; the location stand-ins reach the device through it. */
    public Context getContext() {
        return context;
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The Api is ignored here; the real builder records it and connects only the APIs added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<ConnectionCallbacks>(connectionCallbacks));
        }
    }
}
