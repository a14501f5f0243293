/*
 * Robolectric tests of the list navigation, About item and mode switching on the real page
 * activities. The first test picks each other page from the launcher's list, checks the started
 * intent, then opens that page with the intent. It then checks that page's start content and its
 * own list selection. Pages supplies lifecycle setup, main-looper idling and the view search.
 */
package com.mivorio.dev286349.app490874;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {

	@Test
	public void navigationListMovesBetweenThePages() {
		SherlockActivity launcher = (SherlockActivity) Pages.open(Custompage270900.class, null);
		ActionBar bar = launcher.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// The search is depth-first and takes the first Spinner in the decor view, which is the
		// action bar's navigation list.
		Spinner list = Pages.find(launcher.getWindow().getDecorView(), Spinner.class);
		String[] titles = launcher.getResources().getStringArray(R.array.page_titles);
		assertEquals(ActionBarHelper.PAGES.length, list.getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], list.getItemAtPosition(i));
		assertEquals(0, bar.getSelectedNavigationIndex());

		for (int i = 1; i < ActionBarHelper.PAGES.length; i++) {
			bar.setSelectedNavigationItem(i);
			// The spinner delivers the selection through the main looper, so the started intent is
			// only there after idling.
			Pages.idle();
			Intent started = shadowOf(launcher).getNextStartedActivity();
			assertEquals(ActionBarHelper.PAGES[i].getName(), started.getComponent().getClassName());
			// Back on the launcher, its list shows the launcher again.
			assertEquals(0, bar.getSelectedNavigationIndex());

			SherlockActivity page = (SherlockActivity) Pages.open(ActionBarHelper.PAGES[i], started);
			assertEquals(Pages.startContent(ActionBarHelper.PAGES[i]), Pages.loaded(page));
			assertEquals(i, page.getSupportActionBar().getSelectedNavigationIndex());
			// The page opens with its own row selected, and the position != current guard keeps
			// that from starting another activity.
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}

	@Test
	public void aboutShowsTheAppsDialog() {
		for (Class<?> type : ActionBarHelper.PAGES) {
			// This runs the About item through the shown menu, as a tap would, on every page.
			Pages.optionsMenu(Pages.open(type, null)).performIdentifierAction(R.id.about, 0);
			AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(about.isShowing());
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
					shadowOf(about).getTitle());
			about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The click's dismissal is posted, so idling lets it run before isShowing is checked.
			Pages.idle();
			assertFalse(about.isShowing());
		}
	}

	@Test
	public void modeFollowsThePageCountAndUnknownItemsAreHandedOn() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, ActionBarHelper.resolveActionBarMode(app));
		SherlockActivity page = (SherlockActivity) Pages.open(Custompage270900.class, null);
		ActionBar bar = page.getSupportActionBar();
		// In list mode the list names the page, so the title stays hidden.
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

		// Standard mode returns before any list callbacks are set, and updateActionBar then shows
		// the title again.
		ActionBarHelper.setupActionBar(page, bar, ActionBar.NAVIGATION_MODE_STANDARD);
		ActionBarHelper.updateActionBar(bar, ActionBar.NAVIGATION_MODE_STANDARD);
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
		assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

		// Home is not the About item, so the click reports it unhandled and no dialog appears.
		assertFalse(shadowOf(page).clickMenuItem(android.R.id.home));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
