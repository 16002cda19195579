/*
 * Dialog callback that calls MyPostcardView.deleteAllInCurrentTab on the owner when the answer is
 * -1 and ignores other answers.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.SelectListener;

final class MyPostcardDialogListener implements SelectListener
{
	MyPostcardDialogListener(MyPostcardView view) { this.owner = view; }
	final MyPostcardView owner;

	@Override
	public final void select(int paramInt1, int paramInt2)
	{
		switch (paramInt2)
		{
		default:
			break;
		case -1:
			MyPostcardView.deleteAllInCurrentTab(owner);
			break;
		}
	}
}
