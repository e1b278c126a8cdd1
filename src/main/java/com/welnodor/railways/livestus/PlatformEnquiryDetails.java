/*
 * Shows, for the train named in the launching intent, a list of stations with their platform,
 * arrival and departure times, fetched from a URL stored in shared preferences. onCreate reads the
 * train_name and train_no extras, sets up the toolbar and views, then calls networkconn.
 * networkconn either shows an offline dialog or starts a GetData task. GetData builds the URL and
 * parses the JSON off the main thread into a list of string maps. Back on the main thread it
 * either offers Retry/Cancel or gives the list to the adapter and links the search box to it,
 * hiding the progress indicator afterwards.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welnodor.railways.livestus.Adapters.PlatformDetailsCustomAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class PlatformEnquiryDetails extends AppCompatActivity
{
    EditText search;

    ListView platform_details_lv;

    SharedPreferences prefs;
    AVLoadingIndicatorView progressBar1;
    /**
     * Both come from intent extras: train_no becomes the trainNum query parameter and train_name
     * the toolbar title.
     */
    String train_name, train_no;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_enquiry_details);
        // This preference file supplies the "link_platform" base URL read in doInBackground.
        prefs=getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        Intent intent=getIntent();
        train_name=intent.getStringExtra("train_name");
        train_no=intent.getStringExtra("train_no");

        Toolbar toolbar=((Toolbar)findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        // Home-as-up makes the toolbar arrow deliver android.R.id.home to onOptionsItemSelected,
        // which finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(train_name);

        search=(EditText)findViewById(R.id.search);

        platform_details_lv=(ListView)findViewById(R.id.platform_details_lv);

        progressBar1=(AVLoadingIndicatorView)findViewById(R.id.progressBar1);

        // The fetch starts right away, so every view GetData touches must already be assigned
        // above this call.
        networkconn();
    }

    /**
     * Entry point for loading, called from onCreate, from the Yes button of its own offline
     * dialog, and from Retry in the server-error dialog. The dialog is not cancelable, so the user
     * must pick Yes or No.
     */
    public void networkconn()
    {
        if(!isNetworkConnected(PlatformEnquiryDetails.this))
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(PlatformEnquiryDetails.this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Yes re-runs the check, and if the device is still offline a new
                            // dialog appears, so this repeats until it connects or the user picks
                            // No.
                            networkconn();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            finish();
                        }
                    });
            AlertDialog alert=builder.create();
            alert.show();
        }
        else
        {
            // From Honeycomb on, plain execute() runs tasks one after another on a single
            // background thread; the thread-pool executor lets this task run alongside others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new GetData().execute();
        }
    }


    /**
     * Returns true when either mobile data or Wi-Fi reports connected. A null context or a missing
     * ConnectivityManager gives false, and other network types are not consulted.
     */
    public static final boolean isNetworkConnected(Context context)
    {
        if(context!=null)
        {
            ConnectivityManager connectivityService=(ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityService!=null)
            {
                NetworkInfo mobDataInfo=connectivityService
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo=connectivityService
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean mobConnected=false;
                boolean wifiConnected=false;
                // getNetworkInfo returns null when the device lacks that network type, for example
                // mobile data on a Wi-Fi-only tablet, leaving that flag false.
                if(mobDataInfo!=null)
                {
                    mobConnected=mobDataInfo.isConnected();
                }
                if(wifiInfo!=null)
                {
                    wifiConnected=wifiInfo.isConnected();
                }
                return mobConnected||wifiConnected;
            }
        }
        return false;
    }


    /**
     * data is filled in doInBackground and read in onPostExecute, which runs only after the
     * background work ends. flag records whether any exception occurred.
     */
    private class GetData extends AsyncTask<Void, Void, Void>
    {
        private ArrayList<HashMap<String, String>> data;
        boolean flag;

        private GetData()
        {
            data=new ArrayList<>();
            flag=false;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params)
        {
            try
            {
                // With a stored link L and train_no 12345, this gives L?trainNum=12345.
                String url=prefs.getString("link_platform","")+"?trainNum="+train_no;

                System.out.println("url::::::"+url);
                String strjson = HttpHandler.get(PlatformEnquiryDetails.this, url);

                // A null response leaves data empty and flag false, so the screen shows an empty
                // list rather than the error dialog.
                if (strjson != null)
                {
                    JSONObject jsonObj = new JSONObject(strjson);
                    // A missing key or malformed JSON throws here and is caught below. Entries
                    // parsed before the bad one remain in data, but flag makes onPostExecute show
                    // the error dialog instead.
                    JSONArray scheduleData = jsonObj.getJSONArray("scheduleData");
                    for(int i=0; i<scheduleData.length(); i++)
                    {
                        JSONObject jsonobject=scheduleData.getJSONObject(i);
                        // Each schedule entry becomes one map under the keys stationName,
                        // platform, arrivalTime and departureTime, which is the shape handed to
                        // the adapter.
                        HashMap<String, String> map=new HashMap<>();
                        map.put("stationName", jsonobject.getString("stationName"));
                        map.put("platform", jsonobject.getString("platform"));
                        map.put("arrivalTime", jsonobject.getString("arrivalTime"));
                        map.put("departureTime", jsonobject.getString("departureTime"));

                        data.add(map);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, network or parsing, ends up here; doInBackground itself always
                // returns null.
                flag=true;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                // flag decides between the server-error dialog and filling the list.
                if(flag)
                {
                    new AlertDialog.Builder(PlatformEnquiryDetails.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    finish();
                                }
                            }).setPositiveButton("Retry", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // Retry goes through networkconn, which rechecks connectivity
                                    // and starts a fresh GetData with empty data and flag reset to
                                    // false.
                                    networkconn();
                                }
                            }).create().show();
                }
                else
                {
                    final PlatformDetailsCustomAdapter platformDetailsCustomAdapter=new PlatformDetailsCustomAdapter(PlatformEnquiryDetails.this, data);
                    platform_details_lv.setAdapter(platformDetailsCustomAdapter);

                    // On each text change the full current text, not just the changed part, is
                    // passed to the adapter's searchStation.
                    search.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
                        {
                            try
                            {
                                String string_search=search.getText().toString();
                                if(platformDetailsCustomAdapter!=null)
                                {
                                    platformDetailsCustomAdapter.searchStation(string_search);
                                }
                            }
                            catch (Exception e){}
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

                        @Override
                        public void afterTextChanged(Editable arg0) {}
                    });
                }
                // Runs after either branch, once the dialog is shown or the adapter is set.
                progressBar1.setVisibility(View.GONE);
            }
            catch (Exception e){}
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up arrow closes the screen the same way as back.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
