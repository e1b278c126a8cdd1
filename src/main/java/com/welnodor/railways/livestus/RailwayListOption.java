/*
 * Runs the main dashboard screen, with a SlidingMenu drawer behind the content that holds a list
 * fragment. onCreate reads the "theme" entry from the "videotool.livetrainstatus" preferences file
 * to pick the light or dark layout. It then wires the language and theme dialogs, which save the
 * choice and restart this activity so the new setting takes effect. Each dashboard tile starts its
 * own feature activity. The rating-dialog listener and the reminder helpers work with the default
 * shared preferences instead of that file, so the two preference stores must not be confused.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import videotool.livetrainstatus.R;

public class RailwayListOption extends SlidingFragmentActivity {
    Drawable icon;
    private ImageView btn_lang_change, btn_theme_change;
    Configuration config;
    /**
     * The "videotool.livetrainstatus" preferences file, shared with the splash screen. Here it
     * holds "theme", "lang" and "rate".
     */
    private SharedPreferences prefs;
    /**
     * A single Intent field reused by every tile handler. Each click overwrites it just before
     * calling startActivity, so no handler relies on its earlier value.
     */
    Intent i;
    public static String name;
    public static String email;
    FrameLayout cardView, cardView2;
    TextView download1, download2;
    ListView lv;
    /**
     * Category and action labels held as constants.
     */
    private static String CATEGORY = "Indian Railways";
    private static String ACTION = "CLICK";
    /**
     * Built at the end of onCreate. It turns rating-dialog button presses into preference writes,
     * a store launch, or finishing this activity.
     */
    private AlertDialogButtonListener listener;
    LinearLayout ll_timetable, ll_livestatus, ll_pnrstatus, ll_fareenquiry, ll_searchtrains, ll_seatavailability, ll_routeschedule, ll_stationstatus, ll_platformlocator, ll_coachlocator, ll_traincancelled,
            ll_traindiverted, ll_trainrescheduled, ll_seatmap, ll_refundrules, ll_setalarm, ll_railwayhelpline,ll_rateus,ll_mealcharges;
    /**
     * The list fragment shown in the sliding menu. It is either created fresh or recovered from
     * the fragment manager, depending on whether the activity is being restored.
     */
    protected ListFragment mFrag;
    ConnectionDetector cd;
    /**
     * Set to true in onCreate and cleared in onDestroy, so it is true only between those two
     * callbacks.
     */
    boolean activityAlive;
    Timer updateAdsTimer;


    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the flag already reads false while teardown runs.
        activityAlive = false;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();


    }

    public void em(View v) {
        final String appPackageName = "com.money.expensemanager";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        startActivity(intent);
    }

    public void mumbailocal(View v) {
        final String appPackageName = "com.timetable.mumbailocaltrain";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        startActivity(intent);


    }

    AsyncTask<Void, Void, Void> mRegisterTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The same preferences file the splash screen fills with service links, so settings and
        // endpoints live in one store.
        prefs = getSharedPreferences("videotool.livetrainstatus",
                Context.MODE_PRIVATE);
        // Defaults to "light" when no theme has been saved yet, for example on a fresh install.
        String theme = prefs.getString("theme", "light");

        // Only the exact string "light" picks the light layout. "dark", or any other stored value,
        // falls through to the dark layout.
        if (theme.equals("light")) {
            setContentView(R.layout.dashboard_light);


        } else {
            setContentView(R.layout.dashboard_dark);
        }


        // The behind view must be inflated before any fragment transaction targets
        // R.id.menu_frame, because that container belongs to this layout.
        setBehindContentView(R.layout.menu_frame);
        // On first creation a new fragment is committed. After a configuration change the fragment
        // manager has already restored one, so the code looks it up instead of stacking a second
        // copy.
        if (savedInstanceState == null) {
            FragmentTransaction t = this
                    .getSupportFragmentManager().beginTransaction();
            mFrag = new SampleListFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (ListFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.menu_frame);
        }
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // Shadow width, shadow drawable and behind offset come from dimension and drawable
        // resources, so they can be tuned per screen size without code changes.
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // Fade degree runs from 0 to 1. At 0.8 the menu fades strongly as it slides.
        sm.setFadeDegree(0.8f);
        // Full-screen touch mode lets a swipe anywhere open the menu. It is replaced by margin
        // mode further down in onCreate.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        activityAlive = true;

		/*Action bar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String language = prefs.getString("lang", "en");
        // This Configuration object is mutated by the language dialog handlers, which set its
        // locale and push it back into the base context's resources.
        config = getBaseContext().getResources().getConfiguration();

  /*Language change*/
        btn_lang_change = (ImageView) findViewById(R.id.btn_lang_change);
        // Shows a two-button dialog. The positive button switches to English ("en") and the
        // negative button to Hindi ("hi"). Both follow the same steps: set the default Locale,
        // update the resources configuration, save "lang", then restart the activity so every
        // string resource reloads.
        btn_lang_change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder build = new AlertDialog.Builder(
                        RailwayListOption.this);
                build.setIcon(R.mipmap.ic_launcher);
                build.setTitle(RailwayListOption.this.getResources().getString(
                        R.string.change_language));
                build.setPositiveButton("English",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int which) {

                                String languageToLoad = "en"; // your language
                                Locale locale = new Locale(languageToLoad);
                                // Setting both the JVM default locale and the resources locale
                                // keeps formatting and resource lookups in the same language.
                                Locale.setDefault(locale);
                                config.locale = locale;
                                getBaseContext().getResources().updateConfiguration(
                                        config,
                                        getBaseContext().getResources()
                                                .getDisplayMetrics());
                                // commit writes synchronously, so "lang" is stored before the
                                // activity restarts.
                                prefs.edit().putString("lang", "en").commit();
                                // finish followed by startActivity(getIntent()) recreates this
                                // screen with the same intent, so onCreate runs again under the
                                // new locale.
                                finish();
                                startActivity(getIntent());
                            }
                        });

                build.setNegativeButton("हिंदी",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int which) {

                                String languageToLoad = "hi"; // your language
                                Locale locale = new Locale(languageToLoad);
                                Locale.setDefault(locale);
                                config.locale = locale;
                                getBaseContext().getResources().updateConfiguration(
                                        config,
                                        getBaseContext().getResources()
                                                .getDisplayMetrics());
                                prefs.edit().putString("lang", "hi").commit();

                                finish();
                                startActivity(getIntent());

                            }
                        });
                final AlertDialog alert = build.create();

                build.setCancelable(true);
                // Showing a dialog on a finishing activity would fail with a bad window token, so
                // it is shown only while the activity is not finishing.
                if (RailwayListOption.this != null
                        && !RailwayListOption.this.isFinishing()) {
                    alert.show();
                }
            }
        });
		/*Theme change*/
        btn_theme_change = (ImageView) findViewById(R.id.btn_theme_change);
        // Theme choice only writes "theme" and restarts. onCreate then reads that value to choose
        // dashboard_light or dashboard_dark; the locale is left untouched.
        btn_theme_change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder build = new AlertDialog.Builder(
                        RailwayListOption.this);
                build.setIcon(R.mipmap.ic_launcher);
                build.setTitle(RailwayListOption.this.getResources().getString(
                        R.string.change_theme));
                build.setPositiveButton("Light",
                        new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                // The write is synchronous so the recreated activity reads the new
                                // theme in onCreate.
                                prefs.edit().putString("theme", "light").commit();
                                finish();
                                startActivity(getIntent());

                            }
                        });

                build.setNegativeButton("Dark",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int which) {
                                prefs.edit().putString("theme", "dark").commit();
                                finish();
                                startActivity(getIntent());

                            }
                        });
                final AlertDialog alert = build.create();

                build.setCancelable(true);

                if (RailwayListOption.this != null
                        && !RailwayListOption.this.isFinishing()) {
                    alert.show();
                }

            }
        });

		/*navigation menu*/
        setBehindContentView(R.layout.menu_frame);

        // With sliding action bar disabled, the toolbar stays fixed while only the content area
        // slides to reveal the menu.
        setSlidingActionBarEnabled(false);
        // Places mFrag into the menu container of the behind view set just above.
        FragmentTransaction t = this
                .getSupportFragmentManager().beginTransaction();
        t.replace(R.id.menu_frame, mFrag);
        t.commit();

        SlidingMenu sm2 = getSlidingMenu();
        // Margin mode means the menu opens only by a swipe starting at the screen edge. This
        // overrides the full-screen mode set earlier, so swipes inside the dashboard do not open
        // the drawer.
        sm2.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		/*navigation menu*/

        ll_timetable = (LinearLayout) findViewById(R.id.ll_timetable);

        // Each tile handler below follows one pattern: build an explicit Intent for its feature
        // activity, start it, and, for most tiles, apply the right-slide transition.
        ll_timetable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                i = new Intent(RailwayListOption.this, TimeTable_Activity.class);
                startActivity(i);


            }
        });
        ll_livestatus = (LinearLayout) findViewById(R.id.ll_livestatus);

        ll_livestatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                i = new Intent(RailwayListOption.this, LiveStatus.class);
                startActivity(i);
                // overridePendingTransition must come right after startActivity to replace the
                // default animation for that launch.
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_pnrstatus = (LinearLayout) findViewById(R.id.ll_pnrstatus);
        ll_pnrstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, PnrStatus.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_fareenquiry = (LinearLayout) findViewById(R.id.ll_fareenquiry);
        ll_fareenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, FareEnquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_searchtrains = (LinearLayout) findViewById(R.id.ll_searchtrains);
        ll_searchtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(RailwayListOption.this, FindTrain.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_seatavailability = (LinearLayout) findViewById(R.id.ll_seatavailability);
        ll_seatavailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(RailwayListOption.this, SeatAvailablity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_routeschedule = (LinearLayout) findViewById(R.id.ll_routeschedule);
        ll_routeschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, RouteSchedule.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);

            }
        });
        ll_stationstatus = (LinearLayout) findViewById(R.id.ll_stationstatus);
        ll_stationstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, StationStatus.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);

            }
        });
        ll_platformlocator = (LinearLayout) findViewById(R.id.ll_platformlocator);
        ll_platformlocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, PlatformEnquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);

            }
        });
        ll_coachlocator = (LinearLayout) findViewById(R.id.ll_coachlocator);
        ll_coachlocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, CoachLocator.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_traincancelled = (LinearLayout) findViewById(R.id.ll_traincancelled);
        ll_traincancelled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, Traincancelled_pager.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_trainrescheduled = (LinearLayout) findViewById(R.id.ll_trainrescheduled);
        ll_trainrescheduled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, TrainRescheduled.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_traindiverted = (LinearLayout) findViewById(R.id.ll_traindiverted);
        ll_traindiverted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This tile starts its activity with the platform's default transition, since no
                // slide animation is applied.
                i = new Intent(RailwayListOption.this, TrainDiverted.class);
                startActivity(i);
            }
        });
        ll_seatmap = (LinearLayout) findViewById(R.id.ll_seatmap);
        ll_seatmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, SeatMap.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_refundrules = (LinearLayout) findViewById(R.id.ll_refundrules);
        ll_refundrules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(RailwayListOption.this, RefundBookTicket.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);

            }
        });
        ll_setalarm = (LinearLayout) findViewById(R.id.ll_setalarm);
        ll_setalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, AlarmActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });
        ll_railwayhelpline = (LinearLayout) findViewById(R.id.ll_railwayhelpline);
        ll_railwayhelpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(RailwayListOption.this, RailwayHelpline.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in,
                        R.anim.right_slide_out);
            }
        });

        listener = new AlertDialogButtonListener();

    }


    /**
     * Handles rating-dialog buttons. Positive saves "rate" as false and opens this app's own store
     * listing. Negative stores a reminder time, then finishes. Neutral only finishes. Any other
     * button value is ignored.
     */
    private class AlertDialogButtonListener implements
            DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE: {
                    SharedPreferences.Editor editor = prefs.edit();
                    // commit is synchronous, so the flag is written before the store app takes the
                    // foreground.
                    editor.putBoolean("rate", false);
                    editor.commit();

                    // getPackageName returns this app's own package, so the market URI points at
                    // its own listing.
                    String appPackageName = getPackageName();
                    Intent goToMarket = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));
                    startActivity(goToMarket);

                    break;
                }

                case DialogInterface.BUTTON_NEGATIVE: {
                    // Stores 0, then reads it straight back, so remindMeLater receives 0 minutes.
                    // The reminder therefore becomes the current time. For example, a press at
                    // 10:00 stores the millis for 10:00.
                    setReminderTime(0);
                    remindMeLater(getReminderTime());

                    finish();

                    break;
                }

                case DialogInterface.BUTTON_NEUTRAL:
                    finish();
                    break;
            }
        }
    }





    /**
     * Click handler wired from the onClick attribute of the dashboard layouts. The View
     * parameter is required for that binding even though it is unused.
     */
    public void booktcket(View v) {
        Intent targetintent = new Intent(this, AddTrainDetails.class);

        startActivity(targetintent);
        overridePendingTransition(R.anim.right_slide_in,
                R.anim.right_slide_out);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    /*Rate*/

    public Drawable getIcon() {
        // Returns the assigned icon if there is one; otherwise it loads the launcher mipmap. The
        // fallback is not stored in icon, so it is loaded again on each call.
        if (this.icon == null) {
            return getDefaultAppIcon();
        }
        return this.icon;
    }

    private Drawable getDefaultAppIcon() {
        return this.getResources().getDrawable(R.mipmap.ic_launcher);
    }

    /**
     * timeout is in minutes and added to the current time. For example, 30 at 10:00 stores 10:30
     * in millis. The cast to int truncates values beyond the int range.
     */
    public void remindMeLater(long timeout) {
        Calendar cal = Calendar.getInstance();
        long later = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE, (int) timeout);
        later = cal.getTimeInMillis();
        setReminderTime(later);
    }

    /**
     * Writes to the default shared preferences, not the "videotool.livetrainstatus" file, so
     * getReminderTime must read from the same default store.
     */
    private void setReminderTime(long time) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        editor.putLong(PREF_REMINDER_TIME, time);
        editor.commit();
    }

    private static final String PREF_REMINDER_TIME = "PREF_REMINDER_TIME";

    /**
     * Returns 0 when no reminder has ever been stored.
     */
    public long getReminderTime() {

        SharedPreferences p = PreferenceManager
                .getDefaultSharedPreferences(this);
        return p.getLong(PREF_REMINDER_TIME, 0);
    }

}
