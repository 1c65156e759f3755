/*
 * Small working replacement for the cards library (it.gmariotti.cardslib), which is not served
 * here: a card's header, with an optional popup menu.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MenuItem;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class CardHeader extends BaseCard {

	private int mPopupMenu = 0;
	private OnClickCardHeaderPopupMenuListener mPopupMenuListener;

	public CardHeader(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener) {
		mPopupMenu = menuRes;
		mPopupMenuListener = listener;
	}

	public int getPopupMenu() {
		return mPopupMenu;
	}

	public OnClickCardHeaderPopupMenuListener getPopupMenuListener() {
		return mPopupMenuListener;
	}

	public interface OnClickCardHeaderPopupMenuListener {
		void onMenuItemClick(BaseCard card, MenuItem item);
	}
}
