/*
 * Acts only on the positive choice (-1). It looks up the relation to the user in honeyInfo.propId.
 * For HoneyToMeRelation it asks the view to send a friend request. Otherwise it opens screen 69
 * with an AccountInfo whose level, nickname, name and status are copied from honeyInfo.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.SelectListener;

final class HoneyWordItemClickListener implements SelectListener
{
	final HoneyWordView view;

	HoneyWordItemClickListener(HoneyWordView v)
	{
		view = v;
	}

	@Override
	public void select(int t, int execute)
	{
		if (-1 == execute)
		{
			RelationType r = view.getSession().getBusinessLayer().getRelation(view.honeyInfo.propId);
			if (RelationType.HoneyToMeRelation == r)
			{
				view.requestAddFriend();
			}
			else
			{
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setLevel(view.honeyInfo.propId);
				accountInfo.setNickname(view.honeyInfo.description);
				accountInfo.setNameA(view.honeyInfo.name);
				accountInfo.setStatus(view.honeyInfo.type);

				view.getSession();
				UiController.openView(69, 1, accountInfo, view);
			}
		}
	}
}
