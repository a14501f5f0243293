/*
 * Sets up the action bar that each page shares. resolveActionBarMode picks list navigation
 * whenever there is more than one page, and that mode then goes to setupActionBar and
 * updateActionBar. setupActionBar fills the list from page_titles and starts the chosen page's
 * activity. applyStyle sets the background and home-as-up, and handleMenuItem turns the about item
 * into dialog 0. PAGES is also what LinkHandler.pageOf searches, so adding a page means adding its
 * class here and its title to page_titles.
 */
package com.mivorio.dev286349.app490874;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The action bar that every page shares: its style, the list that moves between the pages, and
 * the default options menu.
 */
public class ActionBarHelper {

	/** The app's pages in order; their titles are the string-array page_titles. */
	static final Class<?>[] PAGES = { Custompage270900.class, Custompage270901.class,
			Custompage270902.class, Custompage270903.class };

	/**
	 * With the four classes in PAGES this always returns list mode; standard mode needs PAGES cut
	 * to one entry.
	 */
	public static int resolveActionBarMode(Context context) {
		return PAGES.length > 1 ? ActionBar.NAVIGATION_MODE_LIST : ActionBar.NAVIGATION_MODE_STANDARD;
	}

	public static void setupActionBar(final Activity activity, final ActionBar actionBar, int mode) {
		actionBar.setNavigationMode(mode);
		if (mode != ActionBar.NAVIGATION_MODE_LIST)
			return;

		ArrayAdapter<CharSequence> titles = ArrayAdapter.createFromResource(
				actionBar.getThemedContext(), R.array.page_titles, R.layout.sherlock_spinner_item);
		titles.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		// A page's index in PAGES is also its row in page_titles, so the two must stay in the same
		// order.
		final int current = Arrays.asList(PAGES).indexOf(activity.getClass());
		actionBar.setListNavigationCallbacks(titles, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				// Choosing the page's own row starts nothing, so the selection made at the end of
				// setup does not relaunch the page.
				if (position != current) {
					activity.startActivity(new Intent(activity, PAGES[position]));
					// This page's list shows itself again when the user comes back to it.
					actionBar.setSelectedNavigationItem(current);
				}
				return true;
			}
		});
		actionBar.setSelectedNavigationItem(current);
	}

	/**
	 * In list mode the list already names the page, so the title is hidden. A null bar is ignored,
	 * which the other helpers here do not allow.
	 */
	public static void updateActionBar(ActionBar actionBar, int mode) {
		if (actionBar != null)
			actionBar.setDisplayShowTitleEnabled(mode != ActionBar.NAVIGATION_MODE_LIST);
	}

	public static void applyStyle(ActionBar actionBar, boolean homeAsUp, Drawable background) {
		actionBar.setBackgroundDrawable(background);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	@SuppressWarnings("deprecation")
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		// Any other item returns false, so the caller can pass it on to its own handling.
		if (item.getItemId() != R.id.about)
			return false;
		// Id 0 is the About dialog. The deprecated showDialog builds it through onCreateDialog the
		// first time, then shows that same instance again.
		activity.showDialog(0);
		return true;
	}

	/** Reads an action bar style from the app's resources by its name. */
	public static class ActionBarStyler {

		@SuppressWarnings("deprecation")
		public Drawable getStyle(Context context, String name) {
			// The name "classic" resolves to R.color.actionbar_classic. An unknown name gives id
			// 0, and getColor then throws Resources.NotFoundException.
			int color = context.getResources().getIdentifier("actionbar_" + name, "color",
					context.getPackageName());
			return new ColorDrawable(context.getResources().getColor(color));
		}
	}
}
