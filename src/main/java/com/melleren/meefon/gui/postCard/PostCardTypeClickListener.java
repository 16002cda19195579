/*
 * Handles a tap in the type popup. Picking a different kind clears the owner's cards, resets the
 * shown frame and paging state, and then loads the list for the new kind. Any non-null pick closes
 * the popup.
 */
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
			if (owner.cardType != kind)
			{
				// The cards are cleared and the gallery refreshed first, so the old type's cards
				// leave the screen before the reload.
				owner.cards.clear();
				owner.galleryAdapter.notifyDataSetChanged();
				// The pending list request of the old type is cancelled, so this must run before cardType changes.
				MeePostCardView.sendListCommand(owner, owner.composeId(owner.cardType));

				// currentFrame may be null; when it exists, its overlay and card are cleared and
				// the selection returns to position 0.
				if (owner.currentFrame != null)
				{
					owner.selectedIndex = 0;
					owner.currentFrame.hideLoading();
					owner.currentFrame.clearPostCard();
				}
				owner.cardType = kind;
				MeePostCardView.resetRequestMode(owner);
				MeePostCardView.resetLastCardId(owner);
				// This runs after cardType, request mode and last card id are reset, so the load
				// uses the new kind's state.
				owner.loadCardList();
			}
			// Picking the kind that is already active only closes the popup.
			owner.typePopup.dismiss();
		}
	}
}
