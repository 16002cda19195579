/*
 * Shows a list item, built on IconTextView, with one centred icon. For a UserCard item with a
 * non-empty avatar URL, it binds that image to the icon through the session's ImageBinder, or
 * falls back to a bundled small image when no binder comes back. Its id lives in its own field,
 * starting at 20, in place of the View id.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.UserCard;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.TextItem;
import com.melleren.meefon.model2.ImageBinder;

public class MeePostCardListItem extends IconTextView {
	private ImageView iconView;
	private int viewId;
	public MeePostCardListItem(Context context) {
		super(context);
		super.setBackgroundDrawable(null);
		viewId = 20;
		initLayout(context);
	}
	
	public MeePostCardListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setBackgroundDrawable(null);
		viewId = 20;
		initLayout(context);
	}
	
	private void initLayout(Context context) {
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT); 
		iconView = new ImageView(context);
		iconView.setLayoutParams(lp2);
		iconView.setBackgroundResource(R.drawable.ic_card_item_selector);
		this.addView(iconView);
	}
	
	@Override
	public final void setTextItem(TextItem item) {
		UserCard card = null;
		if(item instanceof UserCard) {
			card = (UserCard)item;
		}
		
		// The context must be a BaseView, since both the session and the binding target come from
		// it; an empty avatar URL leaves the icon as it was.
		BaseView baseView = (BaseView) this.context;
		if(baseView != null) {
			String avatarUrl = card.getAvatarUrl();
			UiController session = baseView.getSession();
			if (!TextUtils.isEmpty(avatarUrl)) {
				ImageBinder binder = session.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PostcardSmall,avatarUrl, baseView);
				if(binder != null) {
					binder.bindTo(iconView, baseView);
				} else {
					iconView.setImageResource(R.drawable.postcard_small);
				}
			}
		}
	}

	/**
	 * getId and setId read and write only viewId, so an id set through setId is kept in that
	 * field.
	 */
	@Override
	public int getId() {
		return viewId;
	}
	@Override
	public void setId(int id) {
		viewId=id;
	}
}
