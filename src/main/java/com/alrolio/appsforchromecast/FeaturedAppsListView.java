/*
 * Shows featured app categories as a list, one row per category with a strip of app cards, and
 * loads it page by page from MarketManager. The first page comes from an AsyncTaskLoader run
 * through the LoaderManager. Later pages come from a GettingFeaturedCategories task that an
 * EndlessScrollListener starts, and both appended to the same adapter. The two fetches share
 * pageNumber, mItems and errorMsg: each one writes the page it got into mItems, and the UI-thread
 * callback reads it from there. The fragment is retained, so the adapter and the page count
 * outlive activity recreation while the views are rebuilt.
 */
package com.alrolio.appsforchromecast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrolio.appsforchromecast.business.MarketException;
import com.alrolio.appsforchromecast.business.MarketManager;
import com.alrolio.appsforchromecast.business.data.FeaturedCategoriesApps;
import com.alrolio.appsforchromecast.business.data.FeaturedCategoryApps;
import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.forchromecast.R;
import com.alrolio.framework.listeners.EndlessScrollListener;
import com.alrolio.framework.utilities.GeneralUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader's result type is Void, because the fetched page is passed through the mItems field
 * and not through the loader result.
 */
public class FeaturedAppsListView extends ListFragment implements LoaderManager.LoaderCallbacks<Void> {

    /**
     * Built anew in each onActivityCreated from that call's root view, so it always points at the
     * current layout.
     */
    private Wrapper wrapper = null;
    /**
     * Holds the message of a MarketException from either fetch. It is read only when a page comes
     * back empty, to decide whether an alert is shown.
     */
    private String errorMsg = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MarketManager marketManager  = null;
    private View footerLoading = null;
    /**
     * Survives activity recreation through setRetainInstance, which is why onActivityCreated
     * creates it only when it is still null.
     */
    private FeaturedCategoriesAdapter mFeaturedCategoriesAdapter = null;

    private LayoutInflater mInflater;
    /**
     * Starts as the adapter's own backing list, and each fetch that returns data points it at the
     * page it got. If the first load fails, it is still that empty backing list, which
     * onLoadFinished reads as "no apps".
     */
    private ArrayList<FeaturedCategoryApps> mItems;

    /**
     * Categories requested per page.
     */
    private int pageSize = 10;
    /**
     * Number of pages received so far. A request asks for pageNumber + 1, so after the first page
     * (pageNumber 1) the next scroll asks for page 2.
     */
    private int pageNumber = 0;

    public FeaturedAppsListView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold the ListFragment's list view and the android.R.id.message view that
        // Wrapper looks up.
        return inflater.inflate(R.layout.featured_apps_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fields are kept across recreation, but this method runs again with a fresh view, so the
        // footer, divider and adapter are attached to the new ListView each time.
        setRetainInstance(true);

        wrapper = new Wrapper(getView());

        mInflater = LayoutInflater.from(getActivity());

        marketManager = new MarketManager(getActivity());
        footerLoading = mInflater.inflate(R.layout.footer_list_view_loading, null, false);

        // The footer is added before setListAdapter, because older ListView versions accept
        // footers only before an adapter is set.
        getListView().addFooterView(footerLoading);
        getListView().setDivider(null);

        registerForContextMenu(getListView());

        // On recreation the retained adapter keeps the rows it already has, so nothing here
        // reloads them.
        if (mFeaturedCategoriesAdapter == null) {
            mItems = new ArrayList<FeaturedCategoryApps>();
            mFeaturedCategoriesAdapter = new FeaturedCategoriesAdapter(getActivity(), mItems);
        }

        setListAdapter(mFeaturedCategoriesAdapter);

        // With id 0, the first call creates the loader and later calls reuse it and redeliver its
        // last result instead of fetching again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onStart() {
        // The message becomes the list's empty view, so it shows only while the adapter has no
        // rows.
        setMessageText(getString(R.string.Loading));
        getLoaderManager().initLoader(0, null, this);
        super.onStart();
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {

        AsyncTaskLoader<Void> loader = new AsyncTaskLoader<Void>(getActivity()) {
            @Override
            public Void loadInBackground() {

                try {
                    // The count moves on only once a page has come, so the first request asks
                    // for page 1 and a failed page is asked for again.
                    // GettingFeaturedCategories continues the count from here.
                    FeaturedCategoriesApps oFeaturedCategoriesApps = marketManager.GetFeaturedCategoriesApps(pageSize, pageNumber + 1);
                    // Reached only when the call did not throw, so a failed page is not counted.
                    pageNumber++;

                    // A null result leaves mItems unchanged.
                    if (oFeaturedCategoriesApps != null)
                        mItems = oFeaturedCategoriesApps.getFeaturedCategoryAppsList();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (MarketException fe) {
                    fe.printStackTrace();
                    // Only a MarketException records a message; other exceptions are just logged,
                    // and the list then ends up empty with no alert.
                    errorMsg = fe.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // forceLoad starts the background fetch at once; AsyncTaskLoader does not start loading by
        // itself when onStartLoading is not overridden.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void result) {

        // The loader holds only the first page, and a restarted fragment gets it again: its rows
        // are in the retained adapter already, so only the footer and the scroll listener are set.
        List<FeaturedCategoryApps> page = mFeaturedCategoriesAdapter.isEmpty() ? mItems : null;

        // An empty first page shows "no apps". If the fetch also failed with a message, the alert
        // is shown and the method returns early, so the footer stays visible and no scroll
        // listener is installed, which means no further pages are requested.
        if (page != null && page.size() == 0) {
            setMessageText(getString(R.string.NoApps));

            if (errorMsg != null && errorMsg.length() > 0) {
                GeneralUtility.ShowAlertMessage(getActivity(), "Error", errorMsg);
                return;
            }
        }

        setListAdapter(mFeaturedCategoriesAdapter);
        // A null page adds nothing. Otherwise each category is appended, and ArrayAdapter.add
        // notifies the list by default.
        mFeaturedCategoriesAdapter.addData(page);
        // Hidden here and shown again only while a later page is being fetched.
        footerLoading.setVisibility(View.GONE);

        // EndlessScrollListener calls onLoadMore, and each call starts a fresh task that fetches
        // the next pageNumber.
        getListView().setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                new GettingFeaturedCategories().execute();
            }
        });

    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }

    private void setMessageText(String msgTxt)
    {
        // The font is loaded from assets on every call.
        final Typeface tfSteinerLight = Typeface.createFromAsset(getActivity().getAssets(), "font/Steinerlight.ttf");

        wrapper.getListViewMessage().setTypeface(tfSteinerLight);
        wrapper.getListViewMessage().setText(msgTxt);

        if (wrapper != null)
            getListView().setEmptyView(wrapper.getListViewMessage());
    }

    /**
     * Each row has a category header and a single table row holding as many of that category's
     * outstanding apps as fit the screen width.
     */
    public class FeaturedCategoriesAdapter extends ArrayAdapter<FeaturedCategoryApps> {

        private LayoutInflater _inflater;

        public FeaturedCategoriesAdapter(Context context, ArrayList<FeaturedCategoryApps> generalCategoriesApps) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, generalCategoriesApps);
        }

        /**
         * Appends categories in the order given and ignores a null list.
         */
        public void addData(List<FeaturedCategoryApps> featuredCategoryAppsList) {

            if (featuredCategoryAppsList != null)
                for (FeaturedCategoryApps featuredCategoryApps  : featuredCategoryAppsList)
                    add(featuredCategoryApps);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is fetched on the first getView and kept after that.
            if (_inflater == null)
                _inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.featured_list_row, null);
            }

            final FeaturedCategoryApps oFeaturedCategoryApps = getItem(position);

            // one app card fits per 100dp of screen width
            int maxNumberOfItemsPerRow = (int) (getScreenWidthInDips() / 100);

            Typeface tfRobotoLight = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Light.ttf");

            final TextView more = (TextView) convertView.findViewById(R.id.more);
            final TextView appCategoryName = (TextView) convertView.findViewById(R.id.category_name);

            appCategoryName.setText(oFeaturedCategoryApps.getFeaturedCategoryName());

            more.setTypeface(tfRobotoLight, Typeface.BOLD);
            appCategoryName.setTypeface(tfRobotoLight, Typeface.BOLD);

            final TableLayout appsTable = (TableLayout) convertView.findViewById(R.id.apps_table);
            // A recycled row still holds the previous category's cards, so the table is emptied
            // before it is rebuilt.
            appsTable.removeAllViews();

            // Every card of this category goes into this one TableRow.
            final TableRow row = new TableRow(getContext());

            final int paddingPixels = getResources().getDimensionPixelSize(R.dimen.featured_app_view_margin);

            row.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);

            // Apps flagged as outstanding are the only ones that get cards here; the rest matter
            // only for deciding whether "more" is shown.
            List<MarketApp> OutstandingInFeaturedCategoryMarketApp = new ArrayList<MarketApp>();

            for (MarketApp marketApp : oFeaturedCategoryApps.getMarketApps())
                if (marketApp.getOutstandingInFeaturedCategory())
                    OutstandingInFeaturedCategoryMarketApp.add(marketApp);

            List<MarketApp> NotOutstandingInFeaturedCategoryMarketApp = new ArrayList<MarketApp>();

            for (MarketApp marketApp2 : oFeaturedCategoryApps.getMarketApps())
                if (!marketApp2.getOutstandingInFeaturedCategory())
                    NotOutstandingInFeaturedCategoryMarketApp.add(marketApp2);

            // "More" is hidden only when all apps are outstanding and they all fit. At 411dp, 411
            // / 100 gives 4 cards per row, so 4 outstanding and 0 other apps hide it, while 5
            // outstanding apps or any non-outstanding one show it. The empty listener replaces any
            // listener left on a recycled header.
            if (OutstandingInFeaturedCategoryMarketApp.size() <= maxNumberOfItemsPerRow
                    && NotOutstandingInFeaturedCategoryMarketApp.size() == 0) {
                more.setVisibility(View.GONE);

                convertView.findViewById(R.id.suggested_apps_row_header).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else {
                more.setVisibility(View.VISIBLE);

                // Opens the list screen in grid mode with every app of the category, outstanding
                // or not, and uses the category name as its subtitle.
                convertView.findViewById(R.id.suggested_apps_row_header).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MarketApps marketApps = new MarketApps();

                        marketApps.setMarketApps(oFeaturedCategoryApps.getMarketApps());
                        marketApps.setTotalMarketApps(oFeaturedCategoryApps.getMarketApps().size());

                        Intent appListIntent = new Intent(getActivity(), AppsListActivity.class);

                        appListIntent.putExtra(Extra.MarketApps, marketApps);
                        appListIntent.putExtra(Extra.ViewMode, Extra.GridViewMode);
                        appListIntent.putExtra(Extra.MainCategoryID, -1);
                        appListIntent.putExtra(Extra.SubCategoryID, 0);
                        appListIntent.putExtra(Extra.SubTitle, oFeaturedCategoryApps.getFeaturedCategoryName());

                        startActivity(appListIntent);
                    }
                });
            }

            // A single outstanding app uses the full-width card layout, which also shows the
            // author; two or more use compact cards.
            Boolean showFullWidthView = false;

            if (OutstandingInFeaturedCategoryMarketApp.size() == 1)
                showFullWidthView = true;

            for (final MarketApp marketApp : OutstandingInFeaturedCategoryMarketApp) {

                // This counts down the per-row limit, so extra outstanding apps are skipped. A
                // screen narrower than 100dp gives a limit of 0, and then no card is drawn.
                if (maxNumberOfItemsPerRow == 0)
                    break;

                maxNumberOfItemsPerRow--;

                View customView = null;

                if (showFullWidthView)
                    customView = _inflater.inflate(R.layout.featured_app_view_full_width, null);
                else
                    customView = _inflater.inflate(R.layout.featured_app_view, null);

                final ImageView appIcon = (ImageView) customView.findViewById(R.id.app_logo);
                final ProgressBar appIconProgressBar = (ProgressBar) customView.findViewById(R.id.app_logo_progress);

                // The old icon is cleared and the spinner shown until the image loader reports
                // completion or failure, so a recycled view never shows a stale icon.
                appIconProgressBar.setVisibility(View.VISIBLE);
                appIcon.setImageBitmap(null);

                if (appIcon != null)
                {
                    imageLoader.displayImage(marketApp.getAppDetails().getIcon(), appIcon, MyApplication.ImageLoaderOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            appIconProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            appIconProgressBar.setVisibility(View.GONE);
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    });
                }

                final TextView appName = (TextView) customView.findViewById(R.id.app_name);
                appName.setText(marketApp.getAppDetails().getName());
                appName.setSelected(true);
                appName.setTypeface(tfRobotoLight, Typeface.BOLD);

                TextView appPrice = (TextView) customView.findViewById(R.id.app_price);
                appPrice.setTypeface(tfRobotoLight, Typeface.BOLD);

                // A price is shown only when it is present and parses above zero, for example
                // currency "$" with "1.99" gives "$1.99". Null or "0" shows the free label.
                if (marketApp.getAppDetails().getPrice() != null &&
                        Float.parseFloat(marketApp.getAppDetails().getPrice()) > 0)
                    appPrice.setText(marketApp.getAppDetails().getCurrency() + marketApp.getAppDetails().getPrice());
                else
                    appPrice.setText(getContext().getString(R.string.freePrice));

                final RatingBar appRatingBar = (RatingBar) customView.findViewById(R.id.app_ratingBar);
                appRatingBar.setNumStars(5);
                appRatingBar.setMax(5);
                // The rating string is parsed and shown on five stars with a maximum of 5.
                appRatingBar.setRating(Float.parseFloat(marketApp.getAppDetails().getRating()));

                final ImageView ivQuickActions = (ImageView) customView.findViewById(R.id.card_menu_button_overflow);

                ivQuickActions.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The popup is anchored to the card's overflow icon. Only the share item
                        // acts, but every item click is reported as handled.
                        PopupMenu popup = new PopupMenu(FeaturedCategoriesAdapter.this.getContext(), ivQuickActions);

                        popup.getMenuInflater().inflate(R.menu.card_menu, popup.getMenu());

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                if (item.getItemId() == R.id.menu_action_share) {

                                    // The shared text is the app's URL followed by the appendix
                                    // string; the app name becomes the subject.
                                    String shareBody = marketApp.getAppUrl()
                                            + FeaturedCategoriesAdapter.this.getContext().getString(R.string.AppendixShareAppText);

                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, marketApp.getAppDetails().getName());
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                                    FeaturedCategoriesAdapter.this.getContext().startActivity(Intent.createChooser(sharingIntent, "Share using"));
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                });

                // The details intent is built once per card and reused by each tap on that card.
                final Intent appDetailsIntent = new Intent(getActivity(), AppDetails.class);
                appDetailsIntent.putExtra(Extra.MarketApp, marketApp);

                customView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(appDetailsIntent);
                    }
                });

                // showFullWidthView is the same for every card in a row, so the row gravity and
                // column stretching end up consistent: FILL and stretched for the single
                // full-width card, CENTER and unstretched otherwise.
                if (showFullWidthView) {

                    TextView appAuthor = (TextView) customView.findViewById(R.id.app_author);
                    appAuthor.setText(marketApp.getAppDetails().getAuthor());
                    appAuthor.setTypeface(tfRobotoLight, Typeface.BOLD);

                    row.setGravity(Gravity.FILL);
                    appsTable.setStretchAllColumns(true);
                }
                else
                {
                    row.setGravity(Gravity.CENTER);
                    appsTable.setStretchAllColumns(false);
                }

                row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Each card is wrapped in a vertical LinearLayout so that it gets margins on all
                // sides inside the table row.
                final LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final int pixels = getResources().getDimensionPixelSize(R.dimen.featured_app_view_margin);
                layoutParams.setMargins(pixels, pixels, pixels, pixels);
                ll.addView(customView, layoutParams);
                row.addView(ll);

            }
            // The row is added even when the category has no outstanding apps, in which case it
            // holds no cards.
            appsTable.addView(row);

            return convertView;
        }
    }

    /**
     * Converts the display width from pixels to dp; for example, 1080 px at density 3.0 gives 360
     * dp, which allows 3 cards per row.
     */
    private float getScreenWidthInDips() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        return outMetrics.widthPixels / density;
    }

    /**
     * Fetches the next page after the endless-scroll listener fires and appends it to the list.
     * Increments the shared pageNumber once the page has come.
     */
    private class GettingFeaturedCategories extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The footer spinner shows while the page is being fetched.
            footerLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(final Void... params)
        {
            try {
                // A failed request, or one with no data, leaves mItems empty.
                mItems = new ArrayList<FeaturedCategoryApps>();

                // Uses the same paging rule as the loader: pageNumber + 1 is requested, and the
                // count advances only if the call returns without throwing.
                FeaturedCategoriesApps oFeaturedCategoriesApps = marketManager.GetFeaturedCategoriesApps(pageSize, pageNumber + 1);
                pageNumber++;

                if (oFeaturedCategoriesApps != null)
                    mItems = oFeaturedCategoriesApps.getFeaturedCategoryAppsList();

            } catch (MarketException fe) {
                fe.printStackTrace();
                // The message is kept for onPostExecute, which shows it only when the resulting
                // page is empty.
                errorMsg = fe.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The footer is hidden whether the fetch succeeded or not.
            footerLoading.setVisibility(View.GONE);

            // An empty or failed result shows the "no apps" message and, if the request failed
            // with a message, an alert. Nothing is appended in that case.
            if (mItems != null && mItems.size() == 0) {
                // The "no apps" text is set as the empty view, so it appears only if the list
                // itself has no rows.
                setMessageText(getString(R.string.NoApps));

                if (errorMsg != null && errorMsg.length() > 0)
                    GeneralUtility.ShowAlertMessage(getActivity(), "Error", errorMsg);
            }
            else {

                // The adapter is reattached if the list has lost it before the new page is
                // appended.
                if (getListView().getAdapter() == null)
                    setListAdapter(mFeaturedCategoriesAdapter);

                mFeaturedCategoriesAdapter.addData(mItems);
                mFeaturedCategoriesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the message TextView under the fragment's root view and caches it after the first
     * lookup.
     */
    private class Wrapper {
        private final View mRoot;
        private TextView mListViewMessage;

        public Wrapper(View root) {
            mRoot = root;
        }

        public TextView getListViewMessage() {
            // The view is looked up only on the first call and cached after that.
            if (null == mListViewMessage) {
                mListViewMessage = (TextView) mRoot.findViewById(android.R.id.message);
            }
            return mListViewMessage;
        }
    }
}
