/*
 * Reacts to geofence transitions that Location Services delivers as intents, handled on the
 * IntentService worker thread. onHandleIntent saves the station position, name and alarm uuid from
 * the extras, plus the triggering location, into fields. For enter or dwell it connects a Google
 * API client whose connection callback reads those fields, measures the distance to the station,
 * notifies, deletes the alarm row and disconnects. Exit and any other transition only post a
 * notification. onLocationChanged writes the same current position fields that the callback reads.
 */
package com.welnodor.railways.livestus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import videotool.livetrainstatus.R;

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type. Creates a notification as the output.
 */
public class GeofenceTransitionsIntentService extends IntentService implements LocationListener {

//   Google API client.
    GoogleApiClient mGoogleApiClient;

//    Location Request used to specify properties of location updates
    LocationRequest mLocationRequest;

//    Google API Callbacks
    private GoogleApiClient.ConnectionCallbacks connectionAddListener=new GoogleApiClient.ConnectionCallbacks()
    {
        // Uses the last known location when there is one; otherwise it only starts updates, and
        // the distance below is computed right away from the current fields, which hold the
        // location that triggered the geofence.
        @Override
        public void onConnected(Bundle bundle) 
        {
            System.out.println("GFTIS:- onConnected");

//        Get Current Location from LocationServices
            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

//        Receive location updates.
            if (mCurrentLocation == null)
            {
                // Requests updates every second at high accuracy with this service as listener;
                // they are removed at the end of this same call.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, GeofenceTransitionsIntentService.this);
            }
            else
            {
                // A known last location replaces the triggering location stored by onHandleIntent.
                currentLatitude=mCurrentLocation.getLatitude();
                currentLongitude=mCurrentLocation.getLongitude();
            }

//                      Find Distance between two locations
            try
            {

//                  Station Last Know Location
                Location stationLocation = new Location("");
                stationLocation.setLatitude(stationLatitude);
                stationLocation.setLongitude(stationLongitude);

//                  Current Location
                Location currentLocation = new Location("");
                currentLocation.setLatitude(currentLatitude);
                currentLocation.setLongitude(currentLongitude);


                   // distanceTo gives metres, so dividing by 1000 yields kilometres, and one
                   // decimal is kept: 2345 m gives 2.345 and the text 2.3.
                   float distance = stationLocation.distanceTo(currentLocation) / 1000;
                   String distance_str = String.format("%.1f",distance);


                   showNotification("You're about to reach your Destination", "You are "+distance_str+(" KMS away from ")+station_name+(" station."));

//                  After Showing Notification delete the row from SQLite
                    Alarm_SQLite alarm_sqlite=new Alarm_SQLite(GeofenceTransitionsIntentService.this);
                    // Deletes the alarm row matching the uuid from the extras, then clears the
                    // field.
                    alarm_sqlite.deleteRow(uuid);
                    uuid=null;
            }
            catch (Exception e)
            {
                // Any failure here, including in the delete, skips the rest of the try but still
                // falls through to the cleanup below.
                System.out.println("GFTIS:- Error catched in finding distance_str between the locations.");
            }
            // Runs whether or not updates were requested, then disconnects. The client is rebuilt
            // for each enter or dwell event.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, GeofenceTransitionsIntentService.this);
            mGoogleApiClient.disconnect();

        }

        @Override
        public void onConnectionSuspended(int cause)
        {
            System.out.println("GFTIS:- onConnectionSuspended");
        }
    };

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener=new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult result)
        {
            System.out.println("GFTIS:- onConnectionFailed");
        }
    };

//    Variables to save Latitude-Longitude from Location Services.
    double currentLatitude=0,currentLongitude=0;

//    Variables to save Latitude-Longitude from onHandleIntent of the Station
    double stationLatitude=0,stationLongitude=0;

    /**
     * Both are set from the extras in onHandleIntent and read only by the connection callback.
     */
    String station_name=null;
    String uuid=null;

    public GeofenceTransitionsIntentService()
    {
        // The name labels the worker thread on which the IntentService runs onHandleIntent.
        super("GeofenceTransitionsIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent)
    {

       System.out.println("GFTIS:- onHandleIntent");

       // Built from the delivered intent; an error event returns before any field is set.
       GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError())
        {
            System.out.println("GFTIS:- Goefencing Error "+geofencingEvent.getErrorCode());
            return;
        }

            /* Saves Locations - LatLong and Station Name */
            stationLatitude=Double.parseDouble(intent.getStringExtra("stationLat"));
            // Both coordinates must arrive as decimal string extras; a missing or unparsable one
            // throws out of onHandleIntent.
            stationLongitude=Double.parseDouble(intent.getStringExtra("stationLong"));
            station_name=intent.getStringExtra("station");
            uuid=intent.getStringExtra("uuid");
            // The triggering location is the current position used when the client finds no last
            // location.
            currentLatitude=geofencingEvent.getTriggeringLocation().getLatitude();
            currentLongitude=geofencingEvent.getTriggeringLocation().getLongitude();

//             Set the location request properties
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)        // 1 second, in milliseconds
                    .setFastestInterval(1000); // 1 second, in milliseconds

            int transition = geofencingEvent.getGeofenceTransition();
            System.out.println("GFTIS:- geofenceTransition = "+ transition+" Enter : "+ Geofence.GEOFENCE_TRANSITION_ENTER +"Exit : "+Geofence.GEOFENCE_TRANSITION_EXIT);

            /* Check the transition type */
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL)
        {
            // The connection is asynchronous; the distance and notification happen in
            // connectionAddListener once it connects.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionAddListener)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();

            mGoogleApiClient.connect();
        }
        else if(transition == Geofence.GEOFENCE_TRANSITION_EXIT)
        {
                System.out.println("GFTIS:- Showing Notification...");
                showNotification("Exited","Exited from Station Range");
        }
        else
        {
            // Any transition other than enter, dwell or exit posts a generic error notification.
            showNotification("Error","Error");
            System.out.println("GFTIS:- Error");
        }
    }

    public void showNotification(String subject,String message)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, AlarmActivity.class);

        // Tapping brings an existing AlarmActivity to the top instead of stacking a new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
        // and updates its extras.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is fixed, the subject is the collapsed text and the message is the expanded
        // big text. The vibrate pattern starts with a 1000 ms wait, then alternates 1000 ms on and
        // 1000 ms off.
        Notification notification_alarm=new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Indian Railway")
                .setContentText(subject)
                .setContentIntent(intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[]{1000,1000,1000,1000,1000,1000,1000,1000,1000,1000})
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131689473"))
                .setAutoCancel(true)
                .build();

        // Every notification uses id 0, so each one replaces the one before.
        notificationManager.notify(0, notification_alarm);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Only stores the position; nothing is recomputed or shown here.
        currentLatitude=location.getLatitude();
        currentLongitude=location.getLongitude();

    }

}
