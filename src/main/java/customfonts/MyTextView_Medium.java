/*
 * Gives a TextView the platform's medium-weight sans-serif font. Each constructor calls init after
 * the superclass constructor, so this font replaces any typeface the layout attributes set.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the platform's medium typeface.
 */
public class MyTextView_Medium extends TextView {

    public MyTextView_Medium(Context context) {
        super(context);
        init();
    }

    public MyTextView_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_Medium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Typeface.create looks the family up by name. If the system has no such family, it falls
        // back to the default family, so the text still draws but not at medium weight.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
