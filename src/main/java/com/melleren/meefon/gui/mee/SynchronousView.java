/*
 * Builds and runs the sync-settings screen: a tiled title bar with a back button, a tip strip, and
 * a multi-choice list of sync platforms. loadData builds the view tree once and reattaches it on
 * every call, and it calls buildItems to merge three parallel resource arrays with the stored
 * accounts into the row maps given to SyncAccountAdapter. Row taps go through
 * SynchronousItemClickListener to toggleSync, which turns on a bound account's sync flag, unbinds
 * it, or starts a Weibo or Tencent login for an unbound one. The Tencent instance is kept on the
 * view so onActivityResult can pass the login result back to it.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen also acts as the click listener for its own back button, so onClick routes on view
 * ids set during loadData.
 */
public class SynchronousView extends BaseView implements OnClickListener {

	private LinearLayout rootLayout;			//根布局 
	private RelativeLayout titleBar;			//顶部大条
	private LinearLayout contentLayout;			//中间区域
	
	private LinearLayout tipBar;						//箭头条
	/**
	 * Id given to the back ImageButton in loadData and matched in onClick; it only has to be
	 * unique among views checked in onClick.
	 */
	private final int backButtonId = 1;			//后退按钮
	
//-----------------------------
	DataManager dataManager = null;
	/**
	 * Created in loadData from the rows buildItems returns, and shared with the list view.
	 */
	SyncAccountAdapter syncAdapter;				//同步账号Adapter
	SyncItemHolder settingsHolder;
	/**
	 * Set only when a Tencent login is started in toggleSync; stays null otherwise, which
	 * onActivityResult checks before forwarding.
	 */
	Tencent tencent;							//腾讯微博
	HashMap selectedMap;
   
//*************************************************
	
	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public void buildMenu(GridMenuView menuItem) {
	}

	@Override
	public void handleItemSelected(MenuItem2 item) {
	}

	@Override
	protected void loadData(Object extraData) {
		// Must be fetched before the layout block below, because buildItems and later toggleSync
		// read accounts through dataManager.
		dataManager = getBusinessLayer().getSettings();		//获取数据管理
		
		//同步设置的根布局
		if (rootLayout == null) { //同步设置根布局
			// The whole tree is built only on the first call; later calls reuse rootLayout and
			// only reattach it below.
			LayoutParams rootParmes = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(rootParmes);
			
			// The chunk bitmap repeats in both directions to fill the root background; refreshView
			// and releaseView later restore and clear this same background.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chunk);
			BitmapDrawable layerBd = new BitmapDrawable(bitmap);
			layerBd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			layerBd.setDither(true);

			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setBackgroundDrawable(layerBd);
			
			// 顶部大条 标题
			LayoutParams titleParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(titleParams);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			rootLayout.addView(titleBar);

			// 回退按钮
			RelativeLayout.LayoutParams editSettingParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			editSettingParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			editSettingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

			ImageButton editSettingButton = new ImageButton(this);
			editSettingButton.setBackgroundResource(R.drawable.ic_btn_back);
			editSettingButton.setLayoutParams(editSettingParams);
			editSettingButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			editSettingButton.setId(backButtonId);
			editSettingButton.setOnClickListener(this);
			titleBar.addView(editSettingButton);

			// 中间标题
			RelativeLayout.LayoutParams titleAlign = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleAlign.addRule(RelativeLayout.CENTER_IN_PARENT);

			TextView title = new TextView(this);
			title.setText(R.string.str_synchronous_set);
			title.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			title.setLayoutParams(titleAlign);

			titleBar.addView(title);
			
		//中间的内容区域
			LinearLayout.LayoutParams contentLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(contentLayoutParams);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			rootLayout.addView(contentLayout); //同步设置 的内容区域
			
//****************************************									
			
			Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ic_arrow_bg);
			BitmapDrawable layerBd1 = new BitmapDrawable(bitmap1);
			layerBd1.setTileModeX(TileMode.REPEAT);
			layerBd1.setDither(true);

			// The tip strip is exactly as tall as the arrow bitmap, which only repeats
			// horizontally, so the image is not stretched vertically.
			LayoutParams llTipsSyncLp = new LayoutParams(
					LayoutParams.FILL_PARENT,
					bitmap1.getHeight());
			
			//同步设置提示条
			tipBar = new LinearLayout(this);
			tipBar.setOrientation(LinearLayout.HORIZONTAL);
			tipBar.setLayoutParams(llTipsSyncLp);
			tipBar.setBackgroundDrawable(layerBd1);
			tipBar.setPadding(0, 0, 0, 5);
			contentLayout.addView(tipBar);

			LinearLayout.LayoutParams imgLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imgLp.setMargins(ScreenConfig.largeSpace * 2, 0,
					ScreenConfig.largeSpace * 2, 0);
			imgLp.gravity = Gravity.CENTER;

			ImageView imgView = new ImageView(this);
			imgView.setLayoutParams(imgLp);
			imgView.setBackgroundResource(R.drawable.ic_sycn_icon);
			tipBar.addView(imgView); //添加Img引用
			
			
			LayoutParams textParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL;

			TextView text = new TextView(this);
			text.setLayoutParams(textParams);
			text.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			text.setText(R.string.str_synchronous_tips);
			text.setPadding(0, 0, ScreenConfig.largeSpace, 0);

			
			tipBar.addView(text);
			
			//同步账号
		
			ArrayList listItems = buildItems();
			// The screen is passed twice: once as the context and once as the owner the adapter
			// works with.
			syncAdapter = new SyncAccountAdapter(this, this, listItems);    //同步设置的Adapter
			
			LayoutParams listParams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			//ListView视图  同步设置的列表
			ListView listView = new ListView(this);
			listView.setLayoutParams(listParams);
			// Rows must not take focus themselves, or item clicks would not reach the
			// OnItemClickListener set below.
			listView.setItemsCanFocus(false);
			listView.setAdapter(syncAdapter);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setAlwaysDrawnWithCacheEnabled(true);
			// Multiple choice lets several platforms appear selected at the same time.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			listView.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
			contentLayout.addView(listView);

			// 列表条目的点击监听
			listView.setOnItemClickListener(new SynchronousItemClickListener(this));
  
			// 同步分割
			LayoutParams splitLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			ImageView splitView = new ImageView(this);
			splitView.setLayoutParams(splitLayoutParams);
			splitView.setBackgroundResource(R.drawable.ic_multi_split);

			// The split image goes into rootLayout, not contentLayout, so it sits under the whole
			// content area.
			rootLayout.addView(splitView);
		}

		// Clears the host first, so calling loadData again does not stack a second copy of
		// rootLayout.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);

	}

    //生成同步列表的条目数据
	private ArrayList buildItems() {
		// Names drive the row count; images may be fewer, while enableArray is indexed per name
		// and must be at least as long as names.
		String[] names = getResources().getStringArray(
				R.array.sync_list_item_name);
		TypedArray imgArray = getResources().obtainTypedArray(
				R.array.sync_list_item_img);
		int[] enableArray = getResources().getIntArray(
				R.array.sync_list_item_enable);

		int nameCount = names.length;
		ArrayList listItems = new ArrayList();
		// Platform codes given to the first four rows in order; these are the same codes
		// toggleSync switches on and findAccount looks up.
		int[] userTypes = new int[]{1, 4, 5, 6};
		for (int i = 0; i < nameCount; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();

			// A row without a matching image entry simply has no "img" key.
			if (imgArray.length() > i) {
				item.put("img", imgArray.getDrawable(i));
			}
			item.put("title", names[i]);
			// Any nonzero value in the enable array counts as enabled; only 0 disables a row.
			item.put("enable", enableArray[i] == 0 ? false : true);

			//数据库存在同步平台的信息
			if (userTypes.length > i){
				// For example, with six names rows 0 to 3 get codes 1, 4, 5 and 6, and rows 4 and
				// 5 get no "userType" and are always unselected.
				item.put("userType", userTypes[i]);
				// A row starts selected only when a stored account exists for that code and its
				// isChecked flag is set.
				Account account = dataManager.getPlaylistStore().findAccount(userTypes[i]);
			
				if(account != null && account.isChecked)   //是否已经同步
					item.put("selected", true);
				else
					item.put("selected", false);
			}
			else
				item.put("selected", false);

			listItems.add(item);
		}
		// The TypedArray is recycled after the loop, so every drawable must be read inside it.
		imgArray.recycle();

		return listItems;
	}
	///////////结束/////////////////////////
	
	//点击同步条目：已绑定的账号切换同步状态，未绑定的进行授权
	static void toggleSync(SynchronousView view, HashMap map, SyncItemHolder holder)
	{
		// Looks the account up before toggling so the branch below can tell bound accounts from
		// unbound ones.
		Account account = view.dataManager.getPlaylistStore().findAccount(holder.userType);
		// The checkbox flips first, and the branch then reads its new state: checked means sync
		// on, unchecked means unbind.
		holder.checkBox.toggle();
		// An account that exists but fails isValid is handled like a missing one and goes back
		// through login.
		if (account != null && account.isValid()) {
			if (holder.checkBox.isChecked()) {
				account.isChecked = true;
				map.put("selected", true);
			} else {
				view.unbindAccount(holder.userType);
			}
		} else {
			// Only codes 1 and 4 start a login here; for codes 5 and 6 nothing further happens
			// besides the checkbox flip.
			switch (holder.userType) {
			case 1:
				Weibo.getInstance("YOUR_SINA_APP_KEY", "http://www.app.example/otherlogin/sinaLogin.action")
						.authorize(view, new WeiboLoginListener(view, holder));
				break;
			case 4:
				// The new Tencent instance is stored on the view before login so onActivityResult
				// can pass the returned result to it.
				view.tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", view.getApplicationContext());
				view.tencent.login(view, "all", new QqLoginListener(view));
				break;
			}
		}
	}
	
	/**
	 * Removes the stored binding for the given platform code; toggleSync calls it when a bound row
	 * is unchecked.
	 */
	void unbindAccount(int clickId)
	{
		dataManager.getPlaylistStore().unbind(clickId);
	}
	
	@Override
	public boolean handleKeyDown(int keyCode) {
		// Back closes the screen the same way the title-bar back button does in onClick.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				getSession();
			UiController.finishActivity(SynchronousView.this);
			break;
		}
		// Returns true for every key code, so this handler consumes all key-down events, not only
		// back.
		return true;
	}

	
	

	@Override
	public boolean handleTouchEvent(MotionEvent ev) {
		return false;
	}

	
	/**
	 * Restores the tiled backgrounds that releaseView clears, so the two calls must stay paired.
	 */
	@Override
	protected void refreshView() {
		AppUtils.setRepeatXBackground(tipBar, this.getResources(), R.drawable.ic_arrow_bg);
		AppUtils.setRepeatBackground(rootLayout, this.getResources(), R.drawable.ic_chunk);
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected void releaseView() {
		AppUtils.clearBackground(rootLayout);
		AppUtils.clearBackground(tipBar);
	}

	@Override
	public void updateMenu() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //腾讯微博回调函数
		// The superclass runs first, then the result goes to Tencent only if a Tencent login was
		// started in toggleSync.
		super.onActivityResult(requestCode, resultCode, data);
		if(tencent != null)
		   tencent.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {  //返回按钮

		// Only the back button is registered with this listener in loadData, so it is the only id
		// handled.
		switch(v.getId()){
		case backButtonId:
			getSession();
			UiController.finishActivity(SynchronousView.this);
			break;
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
	}

}
