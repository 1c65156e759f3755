/*
 * Builds the drawer from the drawer_menu_items JSON resource. On a fresh start only, it puts
 * either the home sections or a category list into content_frame. The action bar's home button
 * opens the drawer instead of navigating up.
 */
package com.alrolio.appsforchromecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.widget.ExpandableListView;

import com.alrolio.forchromecast.R;
import com.alrolio.framework.data.MenuItems;
import com.alrolio.framework.utilities.GeneralUtility;
import com.google.gson.Gson;

/**
 * The launcher: the drawer of categories around content_frame, which shows HomeAppSections, or
 * AppsByCategoryListView when the intent names a main and a sub category.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Kept so the home button can open the drawer after onCreate.
	 */
	private DrawerLayout drawerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Gson fills MenuItems by matching the JSON keys to field names.
		MenuItems menuItems = new Gson().fromJson(GeneralUtility.ReadRawTextFile(this, R.raw.drawer_menu_items), MenuItems.class);
		DrawerAdapter drawerAdapter = new DrawerAdapter(this, menuItems, drawerLayout);
		drawerAdapter.setInflater(getLayoutInflater(), this);
		((ExpandableListView) findViewById(R.id.drawer_list)).setAdapter(drawerAdapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After a recreate, the fragment manager restores the previous content. Adding a fragment
		// here too would stack a second one, and this check is why a drawer choice survives a
		// recreate.
		if (savedInstanceState == null) {
			Fragment fragment = new HomeAppSections();
			Bundle extras = getIntent().getExtras();
			// Both extras must be present; with only one of them, the home sections stay.
			if (extras != null && extras.containsKey(Extra.MainCategoryID) && extras.containsKey(Extra.SubCategoryID)) {
				fragment = new AppsByCategoryListView();
				Bundle bdl = new Bundle(2);
				bdl.putInt("mainMenuItem", extras.getInt(Extra.MainCategoryID));
				bdl.putInt("subMenuItem", extras.getInt(Extra.SubCategoryID));
				fragment.setArguments(bdl);
			}
			// replace rather than add, so content_frame holds a single fragment.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button opens the drawer rather than navigating up.
			drawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
