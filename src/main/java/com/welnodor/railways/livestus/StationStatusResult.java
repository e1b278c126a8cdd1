/*
 * Shows live train status for one station. onCreate reads the station string from the "src" intent
 * extra, and networkconn checks connectivity before starting ProgressAsyncTask. That task posts a
 * form to the URL stored under "link_station" in preferences, scrapes the result table with Jsoup
 * into rowdata, and shows it through ListData. If any step of that scrape throws, loadWeb opens a
 * page in the WebView and injects a script whose JSON reply comes back through
 * WebAppInterface.parseHTML into getData. getData shows the rows through ListData2 or offers a
 * retry. Tapping a row's route area in either list stores "traincode" in preferences and starts
 * RouteResult.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import videotool.livetrainstatus.R;

public class StationStatusResult  extends AppCompatActivity {
    /**
     * src is the raw station string from the intent, and the station code is the text after its
     * last hyphen. For "Some Station-XYZ" the code is "XYZ". With no hyphen, lastIndexOf gives -1,
     * so the whole trimmed string is used. title receives the text of the scraped table's first
     * row.
     */
    String src,title;
    SharedPreferences prefs;
    ListView list;
    LinearLayout route;
    /**
     * Filled on the background thread by ProgressAsyncTask, cleared in its onPreExecute, and then
     * handed to ListData.
     */
    List<HashMap<String, String>> rowdata;
    TextView titleView;
    /**
     * Set by getData from whether the JSON reply parsed, then copied into a final local for the UI
     * runnable.
     */
    boolean serverError = false;
    AVLoadingIndicatorView progressBar;
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onStop(){
        super.onStop();
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, simply finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // This first layout must hold the toolbar, progressBar1, title, list and also webView,
        // because loadWeb looks the WebView up in whatever content view is current.
        setContentView(R.layout.listview);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = StationStatusResult.this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(StationStatusResult.this,R.color.primary_dark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_station_result));
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.title);
        list = (ListView) findViewById(R.id.list);

        try {
            // If the extra is missing, src is null and the substring call throws. The catch below
            // then shows the select-station toast, and no network work starts.
            src = getIntent().getStringExtra("src");
            System.out.println("DATA:--:::::: src_name:::"+" "+src.substring(src.lastIndexOf("-")+1,src.length()).trim());
            // prefs and rowdata must exist before networkconn runs, since the background task
            // reads "link_station" and fills rowdata.
            prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
            rowdata =new ArrayList<HashMap<String, String>>();
            Toast.makeText(StationStatusResult.this, getResources().getString(R.string.toast_click_route), Toast.LENGTH_LONG).show();
            networkconn();
        }
        catch (Exception x){
            Toast.makeText(StationStatusResult.this, getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_LONG).show();
        }
    }
    @SuppressLint("NewApi")
    public void networkconn(){
        // When offline, a non-cancelable dialog appears. "Yes" runs the check again, which shows a
        // fresh dialog if still offline; "No" closes the screen.
        if (!isNetworkConnected(StationStatusResult.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StationStatusResult.this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            StationStatusResult.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else{
            // On HONEYCOMB and later, the thread pool executor runs the task in parallel with
            // other AsyncTasks. The "" argument is never read by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
            } else {
                new ProgressAsyncTask().execute();
            }

        }

    }
    /**
     * Returns true only when the mobile or Wi-Fi NetworkInfo reports connected; other network
     * types are not consulted. A null context or a missing ConnectivityManager yields false.
     */
    public static final boolean isNetworkConnected(Context context) {
        if(context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null){
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isMobileConnected = false, isWiFiConnected = false;

                if(mobileNetwork != null)
                    isMobileConnected = mobileNetwork.isConnected();
                if(wifiNetwork != null)
                    isWiFiConnected = wifiNetwork.isConnected();

                if(isMobileConnected || isWiFiConnected)
                    return true;
                else
                    return false;
            }
        }

        return false;
    }
    /**
     * Fallback path, reached only from ProgressAsyncTask when the form-post scrape failed.
     */
    private void loadWeb(){
        final WebView browser = (WebView) findViewById(R.id.webView);
        final String startUrl = "https://enquiry.indianrail.gov.in/ntes/index.html";
        // The host of the start page is kept so that shouldOverrideUrlLoading can allow navigation
        // only within it.
        final String startHost = Uri.parse(startUrl).getHost();
        browser.setWebViewClient(new WebViewClient() {
            // Runs after each page load that finishes in this WebView, and each run schedules one
            // more delayed request.
            public void onPageFinished(WebView view, final String url) {

                    super.onPageFinished(view, url);
              try{

                  // The station code after the last hyphen of src is URL-encoded as UTF-8 before
                  // it is placed into the query string. Any exception here is caught and logged
                  // below.
                  String finalNumber = URLEncoder.encode(src.substring(src.lastIndexOf("-")+1,src.length()).trim(), "UTF-8");
                  // After 5000 ms, the script calls the page's own jQuery $.ajax against a
                  // relative endpoint on the loaded site, asking for trains via the station within
                  // 2 hours. On success, the evaluated response is stringified to JSON and sent
                  // with "ok". On error, the raw responseText is sent with "error". Both reach the
                  // Android bridge.
                  String javascript = String.format("javascript:setTimeout(function(){$.ajax({\n" +
                          " url: \"NTES?action=getTrainsViaStn&viaStn=%s&toStn=null&withinHrs=2&trainType=ALL\",\n" +
                          " async: true,\n" +
                          " success: function(response){\n" +
                          " Android.parseHTML(JSON.stringify(eval(response)), \"ok\");\n" +
                          " },\n" +
                          " error: function(xhr, status){\n" +
                          " Android.parseHTML(xhr.responseText,\"error\");\n" +
                          " }\n" +
                          " });}, 5000)",finalNumber);
                  // evaluateJavascript needs KitKat. Older versions run the same code as a
                  // javascript: URL. The callback is empty because results return through the
                  // bridge, not as a return value.
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                      view.evaluateJavascript(javascript, new ValueCallback<String>() {
                          @Override
                          public void onReceiveValue(String s) {}
                      });
                  }
                  else{
                      view.loadUrl(javascript);
                  }

                  System.out.println("JS LOADED :::: SUCCESS = "+javascript);
              }catch (Exception e){
                  System.out.println("JS LOADED :: ERROR CATCH :: "+e.getMessage());
              }

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Let the WebView itself load redirects within the site
                String host = Uri.parse(url).getHost();
                // Returning false lets the WebView load same-host URLs itself. Any other host, or
                // a URL with no host, returns true, so it is not loaded.
                if (host != null && host.equalsIgnoreCase(startHost)) {
                    return false;
                }
                return true;
            }
        });
        browser.setInitialScale(200);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        browser.setScrollbarFadingEnabled(false);
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);
        // JavaScript must be on for the injected script to run at all.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
        browser.getSettings().setDomStorageEnabled(true);
        // Registers the bridge under the name "Android", which is the object the injected script
        // calls.
        browser.addJavascriptInterface(new WebAppInterface(this), "Android");
        browser.loadUrl(startUrl);
    }
    /**
     * Bridge object whose annotated method is callable from page JavaScript.
     */
    private class WebAppInterface {
        public WebAppInterface(StationStatusResult activity) {
        }
        @JavascriptInterface          // must be added for API 17 or higher
        public void parseHTML(String html, String status) {
            System.out.println("JS LOADED :::: response ::= "+html+", "+status);
            getData(html);
        }
    }

    /**
     * Expects a JSON object with an "allTrains" array, where every element has all seven string
     * keys read below. A missing key, a non-JSON error body, or any other parse failure sets
     * serverError. An empty array counts as success and shows an empty list.
     */
    private void getData(String response){

        final ArrayList<HashMap<String, String>> resultList = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray trains = jsonObj.getJSONArray("allTrains");
            for(int i=0;i<trains.length();i++){
                HashMap<String, String> map = new HashMap<>();
                JSONObject jsonResponse = trains.getJSONObject(i);
                map.put("trainNo",jsonResponse.getString("trainNo"));
                map.put("trainName",jsonResponse.getString("trainName"));

                map.put("actArr",jsonResponse.getString("actArr"));
                map.put("delayArr",jsonResponse.getString("delayArr"));

                map.put("actDep",jsonResponse.getString("actDep"));
                map.put("delayDep",jsonResponse.getString("delayDep"));

                map.put("pfNo",jsonResponse.getString("pfNo"));

                resultList.add(map);
            }
            serverError = false;
        } catch (JSONException e) {
            serverError = true;
        }
        // The anonymous Runnable can capture only a final value, so the flag is copied here at
        // this moment.
        final boolean failed = serverError;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                System.out.println("JS LOADED :::: flag_1 ::= "+failed+":::: "+resultList.size());

                // On failure, the dialog's Retry calls networkconn, which restarts from the
                // form-post path rather than the WebView. Cancel finishes the screen.
                if(failed){
                    try{
                        AlertDialog alertDialog;
                        alertDialog = new AlertDialog.Builder(StationStatusResult.this)
                                .setTitle(getResources().getString(R.string.server_error))
                                .setMessage(getResources().getString(R.string.msg_server_error))
                                .setIcon(R.drawable.alert_logo)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        StationStatusResult.this.finish();
                                    }
                                })
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        networkconn();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                    catch (Exception e){}
                }
                else{
                    // The layout is replaced by listview_2, so the toolbar and list must be looked
                    // up again. titleView and progressBar still refer to views of the discarded
                    // layout.
                    setContentView(R.layout.listview_2);
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle(getResources().getString(R.string.live_station_result));
                    list = (ListView) findViewById(R.id.list);
                    ListData2 adapters = new ListData2( StationStatusResult.this, resultList);
                    list.setAdapter(adapters);
                    adapters.notifyDataSetChanged();
                }
            }
        });

    }
    /**
     * Primary loading path. It scrapes an HTML results page off the UI thread and falls back to
     * loadWeb when anything throws.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * True when doInBackground failed; onPostExecute reads it to choose between the list and
         * the WebView fallback.
         */
        boolean flag = false;
        String url="";
        public ProgressAsyncTask() {
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Clearing on the UI thread before the background fill keeps a retry from appending to
            // rows from an earlier run.
            rowdata.clear();
        }
        @Override
        public String doInBackground(String... params) {
            try {
                // If "link_station" was never stored, the empty default URL is passed to
                // HttpHandler.post.
                url=prefs.getString("link_station", "").trim();
                // Only jFromStationInput carries a value, the full trimmed src. nHr is fixed at
                // "4", and the other fields are sent empty.
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put("jFromStationInput", src.trim());
                hmap.put("jStation",  "");
                hmap.put("jStnName", "");
                hmap.put("jToStationInput",  "");
                hmap.put("nHr", "4");

                String data = HttpHandler.post(StationStatusResult.this,url, hmap);
                Document doc = Jsoup.parse(data);
                // Picks tables carrying all three CSS classes. If none match, get(0) throws, which
                // sets flag and leads to the WebView fallback.
                Elements table = doc.select("table.table-bordered.table-condensed.table-striped");
                int i=0;
                // i counts rows: row 0 supplies title, rows 1 and 2 are skipped, and data rows
                // start at 3.
                for (Element row : table.get(0).select("tr")) {

                    Elements cols = row.select("td");
                    // first row holds the title, the next two are headers
                    if(i==0){
                        title=row.text();
                        i++;
                        continue;
                    }
                    if(i==1 || i==2){
                        i++;
                        continue;
                    }
                    String trainNumber="";
                    String sched="";
                    String estimate="";
                    String delay="";
                    String plat="";
                    int k=0;
                    HashMap<String, String> map = new HashMap<>();
                    // k is the column index. Columns 0 to 4 map to train, scheduled, estimated,
                    // delay and platform, and any further cells are ignored.
                    for(Element e:cols){
                        switch (k){
                            case 0:{
                                // Joins the first two links of the cell with a space, which
                                // ListData later splits at the first space. A cell with fewer than
                                // two links throws, abandoning the whole scrape.
                                trainNumber=e.select("a").get(0).text() + " " +  e.select("a").get(1).text();
                                break;
                            }
                            case 1:{
                                sched=e.text();
                                break;
                            }
                            case 2:{
                                estimate=e.text();
                                break;
                            }
                            case 3:{
                                delay=e.text();
                                break;
                            }
                            case 4:{
                                plat=e.text();
                                break;
                            }
                        }
                        k++;
                    }
                    // A blank platform cell, or a row with fewer than five cells, shows "NA".
                    if(plat.isEmpty()){
                        plat="NA";
                    }
                    map.put("trainNumber",trainNumber);
                    // Every space becomes " - " so that ListData can split on "-" into arrival and
                    // departure halves. For example, "10:15 10:20" becomes "10:15 - 10:20" and
                    // then "10:15" and "10:20".
                    map.put("scheduledTime",sched.replace(" "," - "));
                    map.put("delay",delay.replace(" "," - "));
                    map.put("estimatedTime",estimate.replace(" "," - "));
                    map.put("platformNo",plat);
                    rowdata.add(map);
                    i++;
                }
                // Reached only after every row parsed without an exception.
                flag = false;

            } catch (Exception e) {
                flag = true;
            }
            // The result is carried through flag, rowdata and title, not through this return
            // value.
            return null;
        }
        public void onPostExecute(String result) {
            try {

                // The progress indicator stays visible on this path until getData hides it.
                if (flag) {
                    System.out.println("DATA:--:::::: JS LOADED :::: loadWeb = ");
                    loadWeb();
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    titleView.setText(title);
                    ListData adapters = new ListData( StationStatusResult.this, rowdata);
                    list.setAdapter(adapters);
                    adapters.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Adapter for the scraped rows, using stationstatus_row. Each value map holds trainNumber,
     * scheduledTime, delay, estimatedTime and platformNo.
     */
    public class ListData extends BaseAdapter {
        List<HashMap<String, String>> row;
        Context con;
        LayoutInflater inflater;
        SharedPreferences prefs;

        public ListData(Context context, List<HashMap<String, String>> r) {
            row = r;
            con = context;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs=con.getSharedPreferences(
                    "videotool.livetrainstatus", MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View vi = view;
            try {
                // A recycled row view is reused; a new one is inflated only when none is given.
                if (vi == null)
                    vi = inflater.inflate(R.layout.stationstatus_row, null);
                try {

                    TextView trainNumber = (TextView) vi.findViewById(R.id.trainNumber);
                    TextView Sstime = (TextView) vi.findViewById(R.id.scheduled_arrival);
                    TextView Setime = (TextView) vi.findViewById(R.id.scheduled_dep);

                    TextView delay_m = (TextView) vi.findViewById(R.id.delay_arrival);
                    TextView delay_m1 = (TextView) vi.findViewById(R.id.delay_dep);

                    TextView est_arri = (TextView) vi.findViewById(R.id.estimated_arrival);
                    TextView est_dep = (TextView) vi.findViewById(R.id.estimated_dep);

                    TextView platform = (TextView) vi.findViewById(R.id.platformNo);
                    LinearLayout route = (LinearLayout) vi.findViewById(R.id.get_route);




                    // The listener is set again on every bind, so it always uses this call's
                    // position i.
                    route.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(con,RouteResult.class);
                            // For "12345 Some Express", code is "12345" (text before the first
                            // space) and name is "Some Express". They are stored as "Some
                            // Express-12345". commit writes synchronously before RouteResult is
                            // started.
                            String code = row.get(i).get("trainNumber").substring(0, row.get(i).get("trainNumber").indexOf(" ")).trim();
                            String name = row.get(i).get("trainNumber").substring(row.get(i).get("trainNumber").indexOf(" "),row.get(i).get("trainNumber").length()).trim();
                            prefs.edit().putString("traincode", name+"-"+code).commit();
                            System.out.println("train;;;;;;;;;;;;;;"+name+"-"+code);
                            con.startActivity(intent1);
                        }
                    });

                    String delay=row.get(i).get("delay");
                    String estimatedTime=row.get(i).get("estimatedTime");
                    String scheduledTime=row.get(i).get("scheduledTime");

                    // A value without a hyphen splits into one element, so index 1 throws. That is
                    // caught and logged below, and the row's text views keep whatever they held.
                    String[] delays= delay.split("-");
                    String[] estimatedTimes= estimatedTime.split("-");
                    String[] scheduledTimes= scheduledTime.split("-");

                    String delay_arrival=delays[0].trim();
                    String delay_dep=delays[1].trim();

                    String est_a=estimatedTimes[0].trim();
                    String est_d=estimatedTimes[1].trim();

                    String sched_arrival=scheduledTimes[0].trim();
                    String sched_dep=scheduledTimes[1].trim();



                    trainNumber.setText(row.get(i).get("trainNumber"));
                    Sstime.setText(sched_arrival);
                    Setime.setText(sched_dep);
                    delay_m.setText(delay_arrival);
                    delay_m1.setText(delay_dep);
                    est_arri.setText(est_a);
                    est_dep.setText(est_d);
                    platform.setText(row.get(i).get("platformNo"));


                } catch (Exception e) {
                    System.out.println(i+":: vbsivsivsjvf::: "+e.getMessage());
                }
            } catch (Exception e1) {
                System.out.println(i+":: vbsivsivsjvf::: "+e1.getMessage());
            }
            return vi;
        }
    }
    /**
     * Scratch values shared across ListData2.getView calls and overwritten on every bind.
     */
    String delayArr,delayDep,actArr,actDep;
    /**
     * Adapter for the JSON rows, using stationstatus_row_2. Each map holds trainNo, trainName,
     * actArr, delayArr, actDep, delayDep and pfNo.
     */
    public class ListData2 extends BaseAdapter {
        List<HashMap<String, String>> row;
        Context con;

        LayoutInflater inflater;
        SharedPreferences prefs;
        public ListData2(Context context,List<HashMap<String, String>> r) {
            row = r;
            con = context;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = con.getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View vi = view;
            if (vi == null) {
                try {
                    vi = inflater.inflate(R.layout.stationstatus_row_2, null);
                } catch (Exception e) {
                    System.out.println(i+":: vbsivsivsjvf::: "+e.getMessage());
                }
            }
            TextView trainNumber = (TextView) vi.findViewById(R.id.trainNumber);
            TextView delay_m = (TextView) vi.findViewById(R.id.delay_arrival);
            TextView delay_m1 = (TextView) vi.findViewById(R.id.delay_dep);
            TextView est_arri = (TextView) vi.findViewById(R.id.estimated_arrival);
            TextView est_dep = (TextView) vi.findViewById(R.id.estimated_dep);
            TextView platform = (TextView) vi.findViewById(R.id.platformNo);
            LinearLayout route = (LinearLayout) vi.findViewById(R.id.get_route);

            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(con,RouteResult.class);
                    // Stored in the same "name-code" form as ListData, so RouteResult receives one
                    // format from both paths.
                    String code = row.get(i).get("trainNo").trim();
                    String name = row.get(i).get("trainName").trim();
                    prefs.edit().putString("traincode", name+"-"+code).commit();
                    System.out.println("train;;;;;;;;;;;;;;"+name+"-"+code);
                    con.startActivity(intent1);
                }
            });

            delayArr = row.get(i).get("delayArr");
            delayDep = row.get(i).get("delayDep");
            actArr = row.get(i).get("actArr");
            actDep = row.get(i).get("actDep");

            // Shown as number, colon and name, for example "12345: Some Express".
            trainNumber.setText(row.get(i).get("trainNo") + ": " + row.get(i).get("trainName"));
            // Fixed words are shortened for display. "RIGHT TIME" delays show "00:00", a "SOURCE"
            // arrival shows "SRC" and a "DESTINATION" departure shows "DST"; other values are
            // shown as received.
            if(delayArr.equalsIgnoreCase("RIGHT TIME"))
                delayArr = "00:00";
            delay_m.setText(delayArr);
            if(delayDep.equalsIgnoreCase("RIGHT TIME"))
                delayDep = "00:00";
            delay_m1.setText(delayDep);
            if(actArr.equalsIgnoreCase("SOURCE"))
                actArr = "SRC";
            est_arri.setText(actArr);
            if(actDep.equalsIgnoreCase("DESTINATION"))
                actDep = "DST";
            est_dep.setText(actDep);
            // The platform number from JSON is shown unchanged, with no "NA" substitution as in
            // ListData.
            platform.setText(row.get(i).get("pfNo"));
            return vi;
        }
    }



}
