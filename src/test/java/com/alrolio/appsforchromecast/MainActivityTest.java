/*
 * Runs MainActivity against the Market rule's server. It covers the start-up content, the drawer's
 * groups and what clicking them does, and the category extras. It also checks that the shown
 * content and paging survive a recreate and a failed page. Each content change is awaited, because
 * fragment commits and requests complete after the call that starts them returns.
 */
package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrolio.forchromecast.R;
import com.alrolio.framework.data.MenuItems;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/**
 * Runs under Robolectric, so activities and fragments run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final Market market = new Market();

	@Test
	public void startShowsHomeSectionsWithTwoTabsAndTheDrawer() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A commit runs its transaction later rather than in place, so the first fragment is
		// awaited.
		Market.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeAppSections);
		ActionBar actionBar = activity.getSupportActionBar();
		// Home sections put the action bar into tab mode with two custom tab views.
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Featured", ((TextView) actionBar.getTabAt(0).getCustomView().findViewById(R.id.tabsText)).getText().toString());
		assertEquals("All apps", ((TextView) actionBar.getTabAt(1).getCustomView().findViewById(R.id.tabsText)).getText().toString());

		ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.drawer_list);
		ExpandableListAdapter groups = drawer.getExpandableListAdapter();
		assertEquals(4, groups.getGroupCount());
		assertEquals("Apps", ((TextView) groups.getGroupView(1, false, null, drawer).findViewById(R.id.drawerGroupItemLabel)).getText().toString());
		assertEquals(3, groups.getChildrenCount(1));
	}

	@Test
	public void drawerOpensFromHomeAndItsItemsSwitchTheContent() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.drawer_list);
		ExpandableListAdapter items = drawer.getExpandableListAdapter();
		// The home button opens the drawer through onOptionsItemSelected.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Robolectric draws nothing, so the drawer's slide is stepped here as a draw would.
		Market.await(() -> { drawerLayout.computeScroll(); return drawerLayout.isDrawerOpen(GravityCompat.START); });

		// Child 1 of group 1 is Media under Apps. It becomes the subtitle Apps/Media and a grid
		// for main category 1, sub category 12.
		items.getChildView(1, 1, false, null, drawer).performClick();
		Market.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AppsGridView);
		assertEquals("Apps/Media", activity.getSupportActionBar().getSubtitle());
		// Leaving the home sections turns tab navigation off.
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, activity.getSupportActionBar().getNavigationMode());
		// Choosing an item also closes the drawer.
		Market.await(() -> { drawerLayout.computeScroll(); return !drawerLayout.isDrawerOpen(GravityCompat.START); });
		GridView grid = (GridView) activity.findViewById(R.id.appcard_grid);
		Market.await(() -> grid.getAdapter() != null);
		assertTrue(Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=1&categoryID=12&pageSize=50&pageNumber=1"));
		assertEquals(3, grid.getAdapter().getCount());

		// Group 0 brings back the home sections, tabs included.
		items.getGroupView(0, false, null, drawer).performClick();
		Market.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeAppSections);
		assertEquals(2, activity.getSupportActionBar().getTabCount());

		// Group 3 opens this app's own store page.
		items.getGroupView(3, false, null, drawer).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.alrolio.forchromecast", rate.getDataString());

		// Passing group 3's view as convertView checks that a recycled link row does not keep its
		// click listener when it is rebound to group 2.
		View gamesInRatesRow = items.getGroupView(2, false, items.getGroupView(3, false, null, drawer), drawer);
		assertFalse("a group with sub-items is left to the list", gamesInRatesRow.performClick());
		assertFalse(gamesInRatesRow.isClickable());

		// A one-item menu built from inline JSON, with an ID, a Name and a Value. Clicking it must
		// leave the home sections in place with a single child in content_frame.
		MenuItems linkWithoutFragment = new Gson().fromJson("{\"MenuItems\": [{\"ID\": 9, \"Name\": \"Top\", \"Value\": \"1\"}]}", MenuItems.class);
		new DrawerAdapter(activity, linkWithoutFragment, drawerLayout).getGroupView(0, false, null, drawer).performClick();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeAppSections);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
	}

	@Test
	public void aRecreateAfterTheDrawerSwitchedTheContentKeepsThatContent() throws Exception {
		// The controller is kept so the same activity can be recreated later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// android.R.id.list appears once the Featured page's list exists, so the home sections are
		// set up before the drawer is used.
		Market.await(() -> controller.get().findViewById(android.R.id.list) != null);
		ExpandableListView drawer = (ExpandableListView) controller.get().findViewById(R.id.drawer_list);
		drawer.getExpandableListAdapter().getChildView(1, 1, false, null, drawer).performClick();
		Market.await(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AppsGridView);
		// The recreate must restore the grid rather than replace it with the home sections. This
		// holds because onCreate adds a fragment only when there is no saved state.
		controller.recreate();
		GridView grid = (GridView) controller.get().findViewById(R.id.appcard_grid);
		Market.await(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void categoryExtrasShowThatCategoryAsFullDetailCards() throws Exception {
		// Main category 2 with sub category 22 is Games/Puzzle in the drawer menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Extra.MainCategoryID, 2).putExtra(Extra.SubCategoryID, 22);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Market.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AppsByCategoryListView);
		assertEquals("Games/Puzzle", activity.getSupportActionBar().getSubtitle());
		ListView list = (ListView) activity.findViewById(R.id.appcard_list);
		Market.await(() -> list.getAdapter() != null);
		// The category list asks for pages of 20.
		assertTrue(Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=2&categoryID=22&pageSize=20&pageNumber=1"));
		assertEquals("three apps and the footer", 4, list.getAdapter().getCount());
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("Block Drop", Market.text(card, R.id.app_name));
		// Block Drop's button reads Install, where Photo Wall's shows its price.
		assertEquals("Install", Market.text(card, R.id.app_install_btn));
		// Page 2 follows without any scrolling.
		Market.await(() -> Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=2&categoryID=22&pageSize=20&pageNumber=2"));
	}

	@Test
	public void categoryListNeitherRepeatsNorSkipsAPageThroughARecreateOrAFailedPage() throws Exception {
		// Holds next-page loads: one for the first activity and one more after the recreate.
		List<Runnable> nextPages = Market.holdTasks();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Extra.MainCategoryID, 2).putExtra(Extra.SubCategoryID, 22);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		Market.await(() -> nextPages.size() == 1);
		controller.recreate();
		Market.await(() -> nextPages.size() == 2);
		ListView list = (ListView) controller.get().findViewById(R.id.appcard_list);
		// After the recreate, the three apps appear once, not twice.
		assertEquals("three apps once and the footer", 4, list.getAdapter().getCount());

		String secondPage = "/Api/Market.GetApps?appID=7&mainCategoryID=2&categoryID=22&pageSize=20&pageNumber=2";
		int asked = Collections.frequency(Market.server().requests, secondPage);
		// The run with true fails the held load, so the error is shown and the count stays at 4.
		Market.runHeld(nextPages, true);
		assertEquals("Unknown appID 7", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("nothing added for the failed page", 4, list.getAdapter().getCount());
		Market.runHeld(nextPages, false);
		// asked + 2: the run with false leads to two more requests for page 2, so the failed page
		// is asked for again rather than skipped.
		assertEquals("the failed page asked for again", asked + 2, Collections.frequency(Market.server().requests, secondPage));
	}
}
