/*
 * Turns a menu choice on the postcard detail view into navigation. Item 1 opens view 58 with a
 * ValuePair of the card's postcardId and nickname. Item 0 opens view 60 with a PostCardParams of
 * type 0.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;

final class PostcardDetailActionListener implements ItemSelectListener {
	final PostcardDetailView detailView;

	PostcardDetailActionListener(PostcardDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onItemSelected3(MenuItem2 menuItem) {
		// Menu ids other than 0 and 1 do nothing.
		switch (menuItem.getId()) {
		case 1:
			ValuePair persent = new ValuePair();
			persent.count = detailView.postcardData.postcardId;
			persent.label = detailView.postcardData.nickname;
			detailView.getSession();
			UiController.openView(
					58, 1, persent,
					detailView);
			break;
		case 0:
			PostCardParams postCardParams = new PostCardParams();
			postCardParams.type = 0;
			// This is extraCount, not postcardId. PostcardListItemView fills extraCount from the
			// message's getPage in both of its branches.
			postCardParams.postcardId = detailView.postcardData.extraCount;
			detailView.getSession();
			UiController.openView(
					60, 1, postCardParams,
					detailView);
			break;
		}
	}
}
