package com.welnodor.railways.livestus;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the screens that show the toolbar's up arrow: the arrow closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, so the user goes back to whatever opened it rather
        // than to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
