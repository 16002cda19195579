package com.melleren.meefon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;

/**
 * Basic view for icon and text.
 */
public class IconTextView extends RelativeLayout{
	/**
	 * These fields are protected so subclasses can fill label and icon. This class never assigns
	 * them, so they stay null until a subclass does.
	 */
	protected TextView label;
	protected ImageView icon;	
	protected Context context;
	
	/**
	 * Public constructor
	 */
	public IconTextView(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.meefon_list_item_bg);
	}
	
	public IconTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		setBackgroundResource(R.drawable.meefon_list_item_bg);
	}
	
	/**
	 * Method for set value into views
	 */
	
	public void setTextItem(TextItem item) {/* nothing here */}
	
}
