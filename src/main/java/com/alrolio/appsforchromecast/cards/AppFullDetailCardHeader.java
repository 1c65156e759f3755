package com.alrolio.appsforchromecast.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrolio.appsforchromecast.MyApplication;
import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.gmariotti.cardslib.library.internal.CardHeader;

public class AppFullDetailCardHeader extends CardHeader {

    /**
     * Context used by the install button to look up its label and to start the store activity.
     */
    Context context = null;
    ImageLoader imageLoader = ImageLoader.getInstance();
    MarketApp marketApp = null;

    public AppFullDetailCardHeader(Context context, MarketApp marketApp) {
        super(context, R.layout.app_full_detail_card_header);
        this.context = context;
        this.marketApp = marketApp;

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {


        Typeface tfRobotoLight = Typeface.createFromAsset(mContext.getAssets(),"font/Roboto-Light.ttf");
        // The bold face is applied only to the install button.
        Typeface tfRobotoBold = Typeface.createFromAsset(mContext.getAssets(),"font/Roboto-Bold.ttf");
        // Unlike the card body, this check does not include the app's details, which the code
        // below reads directly.
        if (view!=null&&marketApp!=null){

            // Clears the icon and shows the spinner before loading so a reused header does not
            // keep the previous app's icon. The load is tied to the ImageView, so a later bind
            // cancels it.
            final ImageView appIcon = (ImageView) view.findViewById(R.id.app_logo);
            final ProgressBar appIconProgressBar = (ProgressBar) view.findViewById(R.id.app_logo_progress);
            appIconProgressBar.setVisibility(View.VISIBLE);
            appIcon.setImageBitmap(null);

            if (appIcon!=null) {
                // Both callbacks hide the spinner, so it never stays up after a load ends; a
                // success leaves the bitmap in place and a failure leaves the cleared icon.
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
            appName.setTypeface(tfRobotoLight);

            TextView appCategory = (TextView) view.findViewById(R.id.app_category);
            appCategory.setText(marketApp.getAppDetails().getCategory());
            appCategory.setTypeface(tfRobotoLight);

            RatingBar appRatingBar = (RatingBar) view.findViewById(R.id.app_ratingBar);
            // The rating text is parsed as a float on a five-star scale, so "4.3" fills 4.3 of the
            // 5 stars.
            appRatingBar.setNumStars(5);
            appRatingBar.setMax(5);
            appRatingBar.setRating(Float.parseFloat(marketApp.getAppDetails().getRating()));

            final Button appInstallBtn = (Button) view.findViewById(R.id.app_install_btn);
            // The handler reads marketApp when tapped, so it always opens the listing of the app
            // bound at that moment.
            appInstallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_website = new Intent(Intent.ACTION_VIEW);
                    intent_website.setData(Uri.parse("market://details?id=" + marketApp.getPackageName()));
                    context.startActivity(intent_website);
                }
            });
            // A null price, "0" or a negative value gives the Install label; price "1.99" with
            // currency "$" gives "$1.99", with no space between them.
            if (marketApp.getAppDetails().getPrice()!=null&&Float.parseFloat(marketApp.getAppDetails().getPrice())>0) {
                appInstallBtn.setText(marketApp.getAppDetails().getCurrency() + marketApp.getAppDetails().getPrice());
            }else{
                appInstallBtn.setText(context.getString(R.string.Install));
            }
            appInstallBtn.setTypeface(tfRobotoBold);

        }
    }
}
