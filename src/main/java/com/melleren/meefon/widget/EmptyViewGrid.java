/*
 * GridView used inside PullToRefreshGridView. Its setEmptyView is sent to the owner's
 * updateEmptyView, and applyEmptyView reaches the GridView's own empty-view handling.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

final class EmptyViewGrid extends GridView
    implements EmptyViewSupport
{

    final PullToRefreshGridView owner;

    public EmptyViewGrid(PullToRefreshGridView pullToRefreshgridView1, Context context, AttributeSet attrs)
    {
        super(context, attrs);
        owner = pullToRefreshgridView1;
    }

    @Override
    public final void applyEmptyView(View view)
    {
        super.setEmptyView(view);
    }

    @Override
    public final android.view.ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        return super.getContextMenuInfo();
    }

    /**
     * Goes to the owner rather than super, so the owner places the empty view; applyEmptyView is
     * the route back to GridView.
     */
    @Override
    public final void setEmptyView(View view)
    {
        owner.updateEmptyView(view);
    }
}
