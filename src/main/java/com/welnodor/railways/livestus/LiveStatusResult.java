package com.welnodor.railways.livestus;

import android.support.v7.app.AppCompatActivity;

public class LiveStatusResult extends AppCompatActivity {
}
