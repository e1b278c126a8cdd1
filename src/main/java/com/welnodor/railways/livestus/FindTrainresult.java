/*
 * Looks up the trains that run between two stations and shows them in a list. onCreate takes the
 * two station strings from the intent, keeps the part after the first "-" of each as the station
 * code, reads the saved day and month from preferences and calls networkconn, which either asks
 * the user to connect or starts ProgressAsyncTask. On a background thread the task either reads a
 * JSON train list or posts a web form and scrapes the returned HTML table with Jsoup. It turns
 * each train into a map of strings under the KEY_ constants and appends it to rowdata along with a
 * matching fare list. Trains can be filtered by the class saved as "classopt" and by the travel
 * date passed in the "day" extra, where "ZZ" in either place means no filter. onPostExecute then
 * either binds rowdata and the fares to FindTrainResultListData or shows a dialog that closes the
 * screen.
 */
package com.welnodor.railways.livestus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import videotool.livetrainstatus.R;

/**
 * The lifecycle methods, the network check and the fetching task all share the fields below. The
 * task writes rowdata, classarray and stationDoc from its background thread, and onPostExecute
 * hands rowdata to the list adapter once that work has ended.
 */
public class FindTrainresult extends BaseActivity {

    /**
     * Keys of each per-train map in rowdata. Whatever renders the rows must read the same keys, so
     * changing a value here changes what a row can find.
     */
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
    static final String KEY_ARR = "arrivel";
    static final String KEY_DEP = "departure";
    static final String KEY_TRA = "travel";
    static final String KEY_TRAIN_NAME = "stationname";
    /**
     * In the JSON path each weekday key holds "green" when the train runs that day and "red"
     * otherwise. In both HTML paths it holds whatever the color attribute of the cell's font tag
     * says.
     */
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_FRI_COLOR = "Fri";
    static final String KEY_SAT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";
    static final String KEY_DATE = "date";
    static final String KEY_MONTH = "month";

    /**
     * Filled with values from the JSON reply. Both HTML paths store empty strings under these four
     * keys.
     */
    static final String KEY_SPEED = "speed";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_TIME = "time";
    static final String KEY_PANTRY = "pantry";

    /**
     * Class availability colors, written only by the JSON path. A class is "green" when its digit
     * in the classes string is "1" and "red" for any other character.
     */
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_FC_COLOR = "color_fc";
    static final String KEY_2S_COLOR = "color_2s";

    public static final String SHARED_PREF_NAME = "railway_app";
    /**
     * Preference key for the boolean that picks the data source in doInBackground. True, or no
     * stored value, selects the JSON request; false selects the HTML form.
     */
    public String DATA_FETCHING = "data_fetching";
    /**
     * Opened in onCreate, or lazily by getSharedPreferences(). It supplies the saved day, month,
     * year and "classopt", and it stores the data-fetching flag.
     */
    SharedPreferences prefs;
    /**
     * One map per kept train. It is created in onCreate before the task starts, appended to on the
     * background thread and handed to the adapter in onPostExecute.
     */
    List<HashMap<String, String>> rowdata;
    Element table;
    TextView from, to;
    /**
     * Saved travel day and month, parsed in onCreate. Each row's date is worked out from them.
     */
    int day, month;
    ListView list;
    LinearLayout linearLayout;
    RelativeLayout relativeLayout;
    /**
     * Names of the offered classes for each kept train. The JSON path appends to it alongside
     * rowdata; the HTML paths add nothing here.
     */
    ArrayList<ArrayList<String>> classarray;
    /**
     * Maps a class code from "classopt" to that class's position in the JSON classes string. For
     * example, "SL" gives "5", so only classes_split[5] can mark the chosen class as offered.
     */
    HashMap<String, String> class_value = new HashMap<>();
    AVLoadingIndicatorView progressBar;
    /**
     * These hold the full extras at first. After onCreate trims them, they hold only the part
     * after the first "-", which is what both request paths send.
     */
    String src, dst, srccode, dstcode;
    /**
     * In the undated HTML path this first holds the fetched page. For each table row it is then
     * replaced by an empty shell document whose location carries that row's destination code.
     */
    Document stationDoc;
    Document doc;
    /**
     * Set by the HTML-path catch blocks to the last exception caught there.
     */
    private Exception lastException;
    /**
     * Incremented each time an HTML path finds the result table to be null.
     */
    int recheak = 0;

    /**
     * These lifecycle overrides only call the superclass and add no behavior of their own.
     */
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

    /**
     * Sets up the toolbar and views, derives the station codes and saved date, then starts the
     * network check that launches the fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trainresult);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);//setting enable the back space used to go back
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_results));


        // Position of each class code in the eight-character classes string read in the JSON path.
        // The order 1A, 2A, 3A, 3E, CC, SL, FC, 2S must match the order of the switch cases there.
        class_value.put("1A", "0");
        class_value.put("2A", "1");
        class_value.put("3A", "2");
        class_value.put("3E", "3");
        class_value.put("CC", "4");
        class_value.put("SL", "5");
        class_value.put("FC", "6");
        class_value.put("2S", "7");

        // These ids must exist in the trainresult layout. Otherwise the views are null and the
        // later calls on them throw.
        from = findViewById(R.id.from);
        to = findViewById(R.id.to);
        linearLayout = findViewById(R.id.ll1);
        progressBar = findViewById(R.id.progressBar1);
        list = findViewById(R.id.list);

        // The headers show the extras as passed, before trimming, so the user sees the whole
        // station text.
        from.setText(getIntent().getStringExtra("src"));
        to.setText(getIntent().getStringExtra("dst"));

        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");
        String fromName;
        // Any failure in this block shows a toast instead, and no fetch is started. Examples are a
        // missing "src" or "dst" extra, or an unsaved or non-numeric day or month.
        try {
            // fromName keeps the untrimmed source text so it can be saved below.
            fromName = src;
            // Keeps the text after the first "-" and trims it, so "Name - CODE" becomes "CODE".
            // With no "-", indexOf gives -1, the start index becomes 0 and the whole string is
            // kept.
            src = src.substring(src.indexOf("-") + 1, src.length()).trim();
            dst = dst.substring(dst.indexOf("-") + 1, dst.length()).trim();

            prefs = this.getSharedPreferences(
                    "videotool.livetrainstatus", MODE_PRIVATE);
            // commit writes synchronously, so the source text is stored before the fetch begins.
            prefs.edit().putString("fare_source_name", fromName).commit();
            // getString falls back to "" when nothing is saved. parseInt("") then throws, and the
            // catch below turns that into the toast.
            day = Integer.parseInt(prefs.getString("day", ""));
            month = Integer.parseInt(prefs.getString("month", ""));
            // Both lists must exist before networkconn, because the task appends to them from
            // another thread.
            rowdata = new ArrayList<>();
            classarray = new ArrayList<>();
            networkconn();

        } catch (Exception e) {
            Toast.makeText(FindTrainresult.this, getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * One run of the lookup. Each instance keeps its own flags and fare lists, while the kept rows
     * go into the activity's shared rowdata and classarray.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Set on any failure and when no train passes the filters. onPostExecute then shows the
         * no-train dialog instead of the list.
         */
        boolean data_flag = false;
        /**
         * Fare strings for each kept train, in the same order as rowdata. HTML rows get an empty
         * list so the indexes still match.
         */
        ArrayList<ArrayList<String>> fares = new ArrayList<ArrayList<String>>();
        /**
         * Set true here and never reassigned in the shown code, so the first of the two URLs is
         * the one requested.
         */
        boolean primaryApi = true;
        /**
         * Reset for each train, and set when that train offers the class chosen in "classopt".
         */
        boolean flag_class = false;
        JSONObject jsonObj = null;

        /**
         * Runs on the UI thread before doInBackground, so the spinner shows while the request is
         * in flight.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Always returns null. Results travel through rowdata, classarray, fares and data_flag,
         * which onPostExecute reads after this method ends.
         */
        @Override
        public String doInBackground(String... params) {
            // The stored flag defaults to true, so the JSON request runs unless false has been
            // saved under DATA_FETCHING.
            if (getDataFetched()) {

                // The trimmed station codes are appended to the query string as they are, without
                // URL encoding.
                String url = primaryApi ? "http://routes-backend.example/api/findtrains?fromStation=" + src
                        + "&toStation=" + dst :
                        "http://api.indianrails.in/findtrains?fromStation=" + src + "&toStation="
                                + dst;
                HttpHandler sh = new HttpHandler();
                // A null reply is handled below as a failed lookup.
                String jsonStr = sh.makeServiceCall(url);
                if (jsonStr != null) {
                    try {
                        // The reply must be an object with a "trainData" array. A missing array
                        // throws and ends the lookup through the catch below.
                        jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray trainDataJSONArray = jsonObj.getJSONArray("trainData");
                        for (int i = 0; i < trainDataJSONArray.length(); i++) {
                            // Cleared for every train so that one train's class match does not
                            // carry over to the next.
                            flag_class = false;
                            JSONObject trainJSON = trainDataJSONArray.getJSONObject(i);

                            ArrayList<String> fare_List = new ArrayList<>();
                            HashMap<String, String> map = new HashMap<String, String>();
                            ArrayList<String> classes_name = new ArrayList<String>();
                            String trainName, departure, arrivel, time, train_code, source_code, destination_code, days, classes, distance_str, train_type, speed, pantry;
                            String temp_source, temp_dest;

                            // getString throws JSONException when a key is missing, so every one
                            // of these fields is required for the lookup to succeed.
                            trainName = trainJSON.getString("trainName");
                            departure = trainJSON.getString("departureTime");
                            arrivel = trainJSON.getString("arrivalTime");
                            time = trainJSON.getString("duration");
                            train_code = trainJSON.getString("trainNumber");
                            // Station values have the form "Name (CODE)": the name is the text
                            // before "(" and the code is the text between "(" and ")". For
                            // example, "Alpha Jn (AJ)" gives "Alpha Jn " and "AJ". Without "(",
                            // the substring gets an end index of -1 and throws.
                            temp_source = trainJSON.getString("originStation").substring(0, trainJSON.getString("originStation").indexOf("("));
                            temp_dest = trainJSON.getString("destinationStation").substring(0, trainJSON.getString("destinationStation").indexOf("("));
                            source_code = trainJSON.getString("originStation").substring(trainJSON.getString("originStation").indexOf("(") + 1, trainJSON.getString("originStation").indexOf(")"));
                            destination_code = trainJSON.getString("destinationStation").substring(trainJSON.getString("destinationStation").indexOf("(") + 1, trainJSON.getString("destinationStation").indexOf(")"));
                            // daysOfWeek holds one character per weekday, Monday first, where "0"
                            // means the train does not run. classes holds one character per class,
                            // where "1" means the class is offered.
                            days = trainJSON.getString("daysOfWeek");
                            classes = trainJSON.getString("classes");
                            distance_str = trainJSON.getString("distance_str");
                            train_type = trainJSON.getString("trainType");
                            speed = trainJSON.getString("avgSpeed");
                            pantry = trainJSON.getString("pantry");
                            map.put(KEY_SPEED, speed);
                            map.put(KEY_DISTANCE, distance_str);
                            map.put(KEY_TIME, time);
                            map.put(KEY_PANTRY, pantry);
                            //adding fare to list
                            JSONArray fare_Array = trainJSON.getJSONArray("fares");
                            // Fares are copied as strings in the order the reply lists them.
                            for (int j = 0; j < fare_Array.length(); j++) {
                                String fare_value;
                                fare_value = fare_Array.getString(j);
                                fare_List.add(fare_value);
                            }
                            // Start from the saved date; the code below may move these forward to
                            // the next running day.
                            int temp_day = day;
                            int temp_month = month;
                            // The lookahead "(?!^)" matches the empty position before every
                            // character except the first, so "1010100" splits into seven
                            // one-character strings.
                            String days_split[] = days.split("(?!^)");
                            // Stays null unless the train runs on the weekday of the chosen date.
                            // The filter at the end keeps dated trains only when it is set.
                            Integer day_flag = null;
                            // chosenWeekday stays -1 when no travel date was chosen, so no weekday
                            // case can set day_flag in that situation.
                            int chosenWeekday = -1;
                            // "ZZ" means no date was chosen. getStringExtra returns null when the
                            // extra is absent, and calling equals on that null throws into the
                            // catch below.
                            if (!getIntent().getStringExtra("day").equals("ZZ")) {
                                String date_string = getIntent().getStringExtra("day");
                                String month_string = getIntent().getStringExtra("month");
                                String year_string = getIntent().getStringExtra("year");
                                Calendar c = Calendar.getInstance();
                                // Calendar months are zero-based, so the month from the intent is
                                // reduced by one. DAY_OF_WEEK gives Sunday as 1, Monday as 2 and
                                // so on up to Saturday as 7. That is why the Monday case below
                                // tests chosenWeekday == 2 and the Sunday case tests 1.
                                c.set(Integer.parseInt(year_string), Integer.parseInt(month_string) - 1, Integer.parseInt(date_string));
                                chosenWeekday = c.get(Calendar.DAY_OF_WEEK);
                            }
                            // Built from the saved year, month and day only to learn how many days
                            // the saved month has. For example, a saved month of 4 gives max_day
                            // 30.
                            GregorianCalendar c = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));
                            Date today = new Date();
                            // Formats the device's current date as an English weekday abbreviation
                            // such as "Wed". Locale.US makes the comparisons below match on any
                            // device language, and the saved date plays no part here.
                            SimpleDateFormat date = new SimpleDateFormat("E", Locale.US);
                            String presentDate = date.format(today);
                            int max_day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                            // todayIndex is today's weekday index, with Monday as 0 and Sunday as 6.
                            // This is the same order as days_split, so days_split[todayIndex] tells
                            // whether the train runs today.
                            int todayIndex = 0;
                            if ("Mon".equalsIgnoreCase(presentDate)) {
                                todayIndex = 0;
                            } else if ("Tue".equalsIgnoreCase(presentDate)) {
                                todayIndex = 1;
                            } else if ("Wed".equalsIgnoreCase(presentDate)) {
                                todayIndex = 2;
                            } else if ("Thu".equalsIgnoreCase(presentDate)) {
                                todayIndex = 3;
                            } else if ("Fri".equalsIgnoreCase(presentDate)) {
                                todayIndex = 4;
                            } else if ("Sat".equalsIgnoreCase(presentDate)) {
                                todayIndex = 5;
                            } else {
                                // "Sun" lands here, as would any text that matches none of the six
                                // names above.
                                todayIndex = 6;
                            }
                            // a "red" day falls through into the following cases
                            for (int j = 0; j < days_split.length; j++) {
                                // In a case reached by falling through, j still indexes the
                                // earlier day, whose digit is "0", so that case and every later
                                // one up to Sunday are painted red. With "0100000", the j = 0 pass
                                // paints Monday red, then case 1 tests days_split[0] again and
                                // paints Tuesday red, and so on. The pass for each later j
                                // rewrites its own day from its own digit, so after the loop every
                                // key matches its digit. day_flag is only ever set from a non-zero
                                // digit at its own index.
                                switch (j) {
                                    case 0:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 2) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_MON_COLOR, "green");
                                            break;
                                        } else {
                                            map.put(KEY_MON_COLOR, "red");
                                        }
                                    case 1:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 3) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_TUE_COLOR, "green");
                                            break;
                                        } else {
                                            map.put(KEY_TUE_COLOR, "red");
                                        }
                                    case 2:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 4) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_WED_COLOR, "green");
                                            break;
                                        } else {
                                            map.put(KEY_WED_COLOR, "red");
                                        }
                                    case 3:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 5) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_THU_COLOR, "green");
                                            break;
                                        } else {
                                            map.put(KEY_THU_COLOR, "red");
                                        }
                                    case 4:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 6) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_FRI_COLOR, "green");
                                            break;
                                        } else {
                                            map.put(KEY_FRI_COLOR, "red");
                                        }
                                    case 5:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 7) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_SAT_COLOR, "green");
                                            break;
                                        } else {
                                            map.put(KEY_SAT_COLOR, "red");
                                        }
                                    // Sunday is the last case, so it needs no break.
                                    case 6:
                                        if (!days_split[j].equals("0")) {
                                            if (chosenWeekday == 1) {
                                                day_flag = 1;
                                            }
                                            map.put(KEY_SUN_COLOR, "green");
                                        } else {
                                            map.put(KEY_SUN_COLOR, "red");
                                        }

                                }
                            }
                            // Each of the eight positions is read by index, so a classes string
                            // shorter than eight characters throws and ends the whole lookup.
                            String classes_split[] = classes.split("(?!^)");
                            // For example, "00101100" marks positions 2, 4 and 5 as offered.
                            // classes_name then becomes THIRD AC, AC CHAIR CAR and SLEEPER CLASS
                            // in that order, and those three colors are "green".
                            for (int j = 0; j < 8; j++) {
                                switch (j) {
                                    case 0:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_1A_COLOR, "red");
                                        } else {
                                            // Only a saved class other than "ZZ" can set
                                            // flag_class. class_value.get returns null for a code
                                            // it does not hold, and equals on that null throws
                                            // into the catch.
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("0")) {
                                                flag_class = true;
                                            }
                                            classes_name.add("FIRST AC");
                                            map.put(KEY_1A_COLOR, "green");
                                        }
                                        break;
                                    case 1:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_2A_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("1")) {
                                                flag_class = true;
                                                // Debug output to standard out only.
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("SECOND AC");
                                            map.put(KEY_2A_COLOR, "green");
                                        }
                                        break;
                                    case 2:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_3A_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("2")) {
                                                flag_class = true;
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("THIRD AC");
                                            map.put(KEY_3A_COLOR, "green");
                                        }
                                        break;
                                    case 3:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_3E_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("3")) {
                                                flag_class = true;
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("3 AC ECONOMY");
                                            map.put(KEY_3E_COLOR, "green");
                                        }
                                        break;
                                    case 4:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_CC_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("4")) {
                                                flag_class = true;
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("AC CHAIR CAR");
                                            map.put(KEY_CC_COLOR, "green");
                                        }
                                        break;
                                    case 5:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_SL_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("5")) {
                                                flag_class = true;
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("SLEEPER CLASS");
                                            map.put(KEY_SL_COLOR, "green");
                                        }
                                        break;
                                    case 6:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_FC_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("6")) {
                                                flag_class = true;
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("FIRST CLASS");
                                            map.put(KEY_FC_COLOR, "green");
                                        }
                                        break;
                                    case 7:
                                        if (!classes_split[j].equals("1")) {
                                            map.put(KEY_2S_COLOR, "red");
                                        } else {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ") && class_value.get(prefs.getString("classopt", "")).equals("7")) {
                                                flag_class = true;
                                                System.out.println("iii =" + j + " classes_split: " + classes_split[j] + " for i = " + i);
                                            }
                                            classes_name.add("SECOND SEATING");
                                            map.put(KEY_2S_COLOR, "green");
                                        }
                                        break;
                                }
                            }


                            // Picks the date shown for the row. A chosen date keeps the saved day
                            // and month, a train that does not run today gets its next running
                            // day, and a train that runs today keeps the saved date.
                            if (!getIntent().getStringExtra("day").equals("ZZ")) {
                                temp_day = day;
                                temp_month = month;
                            } else if (days_split[todayIndex].equalsIgnoreCase("0")) {

                                // Each weekday after today, on into next week, adds one to
                                // temp_day, and the loop stops after counting the first day the
                                // train runs. For example,
                                // if today is Wednesday (todayIndex 2) and the train runs only on
                                // Friday, Thursday adds 1 and Friday adds 1, so the date is today
                                // plus 2. Passing max_day resets the day to 1 and moves to the
                                // next month.
                                for (int j = todayIndex + 1; j <= todayIndex + 6; j++) {
                                    System.out.println("1st for:::::::::::::::::::" + presentDate);
                                    // The number of steps comes from the device's weekday but is
                                    // added to the saved day. If no later day is marked "1", all
                                    // six later days are counted and the date ends up six days
                                    // after the saved one.
                                    if (days_split[j % 7].equalsIgnoreCase("1")) {
                                        System.out.println("1st if");
                                        Integer day_counter = 1;
                                        temp_day++;
                                        if (temp_day > max_day) {
                                            // Wraps the month: 12 becomes 1 and any other month
                                            // goes up by one, so 5 becomes 6. max_day stays the
                                            // length of the saved month even after a wrap.
                                            temp_month = temp_month % 12 + 1;
                                            temp_day = 1;
                                        }
                                        if (day_counter == null) {
                                            for (int k = 0; k < todayIndex; k++) {
                                                if (days_split[k].equalsIgnoreCase("1")) {
                                                    System.out.println("2st if");
                                                    temp_day++;
                                                    if (temp_day > max_day) {
                                                        temp_month++;
                                                        temp_day = 1;
                                                    }
                                                } else {
                                                    System.out.println("2st else");
                                                    temp_day++;
                                                    if (temp_day > max_day) {
                                                        temp_month++;
                                                        temp_day = 1;
                                                    }
                                                }

                                            }
                                        }
                                        // the next running day has been reached
                                        break;
                                    } else {
                                        System.out.println("1st else");
                                        temp_day++;
                                        if (temp_day > max_day) {
                                            temp_month = temp_month % 12 + 1;
                                            temp_day = 1;
                                        }
                                    }
                                }
                            } else {
                                temp_day = day;
                                temp_month = month;
                            }
                            map.put(KEY_TRAIN_NAME, trainName);
                            map.put(KEY_DEP, departure);
                            map.put(KEY_ARR, arrivel);
                            String time_sp[] = time.split(".");
                            map.put(KEY_TRA, time);
                            map.put(KEY_TRAIN_CODE, train_code);
                            map.put(KEY_TRAIN_SRCCODE, source_code);
                            map.put(KEY_TRAIN_DSTCODE, destination_code);
                            // Stored as plain decimal strings with no zero padding, so day 5
                            // becomes "5".
                            map.put(KEY_DATE, String.valueOf(temp_day));
                            map.put(KEY_MONTH, String.valueOf(temp_month));
                            System.out.println("flag_class for " + i + " : " + flag_class);
                            // Four cases decide whether the train is kept. With no class and no
                            // date, every train is kept; a class alone needs flag_class, a date
                            // alone needs day_flag, and both need both. rowdata, classarray and
                            // fares are appended together so their indexes stay aligned.
                            if (prefs.getString("classopt", "ZZ").equals("ZZ") && getIntent().getStringExtra("day").equals("ZZ")) {
                                rowdata.add(map);
                                classarray.add(classes_name);
                                fares.add(fare_List);
                            } else if (!prefs.getString("classopt", "ZZ").equals("ZZ") && getIntent().getStringExtra("day").equals("ZZ")) {
                                if (flag_class) {
                                    rowdata.add(map);
                                    classarray.add(classes_name);
                                    fares.add(fare_List);
                                }
                            } else if (prefs.getString("classopt", "ZZ").equals("ZZ") && !getIntent().getStringExtra("day").equals("ZZ")) {
                                if (day_flag != null) {
                                    rowdata.add(map);
                                    classarray.add(classes_name);
                                    fares.add(fare_List);
                                }
                            } else if (!prefs.getString("classopt", "ZZ").equals("ZZ") && !getIntent().getStringExtra("day").equals("ZZ")) {
                                if (day_flag != null && flag_class) {
                                    rowdata.add(map);
                                    classarray.add(classes_name);
                                    fares.add(fare_List);
                                }
                            }

                        }
                        // An empty result after filtering is reported the same way as a failure.
                        if (rowdata.size() == 0) {
                            data_flag = true;
                        }
                    } catch (final Exception e) {
                        // Any malformed JSON, including a missing field read with getString or
                        // getJSONArray, or a malformed value (a station without "(CODE)", a short
                        // classes string, no saved year) ends the whole lookup. Trains already
                        // added stay in rowdata, but data_flag makes onPostExecute show the error
                        // dialog.
                        data_flag = true;
                        return null;
                    }
                } else {
                    // A null reply from the service call ends here, and the no-train dialog
                    // follows.
                    data_flag = true;
                    return null;
                }
            } else {
                // HTML path: posts the site's search form and reads the result table column by
                // column.
                try {
                    Document doc = null;
                    int i;
                    Integer check = null;
                    // Without a chosen date the plain form is posted. With one, the dated form
                    // below also sends the day and month.
                    if (getIntent().getStringExtra("day").equals("ZZ")) {
                        i = 0;
                        // Makes up to three attempts (i = 0, 1, 2), each with a 15-second timeout,
                        // and the first success sets check and stops the loop. If all fail,
                        // stationDoc keeps its earlier value, null on a first run, and the select
                        // call below throws into its catch.
                        while (check == null && i <= 2) {
                            try {
                                // The form asks for any departure and arrival hour from 0 to 24
                                // and passes the saved class code, or "ZZ" when none is saved.
                                stationDoc = Jsoup.connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi.cgi")
                                        .header("Host", "www.indianrail.gov.in")
                                        .header("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
                                        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                                        .header("Accept-Lang_Theme", "en-us,en;q=0.5").header("Accept-Encoding", "gzip, deflate")
                                        .header("Connection", "keep-alive")
                                        .referrer("http://www.indianrail.gov.in/between_Imp_Stations.html")
                                        .header("Content-Type", "application/x-www-form-urlencoded").timeout(15000)
                                        .data("lccp_src_stncode", src)
                                        .data("lccp_dstn_stncode", dst)
                                        .data("lccp_classopt", prefs.getString("classopt", "ZZ"))
                                        .data("lccp_dep_time", "0")
                                        .data("lccp_depb_time", "24")
                                        .data("lccp_ari_time", "0")
                                        .data("lccp_arib_time", "24")
                                        .data("lccp_trn_type", "Z").data("monitor", "ON").data("submit2", "Get Details").post();
                                check = 1;

                            } catch (Exception e) {
                                i++;
                            }
                        }
                        System.out.println("doc:::::::::::::: " + stationDoc);
                        try {

                            // Elements.get(0) throws when no table has this class. That lands in
                            // the catch below, which sets data_flag.
                            table = stationDoc.select("table.table_border_both_left").get(0);
                            // This branch stores true under DATA_FETCHING, so the next lookup uses
                            // the JSON request, and it counts the miss in recheak.
                            if (table == null) {
                                data_flag = true;
                                df_value(true);
                                recheak++;
                            } else {
                                Iterator tableIterator = table.select("tr").iterator();
                                // The first two rows are headers and are skipped.
                                int header = 0;
                                String trainName, departure, arrivel, time, train_code, source_code;
                                HashMap map;
                                int temp_day = day;
                                int temp_month = month;
                                // Same month-length lookup as in the JSON path, used to wrap the
                                // next running day.
                                GregorianCalendar c = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));
                                Date today = new Date();
                                SimpleDateFormat date = new SimpleDateFormat("E", Locale.US);
                                String presentDate = date.format(today);
                                int max_day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                                while (tableIterator.hasNext()) {
                                    Element e = (Element) tableIterator.next();
                                    Iterator rowBodyIterator = e.select("td").iterator();
                                    if (header < 2) {
                                        header++;
                                        continue;
                                    }
                                    map = new HashMap<String, String>();
                                    ArrayList<String> classes_name_array = new ArrayList<String>();
                                    // Reset for each row so one row's forward search does not
                                    // carry into the next.
                                    temp_day = day;
                                    temp_month = month;
                                    // Filled from columns 6 to 12, Monday to Sunday, with each
                                    // cell's text. "Y" marks a running day and "N" a day off.
                                    ArrayList<String> days_split = new ArrayList<String>();
                                    int todayIndex = 0;
                                    if ("Mon".equalsIgnoreCase(presentDate)) {
                                        todayIndex = 0;
                                    } else if ("Tue".equalsIgnoreCase(presentDate)) {
                                        todayIndex = 1;
                                    } else if ("Wed".equalsIgnoreCase(presentDate)) {
                                        todayIndex = 2;
                                    } else if ("Thu".equalsIgnoreCase(presentDate)) {
                                        todayIndex = 3;
                                    } else if ("Fri".equalsIgnoreCase(presentDate)) {
                                        todayIndex = 4;
                                    } else if ("Sat".equalsIgnoreCase(presentDate)) {
                                        todayIndex = 5;
                                    } else {
                                        todayIndex = 6;
                                    }
                                    // Cleared for each row. Column 4 must set it again, or the
                                    // location() call below throws on null.
                                    stationDoc = null;
                                    trainName = null;
                                    departure = null;
                                    arrivel = null;
                                    time = null;
                                    train_code = null;
                                    source_code = null;
                                    // Counts the cells of the row; each case below reads a fixed
                                    // column.
                                    int trainTableColIndex = 0;
                                    while (rowBodyIterator.hasNext()) {
                                        Element e_Row_Body = (Element) rowBodyIterator.next();
                                        try {
                                            switch (trainTableColIndex) {
                                                case 0:
                                                    trainName = e_Row_Body.text();
                                                    // The button's onclick text is split on commas, and
                                                    // the third piece, minus its first and last
                                                    // character, becomes the source code. A piece such
                                                    // as 'AB', quotes included, gives AB. A piece of one
                                                    // character or less gives null, and fewer than three
                                                    // pieces throws.
                                                    String http_data = e_Row_Body.select("input").attr("onclick");

                                                    String s[] = http_data.split(",");
                                                    if (s[2].length() > 1) {
                                                        source_code = s[2].substring(1, s[2].length() - 1);

                                                    } else {
                                                        source_code = null;

                                                    }
                                                    // The train code is the whole text of the first
                                                    // cell.
                                                    train_code = trainName;
                                                    break;
                                                case 1:
                                                    // When column 1 contains "#", the text before it
                                                    // joins the train name and the rest, "#" included,
                                                    // goes to departure. Column 2 then replaces
                                                    // departure.
                                                    if (!e_Row_Body.text().contains("#")) {
                                                        trainName = trainName + " " + e_Row_Body.text();
                                                    } else {
                                                        trainName = trainName + " " + e_Row_Body.text().substring(0, e_Row_Body.text().indexOf("#"));
                                                        departure = e_Row_Body.text().substring(e_Row_Body.text().indexOf("#"), e_Row_Body.text().length());
                                                    }
                                                    break;
                                                case 2:
                                                    departure = e_Row_Body.text();
                                                    break;
                                                case 3:
                                                    // Column 3's text is put in front of column 2's,
                                                    // joined by a space.
                                                    departure = e_Row_Body.text() + " " + departure;
                                                    break;
                                                case 4:
                                                    arrivel = e_Row_Body.text();
                                                    // The cell's title attribute holds the destination
                                                    // code. Normally "Station Code" and all spaces are
                                                    // removed, so "Station Code AB" gives "AB"; for a
                                                    // temporary train only the text before the first
                                                    // space is kept. The code is stored as the base URI
                                                    // of an empty shell document.
                                                    String station_doc_msg = e_Row_Body.attr("title");

                                                    if (!station_doc_msg.contains("This Train is Temporary")) {
                                                        stationDoc = Document.createShell(station_doc_msg.replace("Station Code", "").replace(" ", ""));
                                                    } else {
                                                        stationDoc = Document.createShell(station_doc_msg.substring(0, station_doc_msg.indexOf(" ")));
                                                    }

                                                    break;
                                                case 5:
                                                    // Same joining as for departure: column 5's text, a
                                                    // space, then column 4's text.
                                                    arrivel = e_Row_Body.text() + " " + arrivel;
                                                    break;
                                                case 6:
                                                    // Colors are copied unchanged from the cell's font
                                                    // tag; a missing tag or attribute gives an empty
                                                    // string.
                                                    map.put(KEY_MON_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                                case 7:
                                                    map.put(KEY_TUE_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                                case 8:
                                                    map.put(KEY_WED_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                                case 9:
                                                    map.put(KEY_THU_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                                case 10:
                                                    map.put(KEY_FRI_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                                case 11:
                                                    map.put(KEY_SAT_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                                case 12:
                                                    map.put(KEY_SUN_COLOR, e_Row_Body.select("font").attr("color"));
                                                    days_split.add(e_Row_Body.text());
                                                    break;
                                            }
                                            trainTableColIndex++;
                                        } catch (Exception eError) {
                                            // Any failure while reading a cell stops the whole
                                            // lookup, not just this row.
                                            eError.printStackTrace();
                                            data_flag = true;
                                            return null;
                                        }
                                    }
                                    map.put(KEY_TRAIN_NAME, trainName);
                                    map.put(KEY_DEP, departure);
                                    map.put(KEY_ARR, arrivel);
                                    // This form gives no travel time, so the row shows "Not
                                    // Available".
                                    String time_sp[] = {"Not", "Available"};
                                    map.put(KEY_TRA, time_sp[0] + " " + time_sp[1]);
                                    map.put(KEY_TRAIN_CODE, train_code);
                                    map.put(KEY_TRAIN_SRCCODE, source_code);
                                    // The destination code set in column 4 is read back from the
                                    // shell document's location.
                                    map.put(KEY_TRAIN_DSTCODE, stationDoc.location());
                                    // Same next-running-day search as the JSON path, with "N" and
                                    // "Y" in place of "0" and "1". get throws when the row had too
                                    // few day cells, and the catch below then ends the lookup.
                                    if (days_split.get(todayIndex).equalsIgnoreCase("N")) {
                                        for (int j = todayIndex + 1; j <= todayIndex + 6; j++) {
                                            System.out.println("1st for:::::::::::::::::::" + presentDate);
                                            if (days_split.get(j % 7).equalsIgnoreCase("Y")) {
                                                System.out.println("1st if");
                                                Integer day_counter = 1;
                                                temp_day++;
                                                if (temp_day > max_day) {
                                                    temp_month = temp_month % 12 + 1;
                                                    temp_day = 1;
                                                }
                                                if (day_counter == null) {
                                                    for (int k = 0; k < todayIndex; k++) {
                                                        if (days_split.get(k).equalsIgnoreCase("Y")) {
                                                            System.out.println("2st if");
                                                            temp_day++;
                                                            if (temp_day > max_day) {
                                                                temp_month++;
                                                                temp_day = 1;
                                                            }
                                                        } else {
                                                            System.out.println("2st else");
                                                            temp_day++;
                                                            if (temp_day > max_day) {
                                                                temp_month++;
                                                                temp_day = 1;
                                                            }
                                                        }

                                                    }
                                                }
                                                break;
                                            } else {
                                                System.out.println("1st else");
                                                temp_day++;
                                                if (temp_day > max_day) {
                                                    temp_month = temp_month % 12 + 1;
                                                    temp_day = 1;
                                                }
                                            }
                                        }

                                    } else {
                                        temp_day = day;
                                        temp_month = month;
                                    }

                                    System.out.println("Date::::::::::::::::" + temp_day);
                                    System.out.println("Month::::::::::::::::" + temp_month);
                                    map.put(KEY_DATE, String.valueOf(temp_day));
                                    map.put(KEY_MONTH, String.valueOf(temp_month));
                                    // Fields that only the JSON reply carries are stored empty.
                                    map.put(KEY_SPEED, "");
                                    map.put(KEY_DISTANCE, "");
                                    map.put(KEY_TIME, "");
                                    map.put(KEY_PANTRY, "");
                                    // An empty fare list keeps fares the same length as rowdata;
                                    // this path adds nothing to classarray.
                                    ArrayList<String> fare_List = new ArrayList<>();
                                    rowdata.add(map);
                                    fares.add(fare_List);
                                }
                            }

                        } catch (Exception ee) {
                            // Any other failure while reading the undated table ends the lookup
                            // with the dialog. This includes a null stationDoc after three failed
                            // posts.
                            lastException = ee;
                            lastException.printStackTrace();
                            data_flag = true;
                            return null;
                        }

                    } else {
                        // Same retry loop as the undated form, but the result goes into the local
                        // doc. The form also sends the chosen day and month as both the outbound
                        // and the return date.
                        i = 0;
                        while (check == null && i <= 2) {
                            try {
                                doc = Jsoup.connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi_date.cgi")
                                        .header("Host", " www.indianrail.gov.in")
                                        .header("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
                                        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                                        .header("Accept-Lang_Theme", "en-us,en;q=0.5").header("Accept-Encoding", "gzip, deflate")
                                        .header("Connection", "keep-alive")
                                        .referrer("http://www.indianrail.gov.in/between_Imp_Stations.html")
                                        .header("Content-Type", "application/x-www-form-urlencoded").timeout(15000)
                                        .data("lccp_src_stncode", src)
                                        .data("lccp_dstn_stncode", dst)
                                        .data("lccp_classopt", prefs.getString("classopt", "ZZ"))
                                        .data("lccp_day", getIntent().getStringExtra("day"))
                                        .data("lccp_month", getIntent().getStringExtra("month"))
                                        .data("lccp_dep_time", "0")
                                        .data("lccp_depb_time", "24")
                                        .data("lccp_ari_time", "0")
                                        .data("lccp_arib_time", "24")
                                        .data("lccp_trn_type", "Z").data("monitor", "ON")
                                        .data("lccp_ret_day", getIntent().getStringExtra("day"))
                                        .data("lccp_ret_month", getIntent().getStringExtra("month"))
                                        .data("submit2", "Get Details").post();
                                check = 1;

                            } catch (Exception e) {
                                i++;
                            }
                        }
                        try {
                            // As above, no matching table makes get(0) throw. A null doc after
                            // three failed posts throws here too.
                            table = doc.select("table.table_border_both_left").get(0);
                            if (table == null) {
                                data_flag = true;
                                df_value(true);
                                recheak++;
                            } else {
                                Iterator tableIterator = table.select("tr").iterator();
                                int header = 0;
                                // destination_code is a plain string here, with no shell document.
                                String trainName, departure, arrivel, time, train_code, source_code, destination_code;

                                HashMap<String, String> map;

                                while (tableIterator.hasNext()) {
                                    Element e = (Element) tableIterator.next();
                                    Iterator rowBodyIterator = e.select("td").iterator();
                                    if (header < 2) {
                                        header++;
                                        continue;
                                    }
                                    map = new HashMap<String, String>();
                                    ArrayList<String> classes_name_array = new ArrayList<String>();
                                    trainName = null;
                                    departure = null;
                                    arrivel = null;
                                    time = null;
                                    train_code = null;
                                    source_code = null;
                                    destination_code = null;
                                    int trainTableColIndex = 0;
                                    while (rowBodyIterator.hasNext()) {
                                        Element e_Row_Body = (Element) rowBodyIterator.next();
                                        // This table has one more column than the undated one.
                                        // Column 2 carries the departure text and, in its title,
                                        // the source code; column 6 holds the travel time; and the
                                        // weekdays move to columns 7 to 13.
                                        switch (trainTableColIndex) {
                                            case 0:
                                                trainName = e_Row_Body.text();
                                                train_code = trainName;
                                                break;
                                            case 1:
                                                if (!e_Row_Body.text().contains("#")) {
                                                    trainName = trainName + " " + e_Row_Body.text();
                                                } else {
                                                    trainName = trainName + " " + e_Row_Body.text().substring(0, e_Row_Body.text().indexOf("#"));
                                                    departure = e_Row_Body.text().substring(e_Row_Body.text().indexOf("#"), e_Row_Body.text().length());
                                                }
                                                break;
                                            case 2:
                                                departure = e_Row_Body.text();
                                                String station_doc_msg = e_Row_Body.attr("title");
                                                // Same title parsing as for the destination below.
                                                // This test looks for lowercase "temporary", while
                                                // the destination test looks for "This Train is
                                                // Temporary".
                                                if (!station_doc_msg.contains("temporary")) {
                                                    source_code = station_doc_msg.replace("Station Code", "").replace(" ", "");
                                                } else {
                                                    source_code = station_doc_msg.substring(0, station_doc_msg.indexOf(" "));
                                                }

                                                break;
                                            case 3:
                                                departure = e_Row_Body.text() + " " + departure;
                                                break;
                                            case 4:
                                                arrivel = e_Row_Body.text();

                                                station_doc_msg = e_Row_Body.attr("title");
                                                if (!station_doc_msg.contains("This Train is Temporary")) {
                                                    destination_code = station_doc_msg.replace("Station Code", "").replace(" ", "");
                                                } else {
                                                    destination_code = station_doc_msg.substring(0, station_doc_msg.indexOf(" "));
                                                }

                                                break;
                                            case 5:
                                                arrivel = e_Row_Body.text() + " " + arrivel;
                                                break;
                                            case 6:
                                                time = e_Row_Body.text();
                                                break;
                                            case 7:
                                                map.put(KEY_MON_COLOR, e_Row_Body.select("font").attr("color"));
                                                break;
                                            case 8:
                                                map.put(KEY_TUE_COLOR, e_Row_Body.select("font").attr("color"));
                                                break;
                                            case 9:
                                                map.put(KEY_WED_COLOR, e_Row_Body.select("font").attr("color"));
                                                break;
                                            case 10:
                                                map.put(KEY_THU_COLOR, e_Row_Body.select("font").attr("color"));
                                                break;
                                            case 11:
                                                map.put(KEY_FRI_COLOR, e_Row_Body.select("font").attr("color"));
                                                break;
                                            case 12:
                                                map.put(KEY_SAT_COLOR, e_Row_Body.select("font").attr("color"));
                                                break;
                                            case 13:
                                                map.put(KEY_SUN_COLOR, e_Row_Body.select("font").attr("color"));

                                                break;
                                        }
                                        trainTableColIndex++;
                                    }
                                    map.put(KEY_TRAIN_NAME, trainName);
                                    map.put(KEY_DEP, departure);
                                    map.put(KEY_ARR, arrivel);
                                    // The time must look like "HH:MM", so "05:40" becomes "05
                                    // hours 40 minutes". A row with no column 6 leaves time null
                                    // and this line throws into the catch, as does text without
                                    // ":".
                                    String time_sp[] = time.split(":");
                                    map.put(KEY_TRA, time_sp[0] + " " + "hours" + " " + time_sp[1] + " " + "minutes");
                                    map.put(KEY_TRAIN_CODE, train_code);
                                    map.put(KEY_TRAIN_SRCCODE, source_code);
                                    map.put(KEY_TRAIN_DSTCODE, destination_code);
                                    // Dated rows take the saved day and month unchanged, with no
                                    // search for the next running day.
                                    map.put(KEY_DATE, String.valueOf(day));
                                    map.put(KEY_MONTH, String.valueOf(month));
                                    map.put(KEY_SPEED, "");
                                    map.put(KEY_DISTANCE, "");
                                    map.put(KEY_TIME, "");
                                    map.put(KEY_PANTRY, "");
                                    ArrayList<String> fare_List = new ArrayList<String>();
                                    rowdata.add(map);
                                    fares.add(fare_List);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the dated table ends the lookup with the
                            // dialog.
                            lastException = e;
                            lastException.printStackTrace();
                            data_flag = true;
                            return null;
                        }
                    }
                } catch (Exception e) {
                    // Catches failures outside the inner blocks, such as a missing "day" extra
                    // when it is first compared with "ZZ".
                    lastException = e;
                    lastException.printStackTrace();
                    data_flag = true;
                    return null;
                }
            }
            // Reached on success. data_flag is still false unless the JSON filter left rowdata
            // empty or an HTML table was null.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so it may touch views.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Trains gathered before a failure are not shown. The dialog's Close button
                // finishes the activity.
                if (data_flag) {
                    new AlertDialog.Builder(FindTrainresult.this)
                            .setTitle(getResources().getString(R.string.sorry))
                            .setMessage(getResources().getString(R.string.msg_no_train))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    finish();
                                }
                            }).create().show();
                } else {
                    // The adapter receives rowdata and fares, whose indexes line up; classarray is
                    // not passed to it.
                    FindTrainResultListData adapter = new FindTrainResultListData(FindTrainresult.this, rowdata, fares, getSupportFragmentManager());
                    Log.i("BEFORE","<<------------- Before SetAdapter-------------->>");
                    list.setAdapter(adapter);
                    Log.i("AFTER","<<------------- After SetAdapter-------------->>");
                }
                // Hides the spinner after either branch completes.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Checks connectivity and either starts a new ProgressAsyncTask or shows a dialog. "Yes" calls
     * this method again, which re-checks and may show the dialog again; "No" closes the activity.
     */
    @SuppressLint("NewApi")
    public void networkconn() {
        if (!isNetworkConnected(FindTrainresult.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    FindTrainresult.this);
            // setCancelable(false) stops the back key from dismissing the dialog, so the user has
            // to pick one of the two buttons.
            builder.setMessage(
                    "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    networkconn();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // From Honeycomb on, the task runs on the thread pool executor rather than the serial
            // queue used by plain execute(). Each start appends to the same rowdata, so a second
            // run adds its rows after those of the first.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProgressAsyncTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected, so Wi-Fi off
     * with mobile connected still gives true. A null context or a missing ConnectivityManager
     * gives false, and other network types are not checked.
     */
    public static final boolean isNetworkConnected(Context ctx) {
        boolean connected = false;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager)
                    ctx.getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileNW = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNW = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean mobileConnected = (mobileNW != null) ? mobileNW
                        .isConnected() : false;
                boolean wifiConnected = (wifiNW != null) ? wifiNW.isConnected()
                        : false;
                connected = mobileConnected || wifiConnected;
            }
        }
        return connected;
    }

    /**
     * Opens the same preference file as onCreate on first use and caches it in prefs. This lets
     * df_value and getDataFetched work even if onCreate failed before prefs was set.
     */
    public SharedPreferences getSharedPreferences() {
        return prefs == null ? prefs = this.getSharedPreferences(
                "videotool.livetrainstatus", MODE_PRIVATE) : prefs;
    }

    /**
     * apply writes to disk in the background, unlike the commit in onCreate, but reads through the
     * same preferences object see the new value at once.
     */
    public void df_value(boolean df) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(DATA_FETCHING, df);
        editor.apply();
    }

    /**
     * Returns true when nothing has been stored, which selects the JSON request in doInBackground.
     */
    public boolean getDataFetched() {
        return getSharedPreferences().getBoolean(DATA_FETCHING, true);
    }
}
