/*
 * Fills one row of an emotion list inside a MoreEmotionView: an icon, author, title and brief
 * text, four thumbnails, and a button whose image and action depend on whether the emotion is
 * locked. bindViews must run before setTextItem, since it looks up the child views by id and sizes
 * the icon. setTextItem then fills the row; when the same object is bound again, it only adds
 * images that have arrived since. A tap on the button asks the host view to confirm a delete for a
 * locked emotion or to select an unlocked one.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.TextItem;

public class MoreEmotionListItem extends IconTextView implements View.OnClickListener {

	/**
	 * Last item bound; setTextItem compares it by reference.
	 */
	BaseMessage emotion;
	/**
	 * True once the owner's bitmap is shown, so later binds of the same item stop fetching it.
	 */
	boolean hasIcon = false;
	MoreEmotionView emotionView;
	private EmotionThumbnailList thumbnailList;
	private ImageView iconView;
	private ImageView downloadButton;
	private TextView authorView;
	private TextView titleView;
	private TextView briefView;
	
	public MoreEmotionListItem(Context context,AttributeSet attrs){
		super(context,attrs);
		// Requires the hosting context to be a MoreEmotionView.
		emotionView = (MoreEmotionView)context;

	}
	public final void bindViews(){
		iconView = (ImageView)(this.findViewById(R.id.emotionIcon));
		downloadButton = (ImageView)(this.findViewById(R.id.button));
		authorView = (TextView)(this.findViewById(R.id.author));
		titleView = (TextView)(this.findViewById(R.id.title));
		briefView = (TextView)(this.findViewById(R.id.brief));
		thumbnailList = (EmotionThumbnailList)(this.findViewById(R.id.imgList));
		downloadButton.setOnClickListener(this);
		
		emotionView.getBusinessLayer().getSettings();
		final IntPair pair = ImageLoader.sizeFor(ImageType.EmotionIconNormal);
		LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams)(iconView.getLayoutParams());
		// The loader's size goes through AppUtils.dpToPx before becoming the icon's width and
		// height. The params object is changed in place, with no new params set.
		int dpWidth = AppUtils.dpToPx(emotionView, pair.first);
		int dpHeight = AppUtils.dpToPx(emotionView, pair.second);
		iconLayoutParams.width = dpWidth;
		iconLayoutParams.height = dpHeight;
	}
	@Override
	public final void setTextItem(TextItem t){
		// Four thumbnail slots, 0 to 3, are filled on each bind.
		int size = 4,i;
		BaseMessage e = (BaseMessage)t;
		// Reference check: a different object, even one with equal content, rebinds every text and
		// image.
		if(emotion != e){
			emotion = e;
	
			Spanned authorText = Html.fromHtml(String.format(this.getResources().getString(R.string.str_author_by),emotion.getDescription()));
			authorView.setText(authorText);
			
			Spanned titleText = Html.fromHtml(String.format(emotion.isEnabled() ? this.getResources().getString(R.string.str_member_title): this.getResources().getString(R.string.str_nonmember_title),emotion.getTitle()));
			titleView.setText(titleText);
		
			
			Spanned briefText = Html.fromHtml(String.format(this.getResources().getString(R.string.str_brief),emotion.getAuthor()));
			briefView.setText(briefText);
			ImageBinder token = emotion.getOwner();
			if (null != token) {
				hasIcon = true;
				iconView.setImageBitmap(token.getBitmap());
			} else {
				hasIcon = false;
				// Without an owner binder a fallback drawable is shown, and hasIcon stays false so
				// a later bind of the same item tries again.
				iconView.setImageResource(R.drawable.chatsmall);
			}
			for (i = 0; i < size; i++) {
				token = emotion.getSlot(i);
				thumbnailList.setThumbnail(i, token);
			}
			
		}else{
			// same item again: only fill in images that have arrived since
			if (false == hasIcon) {
				ImageBinder	token = emotion.getOwner();
				if (null != token) {
					hasIcon = true;
					iconView.setImageBitmap(token.getBitmap());
				}
			}
			for(i = 0;i < size;i++){
				ImageBinder token = emotion.getSlot(i);
				thumbnailList.setThumbnail(i,token);
			}		
	
		}
		
		// Runs on both paths, so the button always matches the current locked state.
		if (emotion.isLocked()) {
			downloadButton.setImageResource(R.drawable.ic_delete_btn_bg);
		} else {
			downloadButton.setImageResource(R.drawable.ic_download_btn_bg);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (emotion.isLocked()) {
			emotionView.confirmDelete(emotion);
		} else {
			emotionView.selectEmotion(emotion);
		}
		
	}

}
