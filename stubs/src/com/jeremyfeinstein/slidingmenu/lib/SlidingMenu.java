// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served by any
// registry), built on the support library's DrawerLayout: the content ("above") fills the view and
// the menu ("behind") lies over it from the left edge when open (dragged in from the edge, or
// opened with showMenu/toggle) and is out of sight when closed.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends DrawerLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout above;
    private final FrameLayout behind;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        behind = new FrameLayout(context);
        // The menu is opaque and takes the touches on it, so the content below stays untouched.
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)
                && background.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && background.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            behind.setBackgroundColor(background.data);
        } else {
            behind.setBackgroundColor(Color.WHITE);
        }
        behind.setClickable(true);
        addView(behind, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
    }

    public void setContent(int layoutResID) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, above, true);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        above.removeAllViews();
        above.addView(view, params);
    }

    public void setMenu(int layoutResID) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, behind, true);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    /** DrawerLayout draws the shadow at the width of the drawable itself, so this is kept plain. */
    public void setShadowWidthRes(int resID) {
    }

    public void setShadowDrawable(int resID) {
        setDrawerShadow(resID, GravityCompat.START);
    }

    /** The part of the content that stays in sight beside the open menu. */
    public void setBehindOffsetRes(int resID) {
        behindOffset = getResources().getDimensionPixelSize(resID);
        requestLayout();
    }

    /** How far the content is darkened when the menu is open (0 none, 1 black). */
    public void setFadeDegree(float degree) {
        // The real SlidingMenu fades the menu itself while it opens; here the content is darkened
        // instead.
        setScrimColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
    }

    /** DrawerLayout opens the menu with a drag from the left edge in either mode. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** Opens at once, without the slide, so the new state holds as soon as the call returns. */
    public void showMenu() {
        openDrawer(behind, false);
    }

    /** Closes at once, without the slide. */
    public void showContent() {
        closeDrawer(behind, false);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return isDrawerOpen(behind);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
        behind.getLayoutParams().width = behindOffset > 0 && width > 0 ? width
                : ViewGroup.LayoutParams.MATCH_PARENT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
