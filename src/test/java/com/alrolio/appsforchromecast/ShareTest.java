/*
 * Opens the overflow menu of a card in each of MainActivity's three lists and checks the chooser
 * intent that follows. The lists are the featured rows, the all-apps grid and a category list
 * opened by intent. Each check follows the same steps: wait until the list has laid out a child,
 * click its menu button, pick the first popup item, then take the next started activity off
 * Robolectric's queue.
 */
package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrolio.forchromecast.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share item of every card menu sends the app's name and link through a chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The activity fills its lists from the server that this rule starts.
	 */
	@Rule
	public final Market market = new Market();

	/** Picks the first item of the popup menu that is showing, as a tap on it would. */
	private static void chooseFirstPopupItem() {
		// The PopupMenu opened by a card's menu button is shown through a PopupWindow. Its content
		// view is the ListView of menu items.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		// performItemClick needs a view, so the adapter builds the one for position 0. The click
		// then reaches the list's item listener, as a tap would.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
	}

	private static void assertShared(MainActivity activity, String name, String packageName) {
		// Each call removes the oldest recorded start, so successive shares are checked in the
		// order they were made.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://market.example/apps/" + packageName + " - shared from Apps for Chromecast", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static View firstShown(MainActivity activity, AbsListView list) throws InterruptedException {
		// Lists fill only after asynchronous loads from the server. Until then getChildCount is 0,
		// so wait, running the main looper, before taking a child.
		Market.await(() -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	@Test
	public void everyCardMenuSharesTheApp() throws Exception {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		ListView featured = (ListView) home.findViewById(android.R.id.list);
		ViewGroup row = (ViewGroup) ((ViewGroup) firstShown(home, featured).findViewById(R.id.apps_table)).getChildAt(0);
		row.getChildAt(1).findViewById(R.id.card_menu_button_overflow).performClick();
		chooseFirstPopupItem();
		assertShared(home, "Photo Wall", "com.example.photowall");

		home.getSupportActionBar().setSelectedNavigationItem(1);
		AbsListView allApps = (AbsListView) home.findViewById(R.id.appcard_grid);
		firstShown(home, allApps).findViewById(R.id.card_menu_button_overflow).performClick();
		chooseFirstPopupItem();
		assertShared(home, "Cast Radio", "com.example.castradio");

		Intent category = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Extra.MainCategoryID, 2).putExtra(Extra.SubCategoryID, 21);
		MainActivity games = Robolectric.buildActivity(MainActivity.class, category).setup().get();
		// Each list child is built by CardArrayAdapter. Child 0 is the header row, and its last
		// child is the menu button.
		ViewGroup header = (ViewGroup) ((ViewGroup) firstShown(games, (ListView) games.findViewById(R.id.appcard_list))).getChildAt(0);
		header.getChildAt(header.getChildCount() - 1).performClick();
		chooseFirstPopupItem();
		assertShared(games, "Space Blaster", "com.example.spaceblaster");
	}
}
