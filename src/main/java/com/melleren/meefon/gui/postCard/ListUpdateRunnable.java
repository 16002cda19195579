/*
 * Runnable that, when run, passes its captured list to MeePostCardView.showCachedCards for its
 * owner, so the call can be posted and run later.
 */
package com.melleren.meefon.gui.postCard;

import java.util.List;

final class ListUpdateRunnable implements Runnable
{
	ListUpdateRunnable(MeePostCardView owner, List items)
	{
		this.owner = owner;
		this.items = items;
	}

	final MeePostCardView owner;
	private final List items;

	@Override
	public final void run()
	{
		MeePostCardView.showCachedCards(owner, items);
	}
}
