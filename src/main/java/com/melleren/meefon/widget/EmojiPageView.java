/*
 * Lays out one page of emoji faces as a grid of image cells plus a trailing delete cell, and
 * reports taps to an EmojiClickListener. The constructor first slices this page's faces out of the
 * session's full face list, then builds rows of `columns` cells each. Pages are numbered from 1.
 * Each page holds columns×rows−1 faces, and the last slot goes to the delete cell.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;

public final class EmojiPageView extends LinearLayout implements View.OnClickListener
{
	private Context context = null;
    private int rowIdBase = 1000;
    private EmojiClickListener listener = null;
	private int page = 0;
	private int columns = 0;
	private int itemsPerPage = 0;
	private Bitmap[] bitmaps = null;
	
	public EmojiPageView(Context context, int page, int columns, int rows) {
		super(context);
		this.context = context;
		this.page = page;
		this.columns = columns;
		// One slot is kept for the delete cell; for example, 7 columns by 3 rows gives 20 faces
		// per page.
		itemsPerPage = this.columns * rows - 1;
		bitmaps = loadPage(page);
		buildGrid();
	}

	private void buildGrid() {
		this.setBackgroundResource(R.color.color_emoji_bg);
		this.setOrientation(VERTICAL);
		LinearLayout rowLayout = null;
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The focus bitmap only sizes the cells: its width and height plus smallSpace.
        Bitmap focus = UiController.getInstance().getSessionData().getFaceBitmap(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(focus.getWidth() + ScreenConfig.smallSpace, focus.getHeight() + ScreenConfig.smallSpace);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;
        
		for (int i=0; i<bitmaps.length; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setLayoutParams(layoutParams);
			// The cell id is the index within the page; onClick adds the page offset back.
			image.setId(i);
			image.setBackgroundResource(R.drawable.ic_emoji_focus_bg);
			image.setImageBitmap(bitmaps[i]);
			// Slots past the end of the face list still get a cell, but no click listener.
			if (null != bitmaps[i]) {
				image.setOnClickListener(this);
			}
			// A new row starts every `columns` cells.
			if (i % columns == 0)
			{
				rowLayout = new LinearLayout(context);
				
				rowLayout.setLayoutParams(rowParams);
				rowLayout.setId(rowIdBase+i);
				rowLayout.setOrientation(HORIZONTAL);
				
				this.addView(rowLayout);
			}
			rowLayout.addView(image);
		}
		{
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setLayoutParams(layoutParams);
			// Id 200 marks the delete cell. It fills the single free slot in the last row, because
			// the page holds one item fewer than columns×rows.
			image.setId(200);
			image.setBackgroundResource(R.drawable.ic_emoji_focus_bg);
			image.setImageResource(R.drawable.ic_emoji_del_selector);
			image.setOnClickListener(this);
			rowLayout.addView(image);
		}
	}
	
	private Bitmap[] loadPage(int page) {
		Bitmap[] bitmaps = UiController.getInstance().getSessionData().getEmojiFaces(context);
		Bitmap[] realBitmaps = new Bitmap[itemsPerPage];
		// Last in-page index that still has a face. For example, with 50 faces and 20 per page,
		// page 3 gives 50−40−1=9, so slots 0 to 9 are filled and the rest stay null.
		int itemCount = bitmaps.length - (page - 1) * itemsPerPage - 1;
		int n = 0;
		for (int i=0; i<itemsPerPage; i++, n++) {
			if (i > itemCount) break;
			realBitmaps[i] = bitmaps[n + (page - 1) * itemsPerPage];
		}
		
		return realBitmaps;
	}

    public final void setListener(EmojiClickListener listener) {
    	this.listener  = listener;
    }
	
	@Override
	public void onClick(View v) {
		if (null != listener) {
			int index = v.getId();
			// Turns the cell id back into a position in the full list; for example, page 2, cell 5
			// gives 25.
			int pos = (page - 1) * itemsPerPage + index;
			if (200 == index) {
				// Delete reports position 200 rather than a face index.
				listener.onEmojiAction(200, EmojiAction.Delete);
			} else {
				listener.onEmojiAction(pos, EmojiAction.Click);
			}
		}
	}
}
