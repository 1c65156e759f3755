/*
 * Small working replacement for the cards library (it.gmariotti.cardslib), which is not served
 * here: the part of a card or a header that inflates an inner layout and binds it.
 */
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard {

	protected Context mContext;
	protected int mInnerLayout;

	protected BaseCard(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public Context getContext() {
		return mContext;
	}

	public int getInnerLayout() {
		return mInnerLayout;
	}

	/**
	 * Binds the inflated inner layout; the adapter calls it each time it builds the card's view.
	 */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
