/*
 * Builds a do-it-yourself postcard screen. loadData stores a session snapshot in param.bitmap,
 * builds the card layout once and attaches it to the root layout. The layout has a tiled
 * background, a preview on the left, a bottom bar with a text button, a filter gallery, and back,
 * preview and picture buttons on the right. onBitmapNamed receives a newly named bitmap, frees the
 * old ones and shows the new image with the gallery's selected filter applied. Clicks open a text
 * view under request code 10, whose result onActivityResult writes into the preview, or save the
 * preview canvas and pass it on to another view.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.ImageType;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.image.ImageEffects;

/**
 * 自制明信片
 * 
 */
public class DiyPostcardView extends BaseView implements View.OnClickListener, BitmapNameListener {
	/**
	 * Built once in loadData and reused on later builds; only the snapshot and the preview image
	 * change.
	 */
	private FrameLayout cardFrame = null;
	private RelativeLayout actionLayout = null;
	/**
	 * Its adapter is the FilterAdapter set in loadData; onBitmapNamed reads the selected filter
	 * from it.
	 */
	Gallery gallery = null;

	/**
	 * Taken from loadData's argument when it is a DiyParam; holds the unfiltered bitmap, its name,
	 * and the count and text the preview button passes on.
	 */
	DiyParam param = null;
	/**
	 * Filtered image shown in previewView; it can be the same object as param.bitmap, which
	 * recycleBitmaps checks so one bitmap is not recycled twice.
	 */
	Bitmap previewBitmap = null;
	PostcardImageView previewView = null;

	private LinearLayout bottomLayout;
	private ImagePopup popupHelper = null;

	/**
	 * Recycles previewBitmap only when it is a separate object, then recycles param.bitmap, so a
	 * shared bitmap is freed once. param.bitmap is always nulled, but previewBitmap is nulled only
	 * when it was separate.
	 */
	private void recycleBitmaps() {
		if (previewBitmap != null && previewBitmap != param.bitmap) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		if(param != null && param.bitmap != null) {
			param.bitmap.recycle();
			param.bitmap = null;
		}
	}

	@Override
	public final void onBitmapNamed(Bitmap bitmap, String name) {
		// On a null bitmap none of the held images change; only a toast is shown.
		if (bitmap == null) {
			// Alert no sdcard or sdcard out of space.
			Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
		}
		else {
			// Without a param there is nowhere to keep the bitmap, so it is freed at once.
			if (param == null) {
				bitmap.recycle();
				return;
			}
			// The old bitmaps are freed before the fields are overwritten; otherwise their
			// references would be lost without being recycled.
			recycleBitmaps();
			FilterAdapter adapter = (FilterAdapter) gallery.getAdapter();
			
			param.bitmap = bitmap;
			param.imageName = name;
			
			// param.bitmap keeps the unfiltered image, and the preview shows the result of
			// whichever filter the gallery currently has selected.
			previewBitmap = ImageEffects.applyEffect(param.bitmap, adapter.getSelectedFilter());
			previewView.setImage(previewBitmap);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
	}

	@Override
	public final void buildMenu(GridMenuView gView) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 picItem) {
	}

	@Override
	protected final void loadData(Object o) {
		resultEnabled = true;
		// The popup is created on the first load and reused on later ones.
		if (popupHelper == null) {
			popupHelper = new ImagePopup(this, this, true, false);
		}
		// When o is not a DiyParam, the param from an earlier load is kept.
		if(null != o && o instanceof DiyParam)
			this.param = (DiyParam) o;
		
		// Every load replaces param.bitmap with a fresh session snapshot, even when the layout
		// already exists.
		param.bitmap = this.getSession().takeSnapshot();
		
		// cardFrame stacks three layers: a RelativeLayout with the bottom bar and preview, the
		// filter gallery along the bottom, and the button column on the right.
		if (cardFrame == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			cardFrame = new FrameLayout(this);
			cardFrame.setLayoutParams(lp);

			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_card_left_bg);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			drawable.setDither(true);
			cardFrame.setBackgroundDrawable(drawable);

			getRootLayout().addView(cardFrame);

			RelativeLayout leftLayout = new RelativeLayout(this);
			cardFrame.addView(leftLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			// Bottom bar holding the text button.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLayout = new LinearLayout(this);
			bottomLayout.setLayoutParams(rl);
			// Id 10 lets the preview be placed ABOVE this bar.
			bottomLayout.setId(10);

			BitmapDrawable bottomDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_card_bottom_bg);
			bottomDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bottomDrawable.setDither(true);
			bottomLayout.setBackgroundDrawable(bottomDrawable);

			leftLayout.addView(bottomLayout);
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llp.setMargins(ScreenConfig.defaultSpace * 2, 0, ScreenConfig.defaultSpace * 2, 0);
			llp.gravity = Gravity.CENTER_VERTICAL;
			
			Button textBtn = new Button(this);
			textBtn.setBackgroundResource(R.drawable.postcard_choice_text);
			// Id 0x4 routes this button's clicks in onClick to the text view.
			textBtn.setId(0x4);
			textBtn.setOnClickListener(this);
			textBtn.setLayoutParams(llp);
			bottomLayout.addView(textBtn);

			Bitmap cardBackbitmap = ImageCache.decodeResource(this, R.drawable.ic_card_right_bg);

			// Preview width is the screen width minus the right-hand background image's width,
			// leaving room for the button column; a 480 px screen and a 100 px image give 380 px.
			rl = new RelativeLayout.LayoutParams(ScreenConfig.screenWidth - cardBackbitmap.getWidth(), ViewGroup.LayoutParams.FILL_PARENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ABOVE, 10);

			previewView = new PostcardImageView(this, this);
			if (param != null) {
				previewView.setImage(param.bitmap);
			}
			previewView.setLayoutParams(rl);
			leftLayout.addView(previewView);

			Bitmap textBitmap = ImageCache.decodeResource(this, R.drawable.postcard_fontbn);

			// The gallery starts to the right of the text button; with a default space of 5 px and
			// a 60 px button image, the left margin is 3 * 5 + 60 = 75 px.
			int galleryLeftMargin = ScreenConfig.defaultSpace * 3 + textBitmap.getWidth(); 
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fl.setMargins(galleryLeftMargin, 0, 0, ScreenConfig.smallSpace);
			fl.gravity = Gravity.BOTTOM;
			gallery = new Gallery(this);
			gallery.setLayoutParams(fl);
			cardFrame.addView(gallery);
			
			FilterAdapter galleryAdapter = new FilterAdapter(this, this);
			gallery.setAdapter(galleryAdapter);
			// Item-selected callbacks are not fired while the gallery flings, only once it
			// settles.
			gallery.setCallbackDuringFling(false);
			gallery.setOnItemSelectedListener(new FilterSelectListener(this));
			gallery.setSpacing(ScreenConfig.defaultSpace);
			
			FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
			fl2.gravity = Gravity.RIGHT;
			// 控制按钮
			actionLayout = new RelativeLayout(this);
			actionLayout.setLayoutParams(fl2);
			// The same image whose width was subtracted from the preview width forms this column's
			// background.
			actionLayout.setBackgroundResource(R.drawable.ic_card_right_bg);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp1.setMargins(0, ScreenConfig.defaultSpace * 2, 0, ScreenConfig.defaultSpace * 2);
			ImageView backButton = new ImageView(this);
			backButton.setImageResource(R.drawable.ic_back_bg);
			backButton.setLayoutParams(lp1);
			// Ids 1, 2 and 3 on these controls route clicks in onClick to finishing, saving and
			// previewing, and picking a new picture.
			backButton.setId(0x01);
			backButton.setOnClickListener(this);
			backButton.setPadding(ScreenConfig.defaultSpace, 0, 0, 0);
			actionLayout.addView(backButton);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView previewButton = new ImageView(this);
			previewButton.setImageResource(R.drawable.ic_ok_bg);
			previewButton.setLayoutParams(lp2);
			previewButton.setId(0x02);
			previewButton.setOnClickListener(this);
			previewButton.setPadding(ScreenConfig.defaultSpace, 0, 0, 0);
			actionLayout.addView(previewButton);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp3.setMargins(0, ScreenConfig.defaultSpace * 2, 0, ScreenConfig.defaultSpace * 2);
			ImageView selectPic = new ImageView(this);
			selectPic.setImageResource(R.drawable.ic_diy_bg);
			selectPic.setLayoutParams(lp3);
			selectPic.setId(0x03);
			selectPic.setOnClickListener(this);
			selectPic.setPadding(ScreenConfig.defaultSpace, 0, 0, 0);
			actionLayout.addView(selectPic);

			cardFrame.addView(actionLayout);
		}

		// Each load leaves cardFrame as the only child of rootLayout.
		rootLayout.removeAllViews();
		rootLayout.addView(cardFrame);
	}

	@Override
	public final void onImageResult(String photoPath, Bitmap snapshot) {
		// popupHelper is created in loadData, so this needs loadData to have run first.
		popupHelper.loadImage(photoPath, snapshot);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case (KeyEvent.KEYCODE_BACK):
			// Back first closes the image popup if it is showing; the activity finishes only when
			// the popup is hidden.
			if (popupHelper != null && popupHelper.visible) {
				popupHelper.toggleVisibility();
			} else {
				getSession();
				UiController.finishActivity(this);
			}
			return true;
		}
		// Every key is reported as handled, not just Back.
		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		// Sets back the two tiled backgrounds that releaseView clears.
		AppUtils.setRepeatBackground(cardFrame, getResources(), R.drawable.ic_card_left_bg);
		AppUtils.setRepeatBackground(bottomLayout, getResources(), R.drawable.ic_card_bottom_bg);
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		AppUtils.clearBackground(cardFrame);
		AppUtils.clearBackground(bottomLayout);
	}

	@Override
	public final void cleanup() {
		// The preview drops its image before the bitmaps are recycled, so it does not keep
		// pointing at a freed bitmap.
		previewView.setImage(null);
		recycleBitmaps();
		previewView.recycle();
	}

	@Override
	public final void updateMenu() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled result returns early and never reaches the superclass handler.
		if (Activity.RESULT_CANCELED == resultCode) {
			return;
		}
		
		switch (requestCode) {
		// Code 10 is the request code the text button uses; the result carries the text and its
		// color, and the color defaults to 0 when absent.
		case 10:
			if(null!=data){
				String message = data.getStringExtra("Extra_DiyPostcard_Text");
				int color = data.getIntExtra("Extra_DiyPostcard_Color", 0);
				if(previewView != null)
					previewView.setText(message, color);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ids 1 to 4 are the ones set on the back, preview, picture and text controls in
		// loadData.
		case 0x1: {// 回退
			getSession();
			UiController.finishActivity(this);
			break;
		}
		case 0x2: {// 预览
			if(null != param){
				
				// The preview canvas is saved under the image's name; only a non-empty returned
				// string lets the flow go on, and it travels on as remark.
				String remark = getBusinessLayer().getSettings().saveBitmap(previewView.getCanvasBitmap(), param.imageName);
				if(null != remark && remark.length() > 0){
					PostCardParams extra = new PostCardParams();
					extra.type = 1;
					extra.count = param.count;
					extra.text = param.text;
					extra.remark = remark;
					this.getSession();
					UiController.openView(60, 1, extra, this);
				}
			}
			break;
		}
		case 0x3: {// 从手机重新选择图片
			// The popup is set for postcard images, and this view receives its result.
			popupHelper.setImageType(ImageType.PostCardImage_Type);
			popupHelper.setCallback(this);
			popupHelper.toggleVisibility();
			break;
		}
		case 0x4: {// 添加文字
			if(null != previewView){
				PostcardLabel extra = new PostcardLabel();
				// The current text color is sent in the count field, and request code 10 brings
				// the edited text back to onActivityResult.
				extra.count = previewView.getTextColor();
				extra.text = previewView.getText();
				this.getSession();
				UiController.openView(59, 1, extra, 10, this);

			}
		}
			break;
		default:
			break;
		}
	}
}
