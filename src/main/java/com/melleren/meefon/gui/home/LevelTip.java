/*
 * Shows a level-up message as a full-screen dimmed overlay with a centered box drawn from the
 * level_tip_bg image. The constructor derives the text paddings from that image's size, show
 * builds the box and text and attaches the overlay to the given FrameLayout, and dismiss detaches
 * it. show must run before dismiss, because dismiss uses the layout that show stored. A click
 * anywhere on the overlay, or the back key, closes it.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

/**
 * 升级提示控件
 *
 */
public final class LevelTip extends LinearLayout implements View.OnClickListener, View.OnKeyListener {
    private Context context;
    private FrameLayout parentLayout;
	private LinearLayout windowContent;
	private int _padding_left;
	private int _padding_right;
	private int _padding_top;
	private int _max_text_width;
	private boolean isShow = false;

	public LevelTip(Context context){
		super(context);
		this.context = context;
		Bitmap localBitmap = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.level_tip_bg);
		if (localBitmap != null) {
			// Paddings scale with the background image so the text sits inside its drawn area. For
			// a 480x112 image, left is 155 + smallerSpace, right is 158 + smallerSpace, top is 47,
			// and 167 - 2*smallerSpace is left for the text. If decoding fails, all of them stay
			// 0.
			_padding_left = ((155 * localBitmap.getWidth()) / 480 + ScreenConfig.smallerSpace);
			_padding_right = ((158 * localBitmap.getWidth()) / 480 + ScreenConfig.smallerSpace);
			_padding_top = ((47 * localBitmap.getHeight()) / 112);
			_max_text_width = (localBitmap.getWidth() - _padding_left - _padding_right);
		}
	}
	
	public final void dismiss() {
		parentLayout.removeView(this);
		removeView(windowContent);
		isShow = false;
	}
	
	public final void show(FrameLayout layout,String levelname,int levelid) {
		// -1 is MATCH_PARENT, so the overlay covers the whole parent layout.
		setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		setBackgroundResource(R.color.black);
		setOrientation(LinearLayout.VERTICAL);
		setId(1);
		// Alpha 72 of 255 dims what lies under the overlay rather than hiding it.
		getBackground().setAlpha(72);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
		layoutparams.gravity = Gravity.CENTER;
		// Repeated show calls replace the old box instead of stacking a second one.
		if (windowContent != null) {
			removeView(windowContent);
		}
		windowContent = new LinearLayout(context);
		windowContent.setLayoutParams(layoutparams);
		windowContent.setOrientation(LinearLayout.VERTICAL);
		windowContent.setBackgroundResource(R.drawable.level_tip_bg);
		addView(windowContent);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
		
		textParams.setMargins(_padding_left, _padding_top, _padding_right, 0);
		textParams.gravity = Gravity.CENTER;
		TextView textView = new TextView(context);
		textView.setLayoutParams(textParams);
		textView.setMaxWidth(_max_text_width);
		String str = String.format(getResources().getString(R.string.level_tips), levelname, levelid);
		textView.setText(String.format(getResources().getString(R.string.level_tips), levelname, levelid));
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		windowContent.addView(textView);
		parentLayout = layout;
		isShow = true;
		// Removing first keeps the overlay from being added twice when show runs again on the same
		// layout.
		parentLayout.removeView(this);
		parentLayout.addView(this);
	}

	@Override
	public final void onClick(View view) {
		int i = windowContent.getWidth();
		int j = view.getId();
		dismiss();
	}

	@Override
	public final boolean onKey(View view, int paramInt, KeyEvent keyevent) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;
		}
		// Returns true for every key code, so any key reaching this listener is consumed, not only
		// back.
		return true;
	}

}
