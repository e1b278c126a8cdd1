/*
 * Shows seat availability for one train, class, quota and station pair in a list, fetched from a
 * server whose base URL is read from shared preferences. onCreate copies the query from the
 * fragment arguments. onCreateView finds the views and starts a ProgressAsyncTask, which builds
 * the URL from those fields and mdy, parses the JSON reply off the main thread, and then fills the
 * list or shows an error with a refresh button. Every fetched date, as yyyy-MM-dd, is added to
 * date_np, the ordered set that the prev and next buttons read to pick a new start date, write it
 * into mdy and fetch again.
 */
package com.welnodor.railways.livestus.Fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnodor.railways.livestus.Adapters.SeatCustomAdapter;
import com.welnodor.railways.livestus.HttpHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

/**
 * The inner ProgressAsyncTask and the button listeners it installs share these fields. Of the
 * query fields, only mdy changes after onCreate.
 */
public class SeatAvailability_Fragment extends Fragment {


    CardView prev_cv, next_cv;

    ProgressBar progressBar;
    ListView list;
    LinearLayout data_ll;
    SharedPreferences prefs;
    ImageView refresh_img;

    /**
     * Holds every date fetched so far, in the order first seen. Because it is a set, a date
     * returned again by a later fetch is stored once, and prev trims it from the end.
     */
    Set<String> date_np = new LinkedHashSet<String>();

    /**
     * Query values come from the arguments. mdy is sent as the dt parameter of each request, and
     * prev and next rebuild it as dd-MM-yyyy, for example 05-03-2024.
     */
    String cls, mdy, src_code, dst_code, train_code, quota;
    /**
     * Set by prev and next to the yyyy-MM-dd date to fetch from (prev: the first date of the
     * page before the current one; next: the last date seen) and then overwritten with just the
     * year part.
     */
    private String year;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a bundle carrying these six keys. A missing key leaves its
        // field null, and a null src_code or dst_code makes the trim() call in doInBackground
        // throw.
        Bundle bundle = getArguments();
        this.cls = bundle.getString("cls");
        this.mdy = bundle.getString("mdy");
        this.src_code = bundle.getString("src_code");
        this.dst_code = bundle.getString("dst_code");
        this.train_code = bundle.getString("train_code");
        this.quota = bundle.getString("quota");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.seat_availability_pager_fragment, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.p1);
        list = (ListView) view.findViewById(R.id.list);
        data_ll = (LinearLayout) view.findViewById(R.id.data_ll);
        prev_cv = (CardView) view.findViewById(R.id.prev_cv);
        next_cv = (CardView) view.findViewById(R.id.next_cv);
        refresh_img = (ImageView) view.findViewById(R.id.refresh_img);
        // Refresh starts a new task with the current mdy, repeating the last request.
        refresh_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Honeycomb on, execute() runs tasks one at a time, so the thread pool
                // executor lets this fetch run alongside other AsyncTasks. doInBackground ignores
                // the empty string argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new SeatAvailability_Fragment.ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new SeatAvailability_Fragment.ProgressAsyncTask().execute();

                }
            }
        });

        // prefs must be assigned before the first task below starts, because doInBackground reads
        // the base link from it.
        prefs = getActivity().getSharedPreferences("videotool.livetrainstatus", getActivity().MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SeatAvailability_Fragment.ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new SeatAvailability_Fragment.ProgressAsyncTask().execute();

        }

        return view;
    }

    /**
     * Each instance does one fetch and keeps its own result lists, so every request needs a new
     * task. flag marks a reply that carried errorMessage.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {


        boolean flag = false;
        ArrayList<String> sa_date = new ArrayList<String>();
        ArrayList<String> sa_status = new ArrayList<String>();
        String url;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows and refresh hides while the request runs, and onPostExecute hides
            // the spinner on every path.
            progressBar.setVisibility(View.VISIBLE);
            refresh_img.setVisibility(View.GONE);
        }


        @Override
        public String doInBackground(String... params) {

            // The base link is the stored link_seat_avail value, or empty if none is stored.
            // Station codes are trimmed, and the other values are appended as they are.
            url = prefs.getString("link_seat_avail", "") + "?trainNo=" + train_code
                    + "&dt=" + mdy
                    + "&sourceStation=" + src_code.trim()
                    + "&destinationStation=" + dst_code.trim()
                    + "&class=" + cls + "&quota=" + quota;

            System.out.println("xixixi__ URL::::::::::::::::::======== " + url);

            // A null reply skips parsing and leaves flag false and both lists empty, which
            // onPostExecute reports as No Data.
            String jsonStr = HttpHandler.get(getActivity(), url);
            System.out.println("xixixi__ jsonStr::::::::::::::::::======== " + jsonStr);
            if (jsonStr != null) {
                try {


                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // The presence of an errorMessage key alone decides the error path, and its
                    // text is not shown.
                    if (jsonObject.has("errorMessage")) {

                        String msg = jsonObject.getString("errorMessage");
                        flag = true;

                    } else {

                        // getJSONArray throws when clusterStation is absent. The throw jumps to
                        // the empty catch before any seat rows are read, so the reply ends as No
                        // Data.
                        JSONArray clusterStation = jsonObject.getJSONArray("clusterStation");

                        for (int i = 0; i < clusterStation.length(); i++) {

                            JSONObject c = clusterStation.getJSONObject(i);

                            String trainNo = c.getString("trainNo");
                            String dt = c.getString("dt");
                            String sourceStation = c.getString("sourceStation");
                            String destinationStation = c.getString("destinationStation");

                        }


                        // Dates and statuses are appended in pairs, so index i of sa_date matches
                        // index i of sa_status for the adapter. A date that fails to parse is
                        // stored as null.
                        JSONArray seatAvailability = jsonObject.getJSONArray("seatAvailability");

                        for (int i = 0; i < seatAvailability.length(); i++) {

                            JSONObject c = seatAvailability.getJSONObject(i);

                            sa_date.add(parseDateToyyyyMMdd(c.getString("date")));
                            sa_status.add(c.getString("status"));

                        }

                        // Dates reach date_np only after the whole array is read. An exception
                        // above leaves the set unchanged for this fetch, though the two lists may
                        // keep the rows read before it.
                        date_np.addAll(sa_date);

                    }


                } catch (Exception e) {
                }
            }
            // The result is always null, so onPostExecute works from flag and the two lists
            // instead.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // A catch-all wraps the body, so any exception here ends the method with no message.
            try {
                progressBar.setVisibility(View.GONE);

                if (flag) {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    data_ll.setVisibility(View.GONE);
                    refresh_img.setVisibility(View.VISIBLE);
                } else {

                    // Listeners for prev and next are installed only after a fetch that returned
                    // rows, and each such fetch replaces the earlier ones. Until then the buttons
                    // do nothing.
                    if (sa_date.size() >= 1 && sa_status.size() >= 1) {

                        refresh_img.setVisibility(View.GONE);
                        list.setAdapter(new SeatCustomAdapter(getActivity(), sa_date, sa_status, cls));

                        prev_cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // Requires more than 10 collected dates, since 10 are removed
                                    // from the end before a start date is picked. With 10 or
                                    // fewer, the min_avail toast is shown.
                                    if (date_np.size() > 10) {

                                        ArrayList<String> date_np_al = new ArrayList<String>();

                                        date_np_al.addAll(date_np);

                                        System.out.println("DATA--=: " + "date_np_al.size()before::: " + date_np_al.size());

                                        // Removes the last 10 dates. With 20 stored, fin is 9 and
                                        // i runs from 19 down to 10, which leaves indices 0 to 9.
                                        int fin = date_np_al.size() - 11;
                                        for (int i = date_np_al.size() - 1; i > fin; i--) {
                                            System.out.println("DATA--=: " + "date_np_al_for::: " + i);
                                            date_np_al.remove(i);
                                        }

                                        System.out.println("DATA--=: " + "date_np_al.size()after::: " + date_np_al.size());

                                        // Rebuilds the set from the trimmed list, so the order of
                                        // the remaining dates stays the same.
                                        date_np.removeAll(date_np);
                                        date_np.addAll(date_np_al);
                                        // Picks the entry 9 places before the end of what remains,
                                        // or the first entry if fewer remain. With 10 left that is
                                        // index 1, and with 5 left it is index 0.
                                        year = date_np_al.get(Math.max(0, date_np_al.size() - 9));

                                        date_np_al.removeAll(date_np_al);

                                        for (String s : date_np) {
                                            System.out.println("DATA--=: " + s);
                                        }

                                        System.out.println("DATA--=: " + "date_last::: " + year);


                                        // year must be in yyyy-MM-dd form here. A null or shorter
                                        // value throws, and the catch below toasts the exception
                                        // text.
                                        String date_array[] = year.split("-");
                                        String date = date_array[2];
                                        String month = date_array[1];
                                        year = date_array[0];

                                        System.out.println("DATA--=: " + "date::: " + date);
                                        System.out.println("DATA--=: " + "month::: " + month);
                                        System.out.println("DATA--=: " + "year::: " + year);

                                        // Saves the parts before padding. Each commit writes to
                                        // storage synchronously on the main thread.
                                        prefs.edit().putString("day", date).commit();
                                        prefs.edit().putString("month", month).commit();
                                        prefs.edit().putString("year", year).commit();

                                        // Pads one-digit parts so mdy is dd-MM-yyyy. For example,
                                        // 2024-03-05 splits into 05, 03 and 2024, giving
                                        // 05-03-2024.
                                        if (date.trim().length() < 2) {
                                            date = "0" + date;
                                        }
                                        if (month.trim().length() < 2) {
                                            month = "0" + month;
                                        }

                                        mdy = date + "-" + month + "-" + year;


                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new SeatAvailability_Fragment.ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                        } else {
                                            new SeatAvailability_Fragment.ProgressAsyncTask().execute();

                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "min_avail", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // Next starts the following fetch from the last date collected, so that
                        // date is requested again but the set keeps it once.
                        next_cv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // The loop leaves the last date seen in year.
                                    for (String s : date_np) {
                                        year = s;
                                    }


                                    // Uses the same split, save and padding as prev. A year that
                                    // is null or not in yyyy-MM-dd form throws into the empty
                                    // catch, so the press does nothing.
                                    String date_array[] = year.split("-");
                                    String date = date_array[2];
                                    String month = date_array[1];
                                    year = date_array[0];

                                    prefs.edit().putString("day", date).commit();
                                    prefs.edit().putString("month", month).commit();
                                    prefs.edit().putString("year", year).commit();

                                    if (date.trim().length() < 2) {
                                        date = "0" + date;
                                    }
                                    if (month.trim().length() < 2) {
                                        month = "0" + month;
                                    }

                                    mdy = date + "-" + month + "-" + year;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new SeatAvailability_Fragment.ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                    } else {
                                        new SeatAvailability_Fragment.ProgressAsyncTask().execute();

                                    }

                                } catch (Exception e) {

                                }
                            }
                        });

                        // Only this path shows the data view, while both failure paths hide it and
                        // show refresh instead.
                        data_ll.setVisibility(View.VISIBLE);

                    } else {

                        Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                        data_ll.setVisibility(View.GONE);
                        refresh_img.setVisibility(View.VISIBLE);

                    }
                }

            } catch (Exception e) {

            }


        }
    }


    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd and returns null when parsing fails. Example:
     * "05-03-2024" becomes "2024-03-05".
     */
    public String parseDateToyyyyMMdd(String time) {
        // New formatters are made on each call, so concurrent tasks never share one, since
        // SimpleDateFormat is not thread-safe.
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        Date date = null;
        String str = null;

        try {
            // Parsing is lenient by default, so out-of-range fields roll over, and 32-01-2024
            // becomes 2024-02-01. Text that cannot be parsed raises ParseException, and null is
            // returned.
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

}
