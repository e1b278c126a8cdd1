/*
 * Shows the static rail budget screen: it sets the layout, the toolbar with an up arrow, and a
 * localized title, and does nothing else.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import videotool.livetrainstatus.R;

/**
 * About the rail budget (the text is in the layout).
 */
public class RailBudget extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_budget);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.rail_budget1));
    }
}
