/*
 * Shows the static refund rules screen: it sets the layout, the toolbar with an up arrow, and a
 * localized title, and does nothing else.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import videotool.livetrainstatus.R;

/**
 * Refund rules for cancelled tickets (the text is in the layout).
 */
public class RefundBookTicket extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_book_ticket);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.refund_rules1));
    }
}
