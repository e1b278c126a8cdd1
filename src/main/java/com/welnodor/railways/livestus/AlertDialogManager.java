/*
 * Builds and shows a simple message dialog with a title, text and an OK button. status picks the
 * icon: true gives the success drawable, false the fail drawable, and null no icon.
 */
package com.welnodor.railways.livestus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import videotool.livetrainstatus.R;

public class AlertDialogManager {
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if(status != null)
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			// The handler is empty; pressing the button simply closes the dialog.
			public void onClick(DialogInterface dialog, int which) {}
		});
		// Showing Alert Message
		alertDialog.show();
	}
}
