/*
 * Starts AppsListActivity in its detailed list mode with category extras and, optionally, a
 * MarketApps list. It then checks which GetApps pages are requested, how cards bind their size,
 * downloads and screenshot slots, and how a failed next page is reported. Apps handed in for a
 * negative category are shown without any request.
 */
package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrolio.appsforchromecast.business.MarketManager;
import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.forchromecast.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** AppsListActivity in LIST_VIEW_MODE_DETAILED. */
@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

	@Rule
	public final Market market = new Market();

	/**
	 * Builds the activity from an intent and returns its list once more than one row is laid out.
	 * Passing null apps leaves the activity to fetch the category itself.
	 */
	private static ListView detailedList(int mainCategoryID, int subCategoryID, MarketApps apps) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppsListActivity.class)
				.putExtra(Extra.ViewMode, Extra.ListDetailedViewMode)
				.putExtra(Extra.MainCategoryID, mainCategoryID).putExtra(Extra.SubCategoryID, subCategoryID)
				.putExtra(Extra.MarketApps, apps);
		AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.appcard_list);
		Market.await(() -> list.getChildCount() > 1);
		return list;
	}

	@Test
	public void detailedListPagesACategoryAsFullDetailCards() throws Exception {
		ListView list = detailedList(1, 0, null);
		// Detailed mode asks for pages of 20 apps, numbered from 1.
		assertTrue(Market.server().requests.contains("/Api/Market.GetApps?appID=7&mainCategoryID=1&categoryID=0&pageSize=20&pageNumber=1"));
		// Cast Radio loads the same screenshot twice at once.
		View castRadioShown = list.getChildAt(0);
		Market.await(() -> Market.shows(castRadioShown, R.id.app_screenshot1) && Market.shows(castRadioShown, R.id.app_screenshot2));
		assertEquals("seven apps and the footer", 8, list.getAdapter().getCount());
		View photoWall = list.getAdapter().getView(1, null, list);
		assertEquals("Photo Wall", Market.text(photoWall, R.id.app_name));
		assertEquals("3.2 MB", Market.text(photoWall, R.id.app_size));
		assertEquals("10,000+", Market.text(photoWall, R.id.app_num_downloads));
		ViewGroup strip = (ViewGroup) photoWall.findViewById(R.id.app_screenshots);
		assertEquals("three slots and one more", 4, strip.getChildCount());
		for (int i = 0; i < 4; i++)
			assertEquals(View.VISIBLE, strip.getChildAt(i).getVisibility());
		View castRadio = list.getAdapter().getView(0, null, list);
		assertEquals("two screenshots: the third slot stays hidden", View.GONE, castRadio.findViewById(R.id.app_screenshot_layout3).getVisibility());
		String nextPage = "/Api/Market.GetApps?appID=7&mainCategoryID=1&categoryID=0&pageSize=20&pageNumber=2";
		assertFalse("the end is not near yet", Market.server().requests.contains(nextPage));
		// Jumping to the last row brings the end of the list into view, which must trigger page 2
		// even though seven apps fall short of a full page.
		list.setSelection(7);
		Market.await(() -> Market.server().requests.contains(nextPage));
	}

	@Test
	public void aFailedNextPageAddsNoCardsAndShowsTheError() throws Exception {
		// Holds the queued next-page loads instead of running them, so the test decides when each
		// one runs and how it ends.
		List<Runnable> nextPages = Market.holdTasks();
		ListView list = detailedList(1, 0, null);
		list.setSelection(7);
		Market.await(() -> nextPages.size() == 1);
		// Runs the held load with true. The asserts show it ends in the API error shown in an
		// alert, while the adapter keeps its seven apps and footer.
		Market.runHeld(nextPages, true);
		assertEquals("Unknown appID 7", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("seven apps and the footer", 8, list.getAdapter().getCount());
	}

	@Test
	public void detailedListShowsTheGivenAppsForANegativeCategory() throws Exception {
		// Fetches two games through MarketManager to pass them in as the extra. The request count
		// is taken after this, so only the activity's own requests are compared.
		MarketApps games = new MarketManager(RuntimeEnvironment.getApplication()).GetApps(2, 0, 2, 1);
		int requests = Market.server().requests.size();
		// A negative main category id makes the list show the passed apps rather than fetch any.
		ListView list = detailedList(-1, 0, games);
		assertEquals("two apps and the footer", 3, list.getAdapter().getCount());
		assertEquals("Block Drop", Market.text(list.getAdapter().getView(1, null, list), R.id.app_name));
		assertEquals("no request", requests, Market.server().requests.size());
	}
}
