/*
 * Fills the body of a compact app card with its category, its price or a free label, and its star
 * rating. It reads these from the MarketApp given at construction, and only when the view, the app
 * and its details are all present.
 */
package com.alrolio.appsforchromecast.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrolio.appsforchromecast.business.data.MarketApp;
import com.alrolio.forchromecast.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.gmariotti.cardslib.library.internal.Card;

public class AppLittleDetailCard extends Card {

    /**
     * App shown by this card; when it is null, binding changes nothing.
     */
    MarketApp marketApp = null;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public AppLittleDetailCard(Context context, int innerLayout, MarketApp marketApp){
        super(context, innerLayout);
        this.marketApp=marketApp;
    }
    /**
     * Uses the default compact inner layout, which must provide the category, price and rating
     * views.
     */
    public AppLittleDetailCard(Context context, MarketApp marketApp) {
        this(context, R.layout.app_little_detail_card_inner_layout, marketApp);

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        Typeface tfRobotoLight = Typeface.createFromAsset(mContext.getAssets(),"font/Roboto-Light.ttf");
        if (view!=null&&marketApp!=null&&marketApp.getAppDetails()!=null){
            TextView appCategory = (TextView) view.findViewById(R.id.app_category);
            appCategory.setText(marketApp.getAppDetails().getCategory());
            appCategory.setTypeface(tfRobotoLight);

            TextView appPrice = (TextView) view.findViewById(R.id.app_price);
            // A non-null price above zero is shown as the currency followed by the amount, for
            // example "€2.50"; a null price or "0" shows the free string instead.
            if (marketApp.getAppDetails().getPrice()!=null&&Float.parseFloat(marketApp.getAppDetails().getPrice())>0) {
                appPrice.setText(marketApp.getAppDetails().getCurrency() + marketApp.getAppDetails().getPrice());
            }else{
                appPrice.setText(getContext().getString(R.string.freePrice));
            }
            appPrice.setTypeface(tfRobotoLight);

            RatingBar appRatingBar = (RatingBar) view.findViewById(R.id.app_ratingBar);
            // Same five-star scale as the full header, so "3.5" shows three and a half stars.
            appRatingBar.setNumStars(5);
            appRatingBar.setMax(5);
            appRatingBar.setRating(Float.parseFloat(marketApp.getAppDetails().getRating()));

        }
    }
}
