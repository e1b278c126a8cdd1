/*
 * Lets the user enter a PNR number and opens PnrStatusResult with it under the "livestus" extra.
 * It also remembers the entry in shared preferences and in a recent-search history. onCreate sets
 * up the toolbar, restores the last entered text, and makes a tap on the field's right-hand
 * drawable clear it. onResume rebuilds the recent-search list every time the screen returns, so
 * entries added by submit show up after coming back from the result screen. The lifecycle
 * callbacks keep activityVisible in step with visibility.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnodor.railways.livestus.History_DB.History_PnrStatus;
import com.welnodor.railways.livestus.Utility.NonScrollListView;

import java.util.ArrayList;

import org.json.JSONException;

import videotool.livetrainstatus.R;

public class PnrStatus extends AppCompatActivity
{
    AutoCompleteTextView pnr;
    SharedPreferences prefs;
    private LinearLayout nativeAdContainer;
    LinearLayout recent_search_ll;
    TextView clear_search;
    NonScrollListView recent_search_lv;
    History_PnrStatus history_pnrStatus;

    protected static final String TAG = PnrStatus.class.getSimpleName();
    /**
     * activityVisible is true only from onStart/onResume until the next onPause/onStop/onDestroy.
     */
    boolean activityVisible;

    @Override
    public void onDestroy()
    {
        activityVisible = false;
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        activityVisible = true;
        super.onResume();

        // The history is re-read on every resume so that changes from submit or from the clear
        // action are shown.
        loadRecentSearch();
    }

    @Override
    public void onStart()
    {
        activityVisible = true;
        super.onStart();
    }

    @Override
    public void onStop()
    {
        activityVisible = false;
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrstatus);
        setSupportActionBar(((Toolbar)findViewById(R.id.toolbar)));
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1));

        prefs=getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE);

        history_pnrStatus = new History_PnrStatus(PnrStatus.this);

        recent_search_ll = (LinearLayout)findViewById(R.id.recent_search_ll);
        clear_search = (TextView)findViewById(R.id.clear_search);

        pnr=(AutoCompleteTextView)findViewById(R.id.pnr);
        // Restores whatever submit last saved, which can include input that the length check
        // rejected.
        pnr.setText(prefs.getString("livestus", ""));
        pnr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A touch hits the clear icon when its x lies within the icon's width of the
                    // right edge; for a 600-pixel field and a 48-pixel icon, x of 552 or more
                    // clears the text. Returning true consumes the touch.
                    if(event.getX() >= (pnr.getWidth() - pnr.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        pnr.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        String uniqueID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("android_id:::::::::::"+uniqueID);
    }


    /**
     * Shows the recent-search section only when history has entries, and binds a fresh adapter and
     * listeners each time. allData is final so the click listener maps a position onto the same
     * list the adapter displays.
     */
    private void loadRecentSearch()
    {
        final ArrayList<String> allData=history_pnrStatus.getAllData();

        if(allData.size() > 0)
        {
            recent_search_ll.setVisibility(View.VISIBLE);
        }
        else
        {
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = (NonScrollListView)findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new ArrayAdapter(this, R.layout.list_item_simple, R.id.textid, allData));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(PnrStatus.this, PnrStatusResult.class);
                // Tapping a past search opens the result screen with the stored value and does not
                // add it to history again.
                intent.putExtra("livestus", allData.get(position));
                startActivity(intent);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // On success the list is rebuilt through loadRecentSearch, which re-reads history
                // and hides the section if it is now empty.
                boolean is_deleted = history_pnrStatus.deleteAllData();
                if(is_deleted)
                {
                    loadRecentSearch();
                }
                else
                {
                    Toast.makeText(PnrStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler. Input of length 0 or 1 is rejected with a
     * toast, so "7" is refused and "12" is accepted. A value goes into history only if it is not
     * already there, so repeated submits add no duplicates.
     */
    public void submit(View view)
    {
        Intent intent=new Intent(this,PnrStatusResult.class);
        if(pnr.getText().toString().length()<=1)
        {
            Toast.makeText(this, getResources().getString(R.string.toast_pnr_empty), Toast.LENGTH_LONG).show();
        }
        else
        {
            intent.putExtra("livestus", pnr.getText().toString());

            if(!history_pnrStatus.ifAlreadyExists(pnr.getText().toString()))
            {
                try
                {
                    history_pnrStatus.addData(pnr.getText().toString());
                }
                catch (JSONException e)
                {
                    // If addData throws, the trace is printed and the result screen still opens.
                    e.printStackTrace();
                }
            }

            startActivity(intent);
        }
        // Runs in both branches, so even rejected input is saved and restored by the next
        // onCreate.
        prefs.edit().putString("livestus",pnr.getText().toString()).commit();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up arrow finishes the activity, like back.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
