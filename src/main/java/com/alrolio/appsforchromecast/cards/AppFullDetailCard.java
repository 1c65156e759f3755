/*
 * Fills the body of an app's detail card with its screenshots, file size and download count, drawn
 * from the MarketApp given at construction. The card library calls setupInnerViewElements with the
 * inflated view, and the method does nothing unless the view, the app and its details are all
 * present. It first resets the screenshot strip and then starts an asynchronous load for each
 * screenshot URL through the shared ImageLoader. When a load succeeds, its callback sizes the slot
 * to the picture's shape and makes it open a full-screen grid of the high-resolution screenshots
 * when tapped.
 */
package com.alrolio.appsforchromecast.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrolio.appsforchromecast.FullScreenGridViewActivity;
import com.alrolio.appsforchromecast.MyApplication;
import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.gmariotti.cardslib.library.internal.Card;

public class AppFullDetailCard extends Card {

    /**
     * App whose details are rendered; when it or its details are null, binding leaves the view as
     * it was.
     */
    MarketApp marketApp = null;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public AppFullDetailCard(Context context, int innerLayout, MarketApp marketApp){
        super(context, innerLayout);
        this.marketApp=marketApp;
    }
    /**
     * Uses the default inner layout, which must contain the three screenshot slots and the size
     * and download text views looked up during binding.
     */
    public AppFullDetailCard(Context context, MarketApp marketApp) {
        this(context, R.layout.app_full_detail_card_inner_layout, marketApp);

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The font is read from assets again on every bind.
        Typeface tfRobotoLight = Typeface.createFromAsset(mContext.getAssets(),"font/Roboto-Light.ttf");



        if (view!=null&&marketApp!=null&&marketApp.getAppDetails()!=null){
            LinearLayout appScreenshots = (LinearLayout) view.findViewById(R.id.app_screenshots);
            // keep only the three screenshot slots defined in the layout, drop views added on earlier binds
            for (int i=appScreenshots.getChildCount()-1;i>2;i--){
                // Removes from the end backwards, so the indices still to be visited stay valid.
                if (appScreenshots.getChildAt(i)!=null) {
                    appScreenshots.removeViewAt(i);
                }
            }
            // Clears each remaining slot's image before any new load starts, so a reused card
            // never shows the previous app's screenshots; each child is expected to be a
            // RelativeLayout with its ImageView at child index 1.
            for (int i=0;i<appScreenshots.getChildCount();i++){
                if (appScreenshots.getChildAt(i)!=null) {
                    ((ImageView) ((RelativeLayout) appScreenshots.getChildAt(i)).getChildAt(1)).setImageDrawable(null);
                }
            }
            // Counts the screenshots handled so far and picks the target slot: 0, 1 and 2 map to
            // the fixed slots, and any higher value gets a new view; with five URLs, slots one to
            // three are filled and two new views are appended.
            int screenshotPosition=0;
            // the first three screenshots reuse the layout's slots, further ones are inflated and appended
            for (String screenshotUrl:marketApp.getAppDetails().getScreenshots()){
                RelativeLayout screenshotLayout;
                ImageView appScreenshot;
                ProgressBar appScreenshotProgressBar;
                if(screenshotPosition==0){
                    screenshotLayout = (RelativeLayout) view.findViewById(R.id.app_screenshot_layout1);
                    appScreenshot = (ImageView) screenshotLayout.findViewById(R.id.app_screenshot1);
                    appScreenshotProgressBar = (ProgressBar) view.findViewById(R.id.app_screenshot_progress1);
                }else if(screenshotPosition==1){
                    screenshotLayout = (RelativeLayout) view.findViewById(R.id.app_screenshot_layout2);
                    appScreenshot = (ImageView) screenshotLayout.findViewById(R.id.app_screenshot2);
                    appScreenshotProgressBar = (ProgressBar) view.findViewById(R.id.app_screenshot_progress2);
                }else if(screenshotPosition==2){
                    screenshotLayout = (RelativeLayout) view.findViewById(R.id.app_screenshot_layout3);
                    appScreenshot = (ImageView) screenshotLayout.findViewById(R.id.app_screenshot3);
                    appScreenshotProgressBar = (ProgressBar) view.findViewById(R.id.app_screenshot_progress3);
                }else{
                    // Inflated without a parent, because it is attached further down at an
                    // explicit index.
                    screenshotLayout = (RelativeLayout) inflater.inflate(R.layout.app_screenshot_layout, null, false);
                    appScreenshot = (ImageView) screenshotLayout.findViewById(R.id.app_screenshot);
                    appScreenshotProgressBar = (ProgressBar) screenshotLayout.findViewById(R.id.app_screenshot_progress);
                }

                // Every slot starts at portrait size, so a slot that a past load widened to
                // landscape does not keep that width; the final size is chosen once the bitmap's
                // shape is known.
                screenshotLayout.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_portrait),
                        (int)mContext.getResources().getDimension(R.dimen.app_screenshot_layout_height_portrait)));
                appScreenshot.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.app_screenshot_width_portrait),
                        (int)mContext.getResources().getDimension(R.dimen.app_screenshot_height_portrait)));



                // The slot and its spinner stay visible until the load callback hides the spinner.
                screenshotLayout.setVisibility(View.VISIBLE);
                appScreenshotProgressBar.setVisibility(View.VISIBLE);
                // Final copies let the listener update this iteration's views after the
                // asynchronous load. The load is tied to the ImageView, so a later bind of the
                // same slot cancels it and its callback never reaches the reused views.
                final ProgressBar progressBar = appScreenshotProgressBar;
                final RelativeLayout layout = screenshotLayout;
                final ImageView screenshotImage = appScreenshot;
                imageLoader.displayImage(screenshotUrl, screenshotImage, MyApplication.ImageLoaderOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);

                        // Only strictly wider images count as landscape: 1280x720 takes the
                        // landscape sizes, while 720x1280 and a square 720x720 keep the portrait
                        // ones.
                        if (loadedImage.getWidth()>loadedImage.getHeight()){
                            layout.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_landscape),
                                    (int)mContext.getResources().getDimension(R.dimen.app_screenshot_layout_height_landscape)));
                            screenshotImage.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.app_screenshot_width_landscape),
                                    (int)mContext.getResources().getDimension(R.dimen.app_screenshot_height_landscape)));
                        }else{
                            layout.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.app_screenshot_layout_width_portrait),
                                    (int)mContext.getResources().getDimension(R.dimen.app_screenshot_layout_height_portrait)));
                            screenshotImage.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.app_screenshot_width_portrait),
                                    (int)mContext.getResources().getDimension(R.dimen.app_screenshot_height_portrait)));
                        }

                        // The tap handler is attached only after a successful load, so a
                        // screenshot whose load is still pending or has failed gets no handler
                        // from this bind.
                        screenshotImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent fullScreenIntent = new Intent(mContext, FullScreenGridViewActivity.class);
                                // If reading the high-resolution list throws, the stack trace is
                                // printed and the activity still starts, just without the
                                // "ImagesArray" extra.
                                try {
                                    fullScreenIntent.putExtra("ImagesArray", marketApp.getAppDetails().getHighResolutionScreenshots());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                mContext.startActivity(fullScreenIntent);
                            }
                        });
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load hides the spinner too, leaving the slot empty but still
                        // visible at portrait size.
                        progressBar.setVisibility(View.GONE);
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });
                // After the trim the strip holds three children, so positions 3, 4 and onward are
                // inserted at exactly the next free index, keeping the screenshot order.
                if (screenshotPosition>2){
                    appScreenshots.addView(screenshotLayout,screenshotPosition);
                }
                screenshotPosition++;
            }
            // The text fields are filled after all screenshot loads have been started, without
            // waiting for any of them to finish.
            TextView appSize = (TextView) view.findViewById(R.id.app_size);
            appSize.setText(marketApp.getAppDetails().getFileSize());
            appSize.setTypeface(tfRobotoLight);

            TextView appNumDownloads = (TextView) view.findViewById(R.id.app_num_downloads);
            appNumDownloads.setText(marketApp.getAppDetails().getNumDownloads());
            appNumDownloads.setTypeface(tfRobotoLight);

        }
    }
}
