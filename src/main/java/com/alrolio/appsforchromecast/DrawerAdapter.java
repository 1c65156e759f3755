/*
 * Feeds the navigation drawer's two-level expandable list from a MenuItems tree, where each
 * top-level MenuItem is a group and its sub-items are that group's children. Every row is inflated
 * only when the list has no recycled view, labelled with the item's name and tagged with its
 * MenuItem. Tapping a child swaps the content frame for an AppsGridView with category ids parsed
 * from the items' values, sets the action bar subtitle through MarketManager and closes the
 * drawer. Tapping a group with no sub-items runs a value-specific action instead. The click
 * handlers cast the constructor's context to FragmentActivity and ActionBarActivity, so it must be
 * both.
 */
package com.alrolio.appsforchromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrolio.appsforchromecast.business.MarketManager;
import com.alrolio.forchromecast.R;
import com.alrolio.framework.data.MenuItem;
import com.alrolio.framework.data.MenuItems;

public class DrawerAdapter extends BaseExpandableListAdapter {

    /**
     * Read on every adapter call, so a group position indexes getMenuItems() and a child position
     * indexes that group's getSubItems().
     */
    public MenuItems menuItems;
    private final Context context;
    public  LayoutInflater minflater;
    public DrawerLayout   drawerLayout;
    public Activity activity;



    /**
     * The drawer layout is kept so click handlers can close the drawer after navigating.
     */
    public DrawerAdapter(Context context,MenuItems menuItems, DrawerLayout drawerLayout)
    {
        this.context = context;
        this.menuItems = menuItems;
        this.drawerLayout = drawerLayout;
    }
    public void setInflater(LayoutInflater mInflater, Activity act) {
        this.minflater = mInflater;
        activity = act;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Typeface tfRobotoLight = Typeface.createFromAsset(context.getAssets(),
                "font/Roboto-Light.ttf");

        final MenuItem  mainMenuItem = menuItems.getMenuItems().get(groupPosition);
        final MenuItem  subMenuItem = mainMenuItem.getSubItems().get(childPosition);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A non-null convertView is a recycled row and is relabelled rather than re-inflated;
        // attachToRoot is false so the list adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_child_list_item, parent, false);
        }

        TextView drawerItemLabel =(TextView)convertView.findViewById(R.id.drawerChildItemLabel);
        drawerItemLabel.setTypeface(tfRobotoLight);
        drawerItemLabel.setText(subMenuItem.getName());
        // A new listener is attached on every bind so the captured items always match the row's
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout frame = (FrameLayout) ((FragmentActivity) context)
                        .findViewById(R.id.content_frame);
                // Views added straight into content_frame are cleared first, since the fragment
                // replace below only swaps fragments.
                frame.removeAllViews();


                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                Fragment fragment = new AppsGridView();
                // Both ids come from Integer.parseInt, so a non-numeric item value throws
                // NumberFormatException on tap rather than at bind time.
                Bundle bdl = new Bundle(3);
                bdl.putInt("mainCategoryID",Integer.parseInt(mainMenuItem.getValue()));
                bdl.putInt("subCategoryID",Integer.parseInt(subMenuItem.getValue()));
                bdl.putSerializable("oMarketApps",null);
                fragment.setArguments(bdl);
                //set actionbar navigation mode to normal
                ((ActionBarActivity) context).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

                // The same parsed ids are looked up again to get display names for the subtitle,
                // formatted as main name, a slash, then sub name.
                MarketManager marketManager = new MarketManager(context);
                MenuItem mainCategoryItem = marketManager.GetMainCategory(Integer.parseInt(mainMenuItem.getValue()));
                MenuItem subCategoryItem = marketManager.GetSubCategory(Integer.parseInt(mainMenuItem.getValue()),Integer.parseInt(subMenuItem.getValue()));


                // If either lookup returns null, the subtitle is left as it was.
                if(mainCategoryItem!=null && subCategoryItem!=null ) {

                    ((ActionBarActivity) context).getSupportActionBar().setSubtitle(mainCategoryItem.getName() + "/" + subCategoryItem.getName());

                }


                // show the fragment, then close the drawer
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                // Runs after the commit is queued, so the drawer closes as the new fragment is
                // shown.
                drawerLayout.closeDrawers();
            }
        });


        convertView.setTag(subMenuItem);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null sub-item list counts as zero children, which getGroupView uses to hide the
        // indicator and to choose whether the group gets its own click listener.
        return menuItems.getMenuItems().get(groupPosition).getSubItems() != null? menuItems.getMenuItems().get(groupPosition).getSubItems().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return menuItems.getMenuItems().size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        Typeface tfRobotoLight = Typeface.createFromAsset(context.getAssets(),
                "font/Roboto-Light.ttf");
        final MenuItem  mainMenuItem = menuItems.getMenuItems().get(groupPosition);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Group rows use their own layout, separate from the child layout.
            convertView = inflater.inflate(R.layout.drawer_group_list_item, parent, false);
        }





        TextView drawerItemLabel =(TextView)convertView.findViewById(R.id.drawerGroupItemLabel);
        drawerItemLabel.setTypeface(tfRobotoLight);
        drawerItemLabel.setText(mainMenuItem.getName());
        convertView.setTag(mainMenuItem);

                // The indicator is optional; a layout without explist_indicator just shows no
                // arrow.
                final View ind = convertView.findViewById(R.id.explist_indicator);
        if (ind != null) {
            final ImageView indicator = (ImageView) ind;
            // INVISIBLE rather than GONE keeps the label aligned with groups that do show the
            // arrow.
            if (getChildrenCount(groupPosition) == 0) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                // The expanded flag picks the drawable state: true gives index 1, the
                // state_expanded set, and false gives index 0, the empty set, so a state-list
                // drawable shows the matching arrow.
                final int stateSetIndex = (isExpanded ? 1 : 0);
                Drawable drawable = indicator.getDrawable();
                drawable.setState(GROUP_STATE_SETS[stateSetIndex]);
            }
        }

        // Only groups without sub-items get a click listener. Groups with children are left to the
        // list's own expand and collapse handling, so a recycled row loses the listener it had.
        if(menuItems.getMenuItems().get(groupPosition).getSubItems()==null)
        {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Value 3 swaps the content fragment for HomeAppSections. Value 4 opens this
                    // app's store page. Any other value has no fragment and does nothing.
                    if(Integer.parseInt(mainMenuItem.getValue())==3) {
                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                        Fragment fragment = new HomeAppSections();

                        FrameLayout frame = (FrameLayout) ((FragmentActivity) context)
                                .findViewById(R.id.content_frame);
                        frame.removeAllViews();
                        // show the fragment, then close the drawer
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        drawerLayout.closeDrawers();
                    }
                    else
                    {
                        if(Integer.parseInt(mainMenuItem.getValue())==4)
                        {
                            Intent intent_website = new Intent(Intent.ACTION_VIEW);
                            // The market scheme asks the device's store app to open this app's
                            // details page.
                            intent_website.setData(Uri.parse("market://details?id=com.alrolio.forchromecast"));
                            context.startActivity(intent_website);
                        }
                    }
                }
            });

        }
        else
        {
            // Setting a listener, even null, makes a view clickable, so clickability is turned off
            // afterwards; otherwise the row would consume the tap and the group would not expand.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        return convertView;
    }



    @Override
    public boolean hasStableIds() {
        // False because every id returned here is 0, so ids cannot identify rows.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps are handled by each row's own click listener, not by list selection.
        return false;
    }



    private static final int[] EMPTY_STATE_SET = {};
    private static final int[] GROUP_EXPANDED_STATE_SET =
            {android.R.attr.state_expanded};
    /**
     * Indexed by the expanded flag in getGroupView, so the order must stay collapsed first,
     * expanded second.
     */
    private static final int[][] GROUP_STATE_SETS = {
            EMPTY_STATE_SET, // 0
            GROUP_EXPANDED_STATE_SET // 1
    };

}
