/*
 * Shows the details of one market app passed in the launching intent. onCreate loads a banner and
 * an interstitial ad from one shared AdRequest, creates the Wrapper, then calls BindAppInfo, which
 * fills the views from the app's details. The logo and each screenshot load asynchronously through
 * the shared ImageLoader, and their callbacks update the views later on the UI thread. The install
 * button opens the market page, and each loaded screenshot opens a full-screen gallery. Pressing
 * back shows the interstitial if it has loaded, then finishes.
 */
package com.alrolio.appsforchromecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.forchromecast.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows one MarketApp taken from the Extra.MarketApp intent extra, with a banner ad and an
 * interstitial ad that is offered when the user leaves.
 */
public class AppDetails extends ActionBarActivity {

	/**
	 * Created in onCreate after setContentView; every view access in BindAppInfo and in the image
	 * callbacks goes through it.
	 */
	Wrapper wrapper = null;
	/**
	 * The library's process-wide loader; the display options for each call come from
	 * MyApplication.ImageLoaderOptions.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Loaded in onCreate and checked with isLoaded before each show, so an ad that has not arrived
	 * yet is skipped rather than waited for.
	 */
	InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the Wrapper getters and findViewById, which search this layout; before
		// it they would find nothing.
		setContentView(R.layout.app_details);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.InterstitialAdUnitID_OnOpenDetails));

		// The same request serves both the banner and the interstitial; the emulator and this
		// device's ANDROID_ID are registered as test devices.
		AdRequest adRequest = new AdRequest.Builder()
													.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
													.addTestDevice(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID))
													.build();
		 
		// Request for Ads
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		
		// The load finishes in the background; onBackPressed and displayInterstitial show the ad
		// only after it has loaded.
		interstitial.loadAd(adRequest);

		wrapper = new Wrapper(this);

		//Retrieving the selected app
		MarketApp app = (MarketApp) getIntent().getExtras().get(Extra.MarketApp);

		// The app comes from the Extra.MarketApp extra, which a card click in
		// AppsByCategoryListView puts into the intent.
		BindAppInfo(app);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.Details));
	}
	
	@Override
	public void onBackPressed() {
		
		// finish runs whether or not the ad was shown, so back always closes this screen.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	
		finish();
	}
	
	/**
	 * Same check as onBackPressed, but the activity stays open afterwards.
	 */
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Binding selected app info in design objects
	 * 
	 * @param app
	 *            Selected App
	 */
	private void BindAppInfo(final MarketApp app) {

		// Used only to inflate one item layout per screenshot below.
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both fonts are read from the assets each time BindAppInfo runs.
		Typeface tfRobotoLight = Typeface.createFromAsset(getAssets(),	"font/Roboto-Light.ttf");
		Typeface tfRobotoBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/Roboto-Bold.ttf");
		
		// The logo starts blank with its spinner showing; only the loader callbacks below hide the
		// spinner.
		wrapper.getAppLogoProgressBar().setVisibility(View.VISIBLE);
		wrapper.getAppLogo().setImageBitmap(null);
		
		// When there are no details, nothing is bound and the layout keeps its defaults.
		if(app.getAppDetails() != null)
		{
			// App Logo
			if(app.getAppDetails().getIcon() != null)
			{
			// loadImage is not tied to a view, so the success callback sets the bitmap on the logo
			// itself.
			imageLoader.loadImage(app.getAppDetails().getIcon(), 
					MyApplication.ImageLoaderOptions,
				    new SimpleImageLoadingListener(){
						@Override
			            public void onLoadingComplete(String imageUri,
			                    View view, Bitmap loadedImage) {
							wrapper.getAppLogo().setImageBitmap(loadedImage);
							wrapper.getAppLogoProgressBar().setVisibility(View.GONE);
			            }
						
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							wrapper.getAppLogoProgressBar().setVisibility(View.GONE);
							// The base listener still runs after the spinner is hidden.
							super.onLoadingFailed(imageUri, view, failReason);
						}
			            
			        });
			}
			
			// App Name
			wrapper.getAppName().setText(app.getAppDetails().getName());
			wrapper.getAppName().setTypeface(tfRobotoLight);

			// App Author
			wrapper.getAppAuthor().setText(app.getAppDetails().getAuthor());
			wrapper.getAppAuthor().setTypeface(tfRobotoLight);

			// App Rating
			if(app.getAppDetails().getRating() != null)
			{
				// Five stars with a maximum of 5 show the rating on a 0 to 5 scale; for example,
				// "4.3" is parsed to 4.3f. The string must parse as a float.
				wrapper.getAppRatingBar().setNumStars(5);
				wrapper.getAppRatingBar().setMax(5);
				wrapper.getAppRatingBar().setRating(Float.parseFloat(app.getAppDetails().getRating()));	
			}
			
			// App Size
			wrapper.getAppSize().setText(app.getAppDetails().getFileSize());
			wrapper.getAppSize().setTypeface(tfRobotoLight);

			// App Number of Downloads
			wrapper.getAppNumberOfDownloads().setText(app.getAppDetails().getNumDownloads());
			wrapper.getAppNumberOfDownloads().setTypeface(tfRobotoLight);

			// App short description
			if(app.getAppDetails().getDescription() != null)
			{
				// Turns the two characters backslash and n into a real line break, so
				// "Line1\nLine2" as stored shows on two lines.
				wrapper.getAppDescription().setText(app.getAppDetails().getDescription().replace("\\n", "\n"));
				wrapper.getAppDescription().setTypeface(tfRobotoLight);
			}

			// App Description Label
			wrapper.getAppDescriptionLabel().setTypeface(tfRobotoLight);

			// App Rating Count (as Text)
			wrapper.getAppRatingCount().setText(app.getAppDetails().getRatingCount());
			wrapper.getAppRatingCount().setTypeface(tfRobotoLight);
			
			// The label stays Install unless the price parses above zero; for example, currency
			// "$" and price "1.99" give "$1.99", while price "0" keeps Install.
			wrapper.getAppInstallBtn().setText(getString(R.string.Install));
			wrapper.getAppInstallBtn().setTypeface(tfRobotoBold);
			if(app.getAppDetails().getPrice() != null)
			{
				if(app.getAppDetails().getPrice() != null && Float.parseFloat(app.getAppDetails().getPrice()) > 0)
					wrapper.getAppInstallBtn().setText(app.getAppDetails().getCurrency() + app.getAppDetails().getPrice());
			}
			
			wrapper.getAppInstallBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_website = new Intent(Intent.ACTION_VIEW);
					intent_website.setData(Uri.parse("market://details?id=" + app.getPackageName()));
					startActivity(intent_website);

				}
			});
			
			// One item layout per screenshot URL, appended in list order to the horizontal strip;
			// getScreenshots must return a list.
			for(final String screenshotUrl : app.getAppDetails().getScreenshots())
			{
				
				// Inflated without a parent, so its LinearLayout params come from the callback
				// below.
				final RelativeLayout screenshotlayout = (RelativeLayout) inflater.inflate(R.layout.app_screenshot_layout, null, false);
				final ImageView ivScreenshot = (ImageView)screenshotlayout.findViewById(R.id.app_screenshot);
				final ProgressBar appScreenshotProgressBar = (ProgressBar) screenshotlayout.findViewById(R.id.app_screenshot_progress);
				
				// The portrait size is a first guess until the image arrives and its shape is
				// known.
				ivScreenshot.setLayoutParams(new RelativeLayout.LayoutParams(
				 	    getResources().getDimensionPixelSize(R.dimen.app_screenshot_width_portrait),
				 	    (int)getResources().getDimension(R.dimen.app_screenshot_height_portrait)));

				screenshotlayout.setVisibility(View.VISIBLE);
				appScreenshotProgressBar.setVisibility(View.VISIBLE);
				ivScreenshot.setImageBitmap(null);
				
				// displayImage binds the bitmap to ivScreenshot; the callback then resizes the
				// item to match the image's orientation.
				imageLoader.displayImage(screenshotUrl, ivScreenshot,
						MyApplication.ImageLoaderOptions,
						new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								
								// Only an image wider than it is tall counts as landscape; a
								// square image takes the portrait sizes.
								if(loadedImage.getWidth() > loadedImage.getHeight()) // Landscape
								{
									// LinearLayout params because the item sits in the
									// LinearLayout from getAppScreenshots; the ImageView inside
									// takes RelativeLayout params.
									screenshotlayout.setLayoutParams(new LinearLayout.LayoutParams(
											getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_landscape),
											(int)getApplicationContext().getResources().getDimension(R.dimen.app_screenshot_layout_height_landscape)));
									
									ivScreenshot.setLayoutParams(new RelativeLayout.LayoutParams(
											getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_screenshot_width_landscape),
											(int)getApplicationContext().getResources().getDimension(R.dimen.app_screenshot_height_landscape)));
								}
								else
								{
									screenshotlayout.setLayoutParams(new LinearLayout.LayoutParams(
											getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_portrait),
											(int)getApplicationContext().getResources().getDimension(R.dimen.app_screenshot_layout_height_portrait)));
									
									ivScreenshot.setLayoutParams(new RelativeLayout.LayoutParams(
											getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_screenshot_width_portrait),
											(int)getApplicationContext().getResources().getDimension(R.dimen.app_screenshot_height_portrait)));
								}
								
						    	// The click opens the gallery and is attached only after a
						    	// successful load, so a failed screenshot never opens it.
						    	ivScreenshot.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										
										// The gallery gets the high-resolution list under
										// "ImagesArray"; if reading it throws, the trace is
										// printed and the activity starts without that extra.
										Intent fullScreenIntent = new Intent(AppDetails.this, FullScreenGridViewActivity.class);
										try
										{
											fullScreenIntent.putExtra("ImagesArray", app.getAppDetails().getHighResolutionScreenshots() );
										}
										catch(Exception ex)
										{
											ex.printStackTrace();
										}
										
									    startActivity(fullScreenIntent);
									}
								});	
						    	
						    	appScreenshotProgressBar.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								appScreenshotProgressBar.setVisibility(View.GONE);
								super.onLoadingFailed(imageUri, view, failReason);
							}
						});
				
				// The item is added at once, so its spinner shows in the strip while the image
				// loads.
				wrapper.getAppScreenshots().addView(screenshotlayout);

			}
		}

	}

	/**
	 * Finds each view in the activity on first access and caches it; a lookup that returns null is
	 * not cached and is retried on the next call.
	 */
	private class Wrapper {

		private final Activity mActivity;
		private ImageView mAppLogo;
		private TextView mAppName;
		private TextView mAppAuthor;
		private RatingBar mAppRatingBar;
		private TextView mAppSize;
		private TextView mAppNumberOfDownloads;
		private TextView mAppDescription;
		private TextView mAppDescriptionLabel;
		private TextView mAppRatingCount;
		private ProgressBar mAppLogoProgressBar;

		private Button mAppInstallBtn;
		
		private LinearLayout mAppScreenshots;

		public Wrapper(Activity activity) {
			mActivity = activity;
		}

		public ImageView getAppLogo() {
			return (mAppLogo == null) ? (mAppLogo = (ImageView) mActivity.findViewById(R.id.app_logo)) : mAppLogo;
		}

		public TextView getAppName() {
			return (mAppName == null) ? (mAppName = (TextView) mActivity.findViewById(R.id.app_name)) : mAppName;
		}

		public TextView getAppAuthor() {
			return (mAppAuthor == null) ? (mAppAuthor = (TextView) mActivity.findViewById(R.id.app_author)) : mAppAuthor;
		}

		public RatingBar getAppRatingBar() {
			return (mAppRatingBar == null) ? (mAppRatingBar = (RatingBar) mActivity.findViewById(R.id.app_ratingBar)) : mAppRatingBar;
		}

		public Button getAppInstallBtn() {
			return (mAppInstallBtn == null) ? (mAppInstallBtn = (Button) mActivity.findViewById(R.id.app_install_btn)) : mAppInstallBtn;
		}

		public LinearLayout getAppScreenshots() {
			return (mAppScreenshots == null) ? (mAppScreenshots = (LinearLayout) mActivity.findViewById(R.id.app_screenshots)) : mAppScreenshots;
		}

		public TextView getAppSize() {
			return (mAppSize == null) ? (mAppSize = (TextView) mActivity.findViewById(R.id.app_size)) : mAppSize;
		}

		public TextView getAppNumberOfDownloads() {
			return (mAppNumberOfDownloads == null) ? (mAppNumberOfDownloads = (TextView) mActivity.findViewById(R.id.app_num_downloads)) : mAppNumberOfDownloads;
		}

		public TextView getAppDescription() {
			return (mAppDescription == null) ? (mAppDescription = (TextView) mActivity.findViewById(R.id.app_description)) : mAppDescription;
		}

		public TextView getAppDescriptionLabel() {
			return (mAppDescriptionLabel == null) ? (mAppDescriptionLabel = (TextView) mActivity.findViewById(R.id.app_description_label)) : mAppDescriptionLabel;
		}

		public TextView getAppRatingCount() {
			return (mAppRatingCount == null) ? (mAppRatingCount = (TextView) mActivity.findViewById(R.id.app_rating_count)) : mAppRatingCount;
		}

		public ProgressBar getAppLogoProgressBar() {
			return (mAppLogoProgressBar == null) ? (mAppLogoProgressBar = (ProgressBar) mActivity.findViewById(R.id.app_logo_progress)) : mAppLogoProgressBar;
		}
		
	}

}
