/*
 * Click handler that starts the owner's guide control sliding with slideTo(1,
 * SlideState.RightOver); it removes nothing itself.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.widget.SlideState;

final class PostCardCloseClickListener implements View.OnClickListener
{
	PostCardCloseClickListener(MeePostCardView owner) { this.owner = owner; }
	final MeePostCardView owner;

	@Override
	public final void onClick(View paramView)
	{
		owner.guideControl.slideTo(1, SlideState.RightOver);

	}
}
