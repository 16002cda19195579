/*
 * A horizontal bar of three cells, each holding one button whose label comes from items 0, 1 and
 * 2. A click passes the button's id (4, 5 or 6) to selectTab. selectTab gives only that button the
 * "on" background and text color and then tells the TabListener the matching TabPosition. The
 * constructor selects the left tab before setListener can be called, so that first selection is
 * never reported.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melleren.meefon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>标题：TabBar</b></p>
 * <p>说明：左中右标签选项卡</p>
 */
public final class TabBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Used to create the child views and to resolve colors on every selection.
	 */
	private Context context;
	
	private Button leftButton;
	
	private Button centerButton;
	
	private Button rightButton;
	
	/**
	 * 按钮的集合
	 * @field:items
	 */
	private List items = new ArrayList();
	
	/**
	 * Stays null until setListener is called; selectTab checks it before each callback.
	 */
	private TabListener listener = null;
	
	/**
	 * 构造函数
	 */
	public TabBar(Context context, List items) {
		super(context);
		this.context = context;
		// items must hold at least three CharSequence entries. get(0) to get(2) below throw for a
		// shorter list, and the casts throw for other element types.
		this.items = items;
		
		LayoutParams contentLayoutParams = new LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(contentLayoutParams);
        // Padding and button spacing come from ScreenConfig, so ScreenConfig.init must run first
        // or these values are 0.
        this.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        this.setBackgroundResource(R.drawable.ic_tab_smenu_bg);
        this.setOrientation(LinearLayout.HORIZONTAL);
        
        //单独设置一个横向线性布局（三个布局共用同一个布局参数对象）
        LayoutParams strokeLayoutParams = new LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // All three cells use FILL_PARENT width with weight 1, so they get equal widths. For a bar
        // of width W, the excess is W minus 3W, that is -2W, and each cell gets W minus 2W/3 =
        // W/3.
        strokeLayoutParams.weight = 1;
        strokeLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        LinearLayout leftLayout = new LinearLayout(this.context);
        // This params object is shared by all three cells. A later gravity assignment on it
        // therefore changes the params of cells already added, not only the next one.
        leftLayout.setLayoutParams(strokeLayoutParams);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER);
        this.addView(leftLayout);
        
        //左边的按钮布局
        LayoutParams leftButtonLayoutParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftButtonLayoutParams.gravity = Gravity.CENTER;
        leftButton = new Button(this.context);
        // Ids 4, 5 and 6 are the keys that both onClick and selectTab switch on. Changing an id
        // here means changing both switches.
        leftButton.setId(4);
        leftButton.setLayoutParams(leftButtonLayoutParams);
        // The left and right buttons get largeSpace horizontal padding; the center button keeps
        // its default padding.
        leftButton.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
        // FONT_BIG maps to 16, which setTextSize(float) reads as scaled pixels.
        leftButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        leftButton.setOnClickListener(this);
        leftButton.setText((CharSequence)this.items.get(0));
        leftLayout.addView(leftButton);
        
        //单独设置一个横向线性布局
        strokeLayoutParams.gravity = Gravity.CENTER;
        LinearLayout centerLayout = new LinearLayout(this.context);
        // Uses the same shared params object whose gravity was just set to CENTER.
        centerLayout.setLayoutParams(strokeLayoutParams);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.setGravity(Gravity.CENTER);
        this.addView(centerLayout);
        
        //往中间的按钮布局
        LayoutParams centerButtonLayoutParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerButtonLayoutParams.gravity = Gravity.CENTER;
        centerButton = new Button(this.context);
        centerButton.setId(5);
        centerButton.setLayoutParams(centerButtonLayoutParams);
        centerButton.setText((CharSequence)this.items.get(1));
        centerButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        centerButton.setOnClickListener(this);
        centerLayout.addView(centerButton);
        
        //单独设置一个横向线性布局
        strokeLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        LinearLayout rightLayout = new LinearLayout(this.context);
        rightLayout.setLayoutParams(strokeLayoutParams);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER);
        this.addView(rightLayout);
        
        //往右边的按钮布局
        LayoutParams rightButtonLayoutParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonLayoutParams.gravity = Gravity.CENTER;
        rightButton = new Button(this.context);
        rightButton.setId(6);
        rightButton.setLayoutParams(rightButtonLayoutParams);
        rightButton.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
        rightButton.setText((CharSequence)this.items.get(2));
        rightButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        rightButton.setOnClickListener(this);
        rightLayout.addView(rightButton);
        
        // No listener can exist yet, so this only applies the initial styling with the left tab
        // active.
        this.selectTab(4);
	}
	
	@Override
	public final void onClick(View v) {
		
		// Ids other than 4, 5 and 6 are ignored; each case just forwards the id to selectTab.
		switch (v.getId()) {
		case 4: {
			
			this.selectTab(v.getId());
		}
			break;
		case 5: {
			
			this.selectTab(v.getId());
		}
			break;
		case 6: {
			
			this.selectTab(v.getId());
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every case restyles all three buttons and only then notifies the listener. Clicking the tab
	 * that is already active therefore reports its position again.
	 */
	private void selectTab(int tabId){
		switch (tabId) {
		case 4: {
			leftButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
			leftButton.setTextColor(this.context.getResources().getColor(R.color.color_tab_font));
			
			centerButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			centerButton.setTextColor(this.context.getResources().getColor(R.color.tab_title_text_color));
			
			rightButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			rightButton.setTextColor(this.context.getResources().getColor(R.color.tab_title_text_color));
			
			if(this.listener != null)
				this.listener.onTabSelected(TabPosition.LeftTab);
			
		}
			break;
		case 5: {
			leftButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			leftButton.setTextColor(this.context.getResources().getColor(R.color.tab_title_text_color));
			
			centerButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
			centerButton.setTextColor(this.context.getResources().getColor(R.color.color_tab_font));
			
			rightButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			rightButton.setTextColor(this.context.getResources().getColor(R.color.tab_title_text_color));
			if(this.listener != null)
				this.listener.onTabSelected(TabPosition.CenterTab);
			
		}
			break;
		case 6: {
			leftButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			leftButton.setTextColor(this.context.getResources().getColor(R.color.tab_title_text_color));
			
			centerButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			centerButton.setTextColor(this.context.getResources().getColor(R.color.tab_title_text_color));
			
			rightButton.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
			rightButton.setTextColor(this.context.getResources().getColor(R.color.color_tab_font));
			if(this.listener != null)
			this.listener.onTabSelected(TabPosition.RightTab);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * @param listener 
	 * 对属性listener进行赋值
	 */
	public final void setListener(TabListener listener) {
		// Replaces any earlier listener; passing null stops the notifications.
		this.listener = listener;
	}
}
