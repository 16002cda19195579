package com.melleren.meefon.gui.findfreind;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the auction notices taken from screen text 27 as a list of title and body pairs.
 */
public class AuctionNoticeView extends BaseView implements View.OnClickListener{

	private LinearLayout rootLayout2;
	private RelativeLayout bottomLayout;
	private LinearLayout noticeList;
	@Override
	protected final void handleMessage(Message msg) {}

	@Override
	public final void buildMenu(GridMenuView menuItem) {}

	@Override
	public final void updateMenu() {}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {}

	@Override
	protected final void loadData(Object obj) {
		// The tree is built only once. Later calls just reattach it, so notices are never loaded
		// twice.
		if(null == rootLayout2){
			rootLayout2 = new LinearLayout(this);
			rootLayout2.setOrientation(LinearLayout.VERTICAL);
			rootLayout2.setLayoutParams(
				new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT
				)
			);
	        
			// 顶部
	        RelativeLayout topLayout = new RelativeLayout(this);
			topLayout.setLayoutParams(
				new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT
				)
			);
	        topLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
	        rootLayout2.addView(topLayout);
	        
	        // 返回按钮
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        	LayoutParams.WRAP_CONTENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        params.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
	        ImageButton leftButton = new ImageButton(this);
	        leftButton.setLayoutParams(params);
	        leftButton.setBackgroundResource(R.drawable.ic_btn_back);
	        // onClick checks this id to finish the view.
	        leftButton.setId(3000);
	        leftButton.setPadding(
	        	ScreenConfig.largeSpace,
	        	ScreenConfig.smallerSpace,
	        	ScreenConfig.largeSpace,
	        	ScreenConfig.smallerSpace
	        );
	        leftButton.setOnClickListener(this);
	        topLayout.addView(leftButton);

	        // 标题
	        params = new RelativeLayout.LayoutParams(
	        	LayoutParams.WRAP_CONTENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

	        TextView titleView = new TextView(this);
	        titleView.setText(R.string.str_auction_notified);
	        titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        titleView.setTextColor(getResources().getColor(R.color.blower_content_color));
	        titleView.setLayoutParams(params);
	        topLayout.addView(titleView);
	        
	        ScrollView scrollView = new ScrollView(this);
	        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT,
	    			LinearLayout.LayoutParams.WRAP_CONTENT
	    		)
	        );
	        rootLayout2.addView(scrollView);
	        
			LinearLayout rootView = new LinearLayout(this);
			LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT
			);
			rootView.setOrientation(LinearLayout.VERTICAL);
			rootView.setId(1);
			rootView.setLayoutParams(rootLayoutParams);
			rootView.setBackgroundColor(
					getResources().getColor(R.color.color_backgroud)
			);
	        
	        scrollView.addView(rootView);
	        
	        // 文本
	        noticeList = new LinearLayout(this);
	        noticeList.setLayoutParams(new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.WRAP_CONTENT,
	    			LinearLayout.LayoutParams.WRAP_CONTENT
	    		)
	        );
	        noticeList.setOrientation(LinearLayout.VERTICAL);
	        rootView.addView(noticeList);
	        loadNotices();
	        
	        
	        // 底部背景图片
	        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT
			);
	        bottomLayout = new RelativeLayout(this);
	        bottomLayout.setLayoutParams(bottomParams);
	        rootView.addView(bottomLayout);
	        
	        RelativeLayout.LayoutParams underLayoutParams = new RelativeLayout
				.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
	        underLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			ImageView under_ = new ImageView(this);
			under_.setLayoutParams(underLayoutParams);
			under_.setBackgroundResource(R.drawable.ic_multi_split);
			bottomLayout.addView(under_);
		}
		// A view can have only one parent, so the root is emptied before the cached tree is added
		// again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout2);
	}
	/**
	 * Splits the text on "Item" into sections and parses each one into titles and bodies. Only the
	 * section at index 2 is rendered. When the text is null, nothing is added.
	 */
	private void loadNotices(){
		String item = getBusinessLayer().getSettings().loadHelp(27);
        if(item != null){
            // Example: "a Item b Item c" gives ["a ", " b ", " c"].
            String splitDate[] = item.split("Item");
            
            // 创建多维数组
            @SuppressWarnings("unchecked")
            // 根据 Item 创建
            ArrayList<String> list[] = new ArrayList[splitDate.length];
            
            @SuppressWarnings("unchecked")
            // 存放内容
            ArrayList<String> list2[] = new ArrayList[splitDate.length];
            
            // 分割字符串
            Pattern pattern = Pattern.compile("<\\w*>[^(</)]*</\\w*>[^<]*");
            
            for(int index = 0; index < splitDate.length; ++index){
            	// 9 is only the initial capacity; the lists grow as needed.
            	list[index] = new ArrayList<String>(9);
            	list2[index] = new ArrayList<String>(9);
	            // Each match is an opening tag, a title, a closing tag, then a body that runs up
	            // to the next '<'. The title may not contain '<', '/', '(' or ')'. Example:
	            // "<t>Rules</t>\r\nBid early\r\n" gives the title "Rules" and the body "Bid
	            // early".
	            Matcher matcher = pattern.matcher(splitDate[index]);
	            while(matcher.find()){
		            String middleContent[] = matcher.group(0).split("</\\w*>\\s*", -1);
		        
		            // CRLF is removed before cutting after the first '>', so a line break inside
		            // the tag area cannot end up in the title.
		            String startTitle = middleContent[0].replaceAll("\r\n","");
		            String title = startTitle.substring(startTitle.indexOf(">") + 1);
		            
		            String secondPart = middleContent[1];
		            // 判断是否以 \r\n 结尾存储
		        	if(secondPart.endsWith("\r\n")){
		        		// 截取 r n
		        		secondPart = secondPart.substring(0, secondPart.length() -2);
		        	}
		            // Remaining CRLF pairs become '\n', so the TextView breaks each line only
		            // once.
		            secondPart = secondPart.replaceAll("\r\n","\n");
		            
		            // list and list2 stay parallel: the same index holds one title and its body.
		            list[index].add(title);
		            list2[index].add(secondPart);
	            }
            }
            
            
            // Only the third section is displayed.
            for(int index = 0; list.length > 2 && index < list[2].size(); ++index){
            	LinearLayout linearLayout = new LinearLayout(this);

            	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
	            		LayoutParams.FILL_PARENT,
	            		LayoutParams.WRAP_CONTENT
	            	);
            	linearLayout.setOrientation(LinearLayout.VERTICAL);
            	itemParams.setMargins(
            			ScreenConfig.largeSpace,
    					ScreenConfig.defaultSpace,
    					ScreenConfig.largeSpace,
    					ScreenConfig.defaultSpace
				);
            	linearLayout.setLayoutParams(itemParams);
            	
            	TextView titleView = new TextView(this);
            	titleView.setLineSpacing(ScreenConfig.smallSpace, 1.0f);
            	titleView.setText(list[2].get(index).toString());
            	titleView.setTextColor(getResources().getColor(R.color.aution_link_text_color));
            	titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            	
            	TextView contentView = new TextView(this);
            	contentView.setLineSpacing(ScreenConfig.smallSpace, 1.0f);
            	contentView.setText(list2[2].get(index).toString());
            	contentView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            	contentView.setTextColor(getResources().getColor(R.color.blower_content_color));
            	
            	
            	linearLayout.addView(titleView);
            	linearLayout.addView(contentView);
            	
            	linearLayout.setPadding(
            			ScreenConfig.defaultSpace, 
            			ScreenConfig.smallSpace, 
            			ScreenConfig.defaultSpace, 
            			ScreenConfig.smallSpace
            	);
             	
            	noticeList.addView(linearLayout);
            }
        }
	}
	@Override
	public final boolean handleKeyDown(int nKey) {
		// Every key is consumed. Back also closes the view.
		switch (nKey) {
		case KeyEvent.KEYCODE_BACK:
			getSession();
			UiController.finishActivity(this);
			break;
		}
		return true;
	}
	@Override
	public final boolean handleTouchEvent(MotionEvent evt) {
		return false;
	}

	@Override
	protected final void refreshView() {
		// Paired with releaseView, which clears these same two backgrounds.
		AppUtils.setRepeatBackground(
    			rootLayout2,
    			getResources(),
    			R.drawable.ic_chunk
    	);
	    AppUtils.setRepeatBackground(
    			bottomLayout,
    			getResources(),
    			R.drawable.ic_chunk
    	);
	}
	@Override
	public final boolean handleKeyUp(int nKey) {
		return false;
	}
	@Override
	protected final void releaseView() {
		AppUtils.clearBackground(rootLayout2);
		AppUtils.clearBackground(bottomLayout);
	}
	@Override
	public void onClick(View v) {
		// 3000 is the back button set in loadData.
		if(3000 == v.getId()){
			getSession();
			UiController.finishActivity(this);
		}else if(2 == v.getId()){
			getSession();
			UiController.openView(26, -1, null, this);
		}
	}

}
