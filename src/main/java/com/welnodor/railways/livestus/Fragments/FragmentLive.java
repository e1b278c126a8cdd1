/*
 * Builds the home screen of feature tiles from a light or dark layout chosen by a stored theme,
 * and wires each tile to start its activity. Two interstitials are kept in fields. The AdMob one
 * is built and loaded when the view is created, and loaded again each time it is closed. The
 * Audience Network one is rebuilt and loaded on every onResume. Tile handlers start their screen
 * first and then call one of two show helpers, which show an ad only if it has finished loading;
 * two tiles show none.
 */
package com.welnodor.railways.livestus.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.welnodor.railways.livestus.AlarmActivity;
import com.welnodor.railways.livestus.AddTrainDetails;
import com.welnodor.railways.livestus.CoachLocator;
import com.welnodor.railways.livestus.FareEnquiry;
import com.welnodor.railways.livestus.FindTrain;
import com.welnodor.railways.livestus.LiveStatusnew;
import com.welnodor.railways.livestus.NearestMetroStations;
import com.welnodor.railways.livestus.PlatformEnquiry;
import com.welnodor.railways.livestus.PnrStatus;
import com.welnodor.railways.livestus.RailwayHelpline;
import com.welnodor.railways.livestus.RouteSchedule;
import com.welnodor.railways.livestus.SearchTrain;
import com.welnodor.railways.livestus.SeatAvailablity;
import com.welnodor.railways.livestus.SeatMap;
import com.welnodor.railways.livestus.StationStatus;
import com.welnodor.railways.livestus.TimeTable_Activity;
import com.welnodor.railways.livestus.TrainDiverted;
import com.welnodor.railways.livestus.TrainRescheduled;
import com.welnodor.railways.livestus.Traincancelled_pager;

import videotool.livetrainstatus.R;

/**
 * Home-screen fragment that opens one feature screen per tile and, after most taps, shows the
 * AdMob or the Audience Network interstitial that tile uses, if it has loaded.
 */
public class FragmentLive extends Fragment {
    public static String name;
    /**
     * Host context saved in onAttach and cleared in onDetach. onCreateView reads preferences
     * through it and every tile handler builds its Intent with it, so both rely on the fragment
     * being attached.
     */
    Context context;
    RecyclerView horizontal_recycler_view;

    LinearLayout ll_timetable;
    ImageView ll_routeschedule;
    FrameLayout ll_livestatus;
    LinearLayout ll_searchtrains;
    LinearLayout search_train_ll;
    LinearLayout ll_clean;
    ImageView ll_platformlocator, ll_nearest_station;
    ImageView ll_coachlocator;
    ImageView ll_seatavailability;
    ImageView ll_stationstatus;
    ImageView ll_pnrstatus;

    ImageView ll_trainrescheduled;
    ImageView ll_traincancelled;
    ImageView ll_traindiverted;
    ImageView ll_seatmap;
    ImageView ll_setalarm;
    ImageView ll_railwayhelpline;
    ImageView ll_rateus;
    ImageView ll_fareenquiry;
    ImageView booktcket;
    ImageView blinkshowid;

    /**
     * Shared by the tile handlers. Each click overwrites it with the Intent for that tile just
     * before starting it, so it only holds the most recent one.
     */
    Intent i;
    LinearLayout ads_ll;
    FrameLayout cardView2;
    private static String CATEGORY = "Indian Railways";
    private static String ACTION = "CLICK";
    /**
     * Set to true once onCreateView has built the tiles, and back to false in onDestroy.
     */
    boolean viewCreated;
    /**
     * Creates the fragment with no arguments bundle; all setup happens in the lifecycle callbacks.
     */
    public static FragmentLive newInstance() {
        return new FragmentLive();
    }

    @Override
    public void onDestroy() {

        viewCreated = false;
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Drops the host reference once detached; the next attach supplies a new one.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        this.context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Preferences file whose theme key picks the layout; FragmentOffline reads the same file, so
     * both screens follow one setting.
     */
    private SharedPreferences prefs;
    /**
     * Audience Network interstitial, null until the first onResume and replaced with a new
     * instance on each later one.
     */
    private InterstitialAd interstitialAdFB;
    /**
     * AdMob interstitial, created and loaded in onCreateView and reloaded from its own close
     * callback.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context is already set here because attach comes before view creation in the fragment
        // lifecycle.
        prefs = context.getSharedPreferences("videotool.livetrainstatus", context.MODE_PRIVATE);
        View view = null;
        // Any stored value other than light, such as dark, picks the dark layout. A missing key
        // falls back to light, so a fresh install gets the light layout.
        if (prefs.getString("theme", "light").equals("light"))
            view = inflater.inflate(R.layout.fragment_live_light, container, false);
        else
            view = inflater.inflate(R.layout.fragment_live_dark, container, false);

        // The ad must be assigned before loadAdmobAd runs, because that method loads through this
        // field. A recreated view builds a new ad object in place of the old one.
        mInterstitialAdMob = createAdmobAd();
        loadAdmobAd();

        viewCreated = true;
        blinkshowid = (ImageView) view.findViewById(R.id.blinkshowid);
        // Loads the blink animation resource and attaches it to the indicator image.
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        blinkshowid.setAnimation(myAnim);

        search_train_ll = (LinearLayout) view.findViewById(R.id.search_train_ll);
        search_train_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile and the live status tile open their screen without any interstitial.
                i = new Intent(context, SearchTrain.class);
                startActivity(i);

            }
        });

        ll_timetable = (LinearLayout) view.findViewById(R.id.ll_timetable);
        ll_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, TimeTable_Activity.class);
                startActivity(i);
                // The ad is requested only after the timetable screen is started, so a loaded ad
                // opens on top of that screen. If no ad has loaded yet, the tap just opens the
                // screen.
                showAdmobInterstitial();

            }
        });


        ll_routeschedule = (ImageView) view.findViewById(R.id.ll_routeschedule);
        ll_routeschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, RouteSchedule.class);
                startActivity(i);
                showAdmobInterstitial();


            }
        });


        ll_livestatus = (FrameLayout) view.findViewById(R.id.ll_livestatus);
        ll_livestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                i = new Intent(context, LiveStatusnew.class);
                startActivity(i);


            }
        });

        ll_searchtrains = (LinearLayout) view.findViewById(R.id.ll_searchtrains);
        ll_searchtrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                i = new Intent(context, FindTrain.class);
                startActivity(i);
                // Uses the Audience Network ad loaded in onResume, as several other tiles do.
                showFBInterstitial();

            }
        });

        ll_platformlocator = (ImageView) view.findViewById(R.id.ll_platformlocator);
        ll_platformlocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                i = new Intent(context, PlatformEnquiry.class);
                startActivity(i);
                // The platform, timetable, route, cancelled, diverted, PNR, station, nearest
                // station and booking tiles use the AdMob ad. The other tiles that show an ad use
                // the Audience Network one.
                showAdmobInterstitial();

            }
        });

        ll_coachlocator = (ImageView) view.findViewById(R.id.ll_coachlocator);
        ll_coachlocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, CoachLocator.class);
                startActivity(i);
                showFBInterstitial();

            }
        });

        ll_traincancelled = (ImageView) view.findViewById(R.id.ll_traincancelled);
        ll_traincancelled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, Traincancelled_pager.class);
                startActivity(i);
                showAdmobInterstitial();
            }
        });

        ll_trainrescheduled = (ImageView) view.findViewById(R.id.ll_trainrescheduled);
        ll_trainrescheduled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, TrainRescheduled.class);
                startActivity(i);
                showFBInterstitial();

            }
        });

        ll_traindiverted = (ImageView) view.findViewById(R.id.ll_traindiverted);
        ll_traindiverted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, TrainDiverted.class);
                startActivity(i);
                showAdmobInterstitial();

            }
        });

        ll_seatmap = (ImageView) view.findViewById(R.id.ll_seatmap);
        ll_seatmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, SeatMap.class);
                startActivity(i);
                showFBInterstitial();

            }
        });

        ll_setalarm = (ImageView) view.findViewById(R.id.ll_setalarm);
        ll_setalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, AlarmActivity.class);
                startActivity(i);
                showFBInterstitial();

            }
        });

        ll_railwayhelpline = (ImageView) view.findViewById(R.id.ll_railwayhelpline);
        ll_railwayhelpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                i = new Intent(context, RailwayHelpline.class);
                startActivity(i);
                showFBInterstitial();

            }
        });

        ll_pnrstatus = (ImageView) view.findViewById(R.id.ll_pnrstatus);
        ll_pnrstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(context, PnrStatus.class);
                startActivity(i);
                showAdmobInterstitial();
            }
        });

        ll_seatavailability = (ImageView) view.findViewById(R.id.ll_seatavailability);
        ll_seatavailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(context, SeatAvailablity.class);
                startActivity(i);
                showFBInterstitial();
            }
        });

        ll_stationstatus = (ImageView) view.findViewById(R.id.ll_stationstatus);
        ll_stationstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(context, StationStatus.class);
                startActivity(i);
                showAdmobInterstitial();
            }
        });

        ll_fareenquiry = (ImageView) view.findViewById(R.id.ll_fareenquiry);
        ll_fareenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(context, FareEnquiry.class);
                startActivity(i);
                showFBInterstitial();
            }
        });

        ll_nearest_station = (ImageView) view.findViewById(R.id.ll_nearest_station);
        ll_nearest_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                i = new Intent(context, NearestMetroStations.class);
                startActivity(i);
                showAdmobInterstitial();
            }
        });

        booktcket = (ImageView) view.findViewById(R.id.booktcket);
        booktcket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the other tiles, this one builds a fresh Intent rather than reusing the
                // shared field.
                startActivity(new Intent(context, AddTrainDetails.class));
                showAdmobInterstitial();


            }
        });


        return view;
    }

    /**
     * Only builds and configures the AdMob interstitial; it does not load
     * or show it.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobAd() {

        com.google.android.gms.ads.InterstitialAd mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Only the close callback acts. Loaded and opened events are ignored and no failure
        // callback is overridden, so after a failed load the next AdMob load comes when
        // onCreateView runs again.
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // An AdMob interstitial can be shown only once, so closing it starts a load for
                // the next tap. Without this, only the first AdMob tile tap after the view is
                // built could show an ad.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }

        });

        return mInterstitialAdMob;
    }

    /**
     * Sends a default request with no targeting through the current field, so the field must
     * already be set. It is called from onCreateView right after creation and from the close
     * callback.
     */
    private void loadAdmobAd() {
        AdRequest adRequestAdmob = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequestAdmob);
    }

    /**
     * Shows the ad only when one has finished loading. While a load is pending or after it failed,
     * the call does nothing and starts no new load.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }

    /**
     * Builds a new Audience Network interstitial from the id in resources, in place of any earlier
     * one, and starts loading it. Its listener callbacks are empty, so a failed load is dropped
     * and the next attempt comes from the following onResume.
     */
    private void loadFBInterstitialAd(){
        interstitialAdFB = new InterstitialAd(getContext(), getResources().getString(R.string.fb_intrestrial1));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Like the AdMob helper, this shows the ad only once it has loaded. Before the first onResume
     * the field is null and nothing happens.
     */
    private void showFBInterstitial(){
        if (interstitialAdFB!=null) {
            if (interstitialAdFB.isAdLoaded()) {
                interstitialAdFB.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every tile launches another screen, so coming back to this fragment triggers onResume.
        // Each return therefore starts a fresh ad load for the next tap.
        loadFBInterstitialAd();
    }
}
