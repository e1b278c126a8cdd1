// Stand-in for MaterialDesignLibrary's com.gc.materialdesign.widgets.ProgressDialog (not served by
// any registry): Android's own spinner ProgressDialog showing the given title text.
package com.gc.materialdesign.widgets;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, String title) {
        super(context);
        setMessage(title);
        setIndeterminate(true);
    }
}
