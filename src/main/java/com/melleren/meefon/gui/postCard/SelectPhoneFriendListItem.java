/*
 * Builds one row of a friend choice list: a bold green label, a smaller gray subtitle below it and
 * a check icon at the right, all filled from a KeyValueEntry by setTextItem.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.KeyValueEntry;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

/**
 * 选择好友的列表项
 *
 */
public class SelectPhoneFriendListItem extends IconTextView {
	/**第二行文字*/
	private TextView subtitle;
	
	/**列表选项中的数据引用*/
	private KeyValueEntry item;
	
	/**右侧的选定图标*/
	private ImageView checkIcon;
	
	/**选项的某个控件ID*/
	private int itemId = 21;
	
	/**
	 * Both constructors end in initViews, so the three child views exist before setTextItem is
	 * first called.
	 */
	public SelectPhoneFriendListItem(Context context) {
		super(context);
		initViews(context);
	}
	
	public SelectPhoneFriendListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * label is the field inherited from IconTextView; it gets id 0x02 because the subtitle's BELOW
	 * rule refers to that id.
	 */
	private void initViews(Context context) {
		// 列表选项的属性
		this.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
				
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param1.setMargins(
					ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
				param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
		label = new TextView(context);
		label.setId(0x02);
		label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		label.setTextColor(context.getResources().getColor(R.color.green_light));
		label.setLayoutParams(param1);
		label.getPaint().setFakeBoldText(true);
		this.addView(label);
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param2.setMargins(
					ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
				param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				param2.addRule(RelativeLayout.BELOW, 0x02);
				
		subtitle = new TextView(context);
		subtitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		subtitle.setTextColor(context.getResources().getColor(R.color.gray));
		subtitle.setLayoutParams(param2);
		this.addView(subtitle);

		//初始化右侧的图标的属性
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				param3.setMargins(0, 0, ScreenConfig.smallSpace, 0);
	
		checkIcon = new ImageView(context);
		checkIcon.setLayoutParams(param3);
		this.addView(checkIcon);
		
		// Blocking descendant focus keeps the child views from taking focus, so the row itself
		// stays the focus target.
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * The label gets the entry's text and the subtitle its value, and the entry's flag picks the
	 * checked or unchecked icon background.
	 */
	@Override
	public final void setTextItem(TextItem item) {
		this.item = null;
		if (item instanceof KeyValueEntry) {
			this.item = (KeyValueEntry) item;
		}
		
		label.setText(this.item.getText());
		subtitle.setText(this.item.getValue());
		if(this.item.isFlag()){
			checkIcon.setBackgroundResource(R.drawable.choice_friend_checked);
		} else {
			checkIcon.setBackgroundResource(R.drawable.choice_friend_unchecked);
		}
		
	}

	/**
	 * Every row reports 21 as its id, whatever id View.setId stored.
	 */
	@Override
	public int getId() {
		return itemId;
	}
}
