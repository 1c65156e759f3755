/*
 * Checks MarketManager against the market server that the Market rule starts, covering four
 * things: how GetApps filters and pages, how featured categories are grouped and kept, how an API
 * error reaches the caller, and how categories are looked up. Each test gets a new MarketManager
 * built on the Robolectric application.
 */
package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alrolio.appsforchromecast.business.MarketException;
import com.alrolio.appsforchromecast.business.MarketManager;
import com.alrolio.appsforchromecast.business.data.FeaturedCategoriesApps;
import com.alrolio.appsforchromecast.business.data.FeaturedCategoryApps;
import com.alrolio.appsforchromecast.business.data.MarketApps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** MarketManager against the market replacement. */
@RunWith(RobolectricTestRunner.class)
public class MarketManagerTest {

	private MarketManager marketManager;

	/**
	 * Before each test the rule starts the server, which is shared by the whole process, or reuses
	 * it if it is already running. After each test it destroys the image loader.
	 */
	@Rule
	public final Market market = new Market();

	@Before
	public void createMarketManager() {
		marketManager = new MarketManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void getAppsFiltersAndPages() throws Exception {
		// Three apps fall in categories 2/22. Asking for pages of two, page 2 holds only the third
		// app, so the list has one entry while the total still counts three.
		MarketApps puzzles = marketManager.GetApps(2, 22, 2, 2);
		assertEquals(3, puzzles.getTotalMarketApps());
		assertEquals(1, puzzles.getMarketApps().size());
		assertEquals("Memory Cards", puzzles.getMarketApps().get(0).getAppDetails().getName());
		// Zeros match every app in the server's filters, so a single page of fifty holds all
		// twelve apps.
		assertEquals(12, marketManager.GetApps(0, 0, 50, 1).getMarketApps().size());
	}

	@Test
	public void getFeaturedCategoriesAppsDropsCategoriesWithoutOutstandingApps() throws Exception {
		FeaturedCategoriesApps featured = marketManager.GetFeaturedCategoriesApps(10, 1);
		List<String> names = new ArrayList<>();
		for (FeaturedCategoryApps category : featured.getFeaturedCategoryAppsList())
			names.add(category.getFeaturedCategoryName());
		assertEquals(List.of("Editor's picks", "New this week", "Top games"), names);
		assertEquals("the kept categories keep all their apps", 3, featured.getFeaturedCategoryAppsList().get(0).getMarketApps().size());
		// A page number of 0 makes the server answer with null data, and the manager hands that
		// back as null.
		assertNull("no data", marketManager.GetFeaturedCategoriesApps(10, 0));
	}

	@Test
	public void anApiErrorComesBackAsMarketException() throws Exception {
		try {
			// No app has main category 9, so the server answers isError with this message, and the
			// manager has to raise it as a MarketException. fail() catches a call that returns
			// normally.
			marketManager.GetApps(9, 0, 20, 1);
			fail();
		} catch (MarketException e) {
			assertEquals("Unknown category 9/0", e.getMessage());
		}
	}

	@Test
	public void categoriesAreFoundInTheDrawerMenu() {
		assertEquals("Games", marketManager.GetMainCategory(2).getName());
		assertEquals("Tools", marketManager.GetSubCategory(1, 13).getName());
		assertNull(marketManager.GetMainCategory(9));
		// Sub-category 21 sits under main category 2, as the category screen in ShareTest shows,
		// so looking it up under main category 1 gives null.
		assertNull("a sub-item of another main category", marketManager.GetSubCategory(1, 21));
	}
}
