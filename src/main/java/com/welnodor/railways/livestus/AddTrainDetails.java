/*
 * Lets the user pick a journey (source and destination stations, train, class, quota and date) and
 * saves those choices to the shared preferences before opening SelectPessenger. onCreate restores
 * the last saved source, destination and train text, sets defaults for class and quota, and fills
 * the date with today. It then shows a warning dialog and starts a background task that reads
 * station and train names from the local database and attaches them as autocomplete suggestions.
 * The class and quota fields keep the displayed label in the view and the matching code in
 * classcode and quotacode, which submit stores. submit checks that the three text fields look like
 * picked suggestions before writing anything.
 */
package com.welnodor.railways.livestus;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import videotool.livetrainstatus.R;

public class AddTrainDetails extends BaseActivity {

    SharedPreferences prefs;

    /**
     * Codes that go with the labels shown in editclass and editquota; they are set on start from
     * index 6 and index 0 of the value arrays and replaced whenever a dialog item is picked.
     */
    String classcode = "", quotacode = "";

    private EditText editclass;
    private EditText editquota;
    private EditText editdate;
    private AutoCompleteTextView tvtrain;
    private AutoCompleteTextView tvdest;
    private AutoCompleteTextView tvsource;
    /**
     * classArray and classArrayValue, like the two quota arrays, are parallel resource arrays: one
     * picked index is used in both, so each pair needs the same length and order.
     */
    private CharSequence[] classArray;
    private CharSequence[] classArrayValue;
    private CharSequence[] quotaArray;
    private CharSequence[] quotaArrayValues;
    /**
     * Not the list the background task fills; that task declares its own station list.
     */
    List<String> station = new ArrayList<>();

    //Variables used in Date Picker Dialog
    private int mYear, mMonth, mDay;
    Calendar c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_train_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_details));

        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);

        classArray = this.getResources().getStringArray(R.array.class_arrays);
        classArrayValue = this.getResources().getStringArray(R.array.class_arrayValues);
        quotaArray = this.getResources().getStringArray(R.array.quota_seat_arrays);
        quotaArrayValues = this.getResources().getStringArray(R.array.quota_seat_arrayValues);

        // Initialising Auto complete enter station
        tvsource = (AutoCompleteTextView) findViewById(R.id.src);
        // Starts with the source saved by the last successful submit, or empty if there is none.
        tvsource.setText(prefs.getString("Irctc_source", ""));
        // A touch-down whose x is at or beyond the view's right minus the right-hand compound
        // drawable's width clears the text and consumes the event. Any other touch is passed on,
        // so normal editing and the dropdown still work. The drawable at index 2 must be set for
        // this check.
        tvsource.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() < (tvsource.getRight() - tvsource.getCompoundDrawables()[2].getBounds().width())) {
                        return false;
                    } else {
                        tvsource.getText().clear();
                        return true;
                    }
                }
                return false;
            }

        });

        tvdest = (AutoCompleteTextView) findViewById(R.id.dst);
        tvdest.setText(prefs.getString("Irctc_dest", ""));
        // Same clear-on-right-icon handling as the source field.
        tvdest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() < (tvdest.getRight() - tvdest.getCompoundDrawables()[2].getBounds().width())) {
                        return false;
                    } else {
                        tvdest.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        editclass = (EditText) findViewById(R.id.ETclass);
        // The default class is the seventh entry, so both class arrays need at least seven items.
        editclass.setText(classArray[6]);
        classcode = (String) classArrayValue[6];
        editclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.select_class));
                builder.setItems(classArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editclass.setText(classArray[which]);
                                classcode = (String) classArrayValue[which];
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });
        editquota = (EditText) findViewById(R.id.quota);
        // Quota defaults to the first entry of both quota arrays.
        editquota.setText(quotaArray[0]);
        quotacode = (String) quotaArrayValues[0];
        editquota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.select_quota));
                builder.setItems(quotaArray, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editquota.setText(quotaArray[which]);
                                quotacode = (String) quotaArrayValues[which];
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });

        tvtrain = (AutoCompleteTextView) findViewById(R.id.train);
        tvtrain.setText(prefs.getString("Irctc_trainno", ""));
        // Same clear-on-right-icon handling as the station fields.
        tvtrain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (event.getX() < (tvtrain.getRight() - tvtrain.getCompoundDrawables()[2].getBounds().width())) {
                        return false;
                    } else {
                        tvtrain.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        editdate = (EditText) findViewById(R.id.date);
        // This saved date is overwritten with today's date further down in onCreate, so the field
        // opens on today.
        editdate.setText(prefs.getString("Irctc_date", ""));
        editdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(AddTrainDetails.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                view.setMinDate(System.currentTimeMillis() - 1000);
                                // Display Selected date in textbox
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                                // The picker's month is zero-based, hence the +1, and there is no
                                // zero padding, so the ninth day of the third month shows as
                                // "9-3-" followed by the year.
                                editdate.setText(dayOfMonth + "-" + (mMonth + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // A minimum one second before now keeps today selectable while blocking earlier
                // days.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dpd.show();
            }
        });

        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Uses the same day-month-year format as a picked date.
        editdate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

        AlertDialog.Builder builder;
        // On Lollipop and later the warning uses the Material alert overlay theme; older versions
        // get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.ThemeOverlay_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getResources().getString(R.string.warning))
                .setMessage(getResources().getString(R.string.msg_search_train))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // The station and train lists are loaded off the main thread. doInBackground touches only
        // the database and the task's own lists, and onPostExecute, which runs on the main thread,
        // attaches them to the views.
        new AsyncTask<Void, Void, Void>() {
            // Stations fill "station" ("name - code"), trains fill "train" ("name - number").
            List<String> station = new ArrayList<>(), train;

            @Override
            public Void doInBackground(Void... params) {

                try {

                    // createDatabase runs before open so the database exists before any query. Any
                    // exception skips the remaining steps and is not reported, leaving the lists
                    // partly filled or train unset.
                    DataAdapter myDbHelper = new DataAdapter(AddTrainDetails.this);
                    myDbHelper.createDatabase();
                    myDbHelper.open();

                    ArrayList<ArrayList<String>> stations_names = myDbHelper.get_station_names();


                    for (int i = 0; i < stations_names.size(); i++) {
                        // Each station row contributes its first two columns joined with " - ",
                        // the separator submit later looks for.
                        station.add(stations_names.get(i).get(0) + " - " + stations_names.get(i).get(1));
                    }
                    train = myDbHelper.getTrainname();
                    myDbHelper.close();
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);

                try {
                    // Source and destination share the station list; threshold 1 shows
                    // suggestions after one typed character.
                    ArrayAdapter<String> stationAdapter = new ArrayAdapter<>(AddTrainDetails.this, android.R.layout.simple_dropdown_item_1line, station);
                    tvsource.setThreshold(1);
                    tvsource.setAdapter(stationAdapter);

                    tvdest.setThreshold(1);
                    tvdest.setAdapter(stationAdapter);

                    ArrayAdapter<String> trainAdapter = new ArrayAdapter<>(AddTrainDetails.this, android.R.layout.simple_dropdown_item_1line, train);
                    tvtrain.setThreshold(1);
                    tvtrain.setAdapter(trainAdapter);
                } catch (Exception e) {

                }
            }
        }.execute();

    }

    public void submit(View v) {
        // Checks run in order and stop at the first failure: source or destination shorter than
        // two characters, then train shorter than two, then any of the three lacking a hyphen,
        // which suggestion entries carry. For example, typing "AB" for a station passes the length
        // check but fails the hyphen check.
        if (tvsource.getText().toString().length() < 2 || tvdest.getText().toString().length() < 2) {
            Toast.makeText(this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
        } else if (tvtrain.getText().toString().length() < 2) {
            Toast.makeText(this, getResources().getString(R.string.toast_select_train_number), Toast.LENGTH_LONG).show();
        } else if (!tvsource.getText().toString().contains("-") || !tvdest.getText().toString().contains("-")
                || !tvtrain.getText().toString().contains("-")) {
            Toast.makeText(this, getResources().getString(R.string.toast_select_train_sd_list), Toast.LENGTH_LONG).show();
        } else {
            // Each value is written with its own commit. The saved source, destination, train and
            // date are what onCreate reads back next time, and class and quota are stored as
            // codes, not labels.
            prefs.edit().putString("Irctc_trainno", tvtrain.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_source", tvsource.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_dest", tvdest.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_class", classcode).commit();
            prefs.edit().putString("Irctc_quota", quotacode).commit();
            prefs.edit().putString("Irctc_date", editdate.getText().toString().trim()).commit();
            System.out.println("class name:::::::::" + prefs.getString("Irctc_class", ""));
            System.out.println("class quota:::::::::" + prefs.getString("Irctc_quota", ""));
            // The next screen is started without finishing this one, so back returns to this form.
            startActivity(new Intent(this, SelectPessenger.class));
        }
    }


}
