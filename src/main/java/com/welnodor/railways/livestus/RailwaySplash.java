/*
 * Shows a full-screen splash screen and prepares shared state for the rest of the app on every
 * launch. It writes each service endpoint and a request header value into the
 * "videotool.livetrainstatus" preferences file, which other screens read back by key. It also asks
 * the history database helper to create its tables. The start button then opens MainActivity if
 * "first_time" is true, and otherwise the language and theme setup screen.
 */
package com.welnodor.railways.livestus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welnodor.railways.livestus.History_DB.History_SearchTrain;

import videotool.livetrainstatus.R;

public class RailwaySplash extends Activity {

    Button start;
    private SharedPreferences prefs;

    private boolean isBackPressed = false;

    /**
     * Requests a 32-bit RGBA window surface once the window is attached, so gradients in the
     * splash art render without banding.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }


    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        // requestWindowFeature must come before setContentView; calling it later throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        prefs = getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        // Entries are overwritten on every launch, so later screens always read the values below
        // rather than stale ones. Each put is committed separately, which means one synchronous
        // write per key.
        prefs.edit().putString("link_search_train", "http://findtrains.example/api/findtrains").commit();
        prefs.edit().putString("link_livestatus", "http://runningstatus.in/status/").commit();
        prefs.edit().putString("link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus").commit();
        prefs.edit().putString("link_seat_avail", "https://api.indianrails.in/v1/seat").commit();
        prefs.edit().putString("link_timetable", "https://api.indianrails.in/v1/newtrainschedule").commit();
        prefs.edit().putString("link_pnr", "https://www.trainspnrstatus.com/pnrformcheck.php").commit();
        prefs.edit().putString("link_fare", "https://api.indianrails.in/v1/fare").commit();
        prefs.edit().putString("link_station", "https://enquiry.indianrail.gov.in/mntes/q?opt=LiveStation&subOpt=show").commit();
        prefs.edit().putString("link_coach", "https://api.indianrails.in/v1/newtrainschedule").commit();
        prefs.edit().putString("link_platform", "https://api.indianrails.in/v1/newtrainschedule").commit();
        prefs.edit().putString("link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC").commit();
        prefs.edit().putString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show").commit();
        prefs.edit().putString("link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER").commit();
        prefs.edit().putString("link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED").commit();
        prefs.edit().putString("auth_header", "YOUR_API_KEY::4.3.7").commit();

        // Runs the table-creation methods for each history category before the user can leave the
        // splash, so feature screens find their tables ready.
        History_SearchTrain create_TTable = new History_SearchTrain(this);
        create_TTable.createSeatAvailabilityTable();
        create_TTable.createTT_Table();
        create_TTable.createLiveStatus_Table();
        create_TTable.createPnrStatus_Table();
        create_TTable.createFareEnquiryTable();
        create_TTable.createStationStatus_Table();
        create_TTable.createRouteSchedule_Table();
        create_TTable.createCoachLocator_Table();
        create_TTable.createPlatformEnquiry_Table();

        start = (Button) findViewById(R.id.start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "first_time" defaults to false, so the setup screen opens until that flag is
                // saved as true. The splash is not finished here, so pressing back returns to it.
                startActivity((new Intent(RailwaySplash.this, prefs.getBoolean("first_time", false) ? MainActivity.class : Lang_Theme.class)));
            }
        });

    }


}
