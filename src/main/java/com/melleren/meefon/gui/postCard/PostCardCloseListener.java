package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;

final class PostCardCloseListener implements SlideStateListener
{
	PostCardCloseListener(MeePostCardView owner) { this.owner = owner; }
	final MeePostCardView owner;

	@Override
	public final void onSlideStateChange(SlideState state)
	{
		// Only a finished slide to the right closes; the guide is removed and counts as seen.
		if (state == SlideState.RightOver){
			owner.getRootLayout().removeView(owner.guideControl);
			owner.getBusinessLayer().getSettings().getSettings().incrementGuideShowCount();
		}
	}
}
