/*
 * Flow layout that places visible children left to right and wraps to a new row when the next
 * child would pass the width, leaving a 1 px gap after each child and between rows. onMeasure
 * measures every child, stores the tallest child height plus 1 in rowHeight and sizes the group.
 * onLayout then reuses that rowHeight as the height of every row, so it depends on a measure pass
 * having run first. GONE children take no space.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomViewGroup extends ViewGroup {

	private int rowHeight;
	
	public CustomViewGroup(final Context context) {
		super(context);
	}

    public CustomViewGroup(final Context context, final AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        int width = r - l;
        int x = getPaddingLeft();
        // Content starts 1 px below the top padding, matching the rh++ in onMeasure.
        int y = getPaddingTop() + 1;
        for(int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            if(childView.getVisibility() != View.GONE) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                // The wrap test uses the full view width r - l. E.g. width 100 with three 40x20
                // children: x goes 0, 41, then 82 + 40 > 100 wraps the third child to x 0, y 1 +
                // 21 = 22.
                if(x + childWidth > width) {
                    x = getPaddingLeft();
                    y += rowHeight;
                }
                childView.layout(x, y, x + childWidth, y + childHeight);
                x += childWidth + 1;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        assert View.MeasureSpec.getMode(widthMeasureSpec) != 0;
        // Content width and height, with padding removed.
        int w = (View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int h = (View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom();
        int childCount = getChildCount();
        int rw = getPaddingLeft();
        int rh = getPaddingTop();
        // 0x80000000 is MeasureSpec.AT_MOST and 0 is UNSPECIFIED: children get at most the content
        // height only when the group's height is AT_MOST, otherwise an unbounded height.
        int childHeightSpec = View.MeasureSpec.getMode(heightMeasureSpec) != 0x80000000 ? View.MeasureSpec.makeMeasureSpec(0, 0) : View.MeasureSpec.makeMeasureSpec(h, 0x80000000);
        rowHeight = 0;
        rh++;
        for(int index = 0; index < childCount; index++) {
            View v = getChildAt(index);
            if(v.getVisibility() != View.GONE) {
                v.measure(View.MeasureSpec.makeMeasureSpec(w, 0x80000000), childHeightSpec);
                int lw = v.getMeasuredWidth();
                int lh = v.getMeasuredHeight();
                // Grows across all children, not per row, so every row ends up as tall as the
                // tallest child plus 1.
                rowHeight = Math.max(rowHeight, lh + 1);
                // Here rows wrap against the content width w.
                if(rw + lw > w) {
                    rw = getPaddingLeft();
                    rh += rowHeight;
                }
                rw += lw + 1;
            }
        }
        // The measured width is always the content width w, whatever the children need.
        int rwf = w;
        // EXACTLY gives h, UNSPECIFIED gives the rows' total rh + rowHeight, and AT_MOST gives
        // that total capped at h. In the example above, rh is 22 after one wrap, so the total is
        // 22 + 21 = 43.
        int rhf = View.MeasureSpec.getMode(heightMeasureSpec) != 0x80000000 ? (View.MeasureSpec.getMode(heightMeasureSpec) != 0 ? h : rh + rowHeight) : rh + rowHeight >= h ? h : rh + rowHeight;
        setMeasuredDimension(rwf, rhf);
    }

}
