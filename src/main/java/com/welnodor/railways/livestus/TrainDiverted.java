/*
 * Shows diverted trains by downloading a page whose address is kept under the "link_diverted"
 * preference, parsing its first bordered, condensed, striped table with Jsoup and listing one
 * entry per train. onCreate sets up the toolbar and views, then calls networkconn, which either
 * shows a connectivity dialog or starts a get_fare_details task. That task fills the shared
 * rowdata list and title on a background thread. onPostExecute, back on the main thread, then
 * shows a server-error dialog with Retry, or binds rowdata through a ListData adapter. Tapping a
 * row's route area saves "name - code" under "traincode" and opens RouteResult.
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

public class TrainDiverted extends AppCompatActivity {
    AVLoadingIndicatorView progressIndicator;
    /**
     * One map per train row, keyed trainno, source, destination, starttime, divertedfrom and
     * divertedto. The background task writes it and the adapter created in onPostExecute reads the
     * same list instance.
     */
    List<HashMap<String, String>> rowdata;
    /**
     * Hold the value last parsed for each column across rows; every row's map is filled from these
     * fields, so a row lacking a column repeats the previous row's value for it.
     */
    String src, source, destination, divertedfrom, divertedto;

    String trainno;
    String starttime;
    String title;
    int i = 0;
    /**
     * Set in each getView call to the route area of the row being bound, just before its click
     * listener is attached.
     */
    LinearLayout route;

    /**
     * Supplies the page address read in doInBackground; the adapter opens the same preferences
     * file for its own writes.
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
        // The listview layout provides the toolbar, progressBar1, title and list views looked up
        // below.
        setContentView(R.layout.listview);


        // Status-bar colouring exists only from Lollipop on. The translucent flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because setStatusBarColor has no visible effect
        // without both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(TrainDiverted.this, R.color.primary_dark));
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_diverted1));

        progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.title);
        list = (ListView) findViewById(R.id.list);

        prefs = TrainDiverted.this.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        // Created before networkconn so onPreExecute of the first task has a list to clear.
        rowdata = new ArrayList<HashMap<String, String>>();

        networkconn();

    }

    /**
     * Gates each load on connectivity. With no connection it shows a non-cancelable dialog: Yes
     * calls this method again, repeating the check and the dialog until a network appears, and No
     * closes the screen. With a connection it starts a new get_fare_details, since an AsyncTask
     * instance can be executed only once; the error dialog's Retry comes back through here too.
     */
    @SuppressLint("NewApi")
    public void networkconn() {

        boolean result = isNetworkConnected(TrainDiverted.this);
        if (result == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TrainDiverted.this);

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
            // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so
            // the thread pool lets this load start without waiting behind other tasks; the
            // empty-string argument is never read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new get_fare_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            else
                new get_fare_details().execute();

        }

    }

    /**
     * Returns true only when the mobile or the Wi-Fi network reports isConnected. A null context,
     * a null ConnectivityManager, or both network types absent or disconnected all give false;
     * other transport types are not queried.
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this activity instead of navigating to a
            // declared parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Loads and parses the diverted-trains page. flag is the only outcome signal: it is set when
     * the response is null or when anything in the parse throws, and onPostExecute reads it to
     * choose between the error dialog and the list.
     */
    private class get_fare_details extends AsyncTask<String, Integer, String> {
        boolean flag = false;

        @Override
        public void onPreExecute() // Before doInBackground
        {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the spinner is
            // visible for the whole download.
            progressIndicator.setVisibility(View.VISIBLE);
            rowdata.clear();

        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                // The request sends an empty parameter map to the address stored in preferences; a
                // missing preference yields an empty address.
                String url = prefs.getString("link_diverted", "");
                String html = "";

                HashMap<String, String> parm = new HashMap<String, String>();
                html = HttpHandler.post(TrainDiverted.this, url, parm);
                if (html != null) {
                    Document doc = Jsoup.parse(html);

                    Elements table = doc.select("table.table-bordered.table-condensed.table-striped");

                    // Only the first matching table is read; a missing table ends up in the error path
                    Element tab = table.get(0);

                    Elements rows = tab.select("tr");

                    Iterator<Element> iterator1 = rows.iterator();
                    int idx = 0;

                    // idx counts every row, skipped ones included: row 0 gives the heading, rows 1
                    // and 2 are passed over, and each later row becomes one entry. A table of 5
                    // rows therefore gives entries from rows 3 and 4 only.
                    while (iterator1.hasNext()) {
                        Element row = iterator1.next();

                        Elements tds = row.select("td");

                        Iterator<Element> iterator2 = tds.iterator();
                        if (idx == 0) {
                            // The first row's text becomes the screen heading shown in titleView.
                            title = row.text().trim();
                            idx++;
                            continue;
                        } else if (idx == 1 || idx == 2) {
                            idx++;
                            continue;
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            int column_index = 0;
                            // column_index is 1-based: column 1 gives train number and end
                            // stations, column 3 the start time and column 4 the diversion points;
                            // column 2 and anything past 4 are ignored.
                            while (iterator2.hasNext()) {
                                Element column = iterator2.next();
                                column_index++;
                                switch (column_index) {
                                    case 1:
                                        // get(0) throws when the cell has no span, which abandons
                                        // the whole parse and sets flag.
                                        trainno = column.select("span").get(0).text();

                                        // The second font tag holds "SOURCE-DEST". Text without
                                        // '-' throws on ends[1] and aborts the whole parse into the
                                        // error dialog.
                                        String ends[] = column.select("font").get(1).text().split("-");

                                        source = ends[0];
                                        destination = ends[1];

                                        break;
                                    case 3:
                                        starttime = column.text();
                                        break;
                                    case 4:
                                        // Each point joins font text with the matching span text
                                        // in brackets; a font "X" with span "Y" becomes "X [Y ]".
                                        // The first font/span pair is where the diversion starts,
                                        // the second where it ends.
                                        divertedfrom = column.select("font").get(0).text() + " [" + column.select("span").get(0).text() + " ]";
                                        divertedto = column.select("font").get(1).text() + " [" + column.select("span").get(1).text() + " ]";
                                        break;
                                }
                            }
                            map.put("trainno", trainno);
                            map.put("source", source);
                            map.put("destination", destination);
                            map.put("starttime", starttime);
                            map.put("divertedfrom", divertedfrom);
                            map.put("divertedto", divertedto);

                            // rowdata is emptied in onPreExecute, so a retry after a partial
                            // parse starts afresh.
                            rowdata.add(map);
                        }
                        // Data rows advance idx here; the heading and skipped rows advance it
                        // themselves before continue.
                        idx++;

                    }
                } else {
                    flag = true;
                }


            } catch (Exception e) {

                flag = true;
            }

            // The result is unused; the outcome travels through flag, title and rowdata.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Hidden before branching so the spinner disappears on both success and failure.
                progressIndicator.setVisibility(View.GONE);
                if (flag == true) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            TrainDiverted.this);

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
                                    // Goes through networkconn rather than re-executing this task,
                                    // so connectivity is checked again and a fresh task instance
                                    // is used.
                                    networkconn();

                                }
                            });
                    // Showing Alert Message
                    alertDialog.create().show();

                } else {

                    // A new adapter is built on every successful load, binding the rowdata filled
                    // by this run.
                    titleView.setText(title);
                    ListData listdata = new ListData(
                            TrainDiverted.this, rowdata);
                    list.setAdapter(listdata);
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Adapter over the parsed row maps. getItem and getItemId both return the position itself, so
     * rows are read by indexing row directly.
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
            // Used only to store the chosen train under "traincode" before RouteResult starts.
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
         * Reuses convertView when the ListView offers one and inflates diverted_row otherwise.
         * Every text view and the click listener are set again each time because a recycled view
         * still carries the previous row's values and listener.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            if (convertView == null)

                try {
                    vi = inflater.inflate(R.layout.diverted_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            TextView trainnumber = (TextView) vi.findViewById(R.id.trainNumber);
            TextView source = (TextView) vi.findViewById(R.id.Source);
            TextView destination = (TextView) vi.findViewById(R.id.Destination);
            TextView starttime = (TextView) vi.findViewById(R.id.starttime);
            TextView divertedfrom = (TextView) vi.findViewById(R.id.divertedfrom);
            TextView divertedto = (TextView) vi.findViewById(R.id.divertedto);

            route = (LinearLayout) vi.findViewById(R.id.route);


            route.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent route = new Intent(TrainDiverted.this, RouteResult.class);

                    // trainno is split at its first space: the code is the text before it, the
                    // name is everything after it with square brackets removed. "12345 [Some
                    // Express]" gives code "12345" and name "Some Express", saved as "Some Express
                    // - 12345".
                    String code = row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();
                    String name = row.get(position).get("trainno").substring(row.get(position).get("trainno").indexOf(" ") + 1, row.get(position).get("trainno").length()).replace("[", "").replace("]", "");

                    // commit writes synchronously, so the value is stored before startActivity is
                    // called.
                    prefs.edit().putString("traincode", name + " - " + code).commit();

                    System.out.println("tranin;;;;;;;;;;;;;;" + name + " - " + code);

                    // Started from the outer activity, since route here is a local Intent that
                    // hides the field of the same name.
                    startActivity(route);
                }
            });

            trainnumber.setText(row.get(position).get("trainno"));
            source.setText(row.get(position).get("source"));
            destination.setText(row.get(position).get("destination"));
            starttime.setText(row.get(position).get("starttime"));
            divertedfrom.setText(row.get(position).get("divertedfrom"));
            divertedto.setText(row.get(position).get("divertedto"));


            return vi;
        }
    }

}
