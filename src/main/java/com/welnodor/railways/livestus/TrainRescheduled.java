/*
 * Shows rescheduled trains: it fetches the page addressed by the "link_reshedule" preference,
 * parses the first bordered, condensed, striped table with Jsoup and lists one entry per train.
 * onCreate prepares the toolbar and views and calls networkconn, which checks connectivity and
 * either shows a retry dialog or starts get_fare_details. The task fills rowdata and title off the
 * main thread; onPostExecute then shows a server-error dialog or binds rowdata through ListData.
 * Tapping a row's route area stores "name - code" under "traincode" and opens RouteResult.
 * MyJavaScriptInterface only parses and prints HTML passed to it.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import videotool.livetrainstatus.R;

public class TrainRescheduled extends AppCompatActivity {
    AVLoadingIndicatorView progressIndicator;
    /**
     * One map per train row with keys trainno, source, destination, startdate, reschdate and
     * delay; filled by the background task and handed to the adapter as the same list instance.
     */
    List<HashMap<String, String>> rowdata;
    /**
     * Hold the last value parsed for each column across rows, and each row's map copies them, so a
     * row missing a column repeats the previous row's value.
     */
    String src, source, destination, delay, reschdate, startdate;
    String trainno, title;
    int i = 0;
    /**
     * Reassigned in every getView call to the route area of the row currently being bound.
     */
    LinearLayout route;
    /**
     * Source of the page address; ListData opens the same preferences file to save the selected
     * train.
     */
    SharedPreferences prefs;
    TextView titleView;
    ListView list;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listview layout supplies the toolbar, progressBar1, title and list views found
        // below.
        setContentView(R.layout.listview);

        // setStatusBarColor needs Lollipop and only takes effect once the translucent-status flag
        // is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(TrainRescheduled.this, R.color.primary_dark));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_rescheduled1));

        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.title);
        list = (ListView) findViewById(R.id.list);

        prefs = TrainRescheduled.this.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        // Must exist before networkconn runs, because onPreExecute clears it.
        rowdata = new ArrayList<HashMap<String, String>>();

        networkconn();

    }

    private class MyJavaScriptInterface {

        public MyJavaScriptInterface(TrainRescheduled trainRescheduled) {
        }

        @JavascriptInterface
        public void processHTML(String html) {
            try {
                Document doc = Jsoup.parse(html);
                System.out.println("RESCHEDULED::: processHTML:: " + doc.toString().trim());
            } catch (Exception ex) {
                System.out.println("RESCHEDULED::: processHTML_Exception:: " + ex.getMessage());
            }

        }

    }

    /**
     * Every load and every retry starts here. With no connection a non-cancelable dialog offers
     * Yes, which calls this method again and so repeats the check, and No, which finishes the
     * activity. With a connection a new get_fare_details is started, because a single AsyncTask
     * instance cannot be executed twice.
     */
    @SuppressLint("NewApi")
    public void networkconn() {

        boolean result = isNetworkConnected(TrainRescheduled.this);
        if (result == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TrainRescheduled.this);

            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    networkconn();

                }
            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // Before Honeycomb execute() already ran tasks in parallel; from Honeycomb on it is
            // serial, so the thread pool is named explicitly. The empty-string argument is never
            // read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new get_fare_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            else
                new get_fare_details().execute();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True only if the mobile or Wi-Fi network reports isConnected; a null context, no
     * ConnectivityManager, or neither type connected returns false. Other network types are not
     * consulted.
     */
    public static final boolean isNetworkConnected(Context iContext) {
        if (iContext != null) {
            ConnectivityManager connMgr = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean mobile = false;
                boolean wifi = false;
                if (mobileInfo != null) {
                    mobile = mobileInfo.isConnected();
                }
                if (wifiInfo != null) {
                    wifi = wifiInfo.isConnected();
                }
                if ((mobile == true) || (wifi == true)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow finishes the activity rather than navigating to a parent screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Downloads and parses the rescheduled-trains page. Any failure, whether a null response or an
     * exception anywhere in parsing, only sets flag, which onPostExecute checks to pick the error
     * dialog or the list.
     */
    private class get_fare_details extends AsyncTask<String, Integer, String> {
        boolean flag = false;

        @Override
        public void onPreExecute() // Before doInBackground
        {
            super.onPreExecute();
            // Runs on the main thread ahead of doInBackground, so the spinner shows for the entire
            // request.
            progressIndicator.setVisibility(View.VISIBLE);
            rowdata.clear();

        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                // The address comes from preferences under "link_reshedule"; an absent key gives
                // an empty address, and the POST carries no parameters.
                String url = prefs.getString("link_reshedule", "");

                String html = "";

                HashMap<String, String> parm = new HashMap<String, String>();

                html = HttpHandler.post(TrainRescheduled.this, url, parm);
                if (html != null) {
                    Document doc = Jsoup.parse(html);

                    Elements table = doc.select("table.table-bordered.table-condensed.table-striped");

                    // Only the first matching table is read; a missing table ends up in the error path
                    Element tab = table.get(0);

                    Elements rows = tab.select("tr");

                    Iterator<Element> iterator1 = rows.iterator();
                    int idx = 0;

                    // idx counts all rows: row 0 supplies the heading, row 1 is skipped and every
                    // row from 2 on becomes an entry. With 4 rows, rows 2 and 3 give two entries;
                    // this table skips one fewer row than the diverted list does.
                    while (iterator1.hasNext()) {
                        Element row = iterator1.next();

                        Elements tds = row.select("td");

                        Iterator<Element> iterator2 = tds.iterator();
                        if (idx == 0) {
                            // The first row's text becomes the heading shown in titleView.
                            title = row.text().trim();
                            idx++;
                            continue;
                        } else if (idx == 1) {
                            idx++;
                            continue;
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            int column_index = 0;
                            // Columns are numbered from 1: column 1 gives train and end stations,
                            // 3 the start date, 4 the rescheduled date and 5 the delay. Column 2
                            // and any beyond 5 are ignored.
                            while (iterator2.hasNext()) {
                                Element column = iterator2.next();
                                column_index++;
                                switch (column_index) {
                                    case 1:
                                        // Joins the span text with the link text in parentheses;
                                        // span "12345" and link "Some Express" give "12345 (Some
                                        // Express)". A cell without a span or link throws and
                                        // abandons the whole parse.
                                        trainno = column.select("span").get(0).text() + " (" + column.select("a").get(0).text() + ")";

                                        // Here the first font tag holds "SOURCE-DEST". Text
                                        // without '-' throws on ends[1] and sends the whole parse
                                        // to the error dialog.
                                        String ends[] = column.select("font").get(0).text().split("-");

                                        source = ends[0];
                                        destination = ends[1];

                                        break;
                                    case 3:
                                        startdate = column.text();
                                        break;
                                    case 4:
                                        reschdate = column.text();
                                        break;
                                    case 5:
                                        delay = column.text();
                                        break;
                                }
                            }
                            map.put("trainno", trainno);
                            map.put("source", source);
                            map.put("destination", destination);
                            map.put("startdate", startdate);
                            map.put("reschdate", reschdate);
                            map.put("delay", delay);

                            // rowdata is emptied in onPreExecute, so rows from a partial earlier
                            // attempt do not stay in the list after a retry.
                            rowdata.add(map);
                        }
                        // Data rows advance idx here; the heading and skipped row advance it
                        // before their continue.
                        idx++;

                    }
                } else {
                    flag = true;
                }


            } catch (Exception e) {

                flag = true;
            }

            // The return value is not used; results pass through flag, title and rowdata.
            return null;
        }

        @SuppressLint("JavascriptInterface")
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Hidden before the branch so it goes away whether the load failed or succeeded.
                progressIndicator.setVisibility(View.GONE);
                if (flag == true) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            TrainRescheduled.this);

                    // Setting Dialog Title
                    alertDialog.setTitle(getResources().getString(R.string.server_error));

                    // Setting Dialog Message
                    alertDialog.setMessage(getResources().getString(R.string.msg_server_error));

                    alertDialog.setIcon(R.drawable.alert_logo);

                    // Setting Negative "Cancel" Button
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    finish();
                                }
                            });
                    // Setting Positive "Retry" Button
                    alertDialog.setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Retry re-enters networkconn so connectivity is rechecked and
                                    // a fresh task is created.
                                    networkconn();

                                }
                            });
                    // Showing Alert Message
                    alertDialog.create().show();

                } else {
                    // A new adapter is created for each successful load so the list shows the
                    // rowdata from this run.
                    titleView.setText(title);
                    ListData listdata = new ListData(TrainRescheduled.this, rowdata);
                    list.setAdapter(listdata);
                }
            } catch (Exception e) {
            }

        }

    }


    /**
     * Adapter over the row maps. getItem and getItemId return the position itself, so each row is
     * read by indexing row directly.
     */
    public class ListData extends BaseAdapter {
        LayoutInflater inflater;
        Context con;
        List<HashMap<String, String>> row;
        SharedPreferences prefs;

        public ListData(Context con, List<HashMap<String, String>> row) {
            this.row = row;
            this.con = con;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Used only to record the tapped train under "traincode".
            prefs = this.con.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Inflates reschuduled_row only when no recycled view is offered. All text views and the
         * click listener are reset on every call, since a recycled view keeps the values and
         * listener of the row it last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            if (convertView == null)

                try {
                    vi = inflater.inflate(R.layout.reschuduled_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            TextView trainnumber = (TextView) vi.findViewById(R.id.trainNumber);
            TextView source = (TextView) vi.findViewById(R.id.Source);
            TextView destination = (TextView) vi.findViewById(R.id.Destination);
            TextView delay = (TextView) vi.findViewById(R.id.delay);
            TextView reshcdate = (TextView) vi.findViewById(R.id.reschdate);
            TextView startdate = (TextView) vi.findViewById(R.id.startdate);


            route = (LinearLayout) vi.findViewById(R.id.route);


            route.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent route = new Intent(TrainRescheduled.this, RouteResult.class);

                    // The code is the text before the first space of trainno and the name is the
                    // rest with parentheses removed. "12345 (Some Express)" yields code "12345"
                    // and name "Some Express", saved as "Some Express - 12345".
                    String code = row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();
                    String name = row.get(position).get("trainno").substring(row.get(position).get("trainno").indexOf(" ") + 1, row.get(position).get("trainno").length()).replace("(", "").replace(")", "");

                    // commit writes synchronously, so the value is stored before the next activity
                    // is launched.
                    prefs.edit().putString("traincode", name + " - " + code).commit();

                    System.out.println("tranin;;;;;;;;;;;;;;" + name + " - " + code);

                    // Launched through the context passed to the adapter, which is this activity.
                    con.startActivity(route);
                }
            });

            trainnumber.setText((row.get(position).get("trainno")));
            reshcdate.setText(row.get(position).get("reschdate"));
            source.setText(row.get(position).get("source"));
            destination.setText(row.get(position).get("destination"));
            delay.setText(row.get(position).get("delay"));
            startdate.setText(row.get(position).get("startdate"));

            return vi;
        }
    }


}
