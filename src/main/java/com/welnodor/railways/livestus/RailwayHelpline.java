/*
 * Shows a screen of helpline numbers in bold text views and places a direct phone call to
 * whichever one is tapped. onCreate sets up the toolbar with an up button, asks for the CALL_PHONE
 * permission once, and attaches a click listener to each of the thirteen number views. Every
 * listener turns its view's text into a tel: URI with dashes removed. It starts an ACTION_CALL
 * only when callPermissionGranted is true; otherwise it shows a toast and asks for the permission
 * again. onRequestPermissionsResult is the only place that sets the flag, so calls work only after
 * a granted result has been delivered.
 */
package com.welnodor.railways.livestus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import customfonts.MyTextView_Bold;

import videotool.livetrainstatus.R;

public class RailwayHelpline extends AppCompatActivity {
    /**
     * Each view's displayed text is the number that gets dialled, so changing a number in the
     * layout changes what is called, with no code change.
     */
    MyTextView_Bold cc1,cc2,ccf,ai_rh,pcr,wh,shn,chn,reccn;
 MyTextView_Bold mh,fs,sch,crcc;

    // true once the phone call permission has been granted
    boolean callPermissionGranted=false;

    /**
     * A one-element array holding only CALL_PHONE, passed to every permission request so the
     * result loop below sees exactly this permission.
     */
    String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * The same code (zero) is sent with every request, including the repeat requests from the
     * click listeners.
     */
    int requestCode = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // The requestCode argument is not compared with the field, so any permission result that
        // includes CALL_PHONE updates callPermissionGranted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays of the same length, so index i pairs
        // each permission with its result. If the request is cancelled both arrays are empty and
        // callPermissionGranted stays unchanged.
        for (int i = 0 ; i < permissions.length ; i++) {
            // Reading both arrays at index i relies on them having equal length; a shorter
            // grantResults would throw here.
            String permission = permissions[i];
            int grantResult = grantResults[i];

            // Any other permission in the result is ignored, so only CALL_PHONE can change the
            // flag.
            if (permission.equals(Manifest.permission.CALL_PHONE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // callPermissionGranted is only ever switched on, never back to false. A
                    // later denial in the same activity instance leaves it true.
                    callPermissionGranted=true;
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar and all thirteen view ids used below; a missing id
        // makes findViewById return null and the following setOnClickListener throw.
        setContentView(R.layout.activity_railway_helpline);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set just above, which is why setSupportActionBar
        // must run first.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Replaces any title from the manifest with the railway_helpline string resource.
        getSupportActionBar().setTitle(getResources().getString(R.string.railway_helpline));

        // Asks for the call permission as soon as the screen opens, so a first tap can dial if the
        // user has already granted it.
        EasyPermissions.requestPermissions(this, permissions, requestCode);

        // The cast depends on the layout declaring this id as a MyTextView_Bold; any other view
        // type fails with a ClassCastException.
        cc1=(MyTextView_Bold)findViewById(R.id.cc1);
        cc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is read from the view when tapped, not stored at setup. Only "-" is
                // removed, so "011-2345" becomes "tel:0112345", while spaces or brackets stay in
                // the URI.
                intent.setData(Uri.parse("tel:" +cc1.getText().toString().replace("-","")));
                // callPermissionGranted is set by onRequestPermissionsResult, which
                // EasyPermissions calls at once when the permission is already granted.
                if (callPermissionGranted==true)
                {
                    // ACTION_CALL dials without showing the dialer first, which is why the
                    // CALL_PHONE permission is needed before this point.
                    startActivity(intent);
                }
                else
                {
                    // This toast is shown on every tap until the permission result sets
                    // callPermissionGranted.
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();

                    // The tap is not retried after a grant; the user has to tap the number again
                    // once the flag is set.
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }

            }
        });

        // Same pattern as cc1: read the text, strip dashes, call if the flag is set, else toast
        // and request again.
        cc2=(MyTextView_Bold)findViewById(R.id.cc2);
        cc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +cc2.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();

                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic, using this view's own text as the number.
        ccf=(MyTextView_Bold)findViewById(R.id.ccf);
        ccf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +ccf.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();

                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic for ai_rh's displayed number.
        ai_rh=(MyTextView_Bold)findViewById(R.id.ai_rh);
        ai_rh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +ai_rh.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();

                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });

        // Same call-or-request logic for pcr's displayed number.
        pcr=(MyTextView_Bold)findViewById(R.id.pcr);
        pcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +pcr.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }

            }
        });
        // Same call-or-request logic for wh's displayed number.
        wh=(MyTextView_Bold)findViewById(R.id.wh);
        wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +wh.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic for shn's displayed number.
        shn=(MyTextView_Bold)findViewById(R.id.shn);
        shn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +shn.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic for chn's displayed number.
        chn=(MyTextView_Bold)findViewById(R.id.chn);
        chn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +chn.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic for reccn's displayed number.
        reccn=(MyTextView_Bold)findViewById(R.id.reccn);
        reccn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +reccn.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });

        // The four views mh, fs, sch and crcc are declared on the second field line but wired
        // exactly like the first nine.
        mh=(MyTextView_Bold)findViewById(R.id.mh);
        mh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +mh.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic for fs's displayed number.
        fs=(MyTextView_Bold)findViewById(R.id.fs);
        fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +fs.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Same call-or-request logic for sch's displayed number.
        sch=(MyTextView_Bold)findViewById(R.id.sch);
        sch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +sch.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });
        // Last of the thirteen listeners; a new number view needs its own field, findViewById and
        // listener copied in this form.
        crcc=(MyTextView_Bold)findViewById(R.id.crcc);
        crcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" +crcc.getText().toString().replace("-","")));
                if (callPermissionGranted==true)
                {
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(RailwayHelpline.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    EasyPermissions.requestPermissions(RailwayHelpline.this, permissions, requestCode);
                }
            }
        });



    }

    /**
     * Only passes through to the default behaviour, which closes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Handles the toolbar's up arrow enabled by setDisplayHomeAsUpEnabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id the framework gives the up button.
        if (id == android.R.id.home) {
            // Closes this screen and returns to the previous one in the back stack, the same
            // result as the back button.
            finish();
            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
