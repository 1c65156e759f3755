/*
 * Drives HomeAppSections inside MainActivity. The Featured tab lists categories from
 * GetFeaturedCategoriesApps, the All apps tab shows a grid from GetApps, and each tab asks for its
 * second page once the first is shown. It also checks how an API error is reported, and that a
 * recreate or a failed page neither repeats nor skips a page. Tab pages are looked up through the
 * home fragment's child fragment manager, because the tabs are nested fragments.
 */
package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableRow;

import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.forchromecast.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** The two tabs of HomeAppSections: featured categories and all apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * Set by each test before fragment() is called, since fragment() reads this activity's
	 * fragment manager.
	 */
	private MainActivity activity;

	@Rule
	public final Market market = new Market();

	/** A page of HomeAppSections, which holds its pages itself. */
	private <T extends Fragment> T fragment(Class<T> type) {
		// Returns null until the wanted page exists, so the awaits check for null first.
		for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		return null;
	}

	@Test
	public void featuredTabShowsCategoriesWithOutstandingAppsAndLoadsTheNextPage() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		Supplier<ListView> list = () -> fragment(FeaturedAppsListView.class).getListView();
		// A count above 1 means at least one category row besides the footer.
		Market.await(() -> fragment(FeaturedAppsListView.class) != null && list.get().getAdapter() != null && list.get().getAdapter().getCount() > 1);
		// Featured pages hold up to 10 categories. The first page brings back fewer, yet page 2 is
		// still requested.
		Market.await(() -> Market.server().requests.contains("/Api/Market.GetFeaturedCategoriesApps?appID=7&pageSize=10&pageNumber=2"));
		assertTrue(Market.server().requests.contains("/Api/Market.GetFeaturedCategoriesApps?appID=7&pageSize=10&pageNumber=1"));

		ListAdapter rows = list.get().getAdapter();
		assertEquals("three categories and the footer; Coming soon has no outstanding app", 4, rows.getCount());

		View picks = rows.getView(0, null, list.get());
		assertEquals("Editor's picks", Market.text(picks, R.id.category_name));
		TableRow picksCards = (TableRow) ((ViewGroup) picks.findViewById(R.id.apps_table)).getChildAt(0);
		assertEquals("only the outstanding apps", 2, picksCards.getChildCount());
		assertEquals("Cast Radio", Market.text(picksCards.getChildAt(0), R.id.app_name));
		assertEquals("Free", Market.text(picksCards.getChildAt(0), R.id.app_price));
		assertEquals("$1.99", Market.text(picksCards.getChildAt(1), R.id.app_price));
		assertEquals("whole stars", 5f, ((RatingBar) picksCards.getChildAt(0).findViewById(R.id.app_ratingBar)).getRating(), 0.01f);
		assertNull("compact cards", picksCards.getChildAt(0).findViewById(R.id.app_author));
		assertEquals(View.VISIBLE, picks.findViewById(R.id.more).getVisibility());

		View newThisWeek = rows.getView(1, null, list.get());
		assertEquals("New this week", Market.text(newThisWeek, R.id.category_name));
		assertEquals("one outstanding app: the full-width card", "Reel Apps", Market.text(newThisWeek, R.id.app_author));
		assertEquals(View.VISIBLE, newThisWeek.findViewById(R.id.more).getVisibility());

		View topGames = rows.getView(2, null, list.get());
		assertEquals("Top games", Market.text(topGames, R.id.category_name));
		assertEquals("all of them shown", View.GONE, topGames.findViewById(R.id.more).getVisibility());

		// "more" opens the category's apps in a grid, without a request.
		picks.findViewById(R.id.suggested_apps_row_header).performClick();
		// The extra carries three apps while the row showed two: the row's card table lists only
		// the outstanding apps, but the extra carries all of the category's apps.
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppsListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("GRID_VIEW_MODE", more.getStringExtra("VIEW_MODE"));
		assertEquals(3, ((MarketApps) more.getSerializableExtra("MARKET_APPS")).getMarketApps().size());

		AppsListActivity appsList = Robolectric.buildActivity(AppsListActivity.class, more).setup().get();
		GridView grid = (GridView) appsList.findViewById(R.id.appcard_grid);
		Market.await(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		// The category name becomes the subtitle of the grid screen.
		assertEquals("Editor's picks", appsList.getSupportActionBar().getSubtitle());
		assertEquals("Screen Notes", Market.text(grid.getAdapter().getView(2, null, grid), R.id.app_name));
	}

	@Test
	public void featuredTabShowsTheApiErrorInAnAlert() throws Exception {
		// The server now expects appID 8 while the app sends 7, so requests fail with Unknown
		// appID 7. The finally block puts 7 back even if the await times out.
		Market.server().appID = 8;
		try {
			activity = Robolectric.setupActivity(MainActivity.class);
			Market.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			Market.server().appID = 7;
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(alert).getTitle().toString());
		assertEquals("Unknown appID 7", shadowOf(alert).getMessage().toString());
		// After the alert, the Featured page shows its empty text.
		Market.await(() -> "No apps".equals(Market.text(fragment(FeaturedAppsListView.class).getView(), android.R.id.message)));
	}

	@Test
	public void allAppsTabShowsLittleCardsFromGetAppsAndLoadsTheNextPage() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		// Tab 1 is All apps; selecting it creates the grid page.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		GridView grid = (GridView) activity.findViewById(R.id.appcard_grid);
		Market.await(() -> grid.getAdapter() != null);
		// All apps asks with both category ids 0, in pages of 50.
		assertTrue(Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=0&categoryID=0&pageSize=50&pageNumber=1"));
		// Twelve apps is fewer than the page size, yet page 2 is still requested below.
		assertEquals(12, grid.getAdapter().getCount());

		View card = grid.getAdapter().getView(1, null, grid);
		assertEquals("Photo Wall", Market.text(card, R.id.app_name));
		assertEquals("Frame Lab", Market.text(card, R.id.app_author));
		assertEquals("Media", Market.text(card, R.id.app_category));
		assertEquals("$1.99", Market.text(card, R.id.app_price));
		assertEquals("whole stars", 4f, ((RatingBar) card.findViewById(R.id.app_ratingBar)).getRating(), 0.01f);
		Market.await(() -> Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=0&categoryID=0&pageSize=50&pageNumber=2"));
	}

	@Test
	public void tabsNeitherRepeatNorSkipAPageThroughARecreateOrAFailedPage() throws Exception {
		// Holds the second-page loads of both tabs: two per activity instance, one for each tab.
		List<Runnable> nextPages = Market.holdTasks();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Market.await(() -> nextPages.size() == 2);
		// The recreate builds new fragments. The test then expects each first page to be shown
		// once rather than doubled, with two more second-page loads held.
		controller.recreate();
		activity = controller.get();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Market.await(() -> nextPages.size() == 4);
		Supplier<String> shown = () -> fragment(FeaturedAppsListView.class).getListAdapter().getCount() + " categories, "
				+ ((GridView) activity.findViewById(R.id.appcard_grid)).getAdapter().getCount() + " apps";
		assertEquals("the first pages once", "3 categories, 12 apps", shown.get());

		Supplier<Integer> secondPages = () -> Collections.frequency(Market.server().requests, "/Api/Market.GetFeaturedCategoriesApps?appID=7&pageSize=10&pageNumber=2")
				+ Collections.frequency(Market.server().requests, "/Api/Market.GetApps?appID=7&mainCategoryID=0&categoryID=0&pageSize=50&pageNumber=2");
		int asked = secondPages.get();
		// Two held loads are run with true, which the asserts show end in the API error and add
		// nothing. Then two are run with false.
		Market.runHeld(nextPages, true);
		Market.runHeld(nextPages, true);
		assertEquals("Unknown appID 7", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("nothing added for the failed pages", "3 categories, 12 apps", shown.get());
		Market.runHeld(nextPages, false);
		Market.runHeld(nextPages, false);
		// Four more second-page requests after the runs with false show that failed pages are
		// requested again rather than skipped.
		assertEquals("the failed pages asked for again", asked + 4, (int) secondPages.get());
	}
}
