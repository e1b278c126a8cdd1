/*
 * Fetches the partially cancelled trains for today from a URL kept in shared preferences, parses
 * the returned HTML table and lists one train per row. Each row shows the train, its end stations,
 * its start time and the from and to points read from the fourth column. onCreateView records the
 * date and calls networkconn, which either asks the user to connect or starts get_fare_details.
 * That task fills the shared rowdata list in the background and installs a ListData adapter on
 * success. On failure it only hides the spinner. Tapping a row stores the train's name and number
 * under "traincode" and opens RouteResult.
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

public class TrainCancelled_partially extends Fragment {
    ListView list;
    SharedPreferences prefs;
    List<HashMap<String, String>> rowdata;
    String src;
    TextView titleView;
    int i = 0;
    /**
     * Scratch values written while parsing and not reset between rows, so a row missing a column
     * keeps the previous row's value, from and to included.
     */
    String title, trainno, source, destination, starttime, from, to, created_at;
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
        // Locale.US keeps the month abbreviation in English on any device, so the posted date
        // always has the same form.
        SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        created_at = sd.format(new Date());
        System.out.println("Date: " + created_at);
        progressIndicator = (com.wang.avi.AVLoadingIndicatorView) rootView.findViewById(
                R.id.progressBar1);
        titleView = (TextView) rootView.findViewById(R.id.title);
        list = (ListView) rootView.findViewById(R.id.list);
        prefs = getActivity().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);


        // rowdata starts empty here; the task's onPreExecute does not clear it.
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
            // The dialog cannot be dismissed; "Yes" repeats the check and may show the dialog
            // again, "No" closes the hosting activity.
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
            // From Honeycomb on, the thread-pool executor keeps this task from queueing behind
            // other AsyncTasks; the "" argument is never read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new get_fare_details().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "");

            } else {
                new get_fare_details().execute();

            }
        }
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected; a null context, no
     * ConnectivityManager, or any other network type gives false.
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
         * Set when the response is null or parsing throws; onPostExecute fills the list only when
         * it stays false.
         */
        boolean flag = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressIndicator.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... args) {
            try {
                String url = prefs.getString("link_partially", "");

                HashMap<String, String> params = new HashMap<String, String>();

                // The partial-cancellation code "EPC" is sent as both types, with today's date in
                // both date fields.
                params.put("cancelType", "EPC");
                params.put("excpDate", created_at);
                params.put("excpDateType", created_at);
                params.put("excpType", "EPC");

                String xml = HttpHandler.post(getActivity(), url, params);
                if (xml != null) {
                    Document doc = Jsoup.parse(xml);
                    // get(0) throws when no table carries all three classes, which sets flag in
                    // the catch below.
                    Elements rows = doc.select("table.table-bordered.table-condensed.table-striped").get(0).select("tr");
                    Iterator<Element> rowIterator = rows.iterator();
                    int cnt = 0;
                    while (rowIterator.hasNext()) {
                        Element row = rowIterator.next();
                        Iterator<Element> cellIterator = row.select("td").iterator();
                        // The first row's text becomes the heading and the next two rows are
                        // skipped: cnt goes 0→1 on the heading, then 1→2 and 2→3, so data starts
                        // at the fourth row. e.g. six rows give three trains.
                        if (cnt == 0) {
                            title = row.text();
                            cnt++;
                        } else if (cnt <= 2) {
                            cnt++;
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            int column_index = 0;
                            while (cellIterator.hasNext()) {
                                Element cell = cellIterator.next();
                                switch (column_index) {
                                    case 0:
                                        // Builds e.g. "A1 (B C)" from span text "A1" and link text
                                        // "B C"; the row click splits it back at the first space.
                                        trainno = cell.select("span").get(0).text() + " (" + cell.select("a").get(0).text() + ")";
                                        // Unlike the fully cancelled table, the end stations here
                                        // are in the first font element. "X-Y" splits into "X" and
                                        // "Y", and text without a hyphen throws at ends[1].
                                        String stations = cell.select("font").get(0).text();
                                        String ends[] = stations.split("-");
                                        source = ends[0];
                                        destination = ends[1];
                                        break;

                                    case 2:
                                        starttime = cell.text();
                                        break;
                                    // The first span gives from and the second gives to; a cell
                                    // with fewer than two spans throws and aborts the whole parse.
                                    case 3:
                                        from = cell.select("span").get(0).text();

                                        to = cell.select("span").get(1).text();
                                        break;


                                }
                                column_index++;
                            }
                            map.put("trainno", trainno);
                            map.put("source", source);
                            map.put("destination", destination);
                            map.put("starttime", starttime);
                            map.put("from", from);
                            map.put("to", to);

                            // A row parsed before a later exception stays in rowdata, but flag
                            // then stops it from being shown.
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
            // Runs on the UI thread; the empty catch drops any exception, e.g. from getActivity()
            // returning null after detach.
            super.onPostExecute(resp);
            try {

                progressIndicator.setVisibility(View.GONE);
                // On failure nothing is shown beyond hiding the spinner; the list keeps whatever
                // adapter it had.
                if (flag == false) {
                    titleView.setText(title);

                    list.setAdapter(new ListData(getActivity().getApplicationContext(), rowdata));
                }


            } catch (Exception e) {
            }
        }
    }

    /**
     * Adapter over maps with the keys "trainno", "source", "destination", "starttime", "from" and
     * "to"; getItem returns the position, not the map.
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

            // A recycled row is reused; a new one is inflated only when none is passed in, and
            // without a parent.
            if (convertView == null) {
                try {

                    convertView = inflater.inflate(R.layout.traincancelled_row_partially, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TextView trainNumber = (TextView) convertView.findViewById(R.id.trainNumber);
            TextView Source = (TextView) convertView.findViewById(R.id.Source);
            TextView Destination = (TextView) convertView.findViewById(R.id.Destination);
            TextView starttime = (TextView) convertView.findViewById(R.id.starttime);
            TextView from = (TextView) convertView.findViewById(R.id.from);
            TextView to = (TextView) convertView.findViewById(R.id.to);


            trainNumber.setText(row.get(position).get("trainno"));
            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("destination"));
            starttime.setText(row.get(position).get("starttime"));
            // concat is called on the lookups, so "from" and "to" must be non-null; each gets a
            // closing bracket, e.g. "X" becomes "X]".
            from.setText(row.get(position).get("from").concat("]"));
            to.setText(row.get(position).get("to").concat("]"));


            LinearLayout route = (LinearLayout) convertView.findViewById(R.id.route);
            // A new listener is set on every bind, so the captured position always matches the row
            // now shown.
            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), RouteResult.class);
                    // Tracing "A1 (B C)": traincode is "A1", trainname is "B C" with the brackets
                    // removed, and the stored value is "B C - A1".
                    String traincode = row.get(position).get("trainno").substring(0, row.get(position).get("trainno").indexOf(" ")).trim();
                    String trainname = row.get(position).get("trainno").substring(
                            row.get(position).get("trainno").indexOf(" ") + 1,
                            row.get(position).get("trainno").length()).replace("(", "").replace(")", "");
                    // commit() writes before returning, so RouteResult can read the value as soon
                    // as it starts.
                    prefs.edit().putString("traincode", trainname + " - " + traincode).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;" + trainname + " - " + traincode);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
