/*
 * Builds and runs a friend search screen: a header with a back button, a bar with a switch
 * choosing search by ID (type 0) or by nickname (type 1), a keyword field with a search button,
 * and a paged result list. A search tap checks the keyword, clears the list and sends a page-1
 * request, while loadMore sends the pages after it. Replies arrive in handleMessage, which
 * replaces or appends to the results list backing the adapter and then asks the image loader for
 * avatars not yet available. onResult redraws the list when images arrive. The canSearch and
 * canLoadMore flags each allow one pending request of their kind, and onTextChanged frees them
 * again on a sub-error 175 failure.
 */
package com.melleren.meefon.gui.garden;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.PageInfo;
import com.melleren.meefon.model.PageListResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SwitchView;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.ToggleListener;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as click listener for the back and search buttons and as toggle listener for the
 * search-type switch. The same instance is passed as callback to the request and image loading
 * calls.
 */
public class SearchView extends BaseView implements View.OnClickListener, ToggleListener {

	/**
	 * Created once per view and registered again on each loadData run.
	 */
	private TextWatcher keywordWatcher=new SearchViewTextWatcher(this);
	private LinearLayout searchBar;
	
	/**
	 * Holds the whole content tree. It is built only on the first loadData call and re-attached to
	 * rootLayout on later calls, so widget fields keep their state across reloads.
	 */
	private RelativeLayout rootLayout13 = null;
	
	private SwitchView searchTypeSwitch;
	
	private IconTextListView resultList;
	private IconAdapter resultAdapter;
	/**
	 * The same list instance is passed to the adapter in loadData, and the code changes it and
	 * then calls notifyDataSetChanged. It must exist before the adapter is built.
	 */
	private List results;
	
	EditText keywordEdit;
	
	TextView emptyText;
	private LinearLayout emptyLayout;

	
	/**
	 * First built in loadData with the generic loading text; the search button reuses it and only
	 * swaps its message.
	 */
	private ProgressDialog loadingDialog = null;

	/**
	 * Created on the first result and reused afterwards, with only its message changed.
	 */
	private TipPopup toast;
    
	/**
	 * 是否允许加载更多
	 */
	boolean canLoadMore=true;
	
	/**
	 * Guards the first-page search sent from onClick, while canLoadMore guards later pages
	 * separately.
	 */
	private boolean canSearch=true;

	
	/** 当前要显示的第几页 */
	short pageIndex=1;
	/** 搜索关键词 */
	String keyword=null;
	/** 搜索类型：0 按ID，1 按昵称 */
	byte searchType=1;
	
	/** \~chinese 图像加载器实例 */
	private RequestManager imageLoader=null;

	/**
	 * 隐藏进度条
	 */
	final void dismissLoading() {
		// The isShown check means reset runs only while the dialog is visible, so both the result
		// path and the error path can call this without checking state first.
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
	}

	/**
	 * 加载下一页
	 */
	static void loadMore(SearchView view) {
		// The flag allows only one page request at a time. It is set again when an action 1 result
		// or a sub-error 175 failure arrives.
		if (view.canLoadMore) {
			view.canLoadMore = false;
			view.pageIndex++;
			view.getSession().getRequestSender().searchFriends(view.searchType, view.keyword, view.pageIndex, view.composeId(1), view);
		}
	}

	@Override
	protected final void handleMessage(Message message) {
		final int id = message.what;
		// The top byte of message.what picks the message group; for example, what 0x00120034 gives
		// type 0 and is handled, while 0x01000000 gives 1 and is ignored.
		int type = (id >> 24) & 0xFF;
		if (type == 0) {
			// arg1 carries the sub-type, and 176 is the only one handled here.
			int subType = message.arg1;
			switch (subType) {
			case 176://搜索结果
				PageListResponse response =(PageListResponse) message.obj;
				int action=response.getUnsignedFlags();
				// totalCount is the count the reply reports, held in a byte. 0 selects the no-data
				// tip, and any other value such as 7 fills data_num_msg with 7.
				byte totalCount = response.getCount();
				String tip = null;
				if (totalCount == 0) {
					tip = getResources().getString(R.string.no_data_msg);
				} else {
					tip = String.format(getResources().getString(
							R.string.data_num_msg), Integer.valueOf(totalCount));
				}
				if(toast==null){    				
    				toast=TipPopup.create(this,tip,1000);    				
    			}else{
    				toast.setMessage(tip);
    			}  
	        	// The tip is shown under the search bar only while this view is visible; otherwise
	        	// its message is updated but it is not shown.
	        	if(isVisible()&&toast!=null){
	        		toast.show(searchBar);
	        	}
				// The reply's value replaces the local page counter, so a later loadMore
				// increments from the reply rather than from the local count.
				this.pageIndex=response.getVersion();				
				// This local list shadows the resultList field: below, this.resultList is the list
				// view and resultList is this page of entries.
				List resultList=response.getEntries();
				this.dismissLoading();
				// Action 0 replaces the list and frees canSearch, while action 1 appends and frees
				// canLoadMore. Any other value changes neither the list nor a flag, but avatars
				// are still requested below.
				switch(action){
				case 0:
					if(totalCount>0){
						// Clearing happens only when rows arrived. With zero rows the list was
						// already emptied by the search tap, so only the empty text is set.
						results.clear();
						results.addAll(resultList);
					}else{
						this.emptyText.setText(R.string.query_no_data);				
					}	
					this.resultList.finishLoading();
					this.resultAdapter.notifyDataSetChanged();
					this.canSearch=true;
					
					break;
				case 1:
					if(totalCount>0){
						results.addAll(resultList);						
						this.resultAdapter.notifyDataSetChanged();
					}else{
						// An empty follow-up page shows the no-data text only if nothing was
						// listed before, so an exhausted search keeps its earlier rows.
						if(this.results.size()<=0){
							this.emptyText.setText(R.string.query_no_data);
						}
					}
					this.resultList.finishLoading();
					this.canLoadMore = true;
					break;
				}			
				{
					// One batch request collects avatars only for entries of this reply, not for
					// the whole list. Entries with an empty label, or whose default image the
					// settings already return, are skipped, and load runs even when nothing was
					// added.
					Request r = imageLoader.createResultRequest(0,this);
					Iterator iterator=resultList.iterator();
					while(iterator.hasNext()){						
						PageInfo pageInfo=(PageInfo)iterator.next();
		        		String labelCode=pageInfo.getLabel();
						if (!TextUtils.isEmpty(labelCode)) {
							ImageBinder image = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, labelCode, this);						
							if (image == null) {
								r.addTypedItem(labelCode, ImageType.AvatarNormal, null);
							}
						}
					}
					r.load();
				}											
						
				break;
			}			
		}		
	}

	@Override
	public final void onResult(ImageBinder resImages, int pageIndex,	String imagePage, List resIds) {
		// A null binder means nothing arrived, so the list is redrawn only when images did.
		if(resImages!=null){
			this.resultAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public final void onTextChanged(ErrorType errorType, int subErrorCode, int id, int metaId,
			String errorText) {
		// Sub-error 175 undoes the page step and frees both guards, so the same page can be asked
		// for again. For example, if loadMore moved pageIndex from 2 to 3, this sets it back to 2.
		if(subErrorCode==175){
			this.pageIndex--;
			this.canLoadMore=true;
			this.canSearch=true;
			this.dismissLoading();
			this.emptyText.setText(R.string.query_no_data);
		}
		// Any non-empty error text is shown, whatever the sub-error code.
		if(!TextUtils.isEmpty(errorText)){
			Toasts.showToastWithCallback(this, errorText, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		// Returning false leaves touch events unconsumed.
		return false;
	}

	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.icon_back_button:			
			getSession();
			UiController.finishActivity(this);			
			break;
		case R.id.search_button:			
			// The keyboard is hidden before the checks, so it closes even when the keyword is
			// rejected.
			if(AppUtils.isKeyboardActive(this)){
				AppUtils.hideKeyboard(this);
			}
			this.keyword=keywordEdit.getText().toString();						
			if(TextUtils.isEmpty(keyword)){
				Toasts.showResourceToast(this, R.string.no_keyword, Toast.LENGTH_SHORT, null);
			}else{
				// ID search (type 0) needs a numeric keyword; otherwise a toast is shown and
				// nothing is sent. Nickname search accepts any non-empty text.
				if(searchType==0){
					if(!AppUtils.isNumeric(keyword)){
						Toasts.showResourceToast(this, R.string.keyword_is_not_a_number, Toast.LENGTH_SHORT, null);
						return ;
					}
				}
				// Old rows are cleared and the empty text is blanked before the request, so no
				// stale rows or no-data message show while waiting.
				results.clear();
				this.resultAdapter.notifyDataSetChanged();
				
				this.emptyText.setText("");					
				if (loadingDialog == null) {
					loadingDialog = ProgressDialog.createWithProgress(this,
							R.string.searching_pls_wait,
							2);
				}else{
					loadingDialog.setMessageId(R.string.searching_pls_wait);
				}
				// Anchored to emptyLayout, the list's empty view, which is showing while the
				// cleared list has no rows.
				loadingDialog.show(this.emptyLayout);	
				
				// While a search is still pending, another tap clears the list and shows the
				// dialog but sends no new request. The flag is set again by an action 0
				// result or a sub-error 175 failure.
				if(canSearch){
					this.canSearch=false;
					// Every new search restarts paging at page 1.
					this.pageIndex=1;
					getSession().getRequestSender().searchFriends(searchType, keyword, this.pageIndex, this.composeId(0), this);						 
				}
			}
						
			break;		
		default:			
			break;
		}
	}

	@Override
	protected final void refreshView() {		 
		// The bitmap is decoded again on each call and tiled over the inherited rootLayout;
		// releaseView recycles it.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_left_bg);
		BitmapDrawable back = new BitmapDrawable(bitmap);
		back.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		back.setDither(true);
		rootLayout.setBackgroundDrawable(back);
	}

	@Override
	protected final void releaseView() {
		if (rootLayout != null) {
			Drawable back = rootLayout.getBackground(); 
			// The background is detached before its bitmap is recycled, so the view cannot draw a
			// recycled bitmap.
			rootLayout.setBackgroundDrawable(null);
			if (back != null && back instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)back).getBitmap(); 	
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();		
				}
			}			
		}
	}

	@Override
	protected final void loadData(Object bundle) {	
		
		// Kept across calls so the adapter, built once below, is given this list.
		if(results==null){
			results=new ArrayList();
		}
		
		LinearLayout.LayoutParams itemParams;
		RelativeLayout.LayoutParams layoutParams;
		int defaultSpace=ScreenConfig.defaultSpace;
		int smallSpace=ScreenConfig.smallSpace;
		int smallerSpace=ScreenConfig.smallerSpace;
		int largeSpace=ScreenConfig.largeSpace;
		// The tree is built only on the first call, and later calls skip straight to re-attaching
		// it.
		if(rootLayout13==null){
			// 根Layout
			rootLayout13 = new RelativeLayout(this);
			rootLayout13.setBackgroundResource(R.color.color_backgroud);
			
			// 标题栏
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			RelativeLayout headerTitle = new RelativeLayout(this);
			// IDs 1, 3, 5 and 6 are local view IDs. The RelativeLayout.BELOW rules refer to 1
			// (header) and 3 (search bar) to stack the rows.
			headerTitle.setId(1);
			headerTitle.setLayoutParams(layoutParams);
			headerTitle.setBackgroundResource(R.drawable.ic_tab_smenu_bg);
			headerTitle.setPadding(defaultSpace, 0,
					defaultSpace, 0);
			rootLayout13.addView(headerTitle);

			// 标题栏上的返回按钮
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			ImageButton ibtnBack = new ImageButton(this);
			ibtnBack.setId(R.id.icon_back_button);
			ibtnBack.setBackgroundResource(R.drawable.ic_btn_back);
			ibtnBack.setLayoutParams(layoutParams);
			ibtnBack.setPadding(largeSpace, smallerSpace,
					largeSpace, smallerSpace);
			ibtnBack.setOnClickListener(this);
			headerTitle.addView(ibtnBack);

			// 标题栏上的文字
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams
					.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			TextView itemInfo = new TextView(this);
			itemInfo.setLayoutParams(layoutParams);
			itemInfo.setGravity(Gravity.CENTER);
			itemInfo.setTextColor(getResources().getColor(
					R.color.tab_title_text_color));
			itemInfo
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			itemInfo.setTypeface(Typeface.DEFAULT_BOLD);
			itemInfo.setText(R.string.str_search);
			headerTitle.addView(itemInfo);		
			{
				/*
				 *  搜索按钮所在条
				 */
				RelativeLayout.LayoutParams searchButtonParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				searchButtonParams.addRule(RelativeLayout.BELOW, 1);
				searchBar = new LinearLayout(this);
				searchBar.setOrientation(LinearLayout.HORIZONTAL);
				searchBar.setLayoutParams(searchButtonParams);
				searchBar.setId(3);
				searchBar.setBackgroundResource(R.drawable.ic_search_bg);
				searchBar.setGravity(Gravity.CENTER);
				searchBar.setPadding(defaultSpace, 0, defaultSpace, 0);
				rootLayout13.addView(searchBar);   
				
				itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout buttonGroup=new LinearLayout(this);
				buttonGroup.setLayoutParams(itemParams);
				searchBar.addView(buttonGroup);  
				itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);    			
    			// Weights 13 and 4 share the row between the switch and the keyword group.
    			itemParams.weight=13;
    			itemParams.gravity=Gravity.CENTER;
    			searchTypeSwitch=new SwitchView(this);
				searchTypeSwitch.setLayoutParams(itemParams);
				searchTypeSwitch.setSwitchListener(this);
				// The switch starts checked for ID search (type 0) and unchecked for nickname
				// search, matching onToggle, where checked means type 0.
				if(searchType==0){
					searchTypeSwitch.setChecked(true);
				}else{					
					searchTypeSwitch.setChecked(false);
				}
				buttonGroup.addView(searchTypeSwitch); 
				
    			itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			itemParams.weight=4;
    			LinearLayout rightButtonGroup=new LinearLayout(this);
    			rightButtonGroup.setLayoutParams(itemParams);
    			buttonGroup.addView(rightButtonGroup);  
    			
    			
				itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);    			
    			itemParams.weight=1;  
    			itemParams.gravity=Gravity.CENTER;
    			itemParams.setMargins(smallSpace,smallSpace,defaultSpace,smallSpace);    			
    			keywordEdit=new EditText(this); 
    			keywordEdit.setLayoutParams(itemParams);      				
    			keywordEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
    			keywordEdit.setHintTextColor(getResources().getColor(
						R.color.hint_text_color));
				keywordEdit.setPadding(smallSpace, 0, 0, 0);
				keywordEdit.setBackgroundResource(R.drawable.et_search);	
				keywordEdit.setCompoundDrawablePadding(smallSpace);
				keywordEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
				// The field starts with the stored value for the current type, getSessionCookie
				// for ID search and getSessionToken for nickname search, or shows a hint when that
				// value is null or empty.
				if(searchType==0){						
						String keyword=getBusinessLayer().getSessionCookie();
						if(keyword!=null&&keyword.length()>0){
							keywordEdit.setText(keyword);
						}else{
							keywordEdit.setHint(R.string.search_friend_by_id);
						}   			     					
    			}else if(1==searchType){						
						String keyword=getBusinessLayer().getSessionToken();
						if(keyword!=null&&keyword.length()>0){
							keywordEdit.setText(keyword);
						}else{
							keywordEdit.setHint(R.string.search_friend_by_nickname);
						}    			     					
    			}    			

				keywordEdit.setOnTouchListener(new SearchViewTouchListener(this));
				rightButtonGroup.addView(keywordEdit);
				
				itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);    			
    			itemParams.gravity=Gravity.CENTER;
				ImageView searchGo = new ImageView(this);				
				searchGo.setId(R.id.search_button);
				searchGo.setLayoutParams(itemParams);
				searchGo.setBackgroundResource(R.drawable.btn_search);
				searchGo.setOnClickListener(this);
				rightButtonGroup.addView(searchGo);
										
			}
			{
				//搜索结果列表
				RelativeLayout.LayoutParams searchResultParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);				
				searchResultParams.addRule(RelativeLayout.BELOW, 3);
				LinearLayout resultWrapLayout=new LinearLayout(this);
				resultWrapLayout.setLayoutParams(searchResultParams);
				resultWrapLayout.setOrientation(LinearLayout.VERTICAL);
				rootLayout13.addView(resultWrapLayout);  
				LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				emptyLayout=new LinearLayout(this);
				emptyLayout.setId(5);
				emptyLayout.setLayoutParams(emptyLayoutParams);
				emptyLayout.setGravity(Gravity.CENTER);
				emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
				emptyLayout.setPadding(0, smallSpace, 0, smallSpace);
				
				// The dialog exists from the first load with the generic loading text, and onClick
				// later swaps in the searching text.
				loadingDialog = ProgressDialog.createWithProgress(this,
						R.string.loading,
						2);
				emptyLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				emptyText = new TextView(this);				
				emptyText.setGravity(Gravity.CENTER);
				emptyText.setPadding(0, largeSpace*2, 0, largeSpace*2);
				emptyText.setTextColor(getResources().getColor(
						R.color.repeat_content_color));
				emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
				emptyText.setLayoutParams(emptyLayoutParams);
				emptyLayout.addView(emptyText);
				
				{
									
					itemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
					//搜索结果
	    			resultList = new IconTextListView(this);	    			
	    			resultList.setId(6);
	    			resultList.setLayoutParams(itemParams);	    			
	    			resultList.setCallback(new SearchViewUpdater(this));    			
	    			resultList.setOnItemClickListener(new SearchResultClickListener(this));
	    			resultAdapter=new IconAdapter(this,25,results);
	    			resultList.setAdapter(resultAdapter);			
	    			resultWrapLayout.addView(resultList);
	    			// The empty layout stands in for the list while the adapter has no rows. It is
	    			// also added to the wrap layout below so that it sits in the view hierarchy.
	    			resultList.setEmptyView(emptyLayout);
	    			
	    			
	    			
	    			// Fetched once; handleMessage uses it to batch avatar requests.
	    			if(this.imageLoader==null){
	    				imageLoader=UiController.getInstance().getPageManager();
	    			}		
	    			
	    			resultWrapLayout.addView(emptyLayout,itemParams);
	    			
	    			itemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
	    			ImageView splitImage = new ImageView(this);				
	    			splitImage.setLayoutParams(itemParams);
	    			splitImage.setBackgroundResource(R.drawable.ic_multi_split);
	    			resultWrapLayout.addView(splitImage);
	    			
				}				
								 				
															
			}				
		}		
	
		// 清空内容View
		rootLayout.removeAllViews();
		// 替换内容View
		rootLayout.addView(rootLayout13);
		// The listener is removed before it is added, so runs that reuse the existing tree keep
		// a single registration.
		this.keywordEdit.removeTextChangedListener(this.keywordWatcher);
		this.keywordEdit.addTextChangedListener(this.keywordWatcher);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		// Back finishes the activity. True is returned for every key, so every key-down event is
		// consumed here.
		case KeyEvent.KEYCODE_BACK:
			getSession();
			UiController.finishActivity(this);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		// Key-up events are not consumed.
		return false;
	}

	@Override
	public final void buildMenu(GridMenuView gridMenu) {}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {}

	@Override
	public final void updateMenu() {

	}

	@Override
	public final void onToggle(boolean curStatus) {
		// Checked means ID search. Unlike loadData, this clears the field when no stored value
		// exists, so the previous type's keyword does not stay under the new hint.
		if(curStatus){
			searchType=0;	
			String keyword=getBusinessLayer().getSessionCookie();
			if(keyword!=null&&keyword.length()>0){
				keywordEdit.setText(keyword);
			}else{
				keywordEdit.setText(null);
				keywordEdit.setHint(R.string.search_friend_by_id);
			}			   			     					
		}else{
			searchType=1;		
			String keyword=getBusinessLayer().getSessionToken();
			if(keyword!=null&&keyword.length()>0){
				keywordEdit.setText(keyword);
			}else{
				keywordEdit.setText(null);
				keywordEdit.setHint(R.string.search_friend_by_nickname);
			}			   			     					
		}	
	}
	

}
