/*
 * Builds a list row that shows a user's avatar, a VIP badge, the nickname, a sex-and-level badge
 * and a status line, and fills it from a PageInfo. The constructor creates the children with fixed
 * ids: 3 for the avatar container and 2 for the name row. RelativeLayout rules place the other
 * children against those ids, and setTextItem later binds data into the same children. The avatar
 * image comes from an ImageBinder that the session settings provide, and a default icon is used
 * when no binder is available.
 */
package com.melleren.meefon.gui.garden;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.PageInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

/**
 * 显示头像、昵称、性别等级和状态的列表项。
 */
public final class AvatarItemView extends IconTextView {
	/**
	 * getId returns this value; it is only assigned here.
	 */
	private int viewId=1;
	private PageInfo userInfo;
	 ImageView vipBadge;
	private TextView sexView;
	private TextView statusView;
	
	public AvatarItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
		
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		lp1.rightMargin = ScreenConfig.smallSpace;
		RelativeLayout rl1 = new RelativeLayout(context);
		rl1.setLayoutParams(lp1);
		// The RIGHT_OF rules on the name row and on the status line use id 3 as their anchor.
		rl1.setId(3);
		addView(rl1);
		
		IntPair size=ImageLoader.sizeFor(ImageType.AvatarNormal);
		int p=getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
		
		// The avatar box is the normal avatar size plus padding p on each side. For example, a
		// 48x48 avatar with p=4 gives a 56x56 box, and the image sits inside it with that padding.
		int w=size.first+p*2;
		int h=size.second+p*2;
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		lp2.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, 1, 1);
		icon = new ImageView(context);
		icon.setId(1);
		icon.setLayoutParams(lp2);
		icon.setPadding(p, p, p, p);
		icon.setAdjustViewBounds(true);
		icon.setScaleType(ScaleType.FIT_CENTER);
		icon.setImageResource(R.drawable.icon_default);
		rl1.addView(icon);
		
		// The badge layer is smallSpace wider and taller than the avatar box and is centred in the
		// same container, so it sits over the avatar and extends past its edges.
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(w+ScreenConfig.smallSpace, h+ScreenConfig.smallSpace);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lp3.setMargins(0, 0, 0, 0);
		vipBadge = new ImageView(context);
		vipBadge.setLayoutParams(lp3);
		vipBadge.setAdjustViewBounds(true);
		rl1.addView(vipBadge);
		
		RelativeLayout.LayoutParams lp4=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.RIGHT_OF, 3);
		// The name row sits right of the avatar container and is pushed down by the same padding p
		// that surrounds the avatar image.
		lp4.setMargins(0, p, 0, 0);
		LinearLayout topLayout=new LinearLayout(context);
		topLayout.setId(2);
		topLayout.setLayoutParams(lp4);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(topLayout);
		
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label and sexView share lp5, so each keeps the same smallSpace gap on its right.
		lp5.setMargins(0, 0, ScreenConfig.smallSpace, 0);	
		label= new TextView(context);
		label.setTextColor(getResources().getColor(R.color.nickname_color));
		label.setLayoutParams(lp5);
		topLayout.addView(label);
		sexView = new TextView(context);				//性别和等级信息的数据显示
		sexView.setLayoutParams(lp5);
		sexView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
		sexView.setTextColor(Color.WHITE);
		sexView.setPadding(0, 0, 0, 0);
		topLayout.addView(sexView);

		RelativeLayout.LayoutParams lp6=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp6.addRule(RelativeLayout.RIGHT_OF,3);
		// The status line goes right of the avatar container and below the name row with id 2.
		lp6.addRule(RelativeLayout.BELOW,2);
		statusView = new TextView(context);
		statusView.setLayoutParams(lp6);
		addView(statusView);
		
		
	}

	@Override
	public void setTextItem(TextItem item) {
		// Items that are not PageInfo are ignored, and the row keeps whatever it showed before.
		if(item instanceof PageInfo){
			userInfo=(PageInfo) item;
			
			BaseView view=(BaseView)context;
			if(null!=view){

				// An empty label skips the binder lookup. The default icon is set on both fallback
				// paths, so the row never keeps an earlier image there.
				if(!TextUtils.isEmpty(userInfo.getLabel())){
					ImageBinder binder = view.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, userInfo.getLabel(), view);
					if(null!=binder){
						binder.bindTo(icon, view);
					}else{
						icon.setImageResource(R.drawable.icon_default);
					}
				}
				else{
					icon.setImageResource(R.drawable.icon_default);
				}
				label.setText(userInfo.getText());

				// Slot 1 shows the badge and switches the nickname to the paying-member colour.
				// Any other value hides the badge with INVISIBLE, which keeps its space, and
				// restores the normal nickname colour.
				if(1==userInfo.getSlot()){
					vipBadge.setVisibility(View.VISIBLE);
					vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
					label.setTextColor(view.getResources().getColor(R.color.paying_club_members_nickname_color));
				}else{
					vipBadge.setVisibility(View.INVISIBLE);
					label.setTextColor(view.getResources().getColor(R.color.nickname_color));
				}
				// Rank 0, 1 and 2 select the male, female and unknown backgrounds. The unknown
				// case also clears the trailing icon. Any other rank leaves the previous
				// background and icon unchanged.
				switch(userInfo.getRank()){	//性别显示的判定
					case 0:sexView.setBackgroundResource(R.drawable.ic_sex_male_bg);
					sexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_male, 0);break;
					case 1:sexView.setBackgroundResource(R.drawable.ic_sex_female_bg);
					sexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_female, 0);break;
					case 2:sexView.setBackgroundResource(R.drawable.ic_sex_unknown_bg);
					sexView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);break;
				}
				// The badge text is the level as a decimal string; for example, level 12 shows
				// "12".
				sexView.setText(String.valueOf(userInfo.getLevel()));
				statusView.setText(userInfo.getExtra());
			}

		}
	}

	@Override
	public int getId() {
		return viewId;
	}

}
