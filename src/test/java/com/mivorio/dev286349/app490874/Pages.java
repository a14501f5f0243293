/*
 * Test helpers that build page activities through Robolectric and then drain the main looper, so
 * posted work has run before any assertion. The other helpers reach the WebView by id webView1 and
 * read its shadow's client and last loaded URL. They also build asset URLs in the folder form
 * LinkHandler matches and search the view tree for the first view of a class.
 */
package com.mivorio.dev286349.app490874;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ActionMenuView;

import org.robolectric.Robolectric;

/** Opens the app's pages as the system does, and reaches the parts of them that a user touches. */
final class Pages {

	static Activity open(Class<?> page, Intent intent) {
		// setup() runs create, start, post-create, resume and visible, so the page is fully shown;
		// a null intent gives a default one.
		Activity activity = Robolectric.buildActivity(page.asSubclass(Activity.class), intent)
				.setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static WebView webView(Activity page) {
		// Every page layout must give its WebView the id webView1, or each helper below hits null.
		return page.findViewById(R.id.webView1);
	}

	static WebViewClient client(Activity page) {
		return shadowOf(webView(page)).getWebViewClient();
	}

	static String loaded(Activity page) {
		return shadowOf(webView(page)).getLastLoadedUrl();
	}

	/** The URL of a file in the page's asset folder. */
	static String asset(Class<?> page, String file) {
		return "file:///android_asset/" + page.getSimpleName() + "/" + file;
	}

	static String startContent(Class<?> page) {
		return asset(page, "index.html");
	}

	/** The options menu as the action bar shows it. */
	static Menu optionsMenu(Activity page) {
		return find(page.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	static <T extends View> T find(View view, Class<T> type) {
		// The search is depth-first and pre-order and returns null when no view matches, so
		// callers that dereference the result throw.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
