/*
 * Small working replacement for the cards library (it.gmariotti.cardslib), which is not served
 * here: a card with an optional header and a click listener.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class Card extends BaseCard {

	private CardHeader mCardHeader;
	private OnCardClickListener mOnClickListener;

	public Card(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	public void addCardHeader(CardHeader cardHeader) {
		mCardHeader = cardHeader;
	}

	public CardHeader getCardHeader() {
		return mCardHeader;
	}

	public void setOnClickListener(OnCardClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public OnCardClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public interface OnCardClickListener {
		void onClick(Card card, View view);
	}
}
