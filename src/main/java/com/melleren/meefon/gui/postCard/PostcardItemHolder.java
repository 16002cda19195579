/*
 * Page-change listener that lives on a list row's FlipLayout. PostcardListItemView.setTextItem
 * points it at the row's current message.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.model.ExtendedMessage;
import com.melleren.meefon.widget.PageChangeListener;

final class PostcardItemHolder implements PageChangeListener {
	final PostcardListItemView owner;
	ExtendedMessage postcard;

	private PostcardItemHolder(PostcardListItemView postcardListItemView) {
		owner = postcardListItemView;
		postcard = null;
	}

	PostcardItemHolder(PostcardListItemView postcardListItemView, byte marker) {
		this(postcardListItemView);
	}

	@Override
	public void onPageChanged(int pageIndex) {
		// Page 1 marks the message read and any other page marks it unread. postcard starts null,
		// so it must be assigned before the first page change.
		postcard.setRead(1 == pageIndex);
	}

}
