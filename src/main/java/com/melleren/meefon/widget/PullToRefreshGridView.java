package com.melleren.meefon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView; the grid's empty view is placed over the grid here.
 */
public final class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	private View emptyView;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new EmptyViewGrid(this, context, attrs);
		// The attributes carry this view's id; the grid must not answer to it too.
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected final boolean isReadyForPull() {
		GridView grid = getRefreshableView();
		int count = grid.getCount();
		if (count == 0)
			return true;
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return grid.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}

	final void updateEmptyView(View view) {
		if (emptyView != null)
			contentFrame.removeView(emptyView);
		if (view != null) {
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
			contentFrame.addView(view, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
		}
		((EmptyViewSupport) getRefreshableView()).applyEmptyView(view);
		emptyView = view;
	}
}
