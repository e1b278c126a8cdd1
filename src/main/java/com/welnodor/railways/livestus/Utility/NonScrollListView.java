/*
 * Lets a ListView sit inside a ScrollView by measuring its height from all its rows, so it reports
 * its full height and the outer view does the scrolling.
 */
package com.welnodor.railways.livestus.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so that it can sit inside a ScrollView.
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes ListView measure every row. Integer.MAX_VALUE >> 2
        // (536870911) fits in the 30 bits MeasureSpec keeps for the size, whose top two bits hold
        // the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height is widened.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
