package com.alrolio.appsforchromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void startMarket() throws Exception {
		Market.server();
	}

	@After
	public void stopImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void startShowsHomeSectionsWithTwoTabsAndTheDrawer() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Market.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeAppSections);
		ActionBar actionBar = activity.getSupportActionBar();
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
}
