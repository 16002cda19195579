package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.KindTextPair;

final class PostCardTypeClickListener implements AdapterView.OnItemClickListener
{
	PostCardTypeClickListener(MeePostCardView owner) { this.owner = owner; }
	final MeePostCardView owner;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		KindTextPair selectedItem = (KindTextPair) ((Adapter) parent.getAdapter())
				.getItem(position);
		if (selectedItem != null)
		{
			byte kind = selectedItem.getKind();
			// Picking the current type only dismisses the popup; a different type clears the cards
			// and reloads.
			if (owner.cardTypeId != kind)
			{
				owner.cards.clear();
				owner.smallAdapter.notifyDataSetChanged();
				// The reset uses the old type's key, so it must run before cardTypeId changes.
				owner.resetTypeData(owner.getTypeKey(owner.cardTypeId));

				if (owner.currentCardView != null)
				{
					owner.selectedPosition = 0;
					owner.currentCardView.hideLoading();
					owner.currentCardView.clearPostCard();
				}
				owner.cardTypeId = kind;
				owner.hidePostcardList();
				owner.showNoCardsHint();
				owner.loadCardList();
			}
			owner.typePopup.dismiss();
		}
	}
}
