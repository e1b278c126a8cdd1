// Stand-in for com.alorma.timeline.RoundTimelineView (Timeline library, not served by any registry):
// a view that draws one station's marker on a vertical timeline, a circle in the middle with the
// line above and/or below it as the type says: 0 = first (line below), 1 = middle (line above and
// below), 3 = last (line above); any other type draws the circle alone.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = 1;

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
        linePaint.setStrokeWidth(3 * density);
        indicatorPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 4f;
        if (timelineType == 1 || timelineType == 3) {
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        }
        if (timelineType == 0 || timelineType == 1) {
            canvas.drawLine(cx, cy + radius, cx, height, linePaint);
        }
        canvas.drawCircle(cx, cy, radius, indicatorPaint);
    }
}
