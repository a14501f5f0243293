/*
 * Displays one page in a WebView under an action bar and routes each clicked link either into the
 * view or out to another app. onCreate sets up the view and its two nested clients, then chooses
 * the first page from a launch extra, saved state or a string resource, in that order.
 * PageWebViewClient toggles the refresh spinner through the shared loading flag and refreshItem,
 * which becomes non-null only after the options menu is built. Lifecycle callbacks keep ads,
 * cookie syncing and the WebView's pause and resume in step with the activity.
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

public class Custompage270903 extends SherlockActivity {
    
	/**
	 * Assigned in onCreate and used afterwards by the back key, menu, state-saving and lifecycle
	 * methods.
	 */
	WebView webView;

	/**
	 * -1 means unresolved; onCreate resolves it through ActionBarHelper, and onStart reuses the
	 * result.
	 */
	int actionBarMode = -1;
	/**
	 * Static, so all instances of this activity share one styler.
	 */
	private static ActionBarHelper.ActionBarStyler styler = new ActionBarHelper.ActionBarStyler(); 
	private int pageIndex = -1;
	/**
	 * When true, links that aren't asset URLs are passed to LinkHandler.openUrl instead of being
	 * loaded here.
	 */
	private boolean openExternally = true;
	/**
	 * Toggled by page start and finish; onCreateOptionsMenu reads it to restore the spinner for a
	 * load already under way.
	 */
	private boolean loading = false;
	/**
	 * Null until onCreateOptionsMenu runs, hence the null checks in the progress methods.
	 */
	private MenuItem refreshItem;
    /**
     * Controls both the WebView setting and whether location prompts are answered.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives four settings in onCreate: zoom controls, zoom support, overview mode and wide
     * viewport.
     */
    private boolean zoomEnabled = true;
	
    private final class PageWebViewClient extends WebViewClient {

    	/**
    	 * The URL most recently routed by this client; reloaded when about:blank is requested.
    	 */
    	String lastUrl = "";
    	
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// The flag is set before the spinner, so a menu created during the load also shows
        	// progress.
        	loading = true;
        	showProgress();
        }
        
		@Override
        public void onPageFinished(WebView view, String url) {
			loading = false;
			hideProgress();
			// Writes out cookies from the finished load; needs the CookieSyncManager instance
			// created in onCreate.
			CookieSyncManager.getInstance().sync();
        }
        
		@Override
        public void onLoadResource(WebView view, String url) {
        }
        
        @Override
        public void onReceivedError (WebView view,int errorCode,String description,String failingUrl) {
        }
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        	return super.shouldInterceptRequest(view, url);
        }
        
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Scheme-specific handling comes first; null or empty URLs and unmatched schemes reach
        	// the openExternally logic below.
        	if (url != null && !url.equals("")) {
            	String scheme = null;
            	Uri uri = Uri.parse(url);
            	// mail => mailto
            	// browser => http/ftp/file/about/javascript
            	// geo maps => geo
            	// market => market
            	// phone => tel
            	if (uri != null) {
            		scheme = uri.getScheme();
            	}

            	// Stops here only if LinkHandler both accepts the URL and reports it handled.
            	if (LinkHandler.canHandle(url) && LinkHandler.handle(Custompage270903.this, url)) {
            		return true;
        		}
        		if (scheme != null) {
        			// Opens the dialer without placing a call. On failure the user sees a toast,
        			// and true still keeps the WebView from loading the tel: link.
        			if (scheme.equals("tel")) {
        				try {
        					final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        					startActivity(callIntent);
        					lastUrl = url;
        					return true;
        				} catch (Exception e) {
        					Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
        					return true;
        				}
        			}
        			// Sent to an external viewer; if starting it throws, the URL is loaded in the
        			// view instead. True is returned in both cases.
        			if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
        				try {
        					Intent viewIntent  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        					startActivity(viewIntent);
        					lastUrl = url;
        					return true;
        				} catch(Exception e) {
        					view.loadUrl(url);
        					lastUrl = url;
        					return true;
        				}
        			}
        			// Routed exactly like the schemes above.
        			if (scheme.equals("vnd.youtube")) {
        				try {
        					Intent viewIntent  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        					startActivity(viewIntent);
        					lastUrl = url;
        					return true;
        				} catch(Exception e) {
        					view.loadUrl(url);
        					lastUrl = url;
        					return true;
        				}
        			}
        		}
        	}

        	boolean handled;
        	if (openExternally) {
        		try {
        			if (!URLUtil.isAssetUrl(url)) {
	        			try {
                            LinkHandler.openUrl(view.getContext(), url);
	        			} catch (ActivityNotFoundException e) {
	        				// With no app to take the link, it is shown in the view.
	        				view.loadUrl(url);
	        			}
	        			lastUrl = url;
        			} else {
        				view.loadUrl(url);
        				lastUrl = url;
        			}
        		} catch (Exception e) {
        			// Any other exception from the asset check or LinkHandler also leads to
        			// loading the URL here.
        			view.loadUrl(url);
        			lastUrl = url;
        		}
        		handled = true;
        	} else {
        		// Returning false lets the WebView load this URL by itself.
        		if (url.equals("file:///android_asset/webkit/")) {
        			// Leave this one to the WebView
        			handled = false;
        		} else if (url.equals("about:blank")) {
        			// about:blank is replaced by the last routed URL, so the previous page comes
        			// back.
        			view.loadUrl(lastUrl);
        			url = lastUrl;
        			handled = true;
        		} else {
        			view.loadUrl(url);
        			lastUrl = url;
        			handled = true;
        		}
        	}
        	return handled;
		}
    }
    
    private final class PageChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url,String databaseIdentifier,long currentQuota,long estimatedSize,long totalUsedQuota,WebStorage.QuotaUpdater quotaUpdater) {
        	// The quota becomes double the page's estimate; for example, an estimate of 3 MB
        	// grants 6 MB.
        	quotaUpdater.updateQuota(estimatedSize * 2);
        }
        
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        	// Allows the origin without retaining the choice; if disabled, the callback is never
        	// invoked.
        	if (geolocationEnabled) {
        		callback.invoke(origin, true, false);
        	}
         }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needed before findViewById can locate the WebView and the content layout.
		setContentView(R.layout.custompage270903);
		
		// Initialise common
		if (actionBarMode == -1) // -1 indicator 'invalid'
			actionBarMode = ActionBarHelper.resolveActionBarMode(this);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.applyStyle(actionBar, false, styler.getStyle(this, "classic"));
			ActionBarHelper.setupActionBar(this, actionBar, actionBarMode);
		}
		// Has to precede every CookieSyncManager.getInstance call in the callbacks and lifecycle
		// methods.
		CookieSyncManager.createInstance(this);
		
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());
        if (geolocationEnabled) {
        	webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Keeps database files in the app's private folder, e.g. /data/data/<package>/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true); // Save HTML5 entries
        // The plugin-state setting is available only from API level 8 (FROYO) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);

        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads open in an app able to view the URL and mime type; without one,
        // LinkHandler.openUrl gets the URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            	final Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.parse(url), mimetype);
            	try {
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
                    LinkHandler.openUrl(webView.getContext(), url);
            	}
            }
        });
        
		Intent launchIntent = getIntent();
		String navPage = "";
		if (launchIntent != null) {
			navPage = launchIntent.getStringExtra(LinkHandler.NAVIGATION_PAGE);
		}

		if (navPage != null && !navPage.equals("")) {
	        webView.loadUrl("file:///android_asset/Custompage270903" + navPage);
		} else if (savedInstanceState != null) {
			 webView.restoreState(savedInstanceState);
		} else {
	        webView.loadUrl(getString(R.string.Custompage270903_webview_content));
		}
		
    	AdManager.setup(this, (LinearLayout) findViewById(R.id.contentLayout), AdConfig.AdPosition.NONE);
        
		AppTracker.init(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the page history so onCreate can restore it when no navigation extra is present.
	    webView.saveState(outState);
	}
	
	/**
	 * Shows an indeterminate progress view in place of the refresh item; hideProgress clears it to
	 * restore the item.
	 */
	protected final void showProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}
	
	protected final void hideProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled;
    	
        // Back moves through page history first; the activity handles the key only once no history
        // remains.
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

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
	    		// Id 0 is built by DialogFactory; other ids use the default behaviour.
	    		return DialogFactory.create(this);
	    	default:
	    		return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);

		// Keeps the refresh item for the progress methods, and shows the spinner at once if a page
		// is still loading.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			showProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null)
					webView.reload();
				break;
			default:
				// The result is false only when neither ActionBarHelper nor the superclass takes
				// the item.
				if (!ActionBarHelper.handleMenuItem(this, item)) {
					if (!super.onOptionsItemSelected(item)) {
						handled = false;
					}
				}
				break;
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		// Ads pause first, then the activity, the WebView and cookie syncing; onResume reverses
		// this order.
		AdManager.onPause(this);
		
		super.onPause();
		
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onDestroy() {
    	AdManager.onDestroy(this);
    	// The WebView is destroyed after the ad manager is notified and before super.onDestroy.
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
	
	// Looked up by name so it also runs where WebView lacks the method
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// Missing methods, access failures and exceptions raised inside the call are all
				// swallowed silently.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
}
