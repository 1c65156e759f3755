package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;

/** The two tabs of HomeAppSections: featured categories (J2, J3) and all apps (J4). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	private MainActivity activity;

	@Before
	public void startMarket() throws Exception {
		Market.server();
	}

	@After
	public void stopImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void featuredTabShowsCategoriesWithOutstandingAppsAndLoadsTheNextPage() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		Supplier<ListView> list = () -> fragment(FeaturedAppsListView.class).getListView();
		Market.await(() -> fragment(FeaturedAppsListView.class) != null && list.get().getAdapter() != null && list.get().getAdapter().getCount() > 1);
		Market.await(() -> Market.server().requests.contains("/Api/Market.GetFeaturedCategoriesApps?appID=7&pageSize=10&pageNumber=2"));
		assertTrue(Market.server().requests.contains("/Api/Market.GetFeaturedCategoriesApps?appID=7&pageSize=10&pageNumber=1"));

		ListAdapter rows = list.get().getAdapter();
		assertEquals("three categories and the footer; Coming soon has no outstanding app", 4, rows.getCount());

		View picks = rows.getView(0, null, list.get());
		assertEquals("Editor's picks", text(picks, R.id.category_name));
		TableRow picksCards = (TableRow) ((android.view.ViewGroup) picks.findViewById(R.id.apps_table)).getChildAt(0);
		assertEquals("only the outstanding apps", 2, picksCards.getChildCount());
		assertEquals("Cast Radio", text(picksCards.getChildAt(0), R.id.app_name));
		assertEquals("Free", text(picksCards.getChildAt(0), R.id.app_price));
		assertEquals("$1.99", text(picksCards.getChildAt(1), R.id.app_price));
		assertEquals("whole stars", 5f, ((RatingBar) picksCards.getChildAt(0).findViewById(R.id.app_ratingBar)).getRating(), 0.01f);
		assertNull("compact cards", picksCards.getChildAt(0).findViewById(R.id.app_author));
		assertEquals(View.VISIBLE, picks.findViewById(R.id.more).getVisibility());

		View newThisWeek = rows.getView(1, null, list.get());
		assertEquals("New this week", text(newThisWeek, R.id.category_name));
		assertEquals("one outstanding app: the full-width card", "Reel Apps", text(newThisWeek, R.id.app_author));
		assertEquals(View.VISIBLE, newThisWeek.findViewById(R.id.more).getVisibility());

		View topGames = rows.getView(2, null, list.get());
		assertEquals("Top games", text(topGames, R.id.category_name));
		assertEquals("all of them shown", View.GONE, topGames.findViewById(R.id.more).getVisibility());

		// J3: "more" opens the category's apps in a grid, without a request.
		picks.findViewById(R.id.suggested_apps_row_header).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppsListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("GRID_VIEW_MODE", more.getStringExtra("VIEW_MODE"));
		assertEquals(3, ((MarketApps) more.getSerializableExtra("MARKET_APPS")).getMarketApps().size());

		AppsListActivity appsList = Robolectric.buildActivity(AppsListActivity.class, more).setup().get();
		Supplier<View> grid = () -> appsList.findViewById(R.id.appcard_grid);
		Market.await(() -> grid.get() != null && ((android.widget.GridView) grid.get()).getAdapter() != null);
		assertEquals(3, ((android.widget.GridView) grid.get()).getAdapter().getCount());
		assertEquals("Editor's picks", appsList.getSupportActionBar().getSubtitle());
		assertEquals("Screen Notes", text(((android.widget.GridView) grid.get()).getAdapter().getView(2, null, (android.widget.GridView) grid.get()), R.id.app_name));
	}

	@Test
	public void featuredTabShowsTheApiErrorInAnAlert() throws Exception {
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
		Market.await(() -> "No apps".equals(text(fragment(FeaturedAppsListView.class).getView(), android.R.id.message)));
	}

	@Test
	public void allAppsTabShowsLittleCardsFromGetAppsAndLoadsTheNextPage() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		Supplier<android.widget.GridView> grid = () -> fragment(AppsGridView.class) == null ? null : (android.widget.GridView) fragment(AppsGridView.class).getView().findViewById(R.id.appcard_grid);
		Market.await(() -> grid.get() != null && grid.get().getAdapter() != null && grid.get().getAdapter().getCount() > 0);
		assertTrue(Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=0&categoryID=0&pageSize=50&pageNumber=1"));
		assertEquals(12, grid.get().getAdapter().getCount());

		View card = grid.get().getAdapter().getView(1, null, grid.get());
		assertEquals("Photo Wall", text(card, R.id.app_name));
		assertEquals("Frame Lab", text(card, R.id.app_author));
		assertEquals("Media", text(card, R.id.app_category));
		assertEquals("$1.99", text(card, R.id.app_price));
		assertEquals("whole stars", 4f, ((RatingBar) card.findViewById(R.id.app_ratingBar)).getRating(), 0.01f);
		Market.await(() -> Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=0&categoryID=0&pageSize=50&pageNumber=2"));
	}
}
