/*
 * Builds a full-screen translucent overlay that shows MenuItem2 entries as icon-over-label cells
 * inside a bordered panel, three per row and at most six per page. show() attaches the overlay to
 * a FrameLayout, resets paging and highlight, builds the cells through rebuildMenu and scales the
 * panel in. Tapping a cell passes its MenuItem2 to the ItemSelectListener. Tapping the overlay
 * itself plays the scale-out animation, whose end is handled by GridMenuAnimListener and
 * GridMenuDismissTask; these read the package-private showing, rebuildPending and parentLayout
 * fields. Items and the listener must be set before show() and before any click.
 */
package com.melleren.meefon.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.SoundPlayer;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ScreenConfig;

import java.util.Vector;

public final class GridMenuView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	/**
	 * True from show() until the overlay is removed by dismiss() or GridMenuDismissTask.
	 */
	boolean showing;
	
	/**
	 * When true, the end of the hide animation rebuilds the panel instead of removing the overlay;
	 * show() and rebuildMenu() both clear it.
	 */
	boolean rebuildPending;

	private Context context;
	private FrameLayout gridContainer;
	private LinearLayout menuPanel;
	private ScaleAnimation showAnim, hideAnim;
	/**
	 * Raw Vector whose elements are MenuItem2 in insertion order; a cell's position here is its
	 * view id minus 2.
	 */
	private Vector items = new Vector(10);
	/**
	 * 0 shows the first six items; any other value shows the items from index 6 on.
	 */
	int pageIndex = 0;
	/**
	 * Index of the highlighted cell, or -1 when no cell is highlighted.
	 */
	private int selectedIndex = -1;
	private ItemSelectListener listener = null;
	
	/**
	 * Set by show(); dismiss() and GridMenuDismissTask remove the overlay from it, so neither can
	 * run before show().
	 */
	FrameLayout parentLayout;

	public GridMenuView(Context context) {
		super(context);
		this.context = context;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		this.setLayoutParams(params);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.trans_bg);
		// A click on the overlay outside the panel arrives with the overlay's default view id of
		// -1, which onClick treats as a request to close.
		this.setOnClickListener(this);
		
		LayoutParams gridLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		gridLp.gravity = Gravity.CENTER;

		gridContainer = new FrameLayout(this.context);
		gridContainer.setLayoutParams(gridLp);

		this.addView(gridContainer);
		
		
		FrameLayout.LayoutParams menuLp = new FrameLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuLp.gravity = Gravity.CENTER;
		// menuPanel is created here but is only attached to gridContainer in show().
		menuPanel = new LinearLayout(this.context);
		menuPanel.setLayoutParams(menuLp);
		menuPanel.setOrientation(LinearLayout.VERTICAL);
		menuPanel.setGravity(Gravity.CENTER);
		menuPanel.setBackgroundResource(R.drawable.corner_border);
	}
	
	/**
	 * Rebuilds the cells for the current page and recreates both animations; show() must have run
	 * this before animateOut() is used, since hideAnim is null until then.
	 */
	final void rebuildMenu() {
		rebuildPending = false;
		menuPanel.removeAllViews();
		
        int itemCount = items.size();
        int startIndex = 0;
        int maxCount = 0;
        
    	// Page 0 covers items 0 to min(count,6)-1 and any other page covers 6 to count-1. For
    	// example, with 8 items page 0 shows 0-5 and page 1 shows 6-7; with no items maxCount is
    	// -1, so no cell is built.
    	if (pageIndex == 0) {
    		startIndex = 0;
    		if (itemCount >= 6) {
    			maxCount = 6 - 1;
    		} else {
    			maxCount = itemCount - 1;
    		}
    	} else {
    		startIndex = 6;
    		maxCount = itemCount - 1;
    	}

    	LinearLayout rowPanel = null;
    		
		for (int index = startIndex; index <= maxCount; index++) {
	    	MenuItem2 item = (MenuItem2) items.get(index);

			// A new row starts at every multiple of 3. Both start indexes (0 and 6) are multiples
			// of 3, so rowPanel is never null when the first cell is added.
			if (index % 3 == 0) {
				LayoutParams menuRowParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				rowPanel = new LinearLayout(context);
				rowPanel.setLayoutParams(menuRowParam);
				rowPanel.setOrientation(LinearLayout.HORIZONTAL);
				rowPanel.setGravity(Gravity.CENTER_VERTICAL);
				
				menuPanel.addView(rowPanel);
			}

			// Each cell is eight default spaces wide with weight 1, so the cells share any spare
			// row width evenly.
			LayoutParams menuItemParam = new LayoutParams(ScreenConfig.defaultSpace * 8, LayoutParams.WRAP_CONTENT);
			menuItemParam.weight = 1;
			menuItemParam.setMargins(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);

			TextView textView = new TextView(context);
			textView.setLayoutParams(menuItemParam);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(R.color.text_color));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(item.getIconRes()), null, null);
			textView.setGravity(Gravity.CENTER);
			
			textView.setText(item.getLabel());
			

			if (selectedIndex == index) {
				textView.setBackgroundResource(R.drawable.menu_bg);
			} else {
				textView.setBackgroundResource(0);
			}

			// The id is offset by 2 so that onClick and onTouch can tell a cell (id >= 2) from the
			// overlay's default id and map it back to its index with id - 2.
			textView.setId(index + 2);
			textView.setOnTouchListener(this);
			textView.setOnClickListener(this);
			
			rowPanel.addView(textView);
			// A vertical divider follows every cell except the last in a row and the last cell
			// shown; for example, with 5 items, row one reads 0|1|2 and row two reads 3|4.
			if (index % 3 != 2 && index != maxCount) {
				LayoutParams lineParam = new LayoutParams(1, LayoutParams.FILL_PARENT);
				ImageView divider = new ImageView(context);

				divider.setLayoutParams(lineParam);
				divider.setBackgroundResource(R.drawable.menu_line_vertical);

				rowPanel.addView(divider);
			}
            
            // A horizontal divider goes after each full row of three unless that row ends on the
            // final cell, so no line trails the panel.
            if ((index+1) % 3 == 0 && index < maxCount) {
				LayoutParams lineParam = new LayoutParams(LayoutParams.FILL_PARENT, 1);
				ImageView divider =new ImageView(context);

				divider.setLayoutParams(lineParam);
				divider.setBackgroundResource(R.drawable.menu_line_horizontal);

				menuPanel.addView(divider);
			}
		}

        // measure(0, 0) passes unspecified measure specs, letting the container size itself to its
        // content.
        gridContainer.measure(0, 0);

        showAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showAnim.setDuration(300);
        showAnim.setInterpolator(new DecelerateInterpolator());
        hideAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideAnim.setDuration(200);
        // fillAfter keeps the panel at zero scale after the animation, so it does not reappear
        // before the overlay is removed.
        hideAnim.setFillAfter(true);
        hideAnim.setInterpolator(new AccelerateInterpolator());
		
        hideAnim.setAnimationListener(new GridMenuAnimListener(this));
	}
	
	public final int getItemCount() {
		return items.size();
	}
	
	/**
	 * Resolves the title string resource once, at add time; the icon resource id is stored and
	 * only resolved when cells are built.
	 */
	public final void addItem(int itemId, int titleId, int imgResId) {
		String label = context.getString(titleId);
		items.add(new MenuItem2(itemId, label, imgResId));
	}
	
	public final void show(FrameLayout parent) {
		// With a null parent the method returns without changing any state.
		if(parent == null){
			return;
		}
		
		showing = true;
		this.parentLayout = parent;

		rebuildPending = false;
		SoundPlayer.getInstance(context).playSound(R.raw.alertload);
		// menuPanel may still be attached from an earlier show, and adding a view that already has
		// a parent fails, so the container is emptied first.
		gridContainer.removeAllViews();
		pageIndex = 0;
    	selectedIndex = -1;

        rebuildMenu();
        
		gridContainer.addView(menuPanel);
        
        gridContainer.measure(0, 0);
		Logger.log("menuDialogHeight:" + gridContainer.getMeasuredHeight());
        gridContainer.startAnimation(showAnim);
		// Removing before adding keeps the overlay from being added twice and places it above the
		// parent's other children.
		parent.removeView(this);
        parent.addView(this);

	}
	
	/**
	 * Also resets paging and highlight, so setting a new listener starts from page 0 with nothing
	 * highlighted.
	 */
	public final void setListener(ItemSelectListener listener) {
        this.listener = listener;
    	pageIndex = 0;
    	selectedIndex = -1;
    }
	
	/**
	 * Only empties the list; cells already on screen remain until the next rebuild.
	 */
	public final void clearItems() {
		items.removeAllElements();
	}
	
	public final ItemSelectListener getListener() {
		return listener;
	}
	
	/**
	 * Only starts the scale-out; removal happens after the animation ends, through
	 * GridMenuAnimListener.
	 */
	public final void animateOut() {
		gridContainer.startAnimation(hideAnim);
	}
	
	/**
	 * Removes the overlay at once with no animation; parentLayout must already have been set by
	 * show().
	 */
	public final void dismiss() {
		parentLayout.removeView(this);
		showing = false;
	}

	public final boolean isShowing() {
		return showing;
	}

	@Override
	public final void onClick(View view) {
    	// Cell ids are index + 2; any id below 2, such as the overlay's own id, closes the menu
    	// instead.
    	int itemViewId = view.getId();
		
        if (itemViewId >= 2) {
            selectedIndex = itemViewId - 2;
            
         	// Requires a listener set through setListener. The menu stays open after reporting the
         	// item, and the highlight index is cleared.
         	MenuItem2 item = (MenuItem2)items.get(selectedIndex);
        	listener.onItemSelected3(item);
        	selectedIndex = -1;
        } else {
        	animateOut();
        }

	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int vid = view.getId();
		
        // Only manages highlighting; returning false lets the same touch still produce the click
        // that onClick handles.
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// On a new press, any earlier highlight is cleared by finding its view through the
	        	// id rule index + 2.
	        	if (-1 != selectedIndex) {
	        		View selectView = menuPanel.findViewById(selectedIndex + 2);
	        		
	        		if (null != selectView) {
	        			selectView.setBackgroundResource(0);
	        		}
	        		selectedIndex = -1;
	        	}

	        	if (-1 == vid) {
	        		view.setBackgroundResource(R.drawable.menu_close_focus);
				} else if (vid >= 2) {
					selectedIndex = vid - 2;
		        	view.setBackgroundResource(R.drawable.menu_bg);
				}
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	if (-1 != selectedIndex) {
	        		View selectView = menuPanel.findViewById(selectedIndex + 2);
	        		
	        		if (null != selectView) {
	        			selectView.setBackgroundResource(0);
	        		}
	        		selectedIndex = -1;
	        	}

	        	if (vid >= 2) {
		        	selectedIndex = vid - 2;
		        	view.setBackgroundResource(R.drawable.menu_bg);
				}
	            break;
	        case MotionEvent.ACTION_UP:
	        	// Releasing the touch clears the highlight; the actual choice is made by onClick.
	        	if (-1 != selectedIndex) {
	        		View selectView = menuPanel.findViewById(selectedIndex + 2);
	        		
	        		if (null != selectView) {
	        			selectView.setBackgroundResource(0);
	        		}
	        		selectedIndex = -1;
	        	}

	        	if (-1 == vid) {
	        		view.setBackgroundResource(R.drawable.menu_close);
				}
	        	break;
	        default:

	            break;
        }
        
		return false;
	}
}
