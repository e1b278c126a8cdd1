/*
 * Lists saved station alarms in a ListView and removes one through the Google Play services
 * geofencing API when its delete icon is tapped. Each row is a list of strings: index 0 is the
 * alarm id, 1 the station name, 2 the radius, 3 the latitude and 4 the longitude. A tap stores the
 * row's id in the shared uuid field and connects a new GoogleApiClient. On connection the
 * callbacks remove the geofence with that id, and on success they delete the SQLite row, reload
 * every alarm and refresh the list. The uuid field is reset to empty after a result, a suspension
 * or a connection failure.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import customfonts.MyTextView_Bold;
import customfonts.MyTextView_Medium;

import java.util.ArrayList;
import java.util.List;

import videotool.livetrainstatus.R;

public class AlarmHistroyCustomAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	/**
	 * Rows are read only by index, so every inner list needs at least five entries.
	 */
	private ArrayList<ArrayList<String>> data;
	private Activity activity;
	/**
	 * Replaced on each delete tap; the callbacks read this field, so they use the latest client.
	 */
	GoogleApiClient googleApiClient;
	
	public AlarmHistroyCustomAdapter(Activity a,
			ArrayList<ArrayList<String>> d) {
		activity = a;
		data = d;
	}

	public int getCount() {
		// An empty list still reports one row so the placeholder row can show: zero alarms give 1,
		// three alarms give 3.
		if (data.size() <= 0) return 1;
		else
			return data.size();
	}

	public void dataChanged(ArrayList<ArrayList<String>> d) {
		// Clears and refills the existing list in place, so the adapter keeps the same list
		// object.
		data.removeAll(data);
		data.addAll(d);
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates only when no recycled view is passed in; the holder is stored as the view's tag
		// so later calls skip the findViewById lookups.
		if (convertView == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_alarm_history, null);
			holder = new ViewHolder();
			holder.lv_pos = (MyTextView_Bold) convertView
					.findViewById(R.id.lv_pos);
			holder.lv_station_name = (MyTextView_Bold) convertView
					.findViewById(R.id.lv_station_name);
			holder.lv_latitude = (MyTextView_Medium) convertView
					.findViewById(R.id.lv_latitude);
			holder.lv_longitude = (MyTextView_Medium) convertView
					.findViewById(R.id.lv_longitude);
			holder.lv_radius = (MyTextView_Medium) convertView
					.findViewById(R.id.lv_radius);
			holder.lv_delete = (ImageView) convertView
					.findViewById(R.id.lv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Placeholder row for the empty list; INVISIBLE hides the delete icon but keeps its space
		// in the layout.
		if (data.size() <= 0) {
			holder.lv_pos.setText("0.");
			holder.lv_station_name.setText(activity.getResources().getString(R.string.text_no_alarm_set));
			holder.lv_latitude.setText(" - ");
			holder.lv_longitude.setText(" - ");
			holder.lv_radius.setText(" - ");
			holder.lv_delete.setVisibility(View.INVISIBLE);
		} else {
			// Positions are zero-based, so the first alarm shows as "1.".
			holder.lv_pos.setText((position + 1) + ".");
			holder.lv_station_name.setText(data.get(position).get(1));
			holder.lv_latitude.setText(data.get(position).get(3));
			holder.lv_longitude.setText(data.get(position).get(4));
			holder.lv_radius.setText(data.get(position).get(2)+" Kms");
			holder.lv_delete.setVisibility(View.VISIBLE);
			holder.lv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read by the connection callbacks once the client connects, so it must be set
					// before removeGeofence runs.
					uuid = data.get(position).get(0);
					removeGeofence(activity);
				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		public MyTextView_Bold lv_pos;
		public MyTextView_Bold lv_station_name;
		public MyTextView_Medium lv_latitude;
		public MyTextView_Medium lv_longitude;
		public MyTextView_Medium lv_radius;
		public ImageView lv_delete;
	}
	
	
	/**
	 * Id of the alarm being deleted; empty when no delete is pending.
	 */
	String uuid = "";
	/**
	 * connect() returns at once; the outcome arrives later through connectionRemoveListener or
	 * connectionFailedListener.
	 */
	public void removeGeofence(Activity activity) {
		googleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(connectionRemoveListener)
				.addOnConnectionFailedListener(connectionFailedListener)
				.build(); 

		googleApiClient.connect();
	}
	
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// The geofence and the database row are left unchanged; only the pending id is
			// cleared.
			System.out.println("ADAPTER-- onConnectionFailed");
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.toast_detect_error_conn),
					Toast.LENGTH_LONG).show();
			
			//Clearing variables
			uuid = "";

		}
	};
	
	private GoogleApiClient.ConnectionCallbacks connectionRemoveListener = 
			new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle connectionHint) {
					// removeGeofences takes a list of ids, so the single pending id is wrapped in
					// one.
					List<String> geoFenceIds = new ArrayList<String>();
					geoFenceIds.add(uuid);
					if (geoFenceIds.size() > 0) {
						PendingResult<Status> p = LocationServices.GeofencingApi.removeGeofences(
								googleApiClient, geoFenceIds);
						p.setResultCallback(new ResultCallback<Status>() {
							@Override
							public void onResult(Status status) {
								if (status.isSuccess()) {
                                    // Deletes by id, then reloads the whole table rather than
                                    // dropping one position, so the list matches what the database
                                    // holds.
                                    Alarm_SQLite sqLite = new Alarm_SQLite(activity);
									sqLite.deleteRow(uuid);
                                    data.removeAll(data);
                                    data.addAll(sqLite.getAllAlarmData());
                                    notifyDataSetChanged();
                                    Toast.makeText(
											activity,
											activity.getResources().getString(R.string.toast_alarm_detected),
											Toast.LENGTH_LONG).show();

									System.out
											.println("ADAPTER-- GeoFence Removed - UUID: "
													+ uuid);
								} else {
									// Log the status message of the failure
									// and show it to the user.
									System.out
											.println("ADAPTER-- Removing geofence failed: "
													+ status.getStatusMessage());
									Toast.makeText(
											activity,
											"Alarm couldn't be deleted:\n"
													+ status.getStatusMessage(),
											Toast.LENGTH_LONG).show();
								}
								// Runs after both success and failure, so the next tap starts with
								// no pending id.
								uuid="";
							}
						});
					}
				}

				@Override
				public void onConnectionSuspended(int cause) {
					// onConnected() will be called again automatically when the
					// service reconnects
					System.out
							.println("ADAPTER-- Connecting to GoogleApiClient suspended.");
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.toast_detect_error_gac),
							Toast.LENGTH_LONG).show();
					// Clearing here means the onConnected call after reconnecting asks to remove
					// an empty id rather than the tapped one.
					uuid="";
				}
			};
	
}
