/*
 * Hosts a two-page ViewPager, with the featured list at position 0 and the all-apps grid at
 * position 1, tied to two action-bar tabs. Swiping the pager selects the matching tab, and
 * selecting a tab moves the pager, with tab positions equal to page indices. Every
 * onActivityCreated clears the bar's tabs and subtitle, switches it to tab navigation and adds the
 * two tabs again, so recreation does not duplicate them.
 */
package com.alrolio.appsforchromecast;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrolio.forchromecast.R;

public class HomeAppSections extends Fragment implements ActionBar.TabListener {

    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    ViewPager mViewPager;

    public HomeAppSections() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.suggested_apps, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retained across activity recreation, but the pager and tabs are rebuilt each time
        // onActivityCreated runs.
        setRetainInstance(true);

        // The pager adapter is built on the child fragment manager, so the page fragments belong
        // to this fragment and go with it when it is replaced.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager(), getActivity());

        // The pager is looked up in the activity's view hierarchy, not in this fragment's layout.
        // Its old child views are removed before the new adapter is set.
        mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        mViewPager.removeAllViews();
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((ActionBarActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        ((ActionBarActivity) getActivity()).getSupportActionBar().setSubtitle(null);

        ((ActionBarActivity) getActivity()).getSupportActionBar().removeAllTabs();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Tabs are added in pager order, so the first tab is page 0 and the second is page 1.
        View tabview1 = createTabView(getActivity(), getString(R.string.FeaturedTab), null);

        ActionBar.Tab tab =
                (((ActionBarActivity) getActivity()).getSupportActionBar())
                        .newTab()
                        .setCustomView(tabview1)
                        .setTabListener(this);
        (((ActionBarActivity) getActivity()).getSupportActionBar()).addTab(tab);

        View tabview2 = createTabView(getActivity(), getString(R.string.AllAppsTab), null);

        tab =
                (((ActionBarActivity) getActivity()).getSupportActionBar())
                        .newTab()
                        .setCustomView(tabview2)
                        .setTabListener(this);
        (((ActionBarActivity) getActivity()).getSupportActionBar()).addTab(tab);
    }

    /**
     * Builds a custom tab view with a Roboto Light label and an optional icon, each made visible
     * only when it is given.
     */
    private static View createTabView(Context context, String text, Integer drawableID) {

        final Typeface tfRobotoLight = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");

        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);

        if (text != null) {
            TextView tv = (TextView) view.findViewById(R.id.tabsText);
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            tv.setTypeface(tfRobotoLight);
        }

        if (drawableID != null) {
            ImageView iv = (ImageView) view.findViewById(R.id.tabsLogo);
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(context.getResources().getDrawable(drawableID));
        }

        return view;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // The tab position is used directly as the page index.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Creates the page fragments on demand. The state pager destroys pages that go off screen and
     * keeps only their saved state.
     */
    public static class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {

        int appsCategoryID = 0;
        int gamesCategoryID = 0;

        public AppSectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

            // Both IDs are parsed from string resources, so those strings must hold integers, or
            // parseInt throws a NumberFormatException.
            appsCategoryID = Integer.parseInt(context.getString(R.string.AppsCategoryID));
            gamesCategoryID = Integer.parseInt(context.getString(R.string.GamesCategoryID));
        }

        @Override
        public int getItemPosition(Object item) {
            // Returning POSITION_NONE makes the pager treat every page as removed on a data
            // change, so all pages are recreated.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment oFragment = null;

            switch (position) {
                case 0:
                    oFragment = new FeaturedAppsListView();
                    break;

                // The grid page is created with category IDs 0 and no preloaded apps passed in its
                // arguments.
                case 1:
                    oFragment = new AppsGridView();

                    final Bundle bdl = new Bundle(3);

                    bdl.putInt("mainCategoryID", 0);
                    bdl.putInt("subCategoryID", 0);
                    bdl.putSerializable("oMarketApps", null);

                    oFragment.setArguments(bdl);

                    break;

                // Any position other than 1 gets the featured list.
                default:
                    oFragment = new FeaturedAppsListView();
                    break;
            }
            return oFragment;
        }

        @Override
        public int getCount() {
            // Must match the two tabs added in onActivityCreated.
            return 2;
        }
    }
}
