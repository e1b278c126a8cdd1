/*
 * Lets the user pick a language and a light or dark theme, then stores the choice and moves on to
 * MainActivity. Each choice is held only as which tick image is visible: a row listener shows one
 * tick and hides the rest of its group, and the confirm listener reads those visibilities back to
 * get the language code and theme. Confirm writes theme, a first_time flag and lang into the
 * shared preferences file, switches the locale, starts MainActivity and finishes this screen.
 */
package com.welnodor.railways.livestus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import videotool.livetrainstatus.R;

public class Lang_Theme extends AppCompatActivity {

    /**
     * Rows the user taps; each language or theme row toggles the matching tick image.
     */
    private LinearLayout ll_confirm, ll_light, ll_dark;
    private LinearLayout ll_english, ll_hindi, ll_bengali, ll_gujarati, ll_kannada, ll_marathi, ll_telugu;
    /**
     * The visible tick in each group is the only record of the current selection until confirm is
     * pressed.
     */
    private ImageView tick_english, tick_hindi, tick_bengali, tick_gujarati, tick_kannada, tick_marathi, tick_telugu;
    private ImageView tick_light, tick_dark;
    private SharedPreferences prefs;
    /**
     * Taken once in onCreate; the confirm listener edits this same object in place before pushing
     * it back to the resources.
     */
    Configuration config;

    TextView terms_policy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_theme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // The same preferences file that HttpHandler reads its auth header from.
        prefs = getSharedPreferences("videotool.livetrainstatus", MODE_PRIVATE);
        config = getBaseContext().getResources().getConfiguration();

        terms_policy = (TextView) findViewById(R.id.terms_policy);
        terms_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a web address to whatever app handles ACTION_VIEW; if no app can,
                // startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example/privacy.php")));
            }
        });

        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        ll_light = (LinearLayout) findViewById(R.id.ll_light);
        ll_dark = (LinearLayout) findViewById(R.id.ll_dark);
        ll_english = (LinearLayout) findViewById(R.id.ll_english);
        ll_hindi = (LinearLayout) findViewById(R.id.ll_hindi);
        ll_bengali = (LinearLayout) findViewById(R.id.ll_bengali);
        ll_gujarati = (LinearLayout) findViewById(R.id.ll_gujarati);
        ll_kannada = (LinearLayout) findViewById(R.id.ll_kannada);
        ll_marathi = (LinearLayout) findViewById(R.id.ll_marathi);
        ll_telugu = (LinearLayout) findViewById(R.id.ll_telugu);

        tick_english = (ImageView) findViewById(R.id.tick_english);
        tick_hindi = (ImageView) findViewById(R.id.tick_hindi);
        tick_bengali = (ImageView) findViewById(R.id.tick_bengali);
        tick_gujarati = (ImageView) findViewById(R.id.tick_gujarati);
        tick_kannada = (ImageView) findViewById(R.id.tick_kannada);
        tick_marathi = (ImageView) findViewById(R.id.tick_marathi);
        tick_telugu = (ImageView) findViewById(R.id.tick_telugu);
        tick_light = (ImageView) findViewById(R.id.tick_light);
        tick_dark = (ImageView) findViewById(R.id.tick_dark);


        // Each time onCreate runs the ticks start at English and light, whatever lang and theme
        // are already stored, so the screen never opens with no language ticked.
        tick_english.setVisibility(View.VISIBLE);
        tick_hindi.setVisibility(View.INVISIBLE);
        tick_bengali.setVisibility(View.INVISIBLE);
        tick_gujarati.setVisibility(View.INVISIBLE);
        tick_kannada.setVisibility(View.INVISIBLE);
        tick_marathi.setVisibility(View.INVISIBLE);
        tick_telugu.setVisibility(View.INVISIBLE);

        tick_light.setVisibility(View.VISIBLE);
        tick_dark.setVisibility(View.INVISIBLE);


        // Each of the seven language listeners shows its own tick and hides the other six, keeping
        // exactly one language tick visible; a new language needs its tick added to every listener
        // and to the confirm chain.
        ll_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.VISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.VISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_bengali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.VISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_gujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.VISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_kannada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.VISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_marathi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.VISIBLE);
                tick_telugu.setVisibility(View.INVISIBLE);
            }
        });

        ll_telugu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
                tick_bengali.setVisibility(View.INVISIBLE);
                tick_gujarati.setVisibility(View.INVISIBLE);
                tick_kannada.setVisibility(View.INVISIBLE);
                tick_marathi.setVisibility(View.INVISIBLE);
                tick_telugu.setVisibility(View.VISIBLE);
            }
        });


        // The theme pair follows the same rule with two ticks: one visible, the other hidden.
        ll_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_light.setVisibility(View.VISIBLE);
                tick_dark.setVisibility(View.INVISIBLE);
            }
        });

        ll_dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_light.setVisibility(View.INVISIBLE);
                tick_dark.setVisibility(View.VISIBLE);
            }
        });


        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both start null; only _lang can stay null, since the theme branch always assigns
                // a value.
                String _lang = null, _theme = null;

                // Checked in a fixed order and the first visible tick wins; under the one-tick
                // rule only one can match. Example: after tapping Kannada only tick_kannada is
                // visible, so _lang becomes "kn".
                if (tick_english.getVisibility() == View.VISIBLE) {
                    _lang = "en";
                } else if (tick_hindi.getVisibility() == View.VISIBLE) {
                    _lang = "hi";
                } else if (tick_bengali.getVisibility() == View.VISIBLE) {
                    _lang = "bn";
                } else if (tick_gujarati.getVisibility() == View.VISIBLE) {
                    _lang = "gu";
                } else if (tick_kannada.getVisibility() == View.VISIBLE) {
                    _lang = "kn";
                } else if (tick_marathi.getVisibility() == View.VISIBLE) {
                    _lang = "mr";
                } else if (tick_telugu.getVisibility() == View.VISIBLE) {
                    _lang = "te";
                }


                // Any state other than a visible light tick counts as dark.
                if (tick_light.getVisibility() == View.VISIBLE) {
                    _theme = "light";
                } else {
                    _theme = "dark";
                }

                // Reached only if no language tick is visible, which the listeners above never
                // leave; it returns before anything is written.
                if (_lang == null) {
                    Toast.makeText(Lang_Theme.this, "Please select a Language first.", Toast.LENGTH_LONG).show();
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                // Each value is committed synchronously in its own edit, so all three are on disk
                // before MainActivity starts.
                prefs.edit().putString("theme", _theme).commit();
                // Written as true on every confirm.
                prefs.edit().putBoolean("first_time", true).commit();
                prefs.edit().putString("lang", _lang).commit();

                // The stored code doubles as the Locale language, so "hi" becomes Locale("hi").
                Locale locale = new Locale(_lang);
                // Also sets the JVM default locale, for code that formats through
                // Locale.getDefault rather than through resources.
                Locale.setDefault(locale);
                config.locale = locale;
                // Pushes the edited configuration into the base context's resources, so strings
                // loaded through them afterwards use the chosen language.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                startActivity(intent);
                // Replaces the default transition for the startActivity just above, so it must
                // follow that call.
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                // Removing this screen from the back stack means pressing back from MainActivity
                // does not reopen the picker.
                finish();
            }
        });
    }


}
