/*
 * Robolectric tests of how each page's WebViewClient and WebChromeClient handle clicked links,
 * downloads, database quota and location prompts. click calls shouldOverrideUrlLoading directly,
 * so true means the page took over the link. checkApps switches Robolectric's check that a started
 * intent resolves, and with it on, startActivity throws ActivityNotFoundException. Each case first
 * checks that the intent is started, then checks the fallback with the check on. The check is
 * turned off again before the next page.
 */
package com.mivorio.dev286349.app490874;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkHandlerTest {

	/** Clicks a link in the page, and tells whether the page kept the WebView from loading it. */
	private static boolean click(Activity page, String url) {
		return Pages.client(page).shouldOverrideUrlLoading(Pages.webView(page), url);
	}

	/** While on, an intent that no installed app takes fails, as on a device. */
	private static void checkApps(boolean on) {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(on);
	}

	private static Intent assertStarted(Activity page, String action, String url) {
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(action, started.getAction());
		assertEquals(Uri.parse(url), started.getData());
		return started;
	}

	@Test
	public void linkIntoAnotherPageOpensItAtTheSubPage() {
		for (int i = 0; i < ActionBarHelper.PAGES.length; i++) {
			Class<?> type = ActionBarHelper.PAGES[i];
			// The modulo wraps the last page round to the first: with four pages, index 3 links to
			// index 0.
			Class<?> other = ActionBarHelper.PAGES[(i + 1) % ActionBarHelper.PAGES.length];
			Activity page = Pages.open(type, null);
			assertTrue(click(page, Pages.asset(other, "more.html")));
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals(other.getName(), started.getComponent().getClassName());
			// Opening the other page with that intent must load the sub-page named in its
			// NAVIGATION_PAGE extra.
			assertEquals(Pages.asset(other, "more.html"), Pages.loaded(Pages.open(other, started)));

			String own = Pages.asset(type, "more.html");
			// A link into the page's own folder still returns true, yet the page loads it itself
			// and starts no activity.
			assertTrue(click(page, own));
			assertEquals(own, Pages.loaded(page));
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}

	@Test
	public void telGoesToTheDialerOrSaysThereIsNone() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			Activity page = Pages.open(type, null);
			// With no activity check, a tel link always becomes an ACTION_DIAL intent.
			assertTrue(click(page, "tel:5550100"));
			assertStarted(page, Intent.ACTION_DIAL, "tel:5550100");

			checkApps(true);
			ShadowToast.reset();
			// With no dialer installed, the page shows dialer_not_available and the WebView stays
			// on its start content.
			assertTrue(click(page, "tel:5550100"));
			assertEquals(page.getString(R.string.dialer_not_available),
					ShadowToast.getTextOfLatestToast());
			assertEquals(Pages.startContent(type), Pages.loaded(page));
			checkApps(false);
		}
	}

	@Test
	public void appLinksGoToAnotherAppOrLoadInPlace() {
		// These schemes are sent to other apps; when none can take one, the WebView loads it
		// instead.
		String[] links = { "mailto:someone@example.org", "geo:47.6,-122.3", "market://details?id=x",
				"vnd.youtube:abc" };
		for (Class<?> type : ActionBarHelper.PAGES) {
			Activity page = Pages.open(type, null);
			for (String url : links) {
				assertTrue(click(page, url));
				assertStarted(page, Intent.ACTION_VIEW, url);
			}
			checkApps(true);
			for (String url : links) {
				assertTrue(click(page, url));
				assertEquals(url, Pages.loaded(page));
			}
			checkApps(false);
		}
	}

	@Test
	public void otherLinksOpenOutsideOrLoadInPlace() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			Activity page = Pages.open(type, null);
			assertTrue(click(page, "https://example.org/"));
			assertStarted(page, Intent.ACTION_VIEW, "https://example.org/");
			assertEquals(Pages.startContent(type), Pages.loaded(page));

			// An asset outside every page folder matches no page, so it loads in place and nothing
			// starts.
			assertTrue(click(page, "file:///android_asset/help.html"));
			assertEquals("file:///android_asset/help.html", Pages.loaded(page));
			assertNull(shadowOf(page).getNextStartedActivity());

			checkApps(true);
			assertTrue(click(page, "http://example.org/"));
			assertEquals("http://example.org/", Pages.loaded(page));
			checkApps(false);
		}
	}

	@Test
	public void downloadGoesToAnAppForItsTypeOrAsALink() {
		// This registers one activity for https ACTION_VIEW with no MIME type. With checking on,
		// the pdf-typed intent then fails, but the untyped fallback still resolves.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("https");
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		apps.addActivityIfNotPresent(browser);
		apps.addIntentFilterForActivity(browser, links);
		for (Class<?> type : ActionBarHelper.PAGES) {
			Activity page = Pages.open(type, null);
			String url = "https://example.org/file.pdf";
			shadowOf(Pages.webView(page)).getDownloadListener()
					.onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
			assertEquals("application/pdf", assertStarted(page, Intent.ACTION_VIEW, url).getType());

			checkApps(true);
			shadowOf(Pages.webView(page)).getDownloadListener()
					.onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
			// The fallback resends the download as a plain link with no type.
			assertNull(assertStarted(page, Intent.ACTION_VIEW, url).getType());
			checkApps(false);
		}
	}

	@Test
	public void databaseOverQuotaGetsTwiceItsEstimate() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			WebChromeClient chrome = shadowOf(Pages.webView(Pages.open(type, null))).getWebChromeClient();
			long[] granted = new long[1];
			// Quota and total quota are 0, and the estimated size is 5,000,000, so twice the
			// estimate is 10,000,000.
			chrome.onExceededDatabaseQuota("file:///android_asset/x", "db", 0, 5000000, 0,
					quota -> granted[0] = quota);
			assertEquals(10000000, granted[0]);
		}
	}

	@Test
	public void locationPromptIsNeverGranted() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			WebChromeClient chrome = shadowOf(Pages.webView(Pages.open(type, null))).getWebChromeClient();
			chrome.onGeolocationPermissionsShowPrompt("https://example.org",
					(origin, allow, retain) -> fail("location was granted to " + origin));
		}
	}
}
