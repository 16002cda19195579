/*
 * Shows a paged grid of system avatars, lets the user select one, and returns it to the screen
 * that started this one. loadData sizes the grid from the screen width and builds the view once;
 * refreshView then asks for the first page, and loadNewer and loadMore are the static entry points
 * for asking for newer or further pages. Each reply reaches handleMessage, which removes names
 * already present in the archive list, queues images that are missing, and merges the page into
 * allItems and into the rows drawn by the IconAdapter. toggleSelect keeps a single selectedItem,
 * and the OK button puts its kind into the launching intent and finishes the screen.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.MemberInfo;
import com.melleren.meefon.model.MemberListResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is the click listener for its own back and OK buttons, told apart by the ids set in
 * loadData.
 */
public class SysAvatarView extends BaseView implements OnClickListener {

	private TextView emptyText;					//无数据时的提示语
    private RelativeLayout emptyContainer;		
    private ProgressDialog loadingDialog;		//正在加载图标
    
    private IconTextListView listView;	//列表视图
    private IconAdapter listAdapter;    //列表适配器
    private RelativeLayout titleBar;
    private RelativeLayout rootLayout;		//根布局   
    
    /**
     * Each entry holds up to columnCount avatars; the adapter draws one entry per list row, so
     * this list must be rebuilt or extended whenever allItems changes.
     */
    private List<AvatarListData> rows;		//与listView系列对应的rows
    /**
     * Every avatar loaded so far, in display order; rows is derived from it.
     */
    private List<MemberInfo> allItems;		//存放已加载的全部头像
 	
//-----------变量列表-------------------------------------------------------------------------------	
 	private IntPair avatarSize;
 	/**
 	 * Horizontal offset that centres each avatar in its column; computed in loadData.
 	 */
 	private int leftMargin;
 	/**
 	 * Number of avatars per row, derived in loadData from the screen width.
 	 */
 	private int columnCount;
 	/**
 	 * Number of avatars asked for per request, set in loadData to columnCount times 10 and capped
 	 * at 127.
 	 */
 	private int pageSize;
 	/**
 	 * Kind of the last avatar shown, sent as the cursor when loadMore asks for the next page.
 	 */
 	int lastId;
 	/**
 	 * Kind of the first avatar shown, sent as the cursor when loadNewer asks for newer data.
 	 */
 	int firstId;    	
 	//**********************************	
 	private TipPopup toast;
				
	private final int backButtonId = 1;			//后退按钮
	private final int okButtonId = 2;           //确定按钮  
	private final int titleBarId = 3;			//标题条Id
 	private final int listViewId = 4;			//头像列表Id
 	private final int emptyViewId = 5;          //无内容时显示的Id
 	private final int maxRows = 10;
     
    /**
     * Avatar currently chosen, or null; read by the OK button handler in onClick.
     */
    private MemberInfo selectedItem;  //只保存一个被点击的头像信息
	/**
	 * Set when OK starts returning a result and cleared in refreshView, so a second OK tap cannot
	 * submit again.
	 */
	private boolean requesting = false;
    
// --------------------------------------------------------------------------------------
	private void loadAvatars(int lastId, byte nextPage) { //lastId为0开始加载数据  nextPage为0 ，表示跳转到第一页

		// The empty-list hint is hidden while a request is running and shown again once the reply
		// or an error arrives.
		emptyText.setVisibility(View.INVISIBLE);
		// The loading spinner is shown only when no rows exist yet; paging into an existing grid
		// relies on the list's own loading indicator.
		if (rows.size() == 0) {
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog.createWithProgress(this, R.string.loading, 2);
			}
			emptyText.setVisibility(View.INVISIBLE);
			loadingDialog.show(emptyContainer);
		}

		getBusinessLayer().getSettings();
		// The requested image size matches the size used for the grid cells in loadData.
		IntPair size = ImageLoader.sizeFor(ImageType.AvatarBig);
		// Sizes and page size are sent as bytes. pageSize is capped at 127 in loadData so it
		// stays positive.
		getSession().getRequestSender().requestSystemAvatars((byte)size.first, (byte)size.second, (byte)pageSize, lastId, nextPage, composeId(nextPage), this);				
		
	}

	//刷新：从第一个头像的ID加载更新的数据
	static void loadNewer(SysAvatarView view) {
		// nextPage 1 makes handleMessage put the reply in front of the existing avatars.
		view.loadAvatars(view.firstId, (byte) 1);
	}

	private void splitIntoRows(List<MemberInfo> items, int beginIndex) {
		// items may be all avatars or only a new page; beginIndex skips entries already placed in
		// an earlier row.
		int allItems = items.size();

		// 减去beginIndex是为避免重复计算上一行的可用个数
		int rowsCount = (items.size() + columnCount - beginIndex - 1) / columnCount;
		for (int i = 0; i < rowsCount; i++) {
			AvatarListData row = new AvatarListData();
			row.margin = leftMargin;
			row.itemHeight = avatarSize.second;
			row.itemWidth = avatarSize.first;
			for (int j = 0; j < columnCount
					&& (columnCount * i + j) < allItems - beginIndex; j++) {
				// setCount stores the column index j, which the row uses to place the avatar.
				items.get(columnCount * i + j + beginIndex).setCount(j);  //设置列、行
				row.items.add(items.get(columnCount * i + j + beginIndex));
			}
	
			this.rows.add(row);
		}
	}

	//翻页：从最后一个头像的ID加载下一页
	static void loadMore(SysAvatarView view) {
		// nextPage 2 makes handleMessage append the reply after the current avatars.
		view.loadAvatars(view.lastId, (byte) 2);
	}

	/**
	 * 显示加载到的数据数目
	 */
	private void showCount(int count) {
		String msg;
		if(count==0)
		{		
			msg = getResources().getString(R.string.no_data_msg);
		}
		else
		{
			// The format string gets the count as its single argument.
			msg = String.format(getResources().getString(R.string.data_num_msg), new Object[]{count});
		}

		// One popup is reused and only its text changes. releaseView and the back key dismiss it
		// and drop it.
		if (toast == null)
			toast = TipPopup.create(this, msg, 1000);
		else
			toast.setMessage(msg);
		// The message is only shown while the screen is visible; otherwise only the popup text is
		// updated.
		if (isVisible() && toast != null)
			toast.show(titleBar); //能够显示此对话框，则显示消息
	}

//---------------回复此时的Message,加载图片到listAdapter---提交数据到头像列表-------	
	@Override
	protected void handleMessage(Message msg) {

       // The top byte of msg.what marks the message kind; only kind 0 is handled here.
       int type = (msg.what >> 24) & 0xff;
        if (type != 0) {
            return;
        }
		
		switch(msg.arg1)
		{
		// Only messages whose arg1 is 174 are handled; all others are ignored.
		case 174:
				// The first-page spinner is hidden and the empty hint restored before the reply is
				// checked, so an empty reply still leaves the screen in a finished state.
				if(loadingDialog != null && loadingDialog.isShown())
				{
					loadingDialog.hide();  //停止
					emptyText.setVisibility(View.VISIBLE); //执行结束后，可见
				}
				listView.finishLoading();//停止加载视图
				MemberListResponse lst= (MemberListResponse)msg.obj;
				if(lst==null||lst.getMembers()==null||lst.getMembers().size()==0)
				{
					showCount(0);
					return;
				}
				
				List<MemberInfo> memberList = lst.getMembers();//去掉已设置成系统头像
				
				// The last kind is read before filtering, so the page cursor can still advance
				// when every avatar on the page is removed.
				int pageLastId = memberList.get(memberList.size() - 1).getKind();
				ListResponse resp = getBusinessLayer().getArchive();
				if(resp!=null&&resp.getInfo()!=null&&resp.getInfo().getItems()!=null){
					List<String> existedImg = resp.getInfo().getItems();
					// The loop runs backwards so removing an entry does not shift indexes that are
					// still to be checked.
					for(int i=memberList.size()-1;i>=0;i--)
					{
						if(existedImg.contains(memberList.get(i).getName()))
							memberList.remove(i);
					}
				}
				
				if(lst.getMembers().size()==0)
				{
					// If a whole appended page was filtered out, lastId still moves past it, so
					// the next loadMore does not ask for the same page again.
					if ((byte) lst.getUnsignedFlags() == 2)
						lastId = pageLastId;
					showCount(0);
					return;
				}
				else{
						showCount(lst.getMembers().size());//显示数目
						// The reply's flags echo the nextPage value of the request: 0 first page,
						// 1 newer data, 2 further page.
						final byte nextPage = (byte) lst.getUnsignedFlags();  //判断下一页：1、刷新 2、翻页
						final List<MemberInfo> items = lst.getMembers();

						// Only names with no image from getMediaDefaultView are queued, and load() starts
						// them. onResult refreshes the list as each image arrives.
						Request loader = UiController.getInstance().getPageManager().createResultRequest(3, this);
						String userName=null;
						for (MemberInfo item : items) {
							userName = item.getName();
							if (!TextUtils.isEmpty(userName)) {
								userName.trim();
								ImageBinder result = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, userName, this);
								if (result == null) {
									loader.addTypedItem(userName, ImageType.AvatarBig, null);
										}							
									}
						}
						loader.load();    //存放Params
						
						// A first-page reply replaces everything: both cursors, allItems and all
						// rows are rebuilt from this page.
						if (0 == nextPage) { // 跳转到第一页
							firstId=items.get(0).getKind();
							lastId=items.get(items.size() - 1).getKind();
							this.allItems.clear();
							this.allItems.addAll(items);
							this.rows.clear();
							splitIntoRows(allItems, 0); //分成多少行，此时的顺序与添加有关系     		
	
						} else if (2 == nextPage) {   //下拉滚动条加载数据
								lastId=(items.get(items.size() - 1).getKind());  //将最后一个的ID取出，第二次加载之后的最后数据
								this.allItems.addAll(items);  //添加数据	
								
								//添加每行的数据
								int addIndex = 0;
								int size = items.size();
								int rows = this.rows.size();									
								if(rows>0)
								{
									int existRow = this.rows.get(rows-1).items.size();	//等于列数时，表示最后一行已填满
									for(int i=existRow;i<columnCount&&addIndex<size;i++ ,addIndex+=1) //先补满最后一行
									{
										items.get(addIndex).setCount(i);							
										this.rows.get(rows-1).items.add(items.get(addIndex));
									}								
								}
								splitIntoRows(items, addIndex); //总共的行数和列数
						} else if (1 == nextPage) //刷新数据---第一次加载数据
						{
							// Newer avatars go in front, so every row is rebuilt from allItems;
							// lastId stays as it was.
							this.allItems.addAll(0,items);   //将第一次的信息从0位置加入
		 					firstId=items.get(0).getKind(); //将第一个的ID取出，第一次的ID数据								
							this.rows.clear();
							splitIntoRows(allItems, 0);
						}
					// 更新视图
					listAdapter.notifyDataSetChanged();
				}
				break;
		}

	}

	/**
	 * Called after an avatar's active flag has already changed.
	 */
	public final void toggleSelect(MemberInfo sender)
	{
		// When an avatar becomes active, the one selected before is turned off, so only one stays
		// active.
		if(sender.isActive()){
			if(selectedItem!=null)
			   selectedItem.setActive(false);	
			selectedItem = sender;        //确保只有一个不为null
		}
		else
		{
			// When the selected avatar is turned off, the selection is cleared; turning off any
			// other avatar keeps the current selection.
			if(selectedItem.getKind() == sender.getKind())   //如果点击选中的头像和当前选中头像相同，则选中头像为null
				selectedItem = null;
		}

        // 更新视图
        listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(final ImageBinder result, int requestAction,
			final String error, List results) {
		// Each arriving image redraws the list so its cell picks the bitmap up; a null result
		// changes nothing.
		if(result!=null)
		   listAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onTextChanged(ErrorType result, int statusCode,	int errorCode, final int lastId,
			final String errorMsg) {

		// Status codes 0 and 173 end the first-page spinner here too, so a failed request does not
		// leave it spinning.
		if((statusCode == 0||statusCode == 173)
				&& loadingDialog != null	&& loadingDialog.isShown()) {
			loadingDialog.hide();  //停止
			emptyText.setVisibility(View.VISIBLE); //执行结束后，可见
		}
		
        // An error message is shown as a toast only while the screen is visible.
        if(isVisible() && null != errorMsg) //执行结束后提示
        	Toasts.showToastWithCallback(this, errorMsg, Toast.LENGTH_SHORT, null);
		
	}

	@Override
	public void buildMenu(GridMenuView menuItem) {
	}

	@Override
	public void handleItemSelected(MenuItem2 item) {
	}

	@Override
	protected void loadData(Object extraData) {
		// Lists and the adapter are created again on every call, even when the layout below is
		// reused.
		this.allItems = new ArrayList<MemberInfo>();
		this.rows = new ArrayList<AvatarListData>();	
		// The adapter is given the rows list itself, so later changes to rows appear after
		// notifyDataSetChanged.
		this.listAdapter = new IconAdapter(this, 23, rows);	
		
		getBusinessLayer().getSettings();
		this.avatarSize = ImageLoader.sizeFor(ImageType.AvatarBig);   //获得数据尺寸
		
		// For example, a 480-pixel screen with 100-pixel avatars and a 10-pixel gap gives 480 /
		// 110 = 4 columns.
		this.columnCount = ScreenConfig.screenWidth /  (this.avatarSize.first + ScreenConfig.largeSpace); //头像列数 = 屏幕宽度/(头像宽度+间隔)
		//左边距为  屏幕/列数 - 头像宽度（因为横向居中）
		leftMargin = (ScreenConfig.screenWidth / columnCount - this.avatarSize.first) / 2;	
		this.pageSize = columnCount*10;
		// The page size is sent as a byte in loadAvatars, so it is capped at 127 to stay positive.
		if (this.pageSize > 127)
			this.pageSize = 127;
		
//*******************生成界面************************************		
	
		if (rootLayout == null) {

			rootLayout = new RelativeLayout(this);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
			
			// 顶部大条 标题
			RelativeLayout.LayoutParams titleBarLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The title bar gets an id so the content area can be placed below it with BELOW.
			titleBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(titleBarLp);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			titleBar.setId(titleBarId);
			rootLayout.addView(titleBar);

			// 回退按钮
			RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			exitParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			exitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

			ImageButton exitButton = new ImageButton(this);
			exitButton.setLayoutParams(exitParams);
			exitButton.setBackgroundResource(R.drawable.ic_btn_back);
			exitButton.setId(backButtonId);
			exitButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			exitButton.setOnClickListener(this);
			titleBar.addView(exitButton);
			
			// 顶部大条 标题
			RelativeLayout.LayoutParams topTitleparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			topTitleparams.addRule(RelativeLayout.CENTER_IN_PARENT);

			TextView topTitle = new TextView(this);
			topTitle.setText(R.string.str_system_avatar);
			topTitle.setTextColor(getResources().getColor(
					R.color.tab_title_text_color));
			topTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			topTitle.setTypeface(Typeface.DEFAULT_BOLD);
			topTitle.setLayoutParams(topTitleparams);

			titleBar.addView(topTitle);

			// 右侧的保存按钮
			RelativeLayout.LayoutParams saveBtnParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			saveBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			saveBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

			Button saveBtn = new Button(this);
			saveBtn.setLayoutParams(saveBtnParams);
			saveBtn.setBackgroundResource(R.drawable.ic_btn_yellow);
			saveBtn.setId(okButtonId);
			saveBtn.setText(R.string.button_ok);
			saveBtn.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			saveBtn.setTextColor(getResources().getColor(R.color.white));
			saveBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			saveBtn.setOnClickListener(this);
			titleBar.addView(saveBtn); //后退、确定按钮布局
			
//*******************生成中间的布局**********************************	
			//中间内容的布局参数设置			
			LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
			// BELOW titleBarId relies on the id set on the title bar above.
			contentLayoutParams.addRule(RelativeLayout.BELOW,titleBarId); //置于titleBar条下面
			
			RelativeLayout contentLayout = new RelativeLayout(this);
			contentLayout.setLayoutParams(contentLayoutParams);			
			rootLayout.addView(contentLayout); //获得添加中间内容的布局	
			
			RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
			
			FrameLayout emptyFrameLayout = new FrameLayout(this);//无内容及加载时的提示布局			
			emptyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			emptyFrameLayout.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);	
			// The id lets the list be placed below this frame, and the frame also serves as the
			// list's empty view.
			emptyFrameLayout.setId(emptyViewId);		
			contentLayout.addView(emptyFrameLayout,emptyLayoutParams);
			
			FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			emptyParams.gravity = Gravity.CENTER;

			emptyText = new TextView(this);  //无数据提示文字
			emptyText.setLayoutParams(emptyParams);
			emptyText.setPadding(0, ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2);			
			emptyText.setTextColor(getResources().getColor(R.color.repeat_content_color));
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			emptyText.setText(R.string.query_no_data);
			emptyText.setVisibility(View.INVISIBLE);
			emptyFrameLayout.addView(emptyText);
			
			// 正在加载图标的容器
			emptyContainer = new RelativeLayout(this);
			// The spinner container shares the frame with the empty hint, so both are centred in
			// the same spot; loadAvatars shows the dialog inside it.
			emptyContainer.setLayoutParams(emptyParams);
			emptyContainer.setGravity(Gravity.CENTER); //居中
			emptyFrameLayout.addView(emptyContainer);
	
			//设置头像列表模式------------------------------------							
			RelativeLayout.LayoutParams vsListViewLp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			// The list starts below the hint frame, so the hint and spinner sit above the grid.
			vsListViewLp.addRule(RelativeLayout.BELOW,emptyViewId); 
			vsListViewLp.setMargins(0, ScreenConfig.smallSpace, 0, 0);
			
			listView = new IconTextListView(this);
			listView.setLayoutParams(vsListViewLp);			
			listView.setId(listViewId);
			contentLayout.addView(listView);
			
			listView.setDivider(null);
			listView.setAdapter(listAdapter);	//设置列表样式
			//添加分割线---------------------------------------------------------------------------
			LayoutParams splitLp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			splitLp.setMargins(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
			splitLp.addRule(RelativeLayout.BELOW,listViewId);			
		
			ImageView splitView = new ImageView(this);
			splitView.setLayoutParams(splitLp);
			splitView.setBackgroundResource(R.drawable.ic_multi_split);
			contentLayout.addView(splitView);  //添加分割线视图
			
			
			// The two callbacks wrap this screen; the static loadNewer and loadMore are the hooks
			// they can call.
			listView.setRefreshListener(new SysAvatarCallback2(this));
			listView.setCallback(new SysAvatarCallback(this));
			listView.setEmptyView(emptyFrameLayout);

		}

		// The host is cleared before rootLayout is added, so repeated loadData calls leave a
		// single copy of the tree.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);  //设置跟视图

	}
	

	@Override
	public boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the count popup is showing, the first back press only dismisses it; the next
			// one closes the screen.
			if(toast != null && toast.isShowing()) {
				toast.dismiss();
				toast = null;
			}
			else
			{
				getSession();
				UiController.finishActivity(SysAvatarView.this);
			}
			break;
			
		}
		// Returns true for every key code, so all key-down events are consumed here.
		return true;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent ev) {
		return false;
	}
	

	@Override
	protected void refreshView() {
		// lastId 0 with nextPage 0 asks for the first page; the reply replaces the whole grid.
		loadAvatars(0, (byte) 0);  //lastId为0, nextPage为0  加载第一页数据
		// Clearing the flag here lets OK work again whenever the screen is shown again.
		requesting = false;   //在新建立，或者返回时都设置为false
	}
	
	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected void releaseView() {
		// The popup is dropped as well as dismissed, so showCount creates a new one next time.
		if(toast != null && toast.isShowing()){
			toast.dismiss();
			toast = null;
		}
	}

	@Override
	public void updateMenu() {
	}

//--------------按钮的点击跳转-----------------------------------------------

	
	public void onClick(View v) {
		switch(v.getId())
		{
		case backButtonId:  //后退按钮--按系统键
			getSession();
			UiController.finishActivity(SysAvatarView.this);
			break;
		case okButtonId:

			// Without a launching intent there is nothing to return the choice in, so OK does
			// nothing.
			Intent intent = this.getIntent();
			if(intent==null) return;
			if(selectedItem != null && !requesting){	
				requesting = true;						
				//把选择的图像返回
				ImageBinder result = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, selectedItem.getName(), (BaseView) null);
				// The avatar's kind is returned as a decimal string under this extra key.
				intent.putExtra("Extra_Sys_Avator_ID", String.format("%d", selectedItem.getKind()));
				getSession().setSnapshot(result != null ? result.getBitmap() : null);      //用来显示选择的头像		
				// The result is set before finishing so the calling screen receives RESULT_OK with
				// the updated intent.
				this.setResult(RESULT_OK, intent); //设置结果数据				
				getSession();
				UiController.finishActivity(SysAvatarView.this);
			}
			break;
		}
	}
	
}
