/*
 * Builds one grid cell for a nearby or friend user, with an avatar, a bold single-line nickname
 * and an info row that holds a weighted info text and a status text. bindData fills the cell from
 * a FriendInfo and chooses between distance and relative time from requestType, while the
 * background and nickname color depend on VIP level and gender. A click opens either the user's
 * own page or another user's profile, and a long press opens the popup menu only when the hosting
 * activity is a MeeCityView.
 */
package com.melleren.meefon.gui.findfreind;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

public class GridItem extends android.widget.LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView infoView;
	private TextView statusView;

	private android.widget.LinearLayout infoRow;
	private int position;
    private Context context;
	private FriendInfo user = null;
	public GridItem(Context context) {
		super(context);		
		this.context = context;
		initViews(context);
	}
	public GridItem(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.context = context;
		initViews(context);
    }
	
	private void initViews(Context context) {
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);	
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		
		// The avatar is sized to the big-avatar image size, so loaded images fit without a
		// relayout.
		IntPair size = ImageLoader.sizeFor(ImageType.AvatarBig);
		LayoutParams avatarParams = new LayoutParams(size.first, size.second);
		avatarView = new ImageView(context);	
		avatarView.setLayoutParams(avatarParams);
		avatarView.setScaleType(ScaleType.FIT_CENTER);
		avatarView.setImageResource(R.drawable.icon_default_large);
		addView(avatarView);
		
		LayoutParams nicknameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nicknameView = new TextView(context);
		nicknameView.setLayoutParams(nicknameParams);
		nicknameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		nicknameView.setTextColor(context.getResources().getColor(R.color.nickname_color));
		nicknameView.setSingleLine(true);
		nicknameView.getPaint().setFakeBoldText(true);
		nicknameView.setEllipsize(TruncateAt.END);
		addView(nicknameView);

		LayoutParams rowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		infoRow = new android.widget.LinearLayout(context);
		infoRow.setLayoutParams(rowParams);
		infoRow.setOrientation(HORIZONTAL);
        addView(infoRow);		

        LayoutParams infoParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the info text take the width left over, leaving the wrap-content status
        // text at the row's end.
        infoParams.weight = 1.f;
        infoView = new TextView(context);
        infoView.setId(3);
        infoView.setLayoutParams(infoParams);
		infoView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
        infoRow.addView(infoView);
        
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusView = new TextView(context);
        statusView.setId(4);
        statusView.setLayoutParams(statusParams);
        statusView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
        infoRow.addView(statusView);   
        // Child views cannot take focus, so clicks and long presses go to the cell itself.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public final ImageView getAvatarView(){
		return avatarView;
	}
	
	public final void setPosition(int position)
	{
		this.position = position;
	}
	
	public final void bindData(TextItem user2, byte requestType){
		// Items that are not FriendInfo leave the previously bound user in place.
		if(user2 instanceof FriendInfo) {
			user = (FriendInfo)user2;
		}
		// An empty nickname clears the previous text, so a reused cell does not keep its old
		// name.
		if (!TextUtils.isEmpty(user.getText())) {
			nicknameView.setText(user.getText());
		} else {
			nicknameView.setText("");
		}
		
		// The info text is built from the status value, the age unit and a slash, followed by
		// either a distance or a relative time.
		StringBuffer s = new StringBuffer();

		s.append(user.getStatus());
		s.append(context.getResources().getString(R.string.str_age_years));
		s.append("/");
		LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Any non-zero requestType shows a distance; 0 shows the relative time instead.
		if( requestType != 0){
			int distance = user.getCoins();
		    //根据离开距离显示距离单位
		   if(distance < 1000){
			   s.append(distance );
			   s.append(getResources().getString(R.string.distance_unit_m));
		     }
		    else if(distance >=1000 && distance < 5000000) {
		       s.append(distance / 1000);
			   s.append(getResources().getString(R.string.distance_unit_km));
	      	  }
		    else if(distance >= 5000000 ) {
			  s.append(getResources().getString(R.string.distance_unit_far));
	         }
		}else {
			infoRow.setLayoutParams(infoParams);
			s.append(AppUtils.getRelativeTimeText(context, user.getCity()));
		}
		infoView.setText(s.toString());		
		// For types 0 and 5 the row switches to wrap-content; for every other type the status text
		// gets the relative time.
		if(requestType == 5 || requestType == 0){
			infoRow.setLayoutParams(infoParams);
		} else {
			statusView.setText(AppUtils.getRelativeTimeText(context, user.getCity()));
		}
		
		// VIP level 1 selects the VIP nickname color and VIP box; within each, gender 0 takes the
		// male box and any other value the female one.
		if (1 == user.getVipLevel()) {
			nicknameView.setTextColor(context.getResources().getColor(R.color.paying_club_members_nickname_color));
			if (user.getGender() == 0) {
				this.setBackgroundResource(R.drawable.ic_sex_male_box_vip);
			} else {
				this.setBackgroundResource(R.drawable.ic_sex_female_box_vip);
			}
		} else {
			nicknameView.setTextColor(context.getResources().getColor(R.color.nickname_color));
			if (user.getGender() == 0) {
				this.setBackgroundResource(R.drawable.ic_sex_male_box);
			} else {
				this.setBackgroundResource(R.drawable.ic_sex_female_box);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		UiController uiController = UiController.getInstance();
		// Pressing one's own cell opens view 33 with no argument; any other user is copied into an
		// AccountInfo that is passed to view 10.
		if(user.getId() == uiController.getBusinessLayer().getMemberId()){
			UiController.openView(33, 1, null,(Activity)context);
		} else {
		 AccountInfo accountInfo = new AccountInfo();
		 accountInfo.setLevel(user.getId());
		 accountInfo.setNameA(user.getNickname());
		 accountInfo.setStatus(user.getGender());
		 accountInfo.setNickname(user.getText());
		 UiController.openView(10, 1, 
			 accountInfo, (Activity)context);
	   }
	}
	
	@Override
	public boolean onLongClick(View view) {
		boolean longClickHandled = true;
		// The context is assumed to be a BaseView; the press is reported as handled even when no
		// menu is shown.
		BaseView baseView = (BaseView)context;
		if (baseView instanceof MeeCityView) {
			((MeeCityView) baseView).showPopupMenu(user);
		}
		return longClickHandled;
	}
}
