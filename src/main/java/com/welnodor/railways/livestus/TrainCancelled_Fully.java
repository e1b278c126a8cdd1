/*
 * Fetches the fully cancelled trains for today from a URL kept in shared preferences, parses the
 * returned HTML table and lists one train per row. onCreateView records today's date, binds the
 * views and calls networkconn. networkconn either asks the user to connect or starts the
 * get_fare_details background task. That task posts form parameters, fills the shared rowdata list
 * with one map per train, and then, on the UI thread, shows either a retry dialog or a ListData
 * adapter over rowdata. Tapping a row stores the train's name and number in preferences under
 * "traincode" and opens RouteResult.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import videotool.livetrainstatus.R;

public class TrainCancelled_Fully extends Fragment {
    ListView list;
    SharedPreferences prefs;
    /**
     * Filled by the background task and read by the ListData adapter; the adapter is only created
     * in onPostExecute, after filling has finished.
     */
    List<HashMap<String, String>> rowdata;
    String src;
    TextView titleView;
    int i = 0;
    /**
     * Scratch values written while parsing; they are not reset between rows, so a row lacking a
     * cell keeps the value parsed for the row before it.
     */
    String title, trainno, source, destination, starttime, created_at;
    LinearLayout route;
    com.wang.avi.AVLoadingIndicatorView progressIndicator;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.list_without_toolbar, container, false);
        // Locale.US keeps the month abbreviation in English whatever the device language, so the
        // posted date uses one stable form: two-digit day, three-letter month, four-digit year.
        SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        created_at = sd.format(new Date());

        progressIndicator = (com.wang.avi.AVLoadingIndicatorView) rootView.findViewById(
                R.id.progressBar1);
        titleView = (TextView) rootView.findViewById(R.id.title);
        list = (ListView) rootView.findViewById(R.id.list);
        prefs = getActivity().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);


        // A fresh list on every view creation; each fetch empties it first (onPreExecute), so a
        // retry after a partial parse does not show those rows twice.
        rowdata = new ArrayList<HashMap<String, String>>();
        networkconn();
        return rootView;
    }

    @SuppressLint("NewApi")
    public void networkconn() {
        // Offline means no task starts until the user answers the dialog.
        if (isNetworkConnected(getActivity()) == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            // The dialog cannot be dismissed, so the user must choose: "Yes" runs this check again
            // and may show a fresh dialog, "No" closes the hosting activity.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)

                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {

                                    networkconn();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    getActivity().finish();
                                }
                            });

            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            // From Honeycomb on, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting on the serial queue; doInBackground never reads the ""
            // argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new get_fare_details().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "");

            } else {
                new get_fare_details().execute();

            }
        }
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected; a null context, a
     * missing ConnectivityManager, or any other network type gives false.
     */
    public static final boolean isNetworkConnected(Context ctx) {
        if (ctx != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isMobileConnected = false, isWifiConnected = false;
                if (mobNetInfo != null)
                    isMobileConnected = mobNetInfo.isConnected();
                if (wifiNetInfo != null)
                    isWifiConnected = wifiNetInfo.isConnected();
                return isMobileConnected || isWifiConnected;
            }
        }
        return false;
    }

    private class get_fare_details extends AsyncTask<String, Integer, String> {
        /**
         * Set on the background thread when the response is null or parsing throws, and read
         * afterwards by onPostExecute to choose between the error dialog and the list.
         */
        boolean flag = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressIndicator.setVisibility(View.VISIBLE);
            rowdata.clear();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                String url = prefs.getString("link_cancelled", "");


                HashMap<String, String> params = new HashMap<String, String>();

                // The full-cancellation code "EC" is sent as both the cancel type and the
                // exception type, and today's date fills both date fields.
                params.put("cancelType", "EC");
                params.put("excpDate", created_at);
                params.put("excpDateType", created_at);
                params.put("excpType", "EC");

                String xml = HttpHandler.post(getActivity(), url, params);
                // A null response is treated the same as a parse failure.
                if (xml != null) {
                    Document doc = Jsoup.parse(xml);
                    // get(0) throws if no table carries all three classes; the catch below turns
                    // that into the error dialog.
                    Elements rows = doc.select("table.table-bordered.table-condensed.table-striped").get(0).select("tr");
                    Iterator<Element> rowIterator = rows.iterator();
                    int cnt = 0;
                    while (rowIterator.hasNext()) {
                        Element row = rowIterator.next();
                        Iterator<Element> cellIterator = row.select("td").iterator();
                        // The first row's full text becomes the heading, the second row is
                        // skipped, and each later row is one train; e.g. five rows give a heading
                        // and three trains.
                        if (cnt == 0) {
                            title = row.text();
                            cnt++;
                        } else if (cnt == 1) {
                            cnt++;
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            int column_index = 0;
                            while (cellIterator.hasNext()) {
                                Element cell = cellIterator.next();
                                switch (column_index) {
                                    case 0:
                                        // Builds e.g. "A1 (B C)" from span text "A1" and link text
                                        // "B C"; the row click handler splits this string back
                                        // apart at the first space.
                                        trainno = cell.select("span").get(0).text() + " (" + cell.select("a").get(0).text() + ")";
                                        // The third font element of the first cell holds "X-Y",
                                        // which splits into source "X" and destination "Y"; with
                                        // no hyphen ends[1] throws and the whole parse ends with
                                        // flag set.
                                        String stations = cell.select("font").get(2).text();
                                        String ends[] = stations.split("-");
                                        source = ends[0];
                                        destination = ends[1];
                                        break;

                                    // Only columns 0 and 2 are read; every other cell is skipped.
                                    case 2:
                                        starttime = cell.text();
                                        break;
                                }
                                column_index++;
                            }
                            map.put("trainno", trainno);
                            map.put("source", source);
                            map.put("destination", destination);
                            map.put("starttime", starttime);
                            // Rows added before a later exception stay in rowdata, but flag then
                            // makes onPostExecute show the error dialog instead of the list.
                            rowdata.add(map);


                        }
                    }

                } else {
                    flag = true;
                }
            } catch (Exception e) {
                flag = true;

            }

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            try {

                progressIndicator.setVisibility(View.GONE);
                if (flag == true) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)

                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // "Cancel" closes the activity. "Retry" calls
                                            // networkconn, which checks the network again and
                                            // starts a new task whose onPreExecute empties rowdata
                                            // first.
                                            getActivity().finish();

                                        }
                                    })
                            .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            networkconn();

                                        }
                                    }).create().show();


                } else {
                    titleView.setText(title);

                    // The adapter gets the same rowdata list, not a copy, and uses the application
                    // context only for its inflater and preferences.
                    list.setAdapter(new ListData(getActivity().getApplicationContext(), rowdata));
                }


            } catch (Exception e) {
            }
        }
    }

    /**
     * Adapter over maps keyed "trainno", "source", "destination" and "starttime"; getItem returns
     * the position itself, not the map.
     */
    public class ListData extends BaseAdapter {
        Context con;
        LayoutInflater inflater;
        List<HashMap<String, String>> row;
        SharedPreferences prefs;

        public ListData(Context con, List<HashMap<String, String>> dwnList) {
            this.row = dwnList;
            this.con = con;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = this.con.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is; a new row is inflated only when none is passed in,
            // and without a parent.
            if (convertView == null) {
                try {

                    convertView = inflater.inflate(R.layout.cancelled_row, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TextView trainNumber = (TextView) convertView.findViewById(R.id.trainNumber);
            TextView Source = (TextView) convertView.findViewById(R.id.Source);
            TextView Destination = (TextView) convertView.findViewById(R.id.Destination);
            TextView starttime = (TextView) convertView.findViewById(R.id.starttime);

            // The fragment-level route field ends up holding the layout of whichever row was bound
            // last. The listener is replaced on each bind, so its captured position is always the
            // row now shown.
            route = (LinearLayout) convertView.findViewById(R.id.route);
            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), RouteResult.class);
                    // Tracing "A1 (B C)": traincode is "A1", trainname is "B C" with the brackets
                    // removed, and "B C - A1" is stored. A span text with a space inside would
                    // leave only its first word in traincode.
                    String traincode = row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();
                    String trainname = row.get(position).get("trainno").substring(
                            row.get(position).get("trainno").indexOf(" ") + 1,
                            row.get(position).get("trainno").length()).replace("(", "").replace(")", "");
                    // commit() writes before returning, so the value is stored by the time
                    // RouteResult starts.
                    prefs.edit().putString("traincode", trainname + " - " + traincode).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;" + trainname + " - " + traincode);
                    startActivity(intent);
                }
            });

            trainNumber.setText(row.get(position).get("trainno"));
            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("destination"));
            starttime.setText(row.get(position).get("starttime"));


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
