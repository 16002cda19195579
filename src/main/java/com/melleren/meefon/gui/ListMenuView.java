/*
 * Shows MenuItem2 labels as a vertical list of rows over a translucent full-screen overlay, with a
 * close button beside the list. show() rebuilds the rows from items, recreates the scale
 * animations, scales the list in and attaches the overlay on top of the given FrameLayout. A click
 * stores what was hit in selectedId and starts the scale-out, whose end is handled by
 * ListMenuAnimListener. finishHide is the step that detaches the overlay and, when selectedId
 * holds a row index, passes that item to the listener. The package-private fields are shared with
 * finishHide and the animation helpers.
 */
package com.melleren.meefon.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.Vector;

public final class ListMenuView extends LinearLayout implements View.OnClickListener, View.OnKeyListener {
	/**
	 * True from show() until finishHide() detaches the overlay.
	 */
	boolean showing;
	ItemSelectListener listener;
	/**
	 * -1 means nothing was chosen, 200 means the overlay was tapped, and any other value is the
	 * index of the tapped row; finishHide() reads it.
	 */
	int selectedId;
	FrameLayout parentLayout;
	/**
	 * Raw Vector of MenuItem2 in display order; each row's view id is its index + 2.
	 */
	Vector items;
	
	private Context context;
	private FrameLayout closeBox;
	private ImageView closeButton;
	private FrameLayout dialogBox;
	private LinearLayout rootPanel;
	private LinearLayout itemList;
	private ScaleAnimation showAnim;
	private ScaleAnimation hideAnim;
	private TextView labelView;

	public ListMenuView(Context context) {
		super(context);
		
		this.items = new Vector(10);
		this.selectedId = -1;
		this.listener = null;
		this.context = context;
		this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.trans_bg);
		// Id 200 lets onClick and finishHide tell a tap on the overlay outside the list from a tap
		// on a row.
		this.setId(200);
		this.setOnClickListener(this);
		
		android.widget.LinearLayout.LayoutParams linearlayoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
		linearlayoutparams.gravity = Gravity.CENTER;
		dialogBox = new FrameLayout(this.context);
		dialogBox.setLayoutParams(linearlayoutparams);
		addView(dialogBox);
			
		FrameLayout.LayoutParams framelayoutparams = new FrameLayout.LayoutParams(-1, -1);
		framelayoutparams.gravity = Gravity.CENTER;
		rootPanel = new LinearLayout(this.context);
		rootPanel.setLayoutParams(framelayoutparams);
		// rootPanel is only attached to dialogBox in show(), after dialogBox has been emptied.
		rootPanel.setBackgroundDrawable(null);

		FrameLayout fl = new FrameLayout(this.context);
		LinearLayout.LayoutParams linearlayoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
		linearlayoutparams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		linearlayoutparams1.setMargins(0, ScreenConfig.defaultSpace, 0, 0);
		fl.setLayoutParams(linearlayoutparams1);
		rootPanel.addView(fl);
		
		FrameLayout.LayoutParams layoutParams_1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		layoutParams_1.gravity = Gravity.CENTER;
		itemList = new LinearLayout(this.context);
		itemList.setOrientation(LinearLayout.VERTICAL);
		itemList.setLayoutParams(layoutParams_1);
		itemList.setGravity(Gravity.CENTER);
		itemList.setBackgroundResource(R.drawable.corner_border);
		fl.addView(itemList);
				
		closeBox = new FrameLayout(this.context);
		android.widget.LinearLayout.LayoutParams framparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
		// Negative left and bottom margins pull the close box over the edge of the list frame
		// beside it.
		framparams1.setMargins(-ScreenConfig.largeSpace, 0, 0, -ScreenConfig.largeSpace);
		closeBox.setLayoutParams(framparams1);
		rootPanel.addView(closeBox);
		
		android.widget.FrameLayout.LayoutParams frameParam2 = new android.widget.FrameLayout.LayoutParams(-2, -2);
		frameParam2.gravity = Gravity.TOP | Gravity.RIGHT;
		closeButton = new ImageView(this.context);
		closeButton.setBackgroundResource(R.drawable.menuclose);
		// Id 1 marks the close button in onClick; it is below 2, so it is never taken for a row.
		closeButton.setId(1);
		closeButton.setLayoutParams(frameParam2);
		closeButton.setOnClickListener(this);
		closeBox.addView(closeButton);
	}

	// Removes the menu once the hide animation is over and reports the chosen item, if any.
	static void finishHide(ListMenuView menuView) {
		menuView.parentLayout.removeView(menuView);
		menuView.showing = false;
		// 200 (overlay tapped) skips the listener, and -1 returns at once. Any other value is used
		// as an index into items, so it must come from a row id minus 2.
		if (menuView.selectedId != 200) {
			if (menuView.selectedId == -1) {
				return;
			}
			MenuItem2 item = (MenuItem2) menuView.items.get(menuView.selectedId);
			if (menuView.listener != null) {
				menuView.listener.onItemSelected3(item);
			}
		}
		// Reset so that a later hide without a new click reports nothing.
		menuView.selectedId = -1;
	}
	
	public final void clearItems() {
		items.removeAllElements();
	}
	
	/**
	 * Rows carry no icon, so the icon resource is stored as 0; the title resource is resolved at
	 * add time.
	 */
	public final void addItem(int itemId,int titleId)
	{
		String label = context.getString(titleId);
		items.add(new MenuItem2(itemId, label, 0));
	}
	
	public final void show(FrameLayout parent) 
	{
		this.parentLayout  = parent;
		// Emptied first so that rootPanel, attached on an earlier show, can be added again without
		// already having a parent.
		dialogBox.removeAllViews();
		
		// Clears the choice and the close button's pressed image left over from a previous
		// session.
		selectedId = -1;
		closeButton.setBackgroundResource(R.drawable.menuclose);
		itemList.removeAllViews();
		
		int totalItem = items.size();
		int index = totalItem - 1;
		
		// Each row is six sevenths of the screen width; for example, 480 pixels gives 68*6 = 408,
		// because the integer division drops the remainder first.
		LinearLayout.LayoutParams linearlayoutparams1 = new android.widget.LinearLayout.LayoutParams((ScreenConfig.screenWidth/7)*6, -2);
		LinearLayout.LayoutParams lineParams = new android.widget.LinearLayout.LayoutParams(-1, 1);
	        
		for (int i = 0; i <= index; i++) {
			MenuItem2 inputDialogItem = (MenuItem2)items.get(i);
	
	        LinearLayout linearLayout = new LinearLayout(context);
	        linearLayout.setLayoutParams(linearlayoutparams1);
	        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	        linearLayout.setGravity(Gravity.CENTER);
	        linearLayout.setBackgroundResource(R.drawable.menu_focus);
	        linearLayout.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
	        itemList.addView(linearLayout);
	         
			labelView = new TextView(context);
			LinearLayout.LayoutParams framelayoutParams = new LinearLayout.LayoutParams(
				    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			framelayoutParams.gravity = Gravity.CENTER;
			labelView.setLayoutParams(framelayoutParams);
			labelView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			labelView.setTextColor(context.getResources().getColor(R.color.text_color));
			labelView.setText(inputDialogItem.getLabel());
	
	        // Row ids are index + 2 so they never collide with the close button's id 1.
	        linearLayout.setId(i+2);
	        linearLayout.setOnClickListener(this);
			linearLayout.addView(labelView);
	        // Dividers go only between rows: with 3 items the list reads row, line, row, line,
	        // row.
	        if (i < index) {
	            ImageView divider =new ImageView(context);
	            divider.setLayoutParams(lineParams);
	            divider.setBackgroundColor(Color.parseColor("#B4B5C9"));
	            itemList.addView(divider);
	
	        }
		}
        
        dialogBox.measure(0, 0);
       
        showAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		showAnim.setDuration(300);
		showAnim.setInterpolator(new DecelerateInterpolator());
        
		// Recreated on every show, so hideWithAnimation() may only be used after show() has run.
		hideAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		hideAnim.setDuration(200);
		// fillAfter holds the list at zero scale until the overlay is removed.
		hideAnim.setFillAfter(true);
		hideAnim.setInterpolator(new AccelerateInterpolator());
		
        hideAnim.setAnimationListener(new ListMenuAnimListener(this));
        dialogBox.addView(rootPanel);
        dialogBox.measure(0, 0);
    	
        dialogBox.startAnimation(showAnim);
        showing = true;
        // Removing first avoids adding a view that already has a parent and brings the overlay to
        // the front.
        parent.removeView(this);
        parent.addView(this);
	}
	
	/**
	 * Also clears any pending choice, so a stale selection is not reported to the new listener.
	 */
	public final void setListener(ItemSelectListener uilisten) {
		listener = uilisten;
		selectedId = -1;
    }

    /**
     * Only starts the scale-out; the overlay stays attached until the animation's end is handled.
     */
    public final void hideWithAnimation() {
        dialogBox.startAnimation(hideAnim);
    }

	public final boolean isShowing() {
    	return showing;
    }

	@Override
	public final void onClick(View view) {
		int menuId = view.getId();
		
		// Ids of 2 and above are either the overlay (200, stored as is) or a row (stored as id -
		// 2). Either way the menu hides, and finishHide decides whether to report.
		if (menuId >= 2) {
			if (menuId == 200)
			{
				selectedId = menuId;
				hideWithAnimation();
			} else {
	            selectedId = menuId - 2;

				hideWithAnimation();
			}
		}

        // The close button leaves selectedId at -1, so closing reports nothing; its pressed image
        // shows while the list scales out.
        if (1 == menuId) {
    		view.setBackgroundResource(R.drawable.menu_close_focus);
		}

		if (1 == menuId) {
			hideWithAnimation();
		}
	}
	
	@Override
    public final boolean onKey(View view, int keycode, KeyEvent keyEvent) { 

        switch (keycode) { 

            case KeyEvent.KEYCODE_BACK: 
            	hideWithAnimation();
                break; 

            default: 
                break;      
        } 

        // Returns true for every key, so keys other than Back are consumed as well.
        return true;
    } 
}
