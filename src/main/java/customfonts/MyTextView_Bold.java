/*
 * Gives a TextView the platform's bold typeface. Each constructor calls init after the superclass
 * constructor, so the bold face replaces any typeface the layout attributes set.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the platform's bold typeface.
 */
public class MyTextView_Bold extends TextView {

    public MyTextView_Bold(Context context) {
        super(context);
        init();
    }

    public MyTextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_Bold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // DEFAULT_BOLD is a shared static Typeface, so no new font object is made for each view.
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
