package com.welnodor.railways.livestus;

import android.support.v7.app.AppCompatActivity;

public class AlarmActivity extends AppCompatActivity {
    public boolean flag;

    public void callpermission() {
    }
}
