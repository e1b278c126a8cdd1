/*
 * Lets the user pick a railway station and an alert distance, then registers an enter geofence
 * around that station through Google Play location services. When the geofence is added, the alarm
 * is saved to Alarm_SQLite. onCreateView loads station names and coordinates in the background
 * into three lists that share one index. A click on set_alarm checks the input, builds the fence
 * in createGeofences and connects a GoogleApiClient. connectionAddListener then adds the fence,
 * saves the alarm and resets the form. The uuid set by createGeofences is read later by
 * onConnected and getGeofencePendingIntent, so the fence must be created before the client
 * connects.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.railway.db.DataAdapter;

import customfonts.MyTextView_Bold;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

import videotool.livetrainstatus.R;

public class AlarmSet_Tab1 extends Fragment implements LocationListener{
	SeekBar distance_seekbar;
	MyTextView_Bold distance;
	SharedPreferences prefs;
	AutoCompleteTextView station_name;
	/**
	 * latitudes and longitudes run parallel to station: entry i of each belongs to the same
	 * database row, so one index from station selects both coordinates.
	 */
	List<String> latitudes	= new ArrayList<String>();
	List<String> longitudes	= new ArrayList<String>();
	Button set_alarm;
	/**
	 * Built only inside the set_alarm click handler, so it stays null until the first accepted
	 * click.
	 */
	GoogleApiClient mGoogleApiClient;
	LocationRequest mLocationRequest;
	PendingIntent pendingIntent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alarmset_fragment_tab1, container, false);
		// The widgets are wired up only when Play Services reports SUCCESS; otherwise the user
		// sees a dialog whose button finishes the host activity.
		int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if(resp == ConnectionResult.SUCCESS) {
			prefs = getActivity().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
			station_name = (AutoCompleteTextView)view.findViewById(R.id.station_name);
			station_name.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// Index 2 of getCompoundDrawables is the right-hand drawable. A touch down
						// at or beyond getRight() minus its width clears the field. For example,
						// with getRight() 500 and a 48 px icon, any getRawX() of 452 or more
						// clears it.
						Drawable drawableRight = station_name.getCompoundDrawables()[2];
						if (event.getRawX() >= (station_name.getRight() - drawableRight.getBounds().width()))
						{
							station_name.getText().clear();
							return true;
						}
					}
					return false;
				}
			});
			// The station list is read from DataAdapter off the UI thread. Columns 0 and 1 are
			// joined with " - " as the display text, and columns 2 and 3 are kept as coordinate
			// strings at the same index.
			new AsyncTask<Void, Void, Void>(){
				@Override
				public Void doInBackground(Void... params) {
					DataAdapter dataAdapter = new DataAdapter(getActivity());
					dataAdapter.createDatabase();
					dataAdapter.open();
					ArrayList<ArrayList<String>> list = dataAdapter.get_station_names();
					for(int i=0; i<list.size();i++) {
						station.add(list.get(i).get(0)+" - "+list.get(i).get(1));
						latitudes.add(list.get(i).get(2));
						longitudes.add(list.get(i).get(3));
					}
					dataAdapter.close();
					return null;
				}

				@Override
				public void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					// The adapter is built in onPostExecute, on the UI thread, once the lists are
					// filled. A threshold of 1 shows suggestions after one typed character.
					ArrayAdapter stationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, station);
					station_name.setThreshold(1);
					station_name.setAdapter(stationAdapter);
				}
			}.execute();
			distance = (MyTextView_Bold)view.findViewById(R.id.distance);
			distance_seekbar = (SeekBar)view.findViewById(R.id.distance_seekbar);
			// The default is 5 km. The label uses the plural unit only when progress is above 1,
			// so both 0 and 1 use the singular.
			distance_seekbar.setProgress(5);
			if(distance_seekbar.getProgress() > 1) {
				distance.setText(getResources().getString(R.string.alert_before)+" "+distance_seekbar.getProgress()+" "+ getResources().getString(R.string.kms));
			} else {
				distance.setText(getResources().getString(R.string.alert_before)+" "+distance_seekbar.getProgress()+" "+ getResources().getString(R.string.km));
			}
			distance_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress > 1) {
						distance.setText(getResources().getString(R.string.alert_before)+" "+progress+" "+getResources().getString(R.string.kms));
					} else {
						distance.setText(getResources().getString(R.string.alert_before)+" "+progress+" "+getResources().getString(R.string.km));
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
			// A high-accuracy request at one-second intervals. It is used only when onConnected
			// finds no last known location.
			mLocationRequest	= LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(1 * 1000);
			set_alarm = (Button)view.findViewById(R.id.set_alarm);
			set_alarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without the permission flag from AlarmActivity, a click only asks for
					// permission and sets no alarm.
					if(!((AlarmActivity)getActivity()).locationPermitted){
						((AlarmActivity)getActivity()).callpermission();
					}else{
						// Text shorter than 3 characters after trimming is rejected. Longer text
						// must then equal one suggestion exactly, such as the full "A - B" form,
						// or indexOf returns -1 and the click stops.
						if(station_name.getText().toString().trim().isEmpty() || station_name.getText().toString().trim().length() < 3){
							Toast.makeText(getActivity(), getResources().getString(R.string.toast_select_station) , Toast.LENGTH_LONG).show();
							return;
						}else{
							int index = station.indexOf(station_name.getText().toString().trim());
							if (index < 0) {
								Toast.makeText(getActivity(), getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_LONG).show();
								return;
							}
						}
						// Seekbar progress is read as kilometres; 0 is refused.
						stationRadius = distance_seekbar.getProgress();
						if(stationRadius == 0) {
							Toast.makeText(getActivity(), getResources().getString(R.string.toast_select_distance), Toast.LENGTH_LONG).show();
							return;
						}
						// All four lookups use the same index, so the geofence centre passed below
						// is the station's own position.
						currentLatitude =	Double.parseDouble(latitudes.get(station.indexOf(station_name.getText().toString().trim())));
						currentLongitude = 	Double.parseDouble(longitudes.get(station.indexOf(station_name.getText().toString().trim())));
						stationLatitude =	Double.parseDouble(latitudes.get(station.indexOf(station_name.getText().toString().trim())));
						stationLongitude = 	Double.parseDouble(longitudes.get(station.indexOf(station_name.getText().toString().trim())));
						// createGeofences must run before connect(), because onConnected reads the
						// uuid and the fence list it sets.
						createGeofences(currentLatitude, currentLongitude, stationRadius);
						mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).addConnectionCallbacks(connectionAddListener).addOnConnectionFailedListener(connectionFailedListener).build();
						mGoogleApiClient.connect();
						// This dialog is shown right after connect() is called, without waiting
						// for the connection result.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getResources().getString(R.string.location_service_disabled));
						builder.setMessage(getResources().getString(R.string.msg_alarm_location_service));
						builder.setCancelable(true);
						builder.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								getActivity().startActivity(intent);
							}
						});
						builder.show();
					}
				}
			});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.gps_not_found));
			builder.setMessage(getResources().getString(R.string.msg_gps));
			builder.setCancelable(true);
			builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getActivity().finish();
				}
			});
			builder.show();
		}
		return view;
	}

	/**
	 * On connection, this listener records the device position, registers the stored fence with a
	 * PendingIntent to GeofenceTransitionsIntentService, and handles the outcome.
	 */
	private GoogleApiClient.ConnectionCallbacks connectionAddListener = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle bundle) {
			System.out.println("onConnected");
			// If no last location is known, one-shot updates are requested and onLocationChanged
			// fills currentLatitude and currentLongitude later.
			Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (lastLocation == null) {
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,AlarmSet_Tab1.this);
			} else {
				currentLatitude = lastLocation.getLatitude();
				currentLongitude = lastLocation.getLongitude();
			}
			// The extras carry the station text, the radius in km as a string, the uuid and the
			// station coordinates, so the service can describe the alarm.
			Intent intent = new Intent(getActivity(), GeofenceTransitionsIntentService.class);
			intent.putExtra("station", station_name.getText().toString().trim());
			intent.putExtra("kms", String.valueOf(stationRadius));
			intent.putExtra("uuid", uuid);
			intent.putExtra("stationLat", String.valueOf(stationLatitude));
			intent.putExtra("stationLong", String.valueOf(stationLongitude));
			PendingIntent pendingIntent = getGeofencePendingIntent(intent);
			LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, getGeofencingRequest(), pendingIntent).setResultCallback(new ResultCallback<Status>() {
				private boolean saved;
				@Override
				public void onResult(Status status) {
					if (status.isSuccess()) {
						System.out.println("Saving Geofence");
						try {
							// A JSONException is swallowed, which leaves saved at its default
							// false and shows the "not saved" toast.
							saved = new Alarm_SQLite(getActivity()).addAlarmData(uuid, station_name.getText().toString().trim(), String.valueOf(stationRadius), String.valueOf(stationLatitude), String.valueOf(stationLongitude));
						} catch (JSONException e) {
						}
						if (saved) {
							Toast.makeText(getActivity(), "Alarm has been set successfully.\nYou will be notified when you are in " + String.valueOf(stationRadius) + " KMs range of " + station_name.getText().toString().trim() + " station."
									, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), getResources().getString(R.string.toast_alarm_not_saved), Toast.LENGTH_LONG).show();
						}
						// After success the form goes back to its defaults and uuid is cleared, so
						// the next alarm gets a fresh id from createGeofences.
						station_name.getText().clear();
						distance_seekbar.setProgress(5);
						stationLatitude = 0.0;
						stationLongitude = 0.0;
						uuid = null;
					} else {
						// On failure the inputs are kept, so the user can press set_alarm again.
						System.out.println("Registering Geofence failed: " + status.getStatusMessage() + " : " + status.getStatusCode());
						Toast.makeText(getActivity(), getResources().getString(R.string.toast_alarm_not_set), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		@Override
		public void onConnectionSuspended(int i) {
			System.out.println("onConnectionSuspended");
		}
	};
	
	/**
	 * A failed connection shows an error dialog whose button finishes the host activity.
	 */
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			System.out.println("onConnectionFailed");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.error));
			builder.setMessage(getResources().getString(R.string.msg_error_location));
			builder.setCancelable(true);
			builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getActivity().finish();
				}
			});
			builder.show();
		}
	};
	
	double currentLatitude			= 0.0;
	double currentLongitude			= 0.0;
	private List<Geofence> mGeofenceList = new ArrayList<Geofence>();
	List<String>			station 	= new ArrayList<String>();
	double		stationLatitude		= 0.0;
	double 		stationLongitude 	= 0.0;
	/**
	 * Alert radius in kilometres, copied from the seekbar on each accepted click.
	 */
	int 		stationRadius	 	= 1;
	/**
	 * Request id of the fence being registered. It is null before createGeofences and after a
	 * successful save.
	 */
	String		uuid				= null;

	/**
	 * Replaces the stored fence list with one enter-only circle and gives it a new random uuid.
	 * The radius is converted from km to metres, so 5 becomes 5000. An expiration of -1 means the
	 * fence never expires.
	 */
	public void createGeofences(double currentLatitude, double currentLongitude, int stationRadius) {
		uuid = UUID.randomUUID().toString();
		Geofence fence = new Geofence.Builder().setRequestId(uuid).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setCircularRegion(currentLatitude, currentLongitude, stationRadius * 1000).setExpirationDuration(-1).build();
		// removeAll on the list itself empties it, so each request carries just the newest fence.
		mGeofenceList.removeAll(mGeofenceList);
		mGeofenceList.add(fence);
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLatitude = location.getLatitude();
		currentLongitude = location.getLongitude();
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGoogleApiClient != null) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
	}

	/**
	 * Returns the pendingIntent field when it is set. Otherwise it creates a service PendingIntent
	 * with uuid.hashCode() as the request code, so uuid must be non-null here. FLAG_UPDATE_CURRENT
	 * replaces the extras of a matching existing intent.
	 */
	private PendingIntent getGeofencePendingIntent(Intent intent) {
		if (pendingIntent != null) {
			return pendingIntent;
		}
        /*
    	When calling addGeofences() and removeGeofences(), you can specify a
		PendingIntent to launch in response. However, if you addGeofences() and then later on removeGeofences() or re-addGeofences(), and specify a different PendingIntent each time,
		removeGeofences() or re-addGeofences() might fail. Instead, always keep and reuse the same PendingIntent
		 */
		return PendingIntent.getService(getActivity(), uuid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * INITIAL_TRIGGER_ENTER makes the fence fire at once if the device is already inside the
	 * circle when it is added.
	 */
	private GeofencingRequest getGeofencingRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
		builder.addGeofences(mGeofenceList);
		return builder.build();
	}

}
