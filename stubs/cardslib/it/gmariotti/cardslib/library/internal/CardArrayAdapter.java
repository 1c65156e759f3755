/*
 * Small working replacement for the cards library (it.gmariotti.cardslib), which is not served
 * here: builds each card's view from its header's inner layout, a menu button when the header
 * has a popup menu, and the card's inner layout.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

	public CardArrayAdapter(Context context, List<Card> cards) {
		super(context, 0, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This stub ignores convertView and builds and binds a new view on every call, whereas the
		// cards library's adapter reuses a convertView that is passed in.
		final Card card = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout cardView = new LinearLayout(getContext());
		cardView.setOrientation(LinearLayout.VERTICAL);

		final CardHeader header = card.getCardHeader();
		if (header != null) {
			LinearLayout headerRow = new LinearLayout(getContext());
			View headerInner = inflater.inflate(header.getInnerLayout(), headerRow, false);
			headerRow.addView(headerInner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			header.setupInnerViewElements(headerRow, headerInner);
			if (header.getPopupMenu() != 0) {
				final Button menuButton = new Button(getContext());
				menuButton.setText("Menu");
				menuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupMenu popup = new PopupMenu(getContext(), menuButton);
						popup.getMenuInflater().inflate(header.getPopupMenu(), popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								header.getPopupMenuListener().onMenuItemClick(header, item);
								return true;
							}
						});
						popup.show();
					}
				});
				headerRow.addView(menuButton);
			}
			cardView.addView(headerRow);
		}

		View inner = inflater.inflate(card.getInnerLayout(), cardView, false);
		cardView.addView(inner);
		card.setupInnerViewElements(cardView, inner);

		if (card.getOnClickListener() != null) {
			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					card.getOnClickListener().onClick(card, v);
				}
			});
		}
		return cardView;
	}
}
