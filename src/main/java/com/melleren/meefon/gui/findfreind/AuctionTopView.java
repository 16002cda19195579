package com.melleren.meefon.gui.findfreind;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.RankListResponse;
import com.melleren.meefon.model.RecordInfo;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-list screen. loadResources asks for the rank list, and the response fills the adapter and
 * then fetches any avatars not yet cached.
 */
public class AuctionTopView extends BaseView implements View.OnClickListener {

	/**
	 * These ids anchor the BELOW rules in loadData and must stay distinct among siblings.
	 */
	private final int headerId = 1;
	private final int timeId = 2;
	private final int listId = 8;
	private final int dividerId = 9;
	private final int emptyLayoutId = 10;
	
	private RelativeLayout rootLayout3;
	
	private RelativeLayout loadingLayout;
	private ProgressDialog loadingDialog;
	
	private String showTime;
	
	private TextView emptyView;
	private TextView timeView;
	private IconTextListView listView;
	private IconAdapter adapter;
	private List items = new ArrayList();
	@Override
	protected final void handleMessage(Message msg) {
		// only messages whose top status byte is 0 are handled
		if((msg.what >> 24 & 0xff) == 0){
			// For message 200, obj carries a RankListResponse.
			final int msgId = msg.arg1;
			switch(msgId){
			case 200:
				// emptyFrameLayout is the list's empty view, so this "no data" text appears only
				// while the adapter has no items.
				emptyView.setVisibility(View.VISIBLE);
				final RankListResponse mc = 
					(RankListResponse) msg.obj;
				
				int itemSize = mc.getCount();
				
				// The time label appears only when there is at least one record and loadData
				// received a time string.
				if(itemSize > 0 && !TextUtils.isEmpty(showTime)){
					timeView.setVisibility(View.VISIBLE);
				}
				// Records replace the contents of the same list the adapter reads.
				items.clear();
				items.addAll(mc.getItems());
				// 更新
				adapter.notifyDataSetChanged();

				// 加载头像

				final List<RecordInfo> records = mc.getItems();
				// A single request batches every missing avatar, and load() is called even when
				// nothing was queued.
				Request request = 
						UiController.getInstance().getPageManager().createResultRequest(
						3,
						AuctionTopView.this
				);
				for (final RecordInfo r : records) {
					final String strImgPath = r.getPath();
					if (!TextUtils.isEmpty(strImgPath)) {
						strImgPath.trim();
						// Only avatars not already cached are queued.
						if (null == getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, strImgPath, this)) {
							request.addTypedItem(
									strImgPath, ImageType.AvatarNormal, null
							);
						}
					}
				}
				
				request.load();
				break;
			}
		}
		// The spinner is stopped after every message, whether or not it was handled.
		if(null != loadingDialog && loadingDialog.isShown()){
			loadingDialog.reset();
		}
	}
	@Override
	public final void onResult(ImageBinder binder, int nTag, String url,
			List data) {
		// A refresh rebinds the rows, and bindData then finds the newly cached avatar.
		if (null != binder) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public final void onTextChanged(ErrorType err, int errCode, int nTag, int extra,
			String errMsg) {
		// For codes 0 and 199 the empty hint is shown and the spinner stopped. Any other code
		// leaves both unchanged.
		if(errCode == 0 || errCode == 199){
			emptyView.setVisibility(View.VISIBLE);
			if(null != loadingDialog && loadingDialog.isShown()){
				loadingDialog.reset();
			}
		}
		// A toast is shown only while the view is visible and a message exists.
		if (isVisible()) {
			if (null != errMsg) {
				Toasts.showToastWithCallback(this, errMsg, Toast.LENGTH_SHORT, null);
			}
		}
		
	}

	@Override
	public final void buildMenu(GridMenuView menuItem) {
		
	}
	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {
		
	}
	@Override
	protected final void loadData(Object obj) {
		// The time string must arrive before the first build, because the label text is composed
		// only once below. Later strings update showTime but not the label.
		if(null != obj && obj instanceof String){
			showTime = (String)obj;
		}
		if(null == rootLayout3){
			// 29 matches the id that AuctioinTopListItem returns from getId.
			items = new ArrayList();
			adapter = new IconAdapter(
				AuctionTopView.this,
				29,
				items
			);
			
			RelativeLayout.LayoutParams params = null;
			// 域
			rootLayout3 = new RelativeLayout(this);
	        rootLayout3.setBackgroundColor(
	        	getResources().getColor(R.color.color_backgroud)
	        );
	        
	        // 顶部
	        params = new RelativeLayout.LayoutParams(
	            	LayoutParams.FILL_PARENT,
	            	LayoutParams.WRAP_CONTENT
            );
	        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        RelativeLayout titleLayout = new RelativeLayout(this);
	        titleLayout.setId(headerId);
			titleLayout.setLayoutParams(params);
	        titleLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
	        titleLayout.setPadding(
	        	ScreenConfig.defaultSpace,
	        	0,
	        	ScreenConfig.defaultSpace,
	        	0
	        );
	        rootLayout3.addView(titleLayout);
	        
	        // 返回按钮
	        params = new RelativeLayout.LayoutParams(
	        	LayoutParams.WRAP_CONTENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        
	        ImageButton leftButton = new ImageButton(this);
	        leftButton.setId(3);
	        leftButton.setBackgroundResource(R.drawable.ic_btn_back);
	        leftButton.setPadding(
	        	ScreenConfig.largeSpace,
	        	ScreenConfig.smallerSpace,
	        	ScreenConfig.largeSpace,
	        	ScreenConfig.smallerSpace
	        );
	        leftButton.setLayoutParams(params);
	        leftButton.setOnClickListener(this);
	        titleLayout.addView(leftButton);
	        
	        params = new RelativeLayout.LayoutParams(
	        	LayoutParams.WRAP_CONTENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        
	        TextView tabTitleView = new TextView(this);
	        tabTitleView.setLayoutParams(params);
	        tabTitleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        tabTitleView.setTextColor(getResources().getColor(R.color.tab_title_text_color));
	        tabTitleView.setText(R.string.str_auction_top20);
	        titleLayout.addView(tabTitleView);
			
	        // 时间戳
	        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
	        	LayoutParams.WRAP_CONTENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        timeParams.addRule(RelativeLayout.BELOW, headerId);
	        timeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	        timeView = new TextView(this);
	        timeView.setId(timeId);
	        timeView.setLayoutParams(timeParams);
	        timeView.setTextColor(getResources().getColor(R.color.black));
	        timeView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	    	// A null showTime appends "null", but the check in handleMessage keeps the label hidden
	    	// in that case.
	    	StringBuilder str = new StringBuilder();
	    	str.append(getResources().getString(R.string.str_auction_show_time));
	    	str.append(showTime);
	        timeView.setText(str.toString());
	        timeView.setGravity(Gravity.CENTER);
	        timeView.setVisibility(View.GONE);
	        timeView.setPadding(
	        	0,
	        	ScreenConfig.defaultSpace,
	        	0,
	        	ScreenConfig.defaultSpace
	        );
	        rootLayout3.addView(timeView);
	        
	        
	        // 内容区域
	        params = new RelativeLayout.LayoutParams(
	            	LayoutParams.FILL_PARENT,
	            	LayoutParams.FILL_PARENT
            );
	        params.addRule(RelativeLayout.BELOW, timeId);
	        RelativeLayout contentLayout = new RelativeLayout(this);
	        contentLayout.setLayoutParams(params);
	        rootLayout3.addView(contentLayout);
	        
	        // 空数据
	        params = new RelativeLayout.LayoutParams(
	        	LayoutParams.FILL_PARENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        FrameLayout emptyFrameLayout = new FrameLayout(this);
	        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        emptyFrameLayout.setPadding(
	        	0,
	        	ScreenConfig.smallSpace,
	        	0,
	        	ScreenConfig.smallSpace
	        );
	        emptyFrameLayout.setId(emptyLayoutId);
	        // This frame holds both the empty text and the loading spinner. As the list's empty
	        // view, both disappear once rows exist.
	        contentLayout.addView(emptyFrameLayout,params);

	        // 空提示
	        FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(
	        	LayoutParams.WRAP_CONTENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        emptyParams.gravity = Gravity.CENTER;
	        
	        emptyView = new TextView(this);
	        emptyView.setLayoutParams(emptyParams);
	        emptyView.setPadding(
	        	0,
	        	ScreenConfig.largeSpace * 2,
	        	0,
	        	ScreenConfig.largeSpace * 2
	        );
	        emptyView.setTextColor(getResources().getColor(R.color.repeat_content_color));
	        emptyView.setGravity(Gravity.CENTER);
	        emptyView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        emptyView.setText(R.string.query_no_data);
	        emptyView.setVisibility(View.INVISIBLE);
	        emptyFrameLayout.addView(emptyView);
	        
	        loadingLayout = new RelativeLayout(this);
	        loadingLayout.setLayoutParams(emptyParams);
	        loadingLayout.setGravity(Gravity.CENTER);
	        emptyFrameLayout.addView(loadingLayout);
	        
	        
	        // 列表
	        params = new RelativeLayout.LayoutParams(
	    			LayoutParams.FILL_PARENT,
	    			LayoutParams.WRAP_CONTENT
			);
	        params.addRule(RelativeLayout.BELOW, emptyLayoutId);
	        
	        listView = new IconTextListView(this);
	        listView.setLayoutParams(params); 
	        listView.setId(listId);
	        contentLayout.addView(listView);
	        // Rows have no divider; a single split image is placed under the list instead.
	        listView.setDivider(null);
	        listView.setAdapter(adapter);
	        
	        params = new RelativeLayout.LayoutParams(
	        	LayoutParams.FILL_PARENT,
	        	LayoutParams.WRAP_CONTENT
	        );
	        params.setMargins(0, 0, 0, ScreenConfig.smallSpace);
	        params.addRule(RelativeLayout.BELOW, listId);
	        View dividerView = new ImageView(this);
	        dividerView.setLayoutParams(params);
	        dividerView.setBackgroundResource(R.drawable.ic_multi_split);
	        dividerView.setId(dividerId);
	        contentLayout.addView(dividerView);
	        // 设置
			listView.setEmptyView(emptyFrameLayout);
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout3);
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
		// The dialog is created once. Each call hides the empty hint, shows the spinner and sends
		// a new rank list request.
		if(null == loadingDialog){
			// 显示一个加载
			loadingDialog = ProgressDialog.createWithProgress(this,
					R.string.loading, 2);
		}
		emptyView.setVisibility(View.INVISIBLE);
		loadingDialog.show(loadingLayout);
		
		getSession().getRequestSender().requestRankList(
				composeId(1), 
				AuctionTopView.this
		);		
	}
	@Override
	public final boolean handleKeyUp(int nKey) {
		return false;
	}
	@Override
	protected final void releaseView() {
		if(null != loadingDialog && loadingDialog.isShown()){
			loadingDialog.reset();
		}
	}
	@Override
	public final void updateMenu() {
		
	}
	@Override
	public void onClick(View v) {
		// 3 is the back button's id.
		if (3 == v.getId()) {
			getSession();
			UiController.finishActivity(this);
		}
	}
}
