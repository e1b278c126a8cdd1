/*
 * Lists every train as a "number - name" string and filters it with the search box. The toolbar
 * title comes from the class_name intent extra. Loading runs in the background; the search field
 * and all listeners are wired only in onPostExecute, so until the list arrives the box neither
 * clears nor filters. Tapping a row parses the train number back out of the text, reads its
 * details through the same DataAdapter, and opens TrainRoute.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welnodor.railways.livestus.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class TrainsTimeTable extends AppCompatActivity {

    ListView listView_trains;
    ArrayAdapter adapter;
    EditText search_train;
    /**
     * This is kept as a field because the click handler reuses the instance opened in the
     * background, running its query on the UI thread.
     */
    DataAdapter dataAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_time_table);

        Toolbar toolbar =  (Toolbar)findViewById(R.id.toolbar);
        String class_name = getIntent().getStringExtra("class_name");
        toolbar.setTitle(class_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView_trains = (ListView)findViewById(R.id.listView_trains);



        new AsyncTask<Void, Void, ArrayList<String>>() {

            @Override

            public ArrayList<String> doInBackground(Void... voids) {
                try {
                    dataAdapter = new DataAdapter(TrainsTimeTable.this);
                    dataAdapter.createDatabase();
                    dataAdapter.open();

                   // Each item is "tno - tname", the format the click handler later parses.
                   return dataAdapter.get_trains_list();



                } catch (Exception e) {

                }
                // This runs only after an exception; the empty list still lets onPostExecute build
                // an adapter with no rows.
                return new ArrayList<String>();
            }

            @Override
            public void onPostExecute(ArrayList<String> args) {

                super.onPostExecute(args);
                try {

                    // Each row uses spinner_item_with_card, with its text placed in the
                    // spinner_txt view.
                    adapter = new ArrayAdapter<>(TrainsTimeTable.this,R.layout.spinner_item_with_card, R.id.spinner_txt,args);
                    listView_trains.setAdapter(adapter);

                    search_train = (EditText)findViewById(R.id.search_train);

                    // a touch on the right-hand drawable clears the search text
                    search_train.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Index 2 of getCompoundDrawables is the right-hand drawable, in left,
                            // top, right, bottom order.
                            final int DRAWABLE_RIGHT = 2;

                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                if(event.getX() >= (search_train.getRight() - search_train.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                    search_train.getText().clear();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    listView_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // list items read "<train number> - <train name>"
                            ArrayList<String> data = dataAdapter.get_train_details(parent.getAdapter().getItem(position).toString().trim().substring(0,parent.getAdapter().getItem(position).toString().trim().indexOf("-")).trim());
                            Intent intent = new Intent(TrainsTimeTable.this,TrainRoute.class);
                            // The indices follow get_train_details' column order: tid, tno, tname,
                            // ttype, day, class, istnid.
                            intent.putExtra("train_id",data.get(0));
                            intent.putExtra("train_no",data.get(1));
                            intent.putExtra("train_name",data.get(2));
                            intent.putExtra("train_type",data.get(3));
                            intent.putExtra("day",data.get(4));
                            intent.putExtra("class_",data.get(5));
                            intent.putExtra("istnid",data.get(6));
                            intent.putExtra("source","");
                            intent.putExtra("dest","");

                            startActivity(intent);
                        }
                    });


                    search_train.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                                  int arg3) {
                            try {

                                // ArrayAdapter's built-in filter runs asynchronously. It keeps
                                // items whose lower-cased text starts with the typed prefix or has
                                // a space-separated word that does, so "exp" matches "12345 - Some
                                // Express".
                                TrainsTimeTable.this.adapter.getFilter().filter(cs);

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1,
                                                      int arg2, int arg3) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });



                }catch(Exception e){

                }
            }


        }.execute();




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
            // The home arrow, enabled in onCreate, finishes the activity.
            case android.R.id.home:finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
