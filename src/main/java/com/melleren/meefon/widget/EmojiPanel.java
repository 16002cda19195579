/*
 * Builds a vertical emoji panel: a thin divider line, then a paged grid of emoji pages held in a
 * NavigationControl, then a row of page-indicator dots. The constructor works out the grid size
 * from the screen size and the face bitmap sizes, then initViews creates one page and one dot per
 * page. When the pager slides, the matching dot gets the focus image. Clicks from the pages arrive
 * as an index, which is mapped to a string from the emoji_values_ch array and passed on to the
 * EmojiActionListener.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.UiController;

public final class EmojiPanel extends LinearLayout implements SlideStateListener, EmojiClickListener {
	private NavigationControl pager = null;
	private Context context;
	private int indicatorHeight = 0;
	private ImageView[] dots = null;
	public EmojiActionListener listener = null;
	private int rows;
	private int columns;
	private Bitmap[] emojiBitmaps;//表情图片信息

	public EmojiPanel(Context context) {
		super(context);
		this.context = context;
		// Two small spaces plus the focus dot's height; the same two spaces are set as the
		// indicator row's top and bottom padding.
		this.indicatorHeight = ScreenConfig.smallSpace * 2
				+ ImageCache.decodeResource(this.context,
						R.drawable.ic_point_focus).getHeight();
		this.emojiBitmaps = UiController.getInstance().getSessionData().getEmojiFaces(this.context);
		Bitmap bitmap = UiController.getInstance().getSessionData().getFaceBitmap(context);
		Bitmap smallBmp = UiController.getInstance().getSessionData().getDefaultFace(context);
		// With no emoji bitmaps, columns and rows stay 0, so itemNum becomes -1 and initViews
		// builds no pages and no dots.
		if (this.emojiBitmaps!=null && this.emojiBitmaps.length>0) {
			// Number of face cells, each with its spacing, that fit across the screen: a 480 px
			// width with 40 px faces and 8 px spacing gives 480/48 = 10.
			this.columns = ScreenConfig.screenWidth
					/ (bitmap.getWidth() + ScreenConfig.smallSpace);
			// Rows fill about a third of the remaining height: with an 800 px screen, a 40 px
			// default face and 8 px spacing, (800-40-8)/(48*3) = 752/144 = 5.
			this.rows = (ScreenConfig.screenHeight-smallBmp.getHeight()
					-ScreenConfig.smallSpace) / ((bitmap.getHeight() + ScreenConfig.smallSpace)*3);
		}
		initViews();
	}

	private void initViews() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		setLayoutParams(layoutParams);
		setBackgroundResource(R.color.color_emoji_bg);
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 2);
		lineParams.gravity = Gravity.TOP;
		View lineView = new View(this.context);
		lineView.setLayoutParams(lineParams);
		lineView.setBackgroundResource(R.drawable.common_line);
		addView(lineView);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ScreenConfig.screenHeight / 3);
		pager = new NavigationControl(this.context, null);
		pager.setLayoutParams(layoutParams1);
		pager.setSlideStateListener(this);
		addView(pager);

		// one cell per page is left for the delete key
		int itemNum = columns * rows - 1;
		// Ceiling division: a 10 by 5 grid gives 49 faces per page, so 105 faces need (105+48)/49
		// = 3 pages. The guard keeps itemNum from being used as a zero or negative divisor.
		int pageNum = (emojiBitmaps == null || itemNum <= 0) ? 0
				: (emojiBitmaps.length + itemNum - 1) / itemNum;
		// Pages are numbered from 1, and each page's number is also its view id.
		int index = 1;
		while (index <= pageNum) {
			LinearLayout.LayoutParams pageParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ScreenConfig.screenHeight / 3);
			EmojiPageView pageView = new EmojiPageView(this.context, index,
					columns, rows);
			pageView.setLayoutParams(pageParam);
			pageView.setId(index);
			pageView.setListener(this);
			this.pager.addView(pageView);
			++index;
		}
		LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, indicatorHeight);
		pointParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		LinearLayout indicators = new LinearLayout(this.context);
		indicators.setLayoutParams(pointParams);
		indicators.setPadding(0, ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace);
		indicators.setOrientation(LinearLayout.HORIZONTAL);
		indicators.setGravity(Gravity.CENTER);
		addView(indicators);

		LinearLayout.LayoutParams pointLps = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pointLps.setMargins(2, 0, 2, 0);
		// One dot per page, so a dot's index matches the pager index that onSlideStateChange
		// compares against.
		dots = new ImageView[pageNum];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this.context);
			dots[i].setLayoutParams(pointLps);
			dots[i].setImageResource(R.drawable.ic_point_unfocus);
			indicators.addView(dots[i]);
		}
		// Opens at the first page, using RightSlidging, one of the two states onSlideStateChange
		// reacts to.
		pager.slideTo(0, SlideState.RightSlidging);
	}

	public final void setListener(EmojiActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onSlideStateChange(SlideState state) {
		// Only the two sliding states refresh the dots; every other state leaves them unchanged.
		if ((state == SlideState.LeftSliding)
				|| (state == SlideState.RightSlidging)) {
			int curPage = pager.getCurrentIndex();
			if (dots != null) {
				for (int i = 0; i < dots.length; i++) {
					if (i == curPage) {
						dots[i].setImageResource(R.drawable.ic_point_focus);
					} else {
						dots[i].setImageResource(R.drawable.ic_point_unfocus);
					}
				}
			}
		}
	}

	@Override
	public final void onEmojiAction(int index, EmojiAction action) {
		if (this.listener != null) {
			String[] faceNames = this.context.getResources().getStringArray(R.array.emoji_values_ch);
			String smiley="";
			if (faceNames!=null
					&& (index>=0&&index<faceNames.length)) {
				smiley=context.getResources().getStringArray(R.array.emoji_values_ch)[index];
			}
			this.listener.onEmojiAction(smiley, action);
		}
	}

}
