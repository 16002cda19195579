/*
 * Scroll listener that asks the owning view for more cards when scrolling stops, unless the owner
 * reports no more cards or a load already running.
 */
package com.melleren.meefon.gui.postCard;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener
{
	LoadMoreScrollListener(MeePostCardView owner) { this.owner = owner; }
	final MeePostCardView owner;

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		// State 0 is AbsListView's idle state; flinging and touch-scroll states fall through and
		// do nothing.
		case 0:
			if ((!owner.noMoreCards) && (!owner.loadingMore))
				owner.loadMoreCards();
			return;
		}

	}
}
