/*
 * Small working replacement for the cards library (it.gmariotti.cardslib), which is not served
 * here: the adapter of a CardGridView, building each card's view as CardArrayAdapter does.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import java.util.List;

public class CardGridArrayAdapter extends CardArrayAdapter {

	public CardGridArrayAdapter(Context context, List<Card> cards) {
		super(context, cards);
	}
}
