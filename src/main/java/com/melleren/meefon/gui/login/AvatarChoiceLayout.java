/*
 * Builds a horizontal bar of two tappable texts, album and camera, on top of an ImagePopup
 * chooser. The click listeners read albumText, cameraText and chooser directly. Each listener
 * restyles both texts to mark its own option and shows the chooser before passing it an option
 * code. The public methods forward callbacks, image types and images to the chooser, or close it,
 * so callers never handle the popup themselves.
 */
package com.melleren.meefon.gui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.ImageType;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

public final class AvatarChoiceLayout extends LinearLayout {

	/**
	 * Created in the constructor. Both click listeners and every public method act on this one
	 * popup.
	 */
	ImagePopup chooser = null;
	private Context context;
	private BaseView baseView;

	TextView albumText;
	TextView cameraText;

	public AvatarChoiceLayout(Context context, BaseView baseView) {
		super(context);
		this.context = context;
		this.baseView = baseView;
		this.chooser = new ImagePopup(this.context, this.baseView, false, true);
		setBackgroundResource(R.drawable.cover_signature_input_bg);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. An equal weight of 1 on both texts splits
		// the row between them evenly.
		LayoutParams params = new LayoutParams(-1, -2);
		params.weight = 1;
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
		this.albumText = new TextView(this.context);
		this.albumText.setLayoutParams(params);
		this.albumText.setText(R.string.choice_from_album);
		this.albumText.setTextColor(getResources().getColor(R.color.black));
		this.albumText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		this.albumText.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
		this.albumText.setGravity(Gravity.CENTER);
		// Album starts as the selected option, with black text on the choice background. The
		// camera text below starts with white text and no background.
		this.albumText.setBackgroundResource(R.drawable.cover_choiceimage_bg);
		addView(this.albumText);

		params = new LayoutParams(-1, -2);
		params.weight = 1;
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
		this.cameraText = new TextView(this.context);
		this.cameraText.setLayoutParams(params);
		this.cameraText.setText(R.string.take_photo);
		this.cameraText.setTextColor(getResources().getColor(R.color.white));
		this.cameraText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		this.cameraText.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
		this.cameraText.setGravity(Gravity.CENTER);
		addView(this.cameraText);

		// Each listener gets the whole layout, not a single text, because it restyles both texts
		// and drives the chooser.
		this.albumText.setOnClickListener(new AlbumClickListener(this));
		this.cameraText.setOnClickListener(new CameraClickListener(this));
	}
	
	final public void dismissChooser() {
		if (this.chooser.visible) {
			this.chooser.toggleVisibility();
		}
	}
	
	final public void setChooserListener(BitmapNameListener listener) {
		this.chooser.setCallback(listener);
	}

	final public void setChooserCallback(ImageType imageType) {
		this.chooser.setImageType(imageType);
	}
	
	final public void setChooserImage(String tag, Bitmap bitmap) {
		this.chooser.loadImage(tag, bitmap);
	}

	/**
	 * Closes the chooser first if it is visible, then removes the whole bar from the layout with
	 * GONE.
	 */
	final public void hide() {
		if (this.chooser.visible) {
			this.chooser.toggleVisibility();
		}
		setVisibility(View.GONE);
	}
	
	final public boolean isChooserShowing() {
		return this.chooser.visible;
	}
}
