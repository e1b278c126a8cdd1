/*
 * Lets the user pick a search radius on a discrete seek bar and opens NearestMetroStationInfo with
 * latitude, longitude and that radius as extras when Search is pressed. Coordinates come from
 * GPSTracker once, in onCreate; later clicks send those stored values, which stay at their default
 * 0.0 if no location was available at creation. Location permissions are requested at the end of
 * onCreate and again on each Search while permission_flag is false. onRequestPermissionsResult
 * sets that flag, and Search reads it to decide between asking again and opening the next screen.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.Utility.GPSTracker;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import videotool.livetrainstatus.R;

public class NearestMetroStations extends AppCompatActivity {
    private static final String TAB_POSITION = "tab_position";
    FrameLayout cardView;
    LinearLayout map_btn;
    private SharedPreferences sharedPref;
    public final String SHARED_PREFS_NAME = "rate";
    String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    int requestCode = 1001;
    /**
     * Starts false for every new instance and becomes true once either location permission is
     * reported granted; nothing in this class sets it back to false.
     */
    public boolean permission_flag = false;
    GPSTracker gps;
    double latitude, longitude;
    /**
     * Written only from the seek bar's numeric transformer, so it stays 0 until the bar calls
     * transform.
     */
    int seekbarvalue;
    float scale;

    TextView location, km;
    Button setting, search;
    ArrayList<String> stationname = new ArrayList<>();

    public NearestMetroStations() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays from the same request, so index i of
        // one matches index i of the other. Either fine or coarse alone is enough to set the flag.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (permission.equals("android.permission.ACCESS_FINE_LOCATION") && result == PackageManager.PERMISSION_GRANTED) {
                permission_flag = true;
            }

            if (permission.equals("android.permission.ACCESS_COARSE_LOCATION") && result == PackageManager.PERMISSION_GRANTED) {
                permission_flag = true;
            }
        }


    }

    public void callpermission() {

        // Called at the end of onCreate and again from Search whenever permission_flag is still
        // false. It always asks for both entries of permissions under request code 1001.
        EasyPermissions.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbymetrostation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.nearest_station1));
        DiscreteSeekBar radiusBar = (DiscreteSeekBar) findViewById(R.id.discrete2);
        location = (TextView) findViewById(R.id.location);
        km = (TextView) findViewById(R.id.list_item_km);
        setting = (Button) findViewById(R.id.setting);
        search = (Button) findViewById(R.id.search);
        scale = getResources().getDisplayMetrics().density;

        // The bar calls transform with its current value. The value comes back unchanged, so the
        // bubble and the label show the same figure, and the call also stores it and rewrites the
        // km label. Example: value 5 makes the label "Station Radius :- 5 KMs" and seekbarvalue 5.
        radiusBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                seekbarvalue = value;

                km.setText("Station Radius :- " + seekbarvalue + " KMs");

                return value;
            }
        });
        sharedPref = getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        gps = new GPSTracker(NearestMetroStations.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            location.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);

        } else {

            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings

            location.setVisibility(View.VISIBLE);
            setting.setVisibility(View.VISIBLE);

        }
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system location settings screen. Coordinates are not re-read on
                // return; onCreate must run again to pick up a new location.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!permission_flag) {

                    callpermission();
                    Toast.makeText(NearestMetroStations.this, "Please provide location permissions to access this feature.", Toast.LENGTH_LONG).show();
                } else {


                    // canGetLocation is checked again at click time, but the extras below carry
                    // the coordinates stored in onCreate, not a fresh reading.
                    if (gps.canGetLocation()) {
                        Intent intent = new Intent(NearestMetroStations.this, NearestMetroStationInfo.class);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("seekbar", seekbarvalue);
                        startActivity(intent);


                    } else {
                        Toast.makeText(NearestMetroStations.this, "Your device could not get your location. Please restart the App and try again.", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        // Runs after both click listeners are attached, so the first permission prompt appears as
        // the screen opens.
        callpermission();
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen the same way back does.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
