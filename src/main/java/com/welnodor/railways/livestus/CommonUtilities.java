package com.welnodor.railways.livestus;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers.
 */
public final class CommonUtilities {

	/**
	 * URL of the registration server.
	 */
	static final String SERVER_URL = "http://www.vendor-site.example/railway/register.php";

	/**
	 * Google API project id registered to use GCM.
	 */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "Indian Railway";

	/**
	 * Intent used to display a message in the screen.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.welnodor.railways.livestus.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// The message travels as an extra under EXTRA_MESSAGE; receivers must register for
		// DISPLAY_MESSAGE_ACTION to get it.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// This is an ordinary broadcast: any receiver registered for the action can receive it.
		context.sendBroadcast(intent);
	}
}
