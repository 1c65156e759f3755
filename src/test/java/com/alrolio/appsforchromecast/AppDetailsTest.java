/*
 * Follows one app from a category list card to its details screen, then on to the full-screen
 * screenshot grid. Along the way it checks the store intents, the bound fields and the screenshot
 * widths against the data the Market rule's server returns.
 */
package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alrolio.forchromecast.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.IntStream;

/** An app's details, its install button and its full-screen screenshots. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {

	@Rule
	public final Market market = new Market();

	private static void assertOpensStorePage(Intent intent, String packageName) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + packageName, intent.getDataString());
	}

	@Test
	public void cardClickShowsTheAppsDetailsAndItsButtonsAct() throws Exception {
		// With both category extras, MainActivity shows the full-detail category list instead of
		// the home tabs. Main 1, sub 12 is the category whose first card is Photo Wall.
		Intent media = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Extra.MainCategoryID, 1).putExtra(Extra.SubCategoryID, 12);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, media).setup().get();
		ListView list = (ListView) home.findViewById(R.id.appcard_list);
		// The list is filled after a request, so the test waits until more than one row is laid
		// out.
		Market.await(() -> list.getChildCount() > 1);
		View card = list.getChildAt(0);
		// The install button is clicked before the card, so each getNextStartedActivity reads the
		// intents in the order they were fired.
		card.findViewById(R.id.app_install_btn).performClick();
		assertOpensStorePage(shadowOf(home).getNextStartedActivity(), "com.example.photowall");
		card.performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(AppDetails.class.getName(), details.getComponent().getClassName());

		AppDetails activity = Robolectric.buildActivity(AppDetails.class, details).setup().get();
		assertEquals("Details", activity.getSupportActionBar().getTitle());
		View root = activity.getWindow().getDecorView();
		assertEquals("Photo Wall", Market.text(root, R.id.app_name));
		assertEquals("Frame Lab", Market.text(root, R.id.app_author));
		assertEquals(4f, ((RatingBar) root.findViewById(R.id.app_ratingBar)).getRating(), 0.01f);
		assertEquals("3.2 MB", Market.text(root, R.id.app_size));
		assertEquals("10,000+", Market.text(root, R.id.app_num_downloads));
		assertEquals("Photo Wall for your TV.\nWorks with any cast device.", Market.text(root, R.id.app_description));
		assertEquals("87", Market.text(root, R.id.app_rating_count));
		assertEquals("$1.99", Market.text(root, R.id.app_install_btn));

		ViewGroup screenshots = (ViewGroup) activity.findViewById(R.id.app_screenshots);
		assertEquals(4, screenshots.getChildCount());
		ImageView landscape = (ImageView) screenshots.getChildAt(1).findViewById(R.id.app_screenshot);
		// Screenshots 3 and 4 repeat the URLs of 1 and 2, and load at the same time.
		Market.await(() -> IntStream.range(0, 4).allMatch(i -> Market.shows(screenshots.getChildAt(i), R.id.app_screenshot)));
		// Each slot's width follows the loaded image's shape: slot 0 gets the portrait width and
		// slot 1 the landscape width. So the widths can only be checked after every image has
		// loaded.
		int landscapeWidth = activity.getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_landscape);
		int portraitWidth = activity.getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_portrait);
		assertEquals(portraitWidth, screenshots.getChildAt(0).getLayoutParams().width);
		assertEquals(landscapeWidth, screenshots.getChildAt(1).getLayoutParams().width);

		// Clicking one screenshot opens all of them in the full-screen grid, so its adapter count
		// equals the four slots.
		landscape.performClick();
		Intent fullScreen = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullScreenGridViewActivity.class.getName(), fullScreen.getComponent().getClassName());
		FullScreenGridViewActivity gallery = Robolectric.buildActivity(FullScreenGridViewActivity.class, fullScreen).setup().get();
		assertEquals(4, ((GridView) gallery.findViewById(R.id.grid_view)).getAdapter().getCount());
		// Started without the ImagesArray extra, the grid falls back to an empty list.
		FullScreenGridViewActivity empty = Robolectric.buildActivity(FullScreenGridViewActivity.class).setup().get();
		assertEquals(0, ((GridView) empty.findViewById(R.id.grid_view)).getAdapter().getCount());

		root.findViewById(R.id.app_install_btn).performClick();
		assertOpensStorePage(shadowOf(activity).getNextStartedActivity(), "com.example.photowall");
		// Back leaves the details screen by finishing it.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
