/*
 * Shows the trains that stop at one station, given by the station_code and station_name intent
 * extras. A background task reads the station's schedule rows into trainID and then looks up each
 * train's seven detail fields into trainData. When it finishes, both lists go to
 * TrainsAtStation_Adapter on the UI thread. Typing in the search box filters through that adapter,
 * and tapping a row opens TrainRoute with the tapped train's details.
 */
package com.welnodor.railways.livestus.Offline.Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welnodor.railways.livestus.Offline.Adapter.TrainsAtStation_Adapter;
import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class TrainsListAtStation extends AppCompatActivity {

    String station_code,station_name;
    ListView listView_trains_at_station;
    TrainsAtStation_Adapter adapter;
    /**
     * One seven-field detail list per train, appended in the same order as trainID, so index i
     * here matches index i there.
     */
    ArrayList<ArrayList<String>> trainData = new ArrayList<ArrayList<String>>();
    EditText search_train;
    /**
     * Rows of [tid, arrival time or "SRC"], as built by DataAdapter.get_trainidAndTime.
     */
    ArrayList<ArrayList<String>> trainID = new ArrayList<ArrayList<String>>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_list_at_station);

        station_code = getIntent().getStringExtra("station_code");
        station_name = getIntent().getStringExtra("station_name");

        Toolbar toolbar =  (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(station_code + " - " +station_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView_trains_at_station = (ListView)findViewById(R.id.listView_trains_at_station);

        // Both shared lists are written only in doInBackground and read only in onPostExecute,
        // which runs on the UI thread after the background work ends.
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // The order createDatabase, open, then queries is required, because every
                    // query reads the database handle that open sets.
                    DataAdapter dataAdapter = new DataAdapter(TrainsListAtStation.this);
                    dataAdapter.createDatabase();
                    dataAdapter.open();
                    // This replaces the field's empty list with the query result; when no schedule
                    // rows match, the loop below does nothing.
                    trainID = dataAdapter.get_trainidAndTime(station_code);

                    // Element 0 of each schedule row is the tid. An exception part way through
                    // stops the loop and keeps the rows gathered so far.
                    for(int i=0; i < trainID.size(); i++){
                        trainData.add(dataAdapter.get_trainDetails(trainID.get(i).get(0)));
                    }
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            public void onPostExecute(Void args) {

                super.onPostExecute(args);
                try {

                     // The adapter gets both lists; its filter method is what the search listener
                     // below calls.
                     adapter = new TrainsAtStation_Adapter(TrainsListAtStation.this,trainData,trainID);
                    listView_trains_at_station.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }catch(Exception e){

                }
            }


        }.execute();


        search_train = (EditText)findViewById(R.id.search_train);

        // a touch on the right-hand drawable clears the search text
        search_train.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns drawables in left, top, right, bottom order, so
                // index 2 is the right one.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch whose x lies within the right drawable's width from the edge counts
                    // as a tap on it; returning true consumes the event.
                    if(event.getX() >= (search_train.getRight() - search_train.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        search_train.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });


        // The click reads trainData by position, so fields 0 to 6 follow the column order that
        // get_trainDetails uses.
        listView_trains_at_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(TrainsListAtStation.this, TrainRoute.class);

                    intent.putExtra("train_id", trainData.get(position).get(0));
                    intent.putExtra("train_no", trainData.get(position).get(1));
                    intent.putExtra("train_name", trainData.get(position).get(2));
                    intent.putExtra("train_type", trainData.get(position).get(3));
                    intent.putExtra("day", trainData.get(position).get(4));
                    intent.putExtra("class", trainData.get(position).get(5));
                    intent.putExtra("istnid", trainData.get(position).get(6));
                    // Empty source and dest tell TrainRoute that no journey segment was chosen.
                    intent.putExtra("source", "");
                    intent.putExtra("dest", "");
                    startActivity(intent);


                } catch (Exception e) {

                }
            }
        });




        search_train.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {

                    String text = search_train.getText().toString();
                    // adapter stays null until the background load finishes, so text typed before
                    // then filters nothing.
                    if(adapter !=null) {
                        adapter.filter(text);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
