/*
 * Drives the home screen and the dashboard (RailwayListOption) under Robolectric by clicking
 * tiles, menu items and side-menu rows, then checks which activity class the next started intent
 * targets. HomeScreens supplies the home activity and reads started intents and list rows.
 * dashboard() reaches RailwayListOption only through the home's navigation item and builds it from
 * the intent that click started. The language and theme tests go through choose(), which rebuilds
 * the dashboard from its restart intent, so their assertions read the new instance and not the
 * finishing one. Both settings live in the "videotool.livetrainstatus" preferences under "lang"
 * and "theme".
 */
package com.welnodor.railways.livestus;

import static com.welnodor.railways.livestus.HomeScreens.nextStarted;
import static com.welnodor.railways.livestus.HomeScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnodor.railways.livestus.Fragments.FragmentLive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import videotool.livetrainstatus.R;

/** The home's Live tab, its options menu, the dashboard with its side menu, language and theme. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabDashboardTest {

    /**
     * Fails with the message `what` when the next started intent does not name `screen`. If
     * nothing was started, null is compared with the class name, so the failure is an assertion
     * and not a NullPointerException.
     */
    private static void opens(String what, Class<?> screen) {
        Intent next = nextStarted();
        assertEquals(what, screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /**
     * setup() drives the built activity through create, start and resume, so its views and
     * fragments exist before a test touches them.
     */
    private static RailwayListOption dashboard() {
        MainActivity home = HomeScreens.home();
        shadowOf(home).clickMenuItem(R.id.nav_dashboard);
        return Robolectric.buildActivity(RailwayListOption.class, nextStarted()).setup().get();
    }

    /** Picks a button of the dialog a toolbar button shows, then builds the restarted dashboard. */
    private static RailwayListOption choose(RailwayListOption dash, int button, int which) {
        dash.findViewById(button).performClick();
        // `which` is a DialogInterface button constant, such as BUTTON_NEGATIVE, on the dialog
        // that the toolbar click just showed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs the work posted to the main looper, so the finish and the restart have happened
        // before the checks below read them.
        ShadowLooper.idleMainLooper();
        // The old instance must be finishing, so only the rebuilt dashboard stays live.
        assertTrue(dash.isFinishing());
        Intent restart = nextStarted();
        assertEquals(RailwayListOption.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(RailwayListOption.class, restart).setup().get();
    }

    /**
     * Relies on each tile's label being the TextView at child index 1 of the tile's ViewGroup; any
     * other layout gives a ClassCastException or a null child.
     */
    private static String label(RailwayListOption dash, int tile) {
        return ((TextView) ((ViewGroup) dash.findViewById(tile)).getChildAt(1)).getText().toString();
    }

    /**
     * The menu must really be showing before its list is read. The list comes from the
     * ListFragment placed in menu_frame.
     */
    private static ListView sideMenu(RailwayListOption dash) {
        dash.getSlidingMenu().showMenu();
        assertTrue(dash.getSlidingMenu().isMenuShowing());
        return ((ListFragment) dash.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
    }

    @Test
    public void eachLiveTileOpensItsScreen() {
        MainActivity home = HomeScreens.home();
        // If no FragmentLive is attached, `live` stays null and the first click below throws. If
        // there are several, the last one wins.
        View live = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentLive) live = f.getView();
        // Each row pairs a tile id on the Live tab with the activity class its click must start.
        Object[][] tiles = {{R.id.search_train_ll, SearchTrain.class}, {R.id.ll_timetable, TimeTable_Activity.class},
                {R.id.ll_routeschedule, RouteSchedule.class}, {R.id.ll_livestatus, LiveStatusnew.class},
                {R.id.ll_searchtrains, FindTrain.class}, {R.id.ll_platformlocator, PlatformEnquiry.class},
                {R.id.ll_coachlocator, CoachLocator.class}, {R.id.ll_traincancelled, Traincancelled_pager.class},
                {R.id.ll_trainrescheduled, TrainRescheduled.class}, {R.id.ll_traindiverted, TrainDiverted.class},
                {R.id.ll_seatmap, SeatMap.class}, {R.id.ll_setalarm, AlarmActivity.class},
                {R.id.ll_railwayhelpline, RailwayHelpline.class}, {R.id.booktcket, AddTrainDetails.class},
                {R.id.ll_pnrstatus, PnrStatus.class}, {R.id.ll_seatavailability, SeatAvailablity.class},
                {R.id.ll_stationstatus, StationStatus.class}, {R.id.ll_fareenquiry, FareEnquiry.class},
                {R.id.ll_nearest_station, NearestMetroStations.class}};
        for (Object[] t : tiles) {
            live.findViewById((Integer) t[0]).performClick();
            // getResourceEntryName turns the id into its name, such as "ll_pnrstatus", so a
            // failure names the tile.
            opens(home.getResources().getResourceEntryName((Integer) t[0]), (Class<?>) t[1]);
        }
    }

    @Test
    public void homeMenuOpensDashboardWifiAndNews() {
        MainActivity home = HomeScreens.home();
        Object[][] items = {{R.id.nav_dashboard, RailwayListOption.class}, {R.id.nav_wifi, RailwayWiFi.class},
                {R.id.nav_news, Alert.class}};
        for (Object[] t : items) {
            // clickMenuItem returns whether the item was handled, so an unhandled item fails here
            // before the intent check.
            assertTrue(shadowOf(home).clickMenuItem((Integer) t[0]));
            opens(home.getResources().getResourceEntryName((Integer) t[0]), (Class<?>) t[1]);
        }
    }

    @Test
    public void eachDashboardTileOpensItsScreen() {
        RailwayListOption dash = dashboard();
        // The dashboard's set differs from the Live tab's. ll_livestatus opens LiveStatus rather
        // than LiveStatusnew, ll_refundrules is added, and there is no search_train_ll or
        // nearest-station tile.
        Object[][] tiles = {{R.id.ll_timetable, TimeTable_Activity.class}, {R.id.ll_livestatus, LiveStatus.class},
                {R.id.ll_pnrstatus, PnrStatus.class}, {R.id.ll_fareenquiry, FareEnquiry.class},
                {R.id.ll_searchtrains, FindTrain.class}, {R.id.ll_seatavailability, SeatAvailablity.class},
                {R.id.ll_routeschedule, RouteSchedule.class}, {R.id.ll_stationstatus, StationStatus.class},
                {R.id.ll_platformlocator, PlatformEnquiry.class}, {R.id.ll_coachlocator, CoachLocator.class},
                {R.id.ll_traincancelled, Traincancelled_pager.class}, {R.id.ll_trainrescheduled, TrainRescheduled.class},
                {R.id.ll_traindiverted, TrainDiverted.class}, {R.id.ll_seatmap, SeatMap.class},
                {R.id.ll_refundrules, RefundBookTicket.class}, {R.id.ll_setalarm, AlarmActivity.class},
                {R.id.ll_railwayhelpline, RailwayHelpline.class}};
        for (Object[] t : tiles) {
            dash.findViewById((Integer) t[0]).performClick();
            opens(dash.getResources().getResourceEntryName((Integer) t[0]), (Class<?>) t[1]);
        }
        // the tiles the layout joins by android:onClick
        ViewGroup grid = (ViewGroup) dash.findViewById(R.id.ll_railwayhelpline).getParent();
        // This tile is found by its position, index 2 in the grid that holds the helpline tile,
        // and not by an id.
        grid.getChildAt(2).performClick();
        opens("booktcket", AddTrainDetails.class);
        // The last child of the grid's parent holds two tiles whose intents carry store detail
        // URIs. Only each intent's data string is compared.
        ViewGroup more = (ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(((ViewGroup) grid.getParent()).getChildCount() - 1);
        more.getChildAt(0).performClick();
        assertEquals("market://details?id=com.money.expensemanager", nextStarted().getDataString());
        more.getChildAt(1).performClick();
        assertEquals("market://details?id=com.timetable.mumbailocaltrain", nextStarted().getDataString());
    }

    @Test
    public void eachSideMenuRowOpensItsScreen() {
        ListView menu = sideMenu(dashboard());
        Class<?>[] rows = {TimeTable_Activity.class, LiveStatus.class, PnrStatus.class, FareEnquiry.class,
                FindTrain.class, SeatAvailablity.class, RouteSchedule.class, StationStatus.class, PlatformEnquiry.class,
                CoachLocator.class, Traincancelled_pager.class, TrainRescheduled.class, TrainDiverted.class,
                SeatMap.class, RefundBookTicket.class, null, AlarmActivity.class, RailBudget.class};
        // Checking the count first means an added or removed row fails at once, instead of
        // shifting every later index.
        assertEquals(rows.length, menu.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null) continue; // clean coach: no screen in the app
            // The index into `rows` must match the adapter position, which is why the row without
            // a screen keeps its null slot.
            tap(menu, i);
            opens("row " + i, rows[i]);
        }
    }

    @Test
    public void languageSwitchShowsTheDashboardAndItsMenuInHindiAfterTheRestart() {
        // On the language dialog, BUTTON_NEGATIVE selects Hindi and BUTTON_POSITIVE, further down,
        // selects English again.
        RailwayListOption hindi = choose(dashboard(), R.id.btn_lang_change, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("समय सारणी", label(hindi, R.id.ll_timetable));
        // Row 3 is the FareEnquiry row in the list above, so its title shows the translated label.
        assertEquals("किराया पूछताछ", HomeScreens.text(HomeScreens.row(sideMenu(hindi), 3), R.id.row_title));

        RailwayListOption english = choose(hindi, R.id.btn_lang_change, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Time table", label(english, R.id.ll_timetable));
    }

    @Test
    public void storedLanguageIsAppliedOnALaterStart() {
        // commit() writes synchronously, so the fresh home built on the next line already reads
        // "hi" at start.
        HomeScreens.home().getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE).edit().putString("lang", "hi").commit();
        MainActivity home = HomeScreens.home();
        assertEquals("लाइव", ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        assertEquals("समय सारणी", label(dashboard(), R.id.ll_timetable));

        // A new dashboard built after "en" is stored shows English again, so the stored value, not
        // the previous screen, sets the language.
        home.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
        assertEquals("Time table", label(dashboard(), R.id.ll_timetable));
    }

    @Test
    public void themeSwitchRestartsTheDashboardWithTheDarkLayout() {
        // On the theme dialog, BUTTON_NEGATIVE picks the dark theme.
        RailwayListOption dark = choose(dashboard(), R.id.btn_theme_change, DialogInterface.BUTTON_NEGATIVE);
        View root = (View) dark.findViewById(R.id.toolbar).getParent();
        // The root is the toolbar's parent. Its background must be a ColorDrawable for the cast to
        // work, and it must equal nav_dark_bg.
        assertEquals(ContextCompat.getColor(dark, R.color.nav_dark_bg), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("dark", dark.getSharedPreferences("videotool.livetrainstatus", Context.MODE_PRIVATE).getString("theme", null));
    }
}
