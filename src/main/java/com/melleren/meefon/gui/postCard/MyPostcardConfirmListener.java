/*
 * Dialog callback that cancels the collect of the owner's current postcard, passing its type, id
 * and the card itself, when the answer is -1. Other answers are ignored.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.SelectListener;

final class MyPostcardConfirmListener implements SelectListener
{
	MyPostcardConfirmListener(MyPostcardView view){this.owner = view;}
	final MyPostcardView owner;

	@Override
	public final void select(int paramInt1, int paramInt2)
	{
		switch (paramInt2)
		{
		default:
			break;
		case -1:
			owner.cancelCollect(owner.currentPostcard.getType(),
					owner.currentPostcard.getId(), owner.currentPostcard);
			break;
		}
	}
}
