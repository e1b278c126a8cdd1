/*
 * Lets the user pick one or more saved passengers and passes the picked ones on to
 * BookTicketResult. Each passenger is an ArrayList<String> that ObjectSerializer stores as a
 * string under a "passenger" key in shared preferences. onCreate reads them into a ListData
 * adapter, and onResume reads them again and swaps them in through datachanged, so passengers
 * added in AddPessanger, opened by submit(View), appear on return. ListData keeps the visible rows
 * and the checked rows, and the delete icon removes a passenger from preferences, from the list
 * and from the checked rows together.
 */
package com.welnodor.railways.livestus;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.railway.db.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

import videotool.livetrainstatus.R;

public class SelectPessenger extends BaseActivity {
    EditText username, password;
    SharedPreferences prefs;
    ListData bindingData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pessenger);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book_ticket));
        prefs=getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        ListView listview=(ListView)findViewById(R.id.list);
        try {
            // With no stored count, the default of 0 skips the loop and the list starts empty.
            int passenger_count = prefs.getInt("passenger_count", 0);
            List<ArrayList<String>> row = new ArrayList<>();
            // Passengers are stored under keys "passenger1" through "passenger<count>", so the
            // loop is 1-based and inclusive. With a count of 3 it reads passenger1, passenger2 and
            // passenger3, skipping the keys of deleted passengers.
            for (int i = 1; i <= passenger_count; i++) {
                if (prefs.contains("passenger" + i)) row.add((ArrayList<String>) ObjectSerializer.deserialize(prefs.getString("passenger" + i, "")));
            }
            bindingData = new ListData(SelectPessenger.this, row);
            listview.setAdapter(bindingData);
        }catch (Exception e){
            // Any exception while loading, even after some passengers were read, leaves an adapter
            // with no rows instead of a partial list.
            bindingData = new ListData(SelectPessenger.this, new ArrayList<ArrayList<String>>());
            listview.setAdapter(bindingData);
        }
        Button submitButton=(Button)findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit click reads bindingData, which is empty when loading failed above.
                if (bindingData.getselected().size() == 0) {
                    Toast.makeText(SelectPessenger.this, getResources().getString(R.string.toast_select_passenger), Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(SelectPessenger.this, BookTicketResult.class);
                    Bundle extras = new Bundle();

                    // The bundle carries the adapter's checked list under "pessenger" and is
                    // itself stored under the "BUNDLE" extra, so the receiving screen needs both
                    // keys.
                    extras.putSerializable("pessenger", bindingData.getselected());

                    i.putExtra("BUNDLE", extras);

                    startActivity(i);
                }
            }
        });
    }

    public class ListData extends BaseAdapter{
        /**
         * The constructor copies the given rows into this adapter-owned list with addAll, so the
         * caller's list is not shared.
         */
        List<ArrayList<String>> row=new ArrayList<>();
        /**
         * Holds the same row objects as row. contains and remove compare with ArrayList.equals, so
         * two passengers with identical fields count as one entry here.
         */
        ArrayList<ArrayList<String>> selectedrow=new ArrayList<>();
        LayoutInflater inflater;
        Context con;
        SharedPreferences prefs;

        public ListData(Context con,  List<ArrayList<String>> row1) {
            try {
                row.addAll(row1);
                this.con = con;
                inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                prefs=this.con.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);
            }catch (Exception e){}
        }
        /**
         * removeAll(row) empties the list before the new rows are added. Checked rows are kept,
         * and because reloaded rows are new objects equal in content to the old ones, their check
         * boxes still show as checked.
         */
        public void datachanged(List<ArrayList<String>> row1){
            row.removeAll(row);
            row.addAll(row1);
            notifyDataSetChanged();
        }
        /**
         * Returns the live list field that the check boxes and the delete action update.
         */
        public ArrayList<ArrayList<String>> getselected(){ return selectedrow; }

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
            // A recycled row view is reused as it is; only a missing one is inflated.
            if(view==null)
                try{
                    view=inflater.inflate(R.layout.select_pessenger_rowitem,null);
                }catch (Exception e){e.printStackTrace();}

            TextView nameView=(TextView) view.findViewById(R.id.name);
            TextView ageView=(TextView)view.findViewById(R.id.age);
            TextView genderView=(TextView)view.findViewById(R.id.gender);
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.cross);

            AppCompatCheckBox chk=(AppCompatCheckBox)view.findViewById(R.id.chk);
            // The listener is cleared before setChecked so that restoring the state of a recycled
            // check box does not run the previous row's listener and add or remove the wrong
            // passenger.
            chk.setOnCheckedChangeListener(null);
            chk.setChecked(selectedrow.contains(row.get(i)));
            chk.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking adds this row to the selection, and unchecking removes the first
                    // entry equal to it.
                    if(b)
                            selectedrow.add(row.get(i));
                        else
                            selectedrow.remove(row.get(i));
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    // From API 21 the dialog uses the Material alert theme; older versions use the
                    // default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SelectPessenger.this, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(SelectPessenger.this);
                    }
                    builder.setTitle(getResources().getString(R.string.delete_passenger))
                            .setMessage(getResources().getString(R.string.msg_delete_passenger))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The key is built from element 0 of the row; the row also
                                    // leaves the list and the checked rows.
                                    prefs.edit().remove("passenger" + row.get(i).get(0)).commit();
                                    // row.remove(i) returns the removed passenger, which is then
                                    // dropped from the checked rows. i is the position this view
                                    // was bound to, and notifyDataSetChanged rebinds the remaining
                                    // rows so later positions shift down by one.
                                    selectedrow.remove(row.remove(i));
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            // Element 1 goes to the view with id name, 2 to age, and 3 to gender.
            nameView.setText(row.get(i).get(1));
            ageView.setText(row.get(i).get(2));
            genderView.setText(row.get(i).get(3));

            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so on first start the passengers are read
            // twice. If reading fails, the catch leaves the current rows as they are.
            int passenger_count = prefs.getInt("passenger_count", 0);
            List<ArrayList<String>> row1 = new ArrayList<>();
            for (int i = 1; i <= passenger_count; i++) {
                if (prefs.contains("passenger" + i)) row1.add((ArrayList<String>) ObjectSerializer.deserialize(prefs.getString("passenger" + i, "")));
            }

            bindingData.datachanged(row1);
        }catch (Exception e){}
    }


    /**
     * Opens AddPessanger; when the user comes back, onResume reloads the passengers so a new one
     * is listed.
     */
    public void submit(View v) {
        Intent i = new Intent(SelectPessenger.this, AddPessanger.class);
        startActivity(i);
    }
}
