package com.mivorio.dev286349.app490874;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which cannot be had here: it records each page opened
 * by logging the page's class name instead of sending it.
 */
public class AppTracker {

	public static void init(Activity activity) {
		Log.i("AppTracker", "opened " + activity.getClass().getName());
	}
}
