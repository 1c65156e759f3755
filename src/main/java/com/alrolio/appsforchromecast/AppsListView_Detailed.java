package com.alrolio.appsforchromecast;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.alrolio.framework.listeners.EndlessScrollListener;
import com.alrolio.framework.utilities.GeneralUtility;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

import java.util.ArrayList;

/**
 * Shows one category's apps as a list of detailed cards, with a loading footer while further pages
 * are fetched on scroll.
 */
public class AppsListView_Detailed  extends Fragment implements LoaderManager.LoaderCallbacks<Void> {

	private LayoutInflater mInflater;
	
	Wrapper wrapper = null;
	
	private String errorMsg = null;
	//Apps Per Page
	private int pageSize = 20;
	//Start with page number zero
	private int pageNumber = 0;
	private ArrayList<MarketApp> mItems;
	private MarketManager marketManager = null;
	private MarketApps marketApps = null;
	
	private CardArrayAdapter mCardArrayAdapter = null;
	
	private int mainCategoryID = -1;
	private int subCategoryID =  0;

	private View footerLoading = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_card_list_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The retained instance keeps the adapter, mItems and pageNumber across configuration
		// changes, so they are created only on the first call.
		setRetainInstance(true);
		
		// Get the Main Category ID and Sub Category ID
		mainCategoryID = getArguments().getInt("mainCategoryID");
		subCategoryID = getArguments().getInt("subCategoryID");
     	if(getArguments().getSerializable("oMarketApps") != null)
     	{
     		marketApps = (MarketApps) getArguments().getSerializable("oMarketApps");
     	}
     	
        wrapper = new Wrapper(getView());
		mInflater = LayoutInflater.from (getActivity());
		marketManager = new MarketManager(getActivity());
			
		footerLoading = mInflater.inflate(R.layout.footer_list_view_loading, null, false);
        
		// The footer is added before any adapter is set, which ListView requires before API 19.
		// The scroll task then only toggles its visibility.
		wrapper.getListView().addFooterView(footerLoading);
		registerForContextMenu(wrapper.getListView());
		
       	//Create a new CardArrayAdapter if not exist for the apps:
		if(mCardArrayAdapter == null)
		{
			mCardArrayAdapter = new CardArrayAdapter(getActivity() , new ArrayList<Card>());
			mItems = new ArrayList<MarketApp>();
		}
		
	     if (mainCategoryID >= 0) {
		     wrapper.getListView().setOnScrollListener(new EndlessScrollListener() {
		          @Override
		          public void onLoadMore(int page, int totalItemsCount) {
		                  // Triggered only when new data needs to be appended to the list

		    		  // Load the next page in the background
		    		  new GettingMarketApps().execute();
		    		  
		          }
		     });
	     }

	}	


	@Override
	public void onStart() {
		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		Log.d("onStart", Integer.toString(mainCategoryID));
	     setMessageText(getString(R.string.Loading));
	     // The main category ID doubles as the loader ID, and initLoader reuses a loader already
	     // registered under that ID.
	     getLoaderManager().initLoader(mainCategoryID, null, this);
	     
	     super.onStart();
	}


	///////////////////////////////////////////////////////////////
	/// Loaders Based Methods
	//////////////////////////////////////////////////////////////
	public Loader<Void> onCreateLoader(int id, Bundle args) {
		Log.d("before marketManager.GetApps", Integer.toString(mainCategoryID));
		AsyncTaskLoader<Void> loader = new AsyncTaskLoader<Void>(getActivity()) {

			public Void loadInBackground() {
				try {
					
					// With a negative main category nothing is fetched, so the apps passed in
					// through the arguments are shown. No scroll listener is attached for them, so
					// they are never paged.
					if(mainCategoryID >= 0)
					{
						// The counter moves on only once a page has come, so the first request
						// asks for page 1 and a failed page is asked for again; the scroll task
						// advances the same counter. With pageSize 20, page 1 holds apps 1 to 20
						// and the first scroll loads apps 21 to 40.
						marketApps = marketManager.GetApps(mainCategoryID, subCategoryID,  pageSize, pageNumber + 1);
						pageNumber++;
					}
					
					
					if(marketApps != null)
					{
						// mItems holds only the newest page, which is appended after the cards
						// already in the adapter.
						mItems = marketApps.getMarketApps();	
					}
					Log.d("marketManager.GetApps", Integer.toString(mainCategoryID));
				} catch (InterruptedException e) {
					e.printStackTrace();

				} catch (MarketException fe) {
					fe.printStackTrace();
					errorMsg = fe.getMessage();

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				return null;
			}
		};
		// AsyncTaskLoader does not start loading by itself, so the load is forced as soon as the
		// loader is created.
		loader.forceLoad();

		return loader;
	}
	
	public void onLoadFinished(Loader<Void> loader, Void result) {
		// The loader holds only the first page, and a restarted fragment gets it again: the
		// retained adapter has its cards already, so the new list is only given the adapter.
		if (!mCardArrayAdapter.isEmpty()) {
			wrapper.getListView().setAdapter(mCardArrayAdapter);
			footerLoading.setVisibility(View.GONE);
			return;
		}
		//if there is no data - > display error message
		
		if(mItems != null && mItems.size() == 0)
		{
			setMessageText(getString(R.string.NoApps));		
			//Display any error message if there is any
			if(errorMsg != null && errorMsg.length() > 0)
			{
				GeneralUtility.ShowAlertMessage(getActivity() , "Error" , errorMsg);
				return;
			}
		}
		
		ArrayList<Card> cards = new ArrayList<Card>();
		
		for (MarketApp marketApp : mItems) {
			Card card = InitAppCard(marketApp);
			cards.add(card);
		}

		mCardArrayAdapter.addAll(cards);
		
		Log.d("mCardArrayAdapter.addAll", Integer.toString(mainCategoryID));
		
		if (wrapper.getListView() != null) {
			wrapper.getListView().setAdapter(mCardArrayAdapter);
							
			footerLoading.setVisibility(View.GONE);
		}
		
	}

	public void onLoaderReset(Loader<Void> loader) {
		
	}
	private Card InitAppCard(final MarketApp marketApp)
	{

  	  //Create a Card
        Card card = new AppFullDetailCard(getActivity(), marketApp);

        //Create a CardHeader

        AppFullDetailCardHeader header = new AppFullDetailCardHeader(getActivity(), marketApp);

        //Set a popup menu
        header.setPopupMenu(R.menu.card_menu, new CardHeader.OnClickCardHeaderPopupMenuListener() {
            @Override
            public void onMenuItemClick(BaseCard card, MenuItem item) {


   	    	 //Share the app link
   	    	 String shareBody = marketApp.getAppUrl() + AppsListView_Detailed.this.getString(R.string.AppendixShareAppText);
   	    	 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
   	    	 sharingIntent.setType("text/plain");
   	    	 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, marketApp.getAppDetails().getName());
   	    	 sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
   	    	 startActivity(Intent.createChooser(sharingIntent, "Share using"));     	    	
            }
        });
        //Add Header to card
        card.addCardHeader(header);

		// The intent is built once per card and reused on every click. MarketApp travels as an
		// extra under Extra.MarketApp.
		Intent appDetailsIntent = new Intent(getActivity(), AppDetails.class);
		appDetailsIntent.putExtra(Extra.MarketApp, marketApp);

        //Set card click listener
        card.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
            	startActivity(appDetailsIntent );

            }
        });
        
        return card;
	}

	
	/**
	 * Shows the given text in the message view and sets it as the
	 * empty view of the list.
	 */	
	private void setMessageText(String msgTxt)
	{
		// The font is read from assets on every call, and a missing asset throws here.
		Typeface tfSteinerLight = Typeface.createFromAsset(getActivity().getAssets(), "font/Steinerlight.ttf");	
		wrapper.getListViewMessage().setTypeface(tfSteinerLight) ;
		wrapper.getListViewMessage().setText(msgTxt);
		
		 if(wrapper != null){
			 // The list shows this message whenever its adapter is empty, so the Loading text
			 // stays until the first page arrives.
			 wrapper.getListView().setEmptyView(wrapper.getListViewMessage());
		 }		
	}

	/**
	 * Looks views up in the fragment's root once and caches them. The root comes from getView(),
	 * which is set once onCreateView has returned the layout.
	 */
	private class Wrapper {

	    private final View mRoot;
	    private ListView mListView;
	    private TextView mListViewMessage;

	    public Wrapper(View root) {
	        mRoot = root;
	    }

	    public ListView getListView() {
	        if (mListView == null) {
	        	mListView=(ListView)mRoot.findViewById(R.id.appcard_list);
	        }

	        return mListView;

	    }

	    public TextView getListViewMessage() {
	        if (mListViewMessage == null){
	        	mListViewMessage = (TextView) mRoot.findViewById(android.R.id.message);
	        }
	        
	        return mListViewMessage;

	    }	    
	    
	}

	private class GettingMarketApps extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected void onPreExecute() {
	    	footerLoading.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
			try {
				
				// Runs after the loader's first page, so it requests the following page and
				// replaces mItems with just that page; a failed request leaves mItems empty.
				mItems = new ArrayList<MarketApp>();
				marketApps = marketManager.GetApps(mainCategoryID, subCategoryID,  pageSize, pageNumber + 1);			
				pageNumber++;
				
				if(marketApps != null)
					mItems = marketApps.getMarketApps();	
				
			} catch (MarketException fe) {
				fe.printStackTrace();
				errorMsg = fe.getMessage();

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;

	    }

	    @Override
	    protected void onPostExecute(Void unused) {
	    	footerLoading.setVisibility(View.GONE);
		
			// An empty or failed page stops here and leaves the adapter unchanged. The alert also
			// appears when a MarketException left a message.
			if(mItems != null && mItems.size() == 0)
			{
				setMessageText(getString(R.string.NoApps));		
				//Display any error message if there is any
				if(errorMsg != null && errorMsg.length() > 0)
					GeneralUtility.ShowAlertMessage(getActivity() , "Error" , errorMsg);
				
				return;
			}
			
	    	ArrayList<Card> cards = new ArrayList<Card>();
			for (MarketApp marketApp : mItems) {
				Card card = InitAppCard(marketApp);
				cards.add(card);
			}
	    
	    	mCardArrayAdapter.addAll(cards);
	    	
	        //notify data set has been changed so that the footer remains and the new items can be added
	    	mCardArrayAdapter.notifyDataSetChanged();
	    }
	}	    
	
}
