/*
 * Hosts a single page in a WebView inside an action-bar activity and routes every link the page
 * follows. onCreate styles the action bar, configures the WebView, attaches the chrome client,
 * page client and download listener, and then chooses what to load. PageClient decides per URL
 * whether another app, LinkHandler or the WebView itself handles the link, and it flips
 * pageLoading so the refresh menu item can show a spinner. The lifecycle callbacks keep AdManager,
 * cookie syncing and the WebView's own pause and resume in step with the activity.
 */
package com.mivorio.dev286349.app490874;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage270900 extends SherlockActivity {

	/**
	 * Set in onCreateOptionsMenu and null before the menu exists, so showProgress and hideProgress
	 * check it first.
	 */
	private MenuItem refreshItem;
	/**
	 * Resolved once in onCreate while it is still -1, then reused by onStart to refresh the action
	 * bar.
	 */
	int actionBarMode = -1;

	private static ActionBarHelper.ActionBarStyler styler = new ActionBarHelper.ActionBarStyler();
	private int pendingIndex = -1;

	/**
	 * Selects which branch of shouldOverrideUrlLoading handles URLs that no earlier scheme rule
	 * claimed.
	 */
	private boolean openExternally = true;
	/**
	 * Written by PageClient when a page starts and finishes, and read by onCreateOptionsMenu so a
	 * menu built mid-load still shows the spinner.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting and the answer to permission prompts in
	 * ChromeClient.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage270900);

		// -1 means the mode has not been resolved yet
		if (actionBarMode == -1)
			actionBarMode = ActionBarHelper.resolveActionBarMode(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.applyStyle(actionBar, false, styler.getStyle(this, "classic"));
			ActionBarHelper.setupActionBar(this, actionBar, actionBarMode);
		}

		// Creates the sync manager before onPause, onResume and onPageFinished call getInstance on
		// it.
		CookieSyncManager.createInstance(this);

		webView = (WebView) this.findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new PageClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(
				"/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// The one flag drives all four zoom and viewport settings together.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled); // Zoom out
		webView.getSettings().setUseWideViewPort(zoomEnabled); // Zoom out

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Tries to hand the download to an app that views this URL and MIME type, and
				// falls back to LinkHandler.openUrl when no such app exists.
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(webIntent);
				} catch (ActivityNotFoundException e) {
					LinkHandler.openUrl(webView.getContext(), url);
				}
			}

		});

		String pageUrl = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			pageUrl = intent
					.getStringExtra(LinkHandler.NAVIGATION_PAGE);
		}
		if (pageUrl != null && !pageUrl.equals(""))
			webView.loadUrl("file:///android_asset/Custompage270900" + pageUrl);
		else if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else
			webView.loadUrl(getString(R.string.Custompage270900_webview_content));

		AdManager.setup(this, (LinearLayout) findViewById(R.id.contentLayout), AdConfig.AdPosition.NONE);
		AppTracker.init(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView history so onCreate can restore it, but only when no page extra was
		// supplied.
		webView.saveState(outState);
	}

	/**
	 * Replaces the refresh item with an indeterminate progress view until hideProgress clears it.
	 */
	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// Back steps through the WebView history first. The default key handling runs only when
		// there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdManager.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarMode);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdManager.onStop(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 0 comes from DialogFactory. Every other id goes to the framework.
		case 0:
			dialog = DialogFactory.create(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		// If a load began before the menu was built, the spinner is applied as soon as the item is
		// found.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading)
			this.showProgress();
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Refresh reloads the page. Other items go to ActionBarHelper, then to super, and the
		// result is true unless super reports the item unhandled.
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			break;
		default:
			if (!ActionBarHelper.handleMenuItem(this, item)) {
				handled = super.onOptionsItemSelected(item);
			}
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		AdManager.onPause(this);
		super.onPause();
		// Pauses the WebView itself and stops cookie syncing, balancing the startSync in onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onDestroy() {
		AdManager.onDestroy(this);
		// Destroys the WebView before the activity finishes tearing down.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AdManager.onResume(this);
	}

	@Override
	public void onBackPressed() {
		AdManager.onBackPressed(this);
		super.onBackPressed();
	}

	// Calls a no-argument WebView method by name, ignoring it where unavailable
	private void invokeWebViewMethod(String name) {
		try {
			if (webView != null) {
				// getMethod finds only public methods. If WebView lacks the method, or the call
				// throws, the exception is swallowed and nothing happens.
				Method m = WebView.class.getMethod(name);
				m.invoke(webView);
			}
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	private final class ChromeClient extends WebChromeClient {
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimate, e.g. a 5 MB estimate gets a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// When geolocation is off the callback is never invoked, so the prompt gets no answer.
			if (geolocationEnabled)
				callback.invoke(origin, true, false);
		}
	}

	private final class PageClient extends WebViewClient {

		/**
		 * The last URL this client routed. It replaces about:blank when the page tries to load a
		 * blank page internally.
		 */
		String lastUrl = "";

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Paired with onPageFinished, which clears the flag and hides the spinner.
			pageLoading = true;
			showProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;

			Uri uri = null;
			String scheme = null;

			// Routing order: LinkHandler first, then the tel, mailto, geo, market and vnd.youtube
			// intents, then the openExternally rule. Each earlier match returns true at once.
			if (url != null && !url.equals("")) {
				uri = Uri.parse(url);
				if (uri != null)
					scheme = uri.getScheme();

				if (LinkHandler.canHandle(url))
					if (LinkHandler.handle(Custompage270900.this,url))
						return true;
			}
			
			if (url != null && !url.equals("")) {
				if (scheme != null) {
					// tel opens the dialer. Even on failure, after the toast, the URL is consumed
					// so the WebView never loads it.
					if (scheme.equals("tel")) {
						// Let the dialer take care of the request
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
						    return true;
						} catch (Exception e) {
							// Show a toast message if there are no dialers
							// installed.
							Toast.makeText(getApplicationContext(),
									R.string.dialer_not_available,
									Toast.LENGTH_SHORT).show();
						    return true;
						}
					} else if (scheme.equals("mailto") || scheme.equals("geo")
							|| scheme.equals("market")) {
						// let the mail app take care of this // let google
						// maps do geo // let the app store take care of Market
						try {
							// If no app accepts the intent, the URL is loaded inside the WebView
							// instead.
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					} else if (scheme.equals("vnd.youtube")) {
						// let the youtube app take care of this
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
				}
			}
			// Non-asset URLs go to LinkHandler.openUrl and asset URLs load in place. Any exception
			// falls back to loading in the WebView, so this branch always returns true.
			if (openExternally) {
				try {
					if (!URLUtil.isAssetUrl(url)) {
						try {

							LinkHandler.openUrl(view.getContext(),
									url);
							lastUrl = url;
							handled = true;

						} catch (ActivityNotFoundException e) {
							view.loadUrl(url);
							lastUrl = url;
							handled = true;
						}
					} else {
						view.loadUrl(url);
						lastUrl = url;
						handled = true;
					}
				} catch (Exception e) {
					view.loadUrl(url);
					lastUrl = url;
					handled = true;
				}
			} else if (!url.equals("file:///android_asset/webkit/")) {
				if (!url.equals("about:blank")) {
					view.loadUrl(url);
					lastUrl = url;
				} else {
					view.loadUrl(lastUrl);
					url = lastUrl;
				}
				handled = true;
			}
			return handled;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			hideProgress();
			// Syncs cookies after every finished page so they persist between sessions.
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

	}

}
