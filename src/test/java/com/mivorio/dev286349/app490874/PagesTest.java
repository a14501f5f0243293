/*
 * Robolectric tests, run with native graphics, of each page's launch, restored history, refresh
 * spinner, back key and lifecycle. Each test loops over ActionBarHelper.PAGES and reaches into the
 * page through Pages. CookieSyncRecorder replaces the cookie manager's shadow so the test can
 * check the order of start, sync and stop.
 */
package com.mivorio.dev286349.app490874;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieSyncManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	@Test
	public void launcherOpensStyledWithItsStartContent() {
		Context app = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent must name Custompage270900.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Custompage270900.class.getName(), launch.getComponent().getClassName());

		Activity page = Pages.open(Custompage270900.class, launch);
		assertEquals(app.getString(R.string.Custompage270900_webview_content), Pages.loaded(page));
		// The action bar container is found by its platform id, since the app does not own that
		// view.
		int container = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
		Drawable background = page.getWindow().getDecorView().findViewById(container).getBackground();
		// The background is drawn into a 1x1 bitmap so its colour can be compared as a pixel. That
		// drawing only works under NATIVE graphics mode.
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		background.setBounds(0, 0, 1, 1);
		background.draw(new Canvas(pixel));
		assertEquals(app.getColor(R.color.actionbar_classic), pixel.getPixel(0, 0));
	}

	@Test
	public void recreatedPageGetsItsHistoryBack() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity(type.asSubclass(Activity.class)).setup();
			String more = Pages.asset(type, "more.html");
			// Two history entries before recreate: the new activity must restore the WebView
			// state, so it shows more.html and can still go back.
			shadowOf(Pages.webView(controller.get())).pushEntryToHistory(Pages.startContent(type));
			shadowOf(Pages.webView(controller.get())).pushEntryToHistory(more);

			controller.recreate();
			WebView restored = Pages.webView(controller.get());
			assertEquals(more, restored.getUrl());
			assertTrue(restored.canGoBack());
		}
	}

	@Test
	public void refreshReloadsAndSpinnerStandsInWhileLoading() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			Activity page = Pages.open(type, null);
			WebView webView = Pages.webView(page);
			WebViewClient client = Pages.client(page);
			String url = Pages.startContent(type);

			// Calling onPageStarted directly stands for a load in progress, without any real
			// loading.
			client.onPageStarted(webView, url, null);
			assertTrue(refreshItem(page).getActionView() instanceof ProgressBar);
			// A menu built while the page is loading shows the spinner too.
			page.invalidateOptionsMenu();
			Pages.idle();
			assertTrue(refreshItem(page).getActionView() instanceof ProgressBar);
			client.onPageFinished(webView, url);
			// When loading finishes, the spinner is removed and the item goes back to a plain
			// button.
			assertNull(refreshItem(page).getActionView());

			Pages.optionsMenu(page).performIdentifierAction(R.id.refresh, 0);
			// Each page has a fresh WebView, so a single tap counts exactly one reload.
			assertEquals(1, shadowOf(webView).getReloadInvocations());
		}
	}

	private static MenuItem refreshItem(Activity page) {
		return Pages.optionsMenu(page).findItem(R.id.refresh);
	}

	@Test
	public void backWalksTheHistoryBeforeLeaving() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			Activity page = Pages.open(type, null);
			WebView webView = Pages.webView(page);
			shadowOf(webView).pushEntryToHistory(Pages.startContent(type));
			shadowOf(webView).pushEntryToHistory(Pages.asset(type, "more.html"));

			// The first back press steps back through the two-entry history; with one entry left,
			// the second press finishes the page.
			pressBack(page);
			assertEquals(Pages.startContent(type), webView.getUrl());
			assertFalse(page.isFinishing());
			pressBack(page);
			assertTrue(page.isFinishing());
		}
	}

	private static void pressBack(Activity page) {
		// Both the down and the up events are sent, because the page may act on either.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Records what the pages ask of CookieSyncManager, whose calls do nothing on this SDK. The
	 * manager is made anew for each page, so that it carries this shadow.
	 */
	@Implements(CookieSyncManager.class)
	public static class CookieSyncRecorder extends ShadowCookieSyncManager {
		/**
		 * The list is static, so it is shared by every manager instance, and the test clears it
		 * before each page.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		protected void startSync() {
			calls.add("start");
		}

		@Implementation
		protected void stopSync() {
			calls.add("stop");
		}

		@Implementation
		protected void sync() {
			calls.add("sync");
		}
	}

	@Test
	@Config(shadows = CookieSyncRecorder.class)
	public void everyPageRunsItsLifecycleAndSyncsCookies() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			CookieSyncRecorder.calls.clear();
			ReflectionHelpers.setStaticField(ShadowCookieSyncManager.class, "sRef", null);
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity(type.asSubclass(Activity.class)).setup();
			WebView webView = Pages.webView(controller.get());
			assertTrue(shadowOf(webView).wasOnResumeCalled());

			// This drives the client's page-load callbacks as a successful load would.
			shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
			webView.loadUrl(Pages.asset(type, "more.html"));
			Pages.idle();
			controller.pause();
			// Resume, the page load and pause together must record exactly one start, then one
			// sync, then one stop.
			assertEquals(Arrays.asList("start", "sync", "stop"), CookieSyncRecorder.calls);
			assertTrue(shadowOf(webView).wasOnPauseCalled());
			// Stopping and destroying ends this page's lifecycle before the next page builds its
			// own.
			controller.stop().destroy();
		}
	}
}
