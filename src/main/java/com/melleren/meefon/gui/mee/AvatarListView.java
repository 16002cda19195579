/*
 * Shows a horizontal row of member avatars, each with a selection badge, built from an
 * AvatarListData. setTextItem clears the row and fills it with one AvatarItemHolder per item,
 * loading each image through the host's media settings. A click flips that member's active flag
 * and passes the member to the host. The context must be a BaseView, since both methods cast it,
 * and onClick further needs it to be a SysAvatarView.
 */
package com.melleren.meefon.gui.mee;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.MemberInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextItem;

import java.util.ArrayList;
import java.util.List;

public final class AvatarListView extends IconTextView implements View.OnClickListener {
	/**
	 * Fixed value returned by getId; calling setId does not change what getId reports.
	 */
	private int viewId;
	
	private LinearLayout container;
	/**
	 * Holders that setTextItem reuses by position before it creates new ones.
	 */
	private List itemViews;
	private AvatarListData data;
	
	private LinearLayout.LayoutParams itemParams;
	private FrameLayout.LayoutParams badgeParams;
	
	private Context context;
	
	public AvatarListView(Context contet) {
		super(contet);
		this.context = contet;
		
		itemViews = new ArrayList();
		
		viewId = 23;
		
		if (container == null) {
			container = new LinearLayout(contet);
			// Full width, with a height that wraps the avatars, and small padding above and below.
			container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			container.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
			this.addView(container);
		}
		
        // Descendants never receive focus, so only this view can hold focus.
        setDescendantFocusability(
        		FOCUS_BLOCK_DESCENDANTS
        );
        
		// badge 参数设置
		badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pins the badge to the bottom-right corner of each avatar frame, inset by the small and
		// default spacings.
		badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		badgeParams.setMargins(0, 0, ScreenConfig.smallSpace, ScreenConfig.defaultSpace);
	}

	@Override
	public final int getId() { return viewId; }

	@Override
	public final void setTextItem(final TextItem item) {
		
		// Other item types keep the data set earlier, so the first call must pass an
		// AvatarListData because data is read below.
		if (item instanceof AvatarListData) data = (AvatarListData) item;
		
		// Detaches every cell so the row is rebuilt from scratch on each call.
		container.removeAllViews();
		
		int itemViewsLen = itemViews.size(); // view长度，默认为0
		
        // The params are created once, from the first data's size, and reused on later calls,
        // which only refresh gravity and margins; for example itemWidth 60 and itemHeight 60 give
        // fixed 60x60 cells.
        if (itemParams == null) {
	        if (data.itemWidth == 0) {
	        	itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        } else {
	        	itemParams = new LinearLayout.LayoutParams(data.itemWidth, data.itemHeight);
	        }
        }
        
        itemParams.gravity = Gravity.CENTER_VERTICAL;
        // Example: a margin of 5 puts 10 pixels between neighbouring cells and 5 at each end.
        itemParams.setMargins(data.margin, 0, data.margin, 0);
        
        BaseView hostView = (BaseView) this.context;
        
        if (hostView != null) {

	        int len = data.items.size();
	        
	        for (int i = 0; i < len; i++) {
	        	MemberInfo info = (MemberInfo) data.items.get(i);
	        	AvatarItemHolder holder = null;
	        	// Positions below the cached count reuse a holder; any later position gets a fresh
	        	// one.
	        	if (i < itemViewsLen) {
	        		holder = (AvatarItemHolder) itemViews.get(i);
	        	} else { // 如果itemViews长度不够
	        		holder = new AvatarItemHolder(this, context);
	        	}
	        	
	        	container.addView(holder.container);
	        	holder.container.setLayoutParams(itemParams);
	        	// the item's index doubles as the view id, read back in onClick
	        	holder.image.setId(info.getCount());
	        	// The listener is removed again below when no image can be bound, so only avatars
	        	// with a picture respond to clicks.
	        	holder.image.setOnClickListener(this);
	        	holder.container.addView(holder.image);
	        	holder.badge.setLayoutParams(badgeParams);
	            holder.container.addView(holder.badge);
	            // Every cell gets the same selected drawable; only its visibility depends on the
	            // member's state.
	            holder.badge.setImageResource(R.drawable.sys_avatar_selected);
	        	
	        	if (!TextUtils.isEmpty(info.getName())) {

	                // Looks up a binder for this name's big avatar through the host's session; a
	                // null binder, like an empty name, leaves the cell blank and unclickable.
	                ImageBinder binder = hostView.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, info.getName(), hostView);
	                
	                if (binder != null) {
	                	binder.bindTo(holder.image, hostView);
	                } else {
	                	holder.image.setImageBitmap(null);
	            		holder.image.setOnClickListener(null);
	                }
	        	} else {
	        		holder.image.setImageBitmap(null);
            		holder.image.setOnClickListener(null);
	        	}
	        	
	        	// INVISIBLE keeps the badge in the layout while hiding it.
	        	if (info.isActive()) {
	        		holder.badge.setVisibility(View.VISIBLE);
	        	} else {
	        		holder.badge.setVisibility(View.INVISIBLE);
	        	}
	        }
        }
	}

	@Override
	public final void onClick(View v) {
        BaseView hostView = (BaseView) this.context;
        if (hostView != null) {
        	// The clicked image's id is used as an index into data.items, and ids outside 0 to
        	// size-1 are ignored; with 3 items, id 2 flips the third member and id 3 does nothing.
        	int id = v.getId();
        	int len = data.items.size();
        	if (id >= 0 && id < len) {
	        	((MemberInfo) data.items.get(id)).setActive(!((MemberInfo) data.items.get(id)).isActive());
	        	
	        	SysAvatarView pv = (SysAvatarView) hostView;
	        	pv.toggleSelect((MemberInfo) data.items.get(id));
        	}
        }
	}

}
