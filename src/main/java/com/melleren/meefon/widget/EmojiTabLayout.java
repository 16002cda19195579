/*
 * Hosts a bottom panel that is either a single emoji, props or bless view, or, in any other mode,
 * all three stacked with one visible and a horizontally scrolling tab strip to switch between
 * them. Tab ids drive selection: 3 is the face tab, 2 is the bless tab, and any other id is the
 * code of a props entry loaded from the session store. mode records which view is showing,
 * selectedId records the chosen tab, and selectedTab is the tab view carrying the highlight
 * background. Shortly after construction a TabSelectTask calls showEmojiTab. refreshTabs rebuilds
 * the props tabs, and forwardItems routes loaded images to the view currently showing.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.ChatInputView;
import com.melleren.meefon.gui.home.PropsPagerView;
import com.melleren.meefon.gui.home.PropsPagerView2;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.model2.ImageBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EmojiTabLayout extends LinearLayout implements View.OnClickListener {

	private Context context;
	private LinearLayout tabContainer;
	private LinearLayout.LayoutParams tabParams;
	/**
	 * onClick clears this tab's background before it points to a new tab.
	 */
	private ImageView selectedTab;
	/**
	 * Built only in combined mode, which is why showEmojiTab checks it for null.
	 */
	ImageView faceTab;
	private ImageView blessTab;
	private ImageView addTab;
	
	private EmojiPanel emojiView=null;
	private PropsPagerView2 blessView = null;
	private PropsPagerView propsView=null;
	/**
	 * Package-visible so that TabClickListener can open views on it.
	 */
	BaseView hostView = null;
	/**
	 * Receives openMzf when the bless view opens and sendMessage when a props tab is chosen.
	 */
	private ChatInputView callback=null;
	private PanelType mode=PanelType.Emoji ;
	private Boolean loaded =false;
	/**
	 * While false, every switch to the bless view calls callback.openMzf.
	 */
	private boolean blessLoaded = false;
	/**
	 * BaseMessage entries for the member; each entry's code becomes the id of its tab.
	 */
	private List propsList=new ArrayList();
	/**
	 * Starts at the face tab's id; refreshTabs uses it to restore the highlight after rebuilding.
	 */
	private int selectedId=3;

	/**
	 * The mode argument picks which views are built. The mode field starts at the given mode for
	 * a single view, or at Emoji in combined mode, and tracks the visible view.
	 */
	public EmojiTabLayout(Context context, final BaseView hostView, ChatInputView callback,PanelType mode) {
		super(context);
		this.context = context;
		this.hostView = hostView;
		this.callback=callback;
		LayoutParams lps=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		setBackgroundResource(R.color.color_emoji_bg);
		setLayoutParams(lps);
		setOrientation(LinearLayout.VERTICAL);
		// Emoji mode keeps this.mode at its default. None of the single-view branches builds the
		// tab strip, and refreshTabs needs that strip.
		if (mode==PanelType.Emoji) {
			emojiView = new EmojiPanel(this.context);
			addView(emojiView);
		}else if (mode==PanelType.PropsGrid) {
			propsView=new PropsPagerView(this.context,hostView, callback);
			addView(propsView);
			this.mode=mode;
		}else if (mode==PanelType.BlessGrid) {
			blessView = new PropsPagerView2(this.context,hostView, callback);
			addView(blessView);
			this.mode=mode;
		} else {
			emojiView  = new EmojiPanel(this.context);
			emojiView.setVisibility(View.VISIBLE);
			addView(emojiView);
			
			blessView = new PropsPagerView2(this.context,hostView, callback);
			blessView.setVisibility(View.GONE);
			addView(blessView);
			
			propsView=new PropsPagerView(this.context,hostView, callback);
			propsView.setVisibility(View.GONE);
			addView(propsView);

			// The props list is loaded here, but only the face and bless tabs are added; the props
			// tabs come from refreshTabs.
			int sessionId = hostView.getSession().getBusinessLayer()
					.getMemberId();
			ArrayList l = new ArrayList<BaseMessage>();
			hostView.getSession().getBusinessLayer().getSettings().getSessionStore()
					.loadList(sessionId, true, l);
			propsList.addAll(l);
			LinearLayout.LayoutParams parentParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			parentParams.gravity=Gravity.BOTTOM;

			LinearLayout tabLinear=new LinearLayout(this.context);
			tabLinear.setBackgroundResource(R.drawable.emoji_select_normal);
			tabLinear.setLayoutParams(parentParams);
			tabLinear.setOrientation(LinearLayout.HORIZONTAL);
			tabLinear.setGravity(Gravity.CENTER_VERTICAL);
			
			addView(tabLinear);
			
			//Tab布局
			LinearLayout.LayoutParams hsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			HorizontalScrollView hsv=new HorizontalScrollView(this.context);
			hsv.setLayoutParams(hsParams);
			hsv.setScrollbarFadingEnabled(false);
			hsv.setHorizontalFadingEdgeEnabled(false);
			hsv.setHorizontalScrollBarEnabled(false);
			tabLinear.addView(hsv);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tabContainer = new LinearLayout(this.context);
			tabContainer.setLayoutParams(params);
			tabContainer.setOrientation(LinearLayout.HORIZONTAL);
			tabContainer.setGravity(Gravity.CENTER_VERTICAL);
			hsv.addView(tabContainer);
			// The same size is shared by every tab view, including those refreshTabs adds later.
			this.tabParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.animal_tab_width),
					getResources().getDimensionPixelSize(R.dimen.animal_tab_height));
			faceTab = new ImageView(this.context);
			// Id 3 matches the face case in onClick and the initial selectedId.
			faceTab.setId(3);
			faceTab.setLayoutParams(tabParams);
			faceTab.setPadding(ScreenConfig.smallerSpace, 0, ScreenConfig.smallerSpace, 0);
			faceTab.setImageResource(R.drawable.mee_face_icon);
			faceTab.setOnClickListener(this);
			tabContainer.addView(faceTab);
			
			blessTab = new ImageView(this.context);
			blessTab.setLayoutParams(tabParams);
			blessTab.setId(2);
			blessTab.setPadding(ScreenConfig.smallerSpace, 0, ScreenConfig.smallerSpace, 0);
			blessTab.setImageResource(R.drawable.mee_bless_icon);
			blessTab.setOnClickListener(this);
			tabContainer.addView(blessTab);
			
			// Not added to the strip here; refreshTabs appends it after the props tabs, and only
			// when there is at least one props entry. Its click goes to TabClickListener, so its
			// id never reaches onClick.
			addTab = new ImageView(this.context);
			addTab.setLayoutParams(tabParams);
			addTab.setBackgroundResource(R.drawable.ic_ani_add);
			addTab.setOnClickListener(new TabClickListener(this));
		}
		// Selects the face tab after 200 ms. In the single props or bless modes emojiView is null,
		// so only the faceTab null check runs there.
		hostView.getSession().postRunnableDelayed(new TabSelectTask(this), 200L);
	}
	
	public final void refreshTabs(){
		// Collects the tab icons that have no cached image; it is loaded only when props tabs were
		// added.
		Request loader = UiController.getInstance().getPageManager().createResultRequest(3, hostView);
		// drop every tab after the face and bless tabs
		int childCount = tabContainer.getChildCount();
		// Removes from the end until only the face and bless tabs remain: with 5 children it
		// removes the tabs at 4, 3 and 2, leaving 2.
		while(childCount>=3){
			tabContainer.removeViewAt(childCount - 1);
			childCount=tabContainer.getChildCount();
		}
		// The highlight is chosen again from selectedId. If the selected props code is no longer
		// in the list, selectedTab stays null and the code falls back to showEmojiTab.
		this.selectedTab=null;
		
		if(selectedId==3){
			this.selectedTab=faceTab;
		}else if(selectedId==2){
			this.selectedTab=blessTab;
		}
		
		int sessionId = hostView.getSession().getBusinessLayer()
				.getMemberId();
		ArrayList l = new ArrayList<BaseMessage>();
		hostView.getSession().getBusinessLayer().getSettings().getSessionStore()
				.loadList(sessionId, true, l);
		propsList.clear();
		propsList.addAll(l);
		// An empty list adds no props tabs and no add tab.
		if(propsList!=null&&propsList.size()>0){
			Iterator it = propsList.iterator();
			while (it.hasNext()) {
				BaseMessage msg = (BaseMessage) it.next();
				ImageView itemView = new ImageView(context);
				itemView.setId(msg.getCode());
				itemView.setLayoutParams(tabParams);
				itemView.setPadding(ScreenConfig.smallerSpace, 0, ScreenConfig.smallerSpace, 0);
				itemView.setOnClickListener(this);
				tabContainer.addView(itemView);
				if(selectedId==msg.getCode()){
					this.selectedTab=itemView;
				}
				// Code 1 uses a built-in icon; every other code loads an image from the entry's
				// path.
				if(msg.getCode()==1){
					itemView.setImageResource(R.drawable.mee_props_icon);
				}else{
					String path = msg.getPath();
					ImageBinder image=null;
	    			// An empty path skips the lookup, so image stays null and the path is queued
	    			// on the loader.
	    			if(path.length() >0){
	    				image = hostView.getBusinessLayer().getSettings().getMediaDefaultView(com.melleren.meefon.data.ImageType.EmotionIconSmall, path, hostView);
	    			}
	    			if(image == null){
	    				loader.addTypedItem(path, com.melleren.meefon.data.ImageType.EmotionIconSmall, itemView);
	    			}else if(image != null){
	    				image.bindTo(itemView, hostView);
	    			}
				}
			}
			tabContainer.addView(addTab);
			loader.load();
		}
		if(this.selectedTab!=null){
			this.selectedTab.setBackgroundResource(R.drawable.ic_ani_type_bg);
		}else{
			this.showEmojiTab();
		}
	}
	
	/**
	 * Routes by the current mode. In the emoji or combined state, each ImageView in the list gets
	 * the default image. Other items are skipped, and so is everything when the image is null.
	 */
	public final void forwardItems(ImageBinder defaultImageResource, String type, List itemViews) {
		if(this.mode ==PanelType.PropsGrid) {
			propsView.bindImages(defaultImageResource, type, itemViews);
		}else if(this.mode ==PanelType.BlessGrid) {
			blessView.bindImages(defaultImageResource, type, itemViews);
		} else {
			Iterator it = itemViews.iterator();
			while(it.hasNext()){
				Object item = it.next();
				if(item instanceof ImageView && defaultImageResource!=null){
					defaultImageResource.bindTo((ImageView)item, hostView);
				}
			}

		}
    }
	
	public final EmojiPanel getEmojiView() {
		return emojiView;
	}
	
	public final PropsPagerView getPropsView() {
		return propsView;
	}
	
	public final PropsPagerView2 getBlessView() {
		return blessView;
	}
	
	/**
	 * The views swap only when another view is showing and the emoji view exists; the face tab is
	 * highlighted whenever it exists.
	 */
	final void showEmojiTab() {
		if(faceTab!=null){
			this.selectedTab=faceTab;
			this.selectedTab.setBackgroundResource(R.drawable.ic_ani_type_bg);
		}
		if (mode!=PanelType.Emoji && emojiView!=null) {
			propsView.setVisibility(View.GONE);
			blessView.setVisibility(View.GONE);
			emojiView.setVisibility(View.VISIBLE);
			mode=PanelType.Emoji;
		}
	}

	@Override
	public final void onClick(View sender) {
		// The old highlight is always cleared first. A click on an id that matches no props entry
		// therefore leaves no tab highlighted, but selectedId still records that id.
		if(this.selectedTab!=null){
			this.selectedTab.setBackgroundResource(0);
		}
		final int id = sender.getId();
		switch (id) {
		case 3:
			this.selectedId=id;
			this.showEmojiTab();
			break;
		case 2:
			this.selectedId=id;
			this.selectedTab=blessTab;
			this.selectedTab.setBackgroundResource(R.drawable.ic_ani_type_bg);
			// Reselecting the bless tab while it is already showing changes only the highlight.
			if (mode!=PanelType.BlessGrid) {
				propsView.setVisibility(View.GONE);
				emojiView.setVisibility(View.GONE);
				blessView.setVisibility(View.VISIBLE);
				if(blessLoaded == false){
					this.callback.openMzf();
				}
				mode=PanelType.BlessGrid;
			}
			break;
		default:
			this.selectedId=id;
			// Linear search of propsList for the entry whose code equals the clicked tab's id.
			Iterator it = propsList.iterator();
			BaseMessage item = null;
			while(it.hasNext()){
				item = (BaseMessage)it.next();
				if(item.getCode() == id){
					break;
				}
				// Reset on each miss so that a loop ending without a match leaves item null.
				item = null;
			}
			if(item!=null){
				this.selectedTab=(ImageView) sender;
				this.selectedTab.setBackgroundResource(R.drawable.ic_ani_type_bg);
				emojiView.setVisibility(View.GONE);
				blessView.setVisibility(View.GONE);
				propsView.setVisibility(View.VISIBLE);
				// Sent on every click of a props tab, even when the props view is already visible.
				this.callback.sendMessage(item);
				mode=PanelType.PropsGrid;
			}
			break;
		}
	}

}
