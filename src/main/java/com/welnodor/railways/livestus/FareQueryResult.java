/*
 * Shows the fare breakdown for one train journey. onCreate binds the header views and the list,
 * then networkconn checks connectivity and either asks the user to connect or starts
 * get_fare_details. That task reads the journey parameters from the launching intent on the UI
 * thread, builds a request URL from the saved fare link, fetches and parses JSON off the UI
 * thread, and fills two parallel lists of fare labels and amounts. onPostExecute then fills the
 * header and hands both lists to FareCustomAdapter, or offers a retry that goes back through
 * networkconn.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import videotool.livetrainstatus.R;

public class FareQueryResult extends AppCompatActivity
{
    /**
     * Header views for the journey summary, written only once the fetch finishes without an
     * exception.
     */
    TextView date,from,to,dist,classtv,quotatv,train;
    LinearLayout main;
    ListView fare_list;
    AVLoadingIndicatorView progressIndicator;
    String destination=null;
    String distance=null;
    ArrayList<RelativeLayout> layout=new ArrayList<RelativeLayout>();
    String quata=null;
    String source=null;
    Element table=null;
    String traindate=null;
    String trainname=null;
    String trainno=null;
    String traintype=null;
    String type=null;
    SharedPreferences prefs;

    ArrayList<TextView> view1=new ArrayList<TextView>();
    ArrayList<TextView> view2=new ArrayList<TextView>();

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farequeryresult);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry));

        train=(TextView) findViewById(R.id.trainname);
        date=(TextView) findViewById(R.id.traindate);
        from=(TextView) findViewById(R.id.from);
        to=(TextView) findViewById(R.id.to);
        dist=(TextView) findViewById(R.id.dist);
        classtv=(TextView) findViewById(R.id.classtv);
        quotatv=(TextView) findViewById(R.id.quotatv);
        fare_list=(ListView) findViewById(R.id.fare_list);
        progressIndicator=(AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        // Private preferences store; doInBackground reads the fare endpoint from its link_fare
        // key, with an empty string when the key is unset.
        prefs = this.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        // Runs the connectivity check and the fetch on every creation, so a recreated activity
        // fetches again.
        networkconn();
    }

    public void networkconn()
    {
        // When offline, a non-cancelable dialog waits for a choice; Yes runs this method again, so
        // the dialog comes back for as long as there is no connection, and No closes the screen.
        if (!isNetworkConnected(FareQueryResult.this))
        {
            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
            alertDialogBuilder2.setMessage("Unable to reach network\n\nplease connect your device to internet?");
            alertDialogBuilder2.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int id)
                        {
                            networkconn();
                        }
                    });
            alertDialogBuilder2.setNegativeButton("No",new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int id)
                        {
                            finish();
                        }
                    });
            AlertDialog alertDialog2 = alertDialogBuilder2.create();
            alertDialog2.show();
        }
        else
        {
            // From Honeycomb on, execute() runs tasks one after another, so the thread pool
            // executor lets this fetch run alongside other tasks; the empty string argument is not
            // read by doInBackground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                new get_fare_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
            else
            {
                new get_fare_details().execute();
            }

        }
    }

    /**
     * Returns true only if the mobile or the Wi-Fi network reports a connection; other network
     * types are not checked, and a null context or missing connectivity service yields false.
     */
    public static final boolean isNetworkConnected(final Context context)
    {
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobileNetwork != null && mobileNetwork.isConnected()) || (wifiNetwork != null && wifiNetwork.isConnected());
            }
            return false;
        }
        return false;
    }

    /**
     * Loads the fare for the train, date, stations, class and quota passed in the launching
     * intent. The result is shown once the task finishes. flag is set when the fetch or its parsing
     * fails, and onPostExecute then shows the server error instead.
     */
    private class get_fare_details extends AsyncTask<String, Integer, String>
    {
        /**
         * An AsyncTask instance runs only once, so a retry goes through networkconn, which creates
         * a new task with flag false and empty lists.
         */
        boolean flag=false;
        String url_date,url_trainno,url_source_code,url_destination_code,url_class,url_quota;
        String cs_trainNo="",cs_trainName="",cs_dt="",cs_sourceStation="",cs_destinationStation="",cs_quota="";
        String tt_trainType="",tt_distance="";
        /**
         * Parallel lists: index i of fareType labels the amount at index i of fare.
         */
        ArrayList<String> fareType=new ArrayList<String>();
        ArrayList<String> fare=new ArrayList<String>();

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before the fetch; an exception at any step is ignored, so the
            // fields after the failing step keep their null value.
            try
            {
                progressIndicator.setVisibility(View.VISIBLE);
                url_trainno=getIntent().getStringExtra("train_name_no");
                // Keeps the text after the last hyphen, e.g. "Express-12301" becomes "12301"; with
                // no hyphen lastIndexOf gives -1 and the whole string is kept.
                url_trainno=url_trainno.substring(url_trainno.lastIndexOf("-")+1, url_trainno.length()).trim();
                String day=getIntent().getStringExtra("day");
                String month=getIntent().getStringExtra("month");
                // Zero-pads single-digit values, so day "5" and month "3" give "05-03-" followed
                // by the year; a non-numeric day or month throws here.
                if(Integer.parseInt(day)<10)
                    day="0"+day;
                if(Integer.parseInt(month)<10)
                    month="0"+month;
                url_date=day.trim()+"-"+month.trim()+"-"+getIntent().getStringExtra("year").trim();
                url_source_code=getIntent().getStringExtra("src");
                // Station codes are cut after the first hyphen instead, e.g. "Central-ABC" gives
                // "ABC"; any later hyphens stay in the code.
                url_source_code=url_source_code.substring(url_source_code.indexOf("-")+1, url_source_code.length()).trim();
                url_destination_code=getIntent().getStringExtra("dst");
                url_destination_code=url_destination_code.substring(url_destination_code.indexOf("-")+1, url_destination_code.length()).trim();
                url_class=getIntent().getStringExtra("class").trim();
                url_quota=getIntent().getStringExtra("quota").trim();
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public String doInBackground(String... arg0)
        {
            try
            {
                // The configured fare link decides which URL scheme and response format is used
                if(prefs.getString("link_fare", "").contains("confirmtkt"))
                {
                    // Path-style request: the train number is a path segment and the other five
                    // values are query parameters.
                    String url=prefs.getString("link_fare", "")+"/"+url_trainno+"/fare?source="+url_source_code+"&destination="+url_destination_code+"&doj="+url_date+"&travelclass="+url_class+"&quota="+url_quota;
                    System.out.println("sdfsdfsdfsdfsdf:::: 1: "+url);
                    // A null body skips parsing and leaves flag false, so onPostExecute shows the
                    // single no-data row rather than the error dialog.
                    String jsonStr = HttpHandler.get(FareQueryResult.this,url);
                    if (jsonStr != null)
                    {
                        JSONObject jobj=new JSONObject(jsonStr);
                        cs_trainNo=jobj.getString("TrainNo");
                        cs_trainName=jobj.getString("TrainName");
                        cs_dt=jobj.getString("JourneyDate");
                        cs_sourceStation=jobj.getString("Source");
                        cs_destinationStation=jobj.getString("Destination");
                        tt_distance=jobj.getString("Distance");
                        // This response format carries no quota, so the quota view ends up blank.
                        cs_quota="";
                        JSONArray fdjarray=jobj.getJSONArray("Details");
                        for(int a=0;a<fdjarray.length();a++)
                        {
                            JSONObject fdjobj=fdjarray.getJSONObject(a);
                            // Only components whose value is exactly the string "0" are dropped;
                            // "0.0" would still be listed.
                            if(!fdjobj.getString("Value").equals("0"))
                            {
                                fareType.add(fdjobj.getString("Key"));
                                fare.add(fdjobj.getString("Value"));
                            }
                        }
                        // Appends the total as its own row, which the adapter colours differently
                        // by matching this label.
                        fareType.add("Total Fare");
                        fare.add(jobj.getString("Total"));
                    }
                }
                else
                {
                    // Query-string request carrying the same six values under different parameter
                    // names.
                    String url=prefs.getString("link_fare", "")+"?trainNo="+url_trainno+"&dt="+url_date+"&sourceStation="+url_source_code+"&destinationStation="+url_destination_code+"&class="+url_class+"&quota="+url_quota;
                    System.out.println("sdfsdfsdfsdfsdf:::: 2: "+url);
                    String jsonStr = HttpHandler.get(FareQueryResult.this,url);
                    System.out.println("sdfsdfsdfsdfsdf:::: jsonStr2: "+jsonStr);
                    if (jsonStr != null)
                    {
                        JSONObject jobj=new JSONObject(jsonStr);
                        JSONArray csjarray=jobj.getJSONArray("clusterStation");
                        // Each element overwrites the header values, so the last cluster station
                        // entry wins; an empty array leaves them as empty strings.
                        for(int a=0;a<csjarray.length();a++)
                        {
                            JSONObject csjobj=csjarray.getJSONObject(a);
                            cs_trainNo=csjobj.getString("trainNo");
                            cs_trainName=csjobj.getString("trainName");
                            cs_dt=csjobj.getString("dt");
                            cs_sourceStation=csjobj.getString("sourceStation");
                            cs_destinationStation=csjobj.getString("destinationStation");
                            cs_quota=csjobj.getString("quota");
                        }
                        JSONArray ttjarray=jobj.getJSONArray("trainType");
                        // Distance comes from the first trainType entry only; an empty array
                        // throws and sets flag.
                        tt_distance=ttjarray.getJSONObject(0).getString("distance");
                        JSONArray fdjarray=jobj.getJSONArray("fareDetail");
                        for(int a=0;a<fdjarray.length();a++)
                        {
                            JSONObject fdjobj=fdjarray.getJSONObject(a);
                            // Zero fares are filtered the same way; this format adds no separate
                            // total row.
                            if(!fdjobj.getString("fare").equals("0"))
                            {
                                fareType.add(fdjobj.getString("fareType"));
                                fare.add(fdjobj.getString("fare"));
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any network or parse exception, including a missing JSON key, switches
                // onPostExecute to the error dialog, and rows already added are then not shown.
                flag=true;
            }
            return null;
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                progressIndicator.setVisibility(View.GONE);
                // Retry checks connectivity again before fetching; Cancel closes the screen.
                if(flag)
                {
                    new AlertDialog.Builder(FareQueryResult.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }})
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    networkconn();
                                }}).create().show();
                }
                else
                {
                    // The adapter keeps references to this task's lists, not copies.
                    FareCustomAdapter cadapter=new FareCustomAdapter(FareQueryResult.this, fareType, fare);
                    train.setText(cs_trainNo);
                    date.setText(cs_dt);
                    from.setText(cs_sourceStation);
                    to.setText(cs_destinationStation);
                    // Distance is shown as received, with a kilometre suffix appended.
                    dist.setText(tt_distance+" Km");
                    // The class comes from the request, not the response.
                    classtv.setText(url_class);
                    quotatv.setText(cs_quota);
                    fare_list.setAdapter(cadapter);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    private class FareCustomAdapter extends BaseAdapter
    {
        private Context activity;
        private LayoutInflater inflater = null;
        ArrayList<String> ca_fareType=new ArrayList<String>();
        ArrayList<String> ca_fare=new ArrayList<String>();

        public FareCustomAdapter(Context a, ArrayList<String> fareType, ArrayList<String> fare)
        {
            activity = a;
            ca_fareType = fareType;
            ca_fare = fare;
        }

        /**
         * Reports one row when there are no fares so that the no-data placeholder is still drawn;
         * otherwise one row per fare label.
         */
        public int getCount()
        {
            int mycount=0;
            if(ca_fareType.size()<=0)
            {
                mycount=1;
            }
            else
            {
                mycount=ca_fareType.size();
            }
            return mycount;
        }

        /**
         * Items and ids are not used by this list; rows are built from the two lists by position.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder
        {
            public TextView tv_faretype, tv_fare;
        }

        public View getView(int position, View convertView,ViewGroup parent)
        {
            View baseView = convertView;
            ViewHolder baseHolder = null;
            // Only new rows are inflated and get their two text views cached in a ViewHolder tag;
            // recycled rows reuse the cached views.
            if (convertView == null)
            {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                baseView = inflater.inflate(R.layout.fare_list_item, null);
                baseHolder = new ViewHolder();
                baseHolder.tv_faretype = (TextView) baseView.findViewById(R.id.fare_list_faretype);
                baseHolder.tv_fare = (TextView) baseView.findViewById(R.id.fare_list_fare);
                baseView.setTag(baseHolder);
            }
            else
            {
                baseHolder = (ViewHolder) baseView.getTag();
            }
            // Empty list: the single row from getCount shows the no-data text with a zero amount.
            if (ca_fareType.size() <= 0)
            {
                baseHolder.tv_faretype.setText(getResources().getString(R.string.text_no_data));
                baseHolder.tv_fare.setText("Rs. 00");
            }
            else
            {
                // Colours are set on both branches because a recycled row may still carry the
                // highlight of an earlier Total Fare row.
                if(ca_fareType.get(position).equalsIgnoreCase("Total Fare"))
                {
                    baseHolder.tv_faretype.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
                    baseHolder.tv_fare.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
                }
                else
                {
                    baseHolder.tv_faretype.setTextColor(ContextCompat.getColor(activity,R.color.text_subheading));
                    baseHolder.tv_fare.setTextColor(ContextCompat.getColor(activity,R.color.black));
                }
                baseHolder.tv_faretype.setText(ca_fareType.get(position));
                // Reads ca_fare at the same position, relying on both lists having equal length.
                baseHolder.tv_fare.setText("Rs. "+ca_fare.get(position));
            }
            return baseView;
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
        int id=item.getItemId();
        switch (id)
        {
            // The toolbar up arrow closes the screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
