package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;

final class PostcardDetailSwipeListener implements SlideStateListener {
	final PostcardDetailView detailView;

	PostcardDetailSwipeListener(PostcardDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onSlideStateChange(SlideState state) {
		// Only a finished right slide removes the navigation control; the guide counts as seen
		// after the removal.
		if (state == SlideState.RightOver) {
			detailView.getRootLayout().removeView(
					detailView.controlContainer);
			detailView.getBusinessLayer().getSettings().getSettings().incrementGuideShowCount();
		}
	}
}
