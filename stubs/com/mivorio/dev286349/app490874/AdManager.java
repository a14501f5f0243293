package com.mivorio.dev286349.app490874;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's manager, which cannot be had here. The pages hand it their ad
 * slot and their lifecycle; with AdPosition.NONE no banner goes into the layout, and no ad is
 * ever shown.
 */
public class AdManager {

	public static void setup(Activity activity, LinearLayout layout, AdConfig.AdPosition position) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}
}
