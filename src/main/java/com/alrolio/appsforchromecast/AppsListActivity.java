/*
 * Reads the category, view mode, subtitle and app list from the launching intent, loads the ads,
 * and hosts one app fragment in the content frame. The view mode picks the fragment: the grid of
 * small cards or the list of detailed cards. Both fragments read the same three arguments, so the
 * categories and apps reach either one the same way. One ad request feeds both the banner and the
 * interstitial, and displayInterstitial shows the interstitial only once it has loaded.
 */
package com.alrolio.appsforchromecast;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.alrolio.appsforchromecast.business.data.MarketApps;
import com.alrolio.forchromecast.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AppsListActivity extends ActionBarActivity {
	private int mainCategoryID = -1;
	private int subCategoryID = 0;
	private String viewMode = null;
	private String subTitle = null;
	private MarketApps oMarketApps;
	// This is the interstitial ad that will be displayed here
	private InterstitialAd interstitial;
	private CharSequence mTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);
          
		Bundle bundle = getIntent().getExtras();
		// Bundle.get returns Object, so the int casts unbox an Integer; a missing category extra
		// would be null and throw here.
		oMarketApps = (MarketApps) bundle.get(Extra.MarketApps);
		mainCategoryID = (int) bundle.get(Extra.MainCategoryID);
		subCategoryID = (int) bundle.get(Extra.SubCategoryID);
		viewMode = (String) bundle.get(Extra.ViewMode);
		subTitle = (String) bundle.get(Extra.SubTitle);
		
		if(subTitle != null)
		{
			//The sub title for the app list
        getSupportActionBar().setSubtitle(subTitle);
		}

        // Initialize the interstitial ad
        interstitial = new InterstitialAd(this);
        // This is the interstitial UnitId for this app
        interstitial.setAdUnitId( getString(R.string.InterstitialAdUnitID_OnAppExist));
        // A single request serves both ads. The emulator and this device's ANDROID_ID are
        // registered as test devices, so ads on them come as test ads.
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice(Settings.Secure.getString(getContentResolver(),
        		Settings.Secure.ANDROID_ID))        	

        .build();

           AdView adView = (AdView) findViewById(R.id.adView);


        // Load the interstitial ad
        interstitial.loadAd(adRequest);
        adView.loadAd(adRequest);			
        
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment oFragment = null;
		// Grid View
		if (viewMode.equals(Extra.GridViewMode)) {
			oFragment = new AppsGridView();
		}

		//List view mode
		else if (viewMode.equals(Extra.ListDetailedViewMode)) {
			oFragment = new AppsListView_Detailed();
		}
		//Send the category IDs and the apps into the Apps Fragment
		 Bundle bdl = new Bundle(3);
		 // These keys must match what the fragments read in onActivityCreated; the apps are
		 // optional there, and a null value is skipped.
		 bdl.putInt("mainCategoryID", mainCategoryID ); 
		 bdl.putInt("subCategoryID", subCategoryID ); 
		 bdl.putSerializable("oMarketApps", oMarketApps);
		
		 oFragment.setArguments(bdl);
		 
		// replace removes whatever fragment the content frame held before adding this one.
		fragmentTransaction.replace(R.id.content_frame, oFragment , "AppsGridView");
		fragmentTransaction.commit();
        
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        
  }

	@Override
	public void setTitle(CharSequence title) {
		// The title is kept in mTitle as well as being shown in the action bar.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
          interstitial.show();
        }
      }	
	
}
