/*
 * Lays out four square thumbnails in a row, each a quarter of the available width, and fills each
 * slot with a bitmap or a default icon. The slots are found by their resource ids once inflation
 * finishes, so the view must be inflated from a layout that contains those ids.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.ScreenConfig;

public class EmotionThumbnailList extends LinearLayout {
	/**
	 * These entries stay null until onFinishInflate runs.
	 */
	ImageView[] thumbnails = new ImageView[4];

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.thumbnails[0] = (ImageView) findViewById(R.id.thumbnail1);
		this.thumbnails[1] = (ImageView) findViewById(R.id.thumbnail2);
		this.thumbnails[2] = (ImageView) findViewById(R.id.thumbnail3);
		this.thumbnails[3] = (ImageView) findViewById(R.id.thumbnail4);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

		int actualWidth;
		if (widthMode == View.MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.EXACTLY) {
			actualWidth = widthSize;
		} else {
			// UNSPECIFIED width gives -1, so the superclass measures the view without any
			// resizing.
			actualWidth = -1;
		}

		if (-1 != actualWidth) {
			// For a width of 480, size4 is 120, so each thumbnail becomes 120 minus smallestSpace
			// square and the row measures 480 by 120 plus two defaultSpace.
			int size4 = actualWidth / 4;
			final int margin = ScreenConfig.smallestSpace;
			for (int i = 0; i < 4; i++) {
				LayoutParams params = (LayoutParams) this.thumbnails[i].getLayoutParams();
				params.width = size4 - margin;
				params.height = size4 - margin;

			}
			// The children are measured with the new params, and then the row's own size is set
			// over the result.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			this.setMeasuredDimension(actualWidth, size4 + 2 * ScreenConfig.defaultSpace);
			return;
		}

		// Let the super sort things out.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * index must be 0 to 3; a null binder shows the default drawable instead of a bitmap.
	 */
	public final void setThumbnail(final int index, final ImageBinder thumbnail) {
		if (thumbnail == null) {
			this.thumbnails[index].setImageResource(R.drawable.chatsmall);
		} else {
			this.thumbnails[index].setImageBitmap(thumbnail.getBitmap());
		}
	}

	public EmotionThumbnailList(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
