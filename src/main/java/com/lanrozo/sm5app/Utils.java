/*
 * Two small helpers for activities: checking for a connected network before loading content, and
 * opening another screen with optional extras.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class Utils {

	/** True when there is an active network and it is connected. */
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when the device has no active network, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Starts the given activity, with the bundle as extras when there is one. */
	public static void goToPage(Activity activity, Class<?> page, Bundle extras) {
		Intent intent = new Intent(activity, page);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
