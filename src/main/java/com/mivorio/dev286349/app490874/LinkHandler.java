package com.mivorio.dev286349.app490874;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Sends links between the app's pages, and opens other links outside the app. */
public class LinkHandler {

	static final String NAVIGATION_PAGE = "com.mivorio.dev286349.app490874.NAVIGATION_PAGE";
	private static final String ASSETS = "file:///android_asset/";

	/** True for a link into one of the pages' asset folders. */
	public static boolean canHandle(String url) {
		return pageOf(url) != null;
	}

	/**
	 * Opens another page at the sub-page that the link names; a link into the calling page's own
	 * folder returns false, so that the page loads it in place.
	 */
	public static boolean handle(Activity activity, String url) {
		Class<?> page = pageOf(url);
		if (page == null || page == activity.getClass())
			return false;
		String subPage = url.substring(ASSETS.length() + page.getSimpleName().length());
		activity.startActivity(new Intent(activity, page).putExtra(NAVIGATION_PAGE, subPage));
		return true;
	}

	/** Throws ActivityNotFoundException when no app can open the URL. */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static Class<?> pageOf(String url) {
		for (Class<?> page : ActionBarHelper.PAGES)
			if (url.startsWith(ASSETS + page.getSimpleName() + "/"))
				return page;
		return null;
	}
}
