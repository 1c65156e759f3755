/*
 * Lists one category's apps as cards and fetches more as the user scrolls. onActivityCreated reads
 * the category IDs from the arguments, sets the subtitle and starts loader 0, which fetches the
 * first page; onLoadFinished turns that page into cards in a retained adapter. Later pages come
 * from GettingMarketApps, which EndlessScrollListener starts and which appends cards. Both paths
 * share pageNumber, mItems, marketApps and errorMsg: the background step writes them and the
 * UI-thread step reads them. Each card opens AppDetails and can share the app from its header
 * menu.
 */
package com.alrolio.appsforchromecast;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrolio.appsforchromecast.business.MarketException;
import com.alrolio.appsforchromecast.business.MarketManager;
import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.appsforchromecast.cards.AppFullDetailCard;
import com.alrolio.appsforchromecast.cards.AppFullDetailCardHeader;
import com.alrolio.forchromecast.R;
import com.alrolio.framework.data.MenuItem;
import com.alrolio.framework.listeners.EndlessScrollListener;
import com.alrolio.framework.utilities.GeneralUtility;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

import java.util.ArrayList;

public class AppsByCategoryListView extends Fragment implements
		LoaderManager.LoaderCallbacks<Void> {

	Wrapper wrapper = null;
	private String errorMsg = null;
	private LayoutInflater mInflater;
	private ArrayList<MarketApp> mItems;
	/**
	 * Number of apps asked for in each request.
	 */
	private int pageSize = 20;
	/**
	 * Starts at 0, and each request asks for the page after it; it moves on only once that page
	 * has come, so the requests ask for pages 1, 2, 3 and so on, and a failed page again.
	 */
	private int pageNumber;
	private MarketManager marketManager = null;
	private MarketApps marketApps = null;
	@SuppressWarnings("rawtypes")
	private CardArrayAdapter mCardArrayAdapter = null;
	
	/**
	 * These defaults are replaced in onActivityCreated from the "mainMenuItem" and "subMenuItem"
	 * arguments.
	 */
	public int mainCategoryID = -1;
	public int subCategoryID = 0;
	/**
	 * Footer spinner, shown while a later page loads and hidden once the list has its cards.
	 */
	private View footerLoading = null;
	private ActionBar actionBar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_card_list_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Because the fragment is retained, the adapter, mItems and pageNumber survive a
		// configuration change; the adapter null check below keeps the cards already loaded.
		setRetainInstance(true);
		
		mainCategoryID = getArguments().getInt("mainMenuItem");
		subCategoryID = getArguments().getInt("subMenuItem");
		
		wrapper = new Wrapper(this.getView());

		mInflater = LayoutInflater.from(getActivity());

		marketManager = new MarketManager(getActivity());
		
		footerLoading = mInflater.inflate(R.layout.footer_list_view_loading, null, false);

		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		MenuItem mainCategoryItem = marketManager.GetMainCategory(mainCategoryID);
		MenuItem subCategoryItem = marketManager.GetSubCategory(mainCategoryID, subCategoryID);
		
		// The subtitle is set only when both categories are found, for example "Main/Sub".
		if(mainCategoryItem != null && subCategoryItem != null)
		{
			actionBar.setSubtitle(mainCategoryItem.getName() + "/" + subCategoryItem.getName());
		}
		
		// The footer is added before setAdapter, which older Android versions require.
		wrapper.getListView().addFooterView(footerLoading);
		registerForContextMenu(wrapper.getListView());

		// Initialize Array Adapter
		if(mCardArrayAdapter == null)
		{
			mCardArrayAdapter = new CardArrayAdapter(getActivity(), new ArrayList<Card>());
			mItems = new ArrayList<MarketApp>();
		}

		// Each onLoadMore starts a new task; its page and count arguments are ignored, because
		// pageNumber chooses the page.
		wrapper.getListView().setOnScrollListener(new EndlessScrollListener(){
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				new GettingMarketApps().execute();
			}
			
		});

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// The message serves as the list's empty view until cards arrive.
		setMessageText(getString(R.string.Loading));
		
		getLoaderManager().initLoader(0, null, this);		

	}
	
	@Override
	public Loader<Void> onCreateLoader(int id, Bundle args) {

		 // Runs on a background thread and writes the shared fields that onLoadFinished reads.
		 AsyncTaskLoader<Void> loader =  new AsyncTaskLoader<Void>( getActivity() ) {
			 @Override
			 public Void loadInBackground() {
				 				 
				 try {
					 // Asks for pageNumber + 1, so the first request asks for page 1.
					 marketApps = marketManager.GetApps(mainCategoryID, subCategoryID,pageSize, pageNumber + 1);
					 pageNumber++;
					if(marketApps != null)
						 mItems = marketApps.getMarketApps();
				 
				} catch (InterruptedException e) {
					e.printStackTrace();	
				}catch (MarketException fe) {
					fe.printStackTrace();
					// Kept so that onLoadFinished can show it in an alert.
					errorMsg = fe.getMessage();
				}  catch (Exception e) {
					e.printStackTrace();
				}
				 
				 return null;
			 }
		 };
	 // forceLoad starts the background work, since this loader does not override onStartLoading.
	 loader.forceLoad();
	 return loader;
	}

	@Override
	public void onLoadFinished(Loader<Void> loader, Void result) {
		// The loader holds only the first page, and a restarted fragment gets it again: the
		// retained adapter has its cards already, so the new list is only given the adapter.
		if (!mCardArrayAdapter.isEmpty()) {
			wrapper.getListView().setAdapter(mCardArrayAdapter);
			footerLoading.setVisibility(View.GONE);
			return;
		}
		
		// A failed first request leaves the empty list from onActivityCreated, so the NoApps
		// message shows and, if an error message exists, an alert replaces the card building. An
		// empty page without an error goes on and adds no cards.
		if(mItems != null && mItems.size() == 0)
		{
			setMessageText(getString(R.string.NoApps));
			
			if(errorMsg != null && errorMsg.length() > 0)
			{
				GeneralUtility.ShowAlertMessage(getActivity(), "Error", errorMsg);
				return;
			}
		}
        
		ArrayList<Card> cards = new ArrayList<Card>();
		
		for (MarketApp marketApp : mItems) {

			Card card = InitAppCard(marketApp);
			cards.add(card);
		}
				
		// ArrayAdapter.addAll exists only from Honeycomb onward, so earlier versions add the cards
		// one at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mCardArrayAdapter.addAll(cards);
		} else {
			for (int i = 0; i < cards.size(); i++) {
				mCardArrayAdapter.add(cards.get(i));
			}
		}

		if (wrapper.getListView() != null) {
			wrapper.getListView().setAdapter(mCardArrayAdapter);
			
			footerLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Void> loader) {
		
		
	}
	
	/**
	 * Initialize App card
	 * @param marketApp
	 * @return
	 */
	private Card InitAppCard(final MarketApp marketApp)
	{
		// The card and its header are both built from the same app.
		Card card = new AppFullDetailCard(getActivity(), marketApp);
		AppFullDetailCardHeader header = new AppFullDetailCardHeader(getActivity(), marketApp);
		header.setPopupMenu(R.menu.card_menu, new CardHeader.OnClickCardHeaderPopupMenuListener() {
	         @Override
	         public void onMenuItemClick(BaseCard card, android.view.MenuItem item) {
	        	 
	        	 // The shared text is the app's URL followed by the appended resource text; the
	        	 // subject is the app name.
	        	 String shareBody = marketApp.getAppUrl() + getString(R.string.AppendixShareAppText);
		    	 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	 sharingIntent.setType("text/plain");
		    	 sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,marketApp.getAppDetails().getName());
		    	 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		    
		    	 startActivity(Intent.createChooser(sharingIntent, "Share using"));
	         }
		});
		card.addCardHeader(header);
		
		// The intent is built once per card and carries the app under Extra.MarketApp for
		// AppDetails.
		final Intent appDetailsIntent = new Intent(getActivity(), AppDetails.class);
		appDetailsIntent.putExtra(Extra.MarketApp, marketApp);
		 
		// Card Click Event
		card.setOnClickListener(new Card.OnCardClickListener() {
			@Override
			public void onClick(Card card, View view) {
				startActivity(appDetailsIntent);
			}
		});
		
		return card;
		
	}

	/**
	 * Set list view message when there is no items
	 * 
	 * @param msgTxt
	 *            the message to set
	 */
	private void setMessageText(String msgTxt) {
		// The font is read from the assets on every call.
		Typeface tfSteinerLight = Typeface.createFromAsset(getActivity().getAssets(), "font/Steinerlight.ttf");
		wrapper.getListViewMessage().setTypeface(tfSteinerLight);
		wrapper.getListViewMessage().setText(msgTxt);
		// The message view is shown whenever the adapter has no items.
		if(wrapper != null)
			wrapper.getListView().setEmptyView(wrapper.getListViewMessage());
	}
	
	/**
	 * Fetches each page after the first on a background thread, then appends it on the UI thread.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private class GettingMarketApps extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute()
		{
			footerLoading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			 try {
				 // A failed request leaves mItems empty, so it appends nothing.
				 mItems = new ArrayList<MarketApp>();
				 // Same request as the loader's; each success moves pageNumber on by one, so the
				 // requests ask for pages 2, 3 and so on.
				 marketApps = marketManager.GetApps(mainCategoryID, subCategoryID,pageSize, pageNumber + 1);
				 pageNumber++;
					if(marketApps != null)
							mItems = marketApps.getMarketApps();
					
				}  catch (MarketException fe) {
					fe.printStackTrace();
					// Kept for onPostExecute to show in an alert.
					errorMsg = fe.getMessage();
				}  catch (Exception e) {
					e.printStackTrace();
				}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			footerLoading.setVisibility(View.GONE);
			// An empty or failed page only shows the NoApps message (and the error, if any).
			// Otherwise the new cards are appended after the cards already in the adapter.
			if(mItems != null && mItems.size() == 0)
				{
					setMessageText(getString(R.string.NoApps));
					
					if(errorMsg != null && errorMsg.length() > 0)
					{
						GeneralUtility.ShowAlertMessage(getActivity(), "Error", errorMsg);
						return;
					}
				}
			else
			{
				ArrayList<Card> cards = new ArrayList<Card>();
				
				for (MarketApp marketApp : mItems) {

					Card card = InitAppCard(marketApp);
					cards.add(card);
				}
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mCardArrayAdapter.addAll(cards);
				} else {
					for (int i = 0; i < cards.size(); i++) {
						mCardArrayAdapter.add(cards.get(i));
					}
				}
				
				mCardArrayAdapter.notifyDataSetChanged();
			}

		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////// WRAPPER ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Wrapper class for holding Views
	 * 
	 *
	 */
	private class Wrapper {

		private final View mRoot;
		private ListView mListView;
		private TextView mListViewMessage;

		public Wrapper(View root) {
			mRoot = root;
		}

		public ListView getListView() {
			return (mListView == null) ? (mListView = (ListView) mRoot.findViewById(R.id.appcard_list)) : mListView;
		}

		public TextView getListViewMessage() {
			// The empty-list message uses the platform's android.R.id.message ID in this layout.
			return (mListViewMessage == null) ? (mListViewMessage = (TextView) mRoot.findViewById(android.R.id.message)) : mListViewMessage;
		}
	}

}
