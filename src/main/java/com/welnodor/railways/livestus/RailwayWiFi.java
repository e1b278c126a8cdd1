/*
 * Shows a static Railway Wi-Fi help screen with a toolbar whose up arrow closes the activity. When
 * the display width is under 900 pixels, it decodes the image at half resolution and sets it on
 * the ImageView by hand. On wider displays the ImageView keeps whatever the layout gives it.
 */
package com.welnodor.railways.livestus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import videotool.livetrainstatus.R;

public class RailwayWiFi extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_railway_wifi);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the support action bar is the toolbar just set, so enabling up
        // navigation and the title applies to it.
        ActionBar ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(RailwayWiFi.this.getResources().getString(
                R.string.enable_railway_wifi));

        // widthPixels reflects the current orientation, so the same device can fall on either side
        // of the 900-pixel check depending on rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        ImageView img = (ImageView) findViewById(R.id.img);

        BitmapFactory.Options options = new BitmapFactory.Options();

        // only smaller screens get a downsampled image
        if (w < 900) {
            try {
                // A sample size of 2 halves both dimensions and cuts memory to a quarter. For
                // example, a 1600x1200 source decodes to 800x600.
                options.inSampleSize = 2;

                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.railwirehi, options);
                img.setImageBitmap(bitmap);
            } catch (Exception e) {
                // A decode failure only prints the message to standard output, and the image view
                // keeps its layout content.
                System.out.println("error::::::::::"+e.getMessage());

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. Finishing returns to whichever
        // activity started this one.
        if (i == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }


}
