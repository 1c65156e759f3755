/*
 * Fills the header of a compact app card with the app's icon, bold name and author, plus an
 * overflow button. The icon loads asynchronously through the shared ImageLoader while a spinner is
 * shown, and both load outcomes hide the spinner. Each tap on the overflow button builds a fresh
 * popup menu from the card menu resource. Choosing its share item sends the app's URL followed by
 * a localized suffix to any app that accepts plain text, through a system chooser.
 */
package com.alrolio.appsforchromecast.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrolio.appsforchromecast.MyApplication;
import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.gmariotti.cardslib.library.internal.CardHeader;

public class AppLittleDetailCardHeader extends CardHeader {

    Context context = null;
    ImageLoader imageLoader = ImageLoader.getInstance();
    MarketApp marketApp = null;

    /**
     * Uses the compact header layout, which must contain the icon, spinner, name, author and
     * overflow views used during binding.
     */
    public AppLittleDetailCardHeader(Context context, MarketApp marketApp) {
        super(context, R.layout.app_little_detail_card_header);
        this.context = context;
        this.marketApp = marketApp;

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {


        Typeface tfRobotoLight = Typeface.createFromAsset(mContext.getAssets(),"font/Roboto-Light.ttf");
        if (view!=null&&marketApp!=null){

            final ImageView appIcon = (ImageView) view.findViewById(R.id.app_logo);
            final ProgressBar appIconProgressBar = (ProgressBar) view.findViewById(R.id.app_logo_progress);
            // Clears the icon and shows the spinner first so a reused header does not show the
            // previous app's icon while the new one loads. The load is tied to the ImageView, so
            // a later bind cancels it.
            appIconProgressBar.setVisibility(View.VISIBLE);
            appIcon.setImageBitmap(null);

            if (appIcon!=null) {
                // Both callbacks hide the spinner; a failure leaves the icon cleared.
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


            TextView appName = (TextView) view.findViewById(R.id.app_name);
            appName.setText(marketApp.getAppDetails().getName());
            // Requests a bold style on the light face, and Android draws it bold even though the
            // face itself is light.
            appName.setTypeface(tfRobotoLight,Typeface.BOLD);

            TextView app_author = (TextView) view.findViewById(R.id.app_author);
            app_author.setText(marketApp.getAppDetails().getAuthor());
            app_author.setTypeface(tfRobotoLight);

            // A new popup is built on every tap, so no menu state carries over between taps or
            // between apps bound to this header.
            final ImageView ivQuickActions = (ImageView) view.findViewById(R.id.card_menu_button_overflow);
            ivQuickActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(getContext(), ivQuickActions);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.card_menu, popup.getMenu());
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only the share item starts an action, but every item returns true
                            // and so counts as handled.
                            if (item.getItemId() == R.id.menu_action_share) {
                                    // The URL and the suffix string are joined as they are, with
                                    // no separator added, so any spacing must come from the
                                    // suffix.
                                    String shareBody = marketApp.getAppUrl()+getContext().getString(R.string.AppendixShareAppText);
                                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    // The app name goes in as the subject, which apps such as mail
                                    // clients can use as a title.
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, marketApp.getAppDetails().getName());
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                    // Wrapping the intent in a chooser makes the system ask every
                                    // time instead of reusing a default share target.
                                    getContext().startActivity(Intent.createChooser(sharingIntent, "Share using"));
                            }
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });

        }
    }
}
