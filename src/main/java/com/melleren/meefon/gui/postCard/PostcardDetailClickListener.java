/*
 * A click slides the detail view's controlContainer to the right and ends in the RightOver state.
 * The swipe listener in this package reacts to that state by removing the container.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.widget.SlideState;

final class PostcardDetailClickListener implements View.OnClickListener {
	final PostcardDetailView detailView;

	PostcardDetailClickListener(PostcardDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onClick(View v) {
		detailView.controlContainer.slideTo(1, SlideState.RightOver);
	}
}
