/*
 * Selection listener on the owner's card grid. It records the selected position and card, and asks
 * for more cards once the last loaded card is visible, while no load is running and more cards
 * remain.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.UserCard;

final class PostCardItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	PostCardItemSelectedListener(MeePostCardView owner) { this.owner = owner; }
	final MeePostCardView owner;

	@Override
	public final void onItemSelected(AdapterView parentView, View selectedView,
			int position, long id)
	{
		owner.selectedIndex = position;
		owner.selectedCard = (UserCard) ((Adapter) parentView.getAdapter())
				.getItem(position);

		// load more cards once the last card is visible
		int size = owner.cards.size();
		// With 10 cards, size - 1 is 9, so a last visible position of 9 or more triggers a load;
		// with no cards the test is >= -1 and always passes.
		if (owner.gridView.getLastVisiblePosition() >= size - 1
				&& !owner.noMoreCards && !owner.loadingMore)
			owner.loadMoreCards();

		owner.selectedCard = (UserCard) ((Adapter) parentView.getAdapter())
				.getItem(position);
	}

	@Override
	public final void onNothingSelected(AdapterView paramAdapterView)
	{
	}
}
