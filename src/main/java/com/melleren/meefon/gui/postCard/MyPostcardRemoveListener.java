/*
 * Confirmation callback that removes only the postcard currently shown. It reuses the owner's bulk
 * delete path by passing a list with one entry.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.model.ItemEntry;
import com.melleren.meefon.widget.SelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * On -1, deletes the current postcard as a single-entry list and marks the delete as a single one.
 */
final class MyPostcardRemoveListener implements SelectListener
{
	MyPostcardRemoveListener(MyPostcardView view) { this.owner = view; }
	final MyPostcardView owner;

	@Override
	public final void select(int paramInt1, int paramInt2)
	{
		switch (paramInt2)
		{
		default:
			break;
		case -1:
			ItemEntry item = new ItemEntry();
			item.setType(owner.currentPostcard.getType());
			// The postcard id is stored through setCount, so this entry's count field carries the
			// id into deleteAllPostcards.
			item.setCount(owner.currentPostcard.getId());
			List items = new ArrayList();
			items.add(item);
			owner.deleteAllPostcards(
					Integer.valueOf(owner.currentPostcard.getType()).intValue(),
					(short) 1, items);
			MyPostcardView.setSingleDeleteCount(owner);
			break;
		}
	}
}
