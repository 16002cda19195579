package com.melleren.meefon.gui.findfreind;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.RecordInfo;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

/**
 * One ranking row. It fills the inherited iconView and titleView and adds its own VIP overlay,
 * score and nickname views.
 */
public class AuctioinTopListItem extends IconTextView implements View.OnClickListener{

	private RecordInfo item = null;
	private ImageView vipIcon;
	private TextView scoreView;
	private TextView nicknameView;
	
	/**
	 * Returned by getId(). AuctionTopView passes the same value, 29, to its IconAdapter.
	 */
	private int objId = 29;
	public AuctioinTopListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public AuctioinTopListItem(Context context) {
		super(context);
		setupViews(context);
	}

	/**
	 * Builds a left frame (id 3) holding the avatar and VIP overlay, a score on the right (id 4),
	 * and a text column between them.
	 */
	private void setupViews(Context context){
		
		setBackgroundResource(R.drawable.ic_item_top_bg);
		
		setPadding(
				ScreenConfig.defaultSpace,
				ScreenConfig.defaultSpace,
				ScreenConfig.defaultSpace,
				ScreenConfig.defaultSpace
		);
		
		RelativeLayout.LayoutParams params = null;
		
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// -1 is RelativeLayout.TRUE.
		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		RelativeLayout leftFrame = new RelativeLayout(context);
		leftFrame.setLayoutParams(params);
		// The text column's RIGHT_OF rule refers to this id, so the two must change together.
		leftFrame.setId(3);
		addView(leftFrame);
		
		// avatar image
		IntPair avatar_demins = ImageLoader.sizeFor(ImageType.AvatarNormal);
		int vip_bg_space = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
		// The avatar box is the image size plus vip_bg_space on each side, and the padding set
		// below takes that margin back. Example: a 48x48 avatar with a space of 4 gives a 56x56
		// box with the image still 48x48.
		int avatar_show_width = avatar_demins.first + vip_bg_space*2;
		int avatar_show_height =  avatar_demins.second + vip_bg_space*2;
		
		params = new RelativeLayout.LayoutParams(
				avatar_show_width,
				avatar_show_height
		);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.setMargins(
				ScreenConfig.smallSpace,
				ScreenConfig.smallSpace, 
				1, 1
		);
		icon = new ImageView(context);
		icon.setId(1);
		icon.setLayoutParams(params);
		icon.setPadding(vip_bg_space, vip_bg_space, vip_bg_space, vip_bg_space);
		icon.setAdjustViewBounds(true);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setImageResource(R.drawable.icon_default);
		icon.setOnClickListener(this);
		leftFrame.addView(icon);
		
		//VIP icon
		params = new RelativeLayout.LayoutParams(
				avatar_show_width+ScreenConfig.smallSpace,
				avatar_show_height+ScreenConfig.smallSpace
		);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.setMargins(0,0, 0, 0);
		// The overlay is smallSpace larger than the avatar box and is added after it on the same
		// centre, so it draws over the avatar as a frame.
		vipIcon = new ImageView(context);
		vipIcon.setLayoutParams(params);
		vipIcon.setAdjustViewBounds(true);
		leftFrame.addView(vipIcon);
		
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		params.setMargins(
				ScreenConfig.smallSpace,
				0, 0, 0
		);
		scoreView = new TextView(context);
		// The text column's LEFT_OF rule refers to this id.
		scoreView.setId(4);
		scoreView.setLayoutParams(params);
		scoreView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		scoreView.setTextColor(context.getResources().getColor(R.color.auction_top_score_color));
		scoreView.setPadding(
				ScreenConfig.defaultSpace,
				0,
				ScreenConfig.defaultSpace,
				0
		);
		scoreView.setOnClickListener(this);
		addView(scoreView);
		
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Both anchors (3 and 4) must be children of this same RelativeLayout for the rules to
		// resolve.
		params.addRule(RelativeLayout.RIGHT_OF, 3);
		params.addRule(RelativeLayout.LEFT_OF, 4);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(
				ScreenConfig.defaultSpace, 
				ScreenConfig.smallerSpace, 0, 0
		);
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);
		addView(contentLayout);
		
		LinearLayout.LayoutParams nikeNamelayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		label = new TextView(context);
		label.setId(2);
		label.setTextColor(context.getResources().getColor(R.color.auction_top_title_color));
		label.setLayoutParams(nikeNamelayout);
		label.getPaint().setFakeBoldText(true);
		label.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		contentLayout.addView(label);
		
		LinearLayout.LayoutParams scoreBarParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		
		nicknameView = new TextView(context);
		nicknameView.setLayoutParams(scoreBarParams);
		nicknameView.setTextColor(context.getResources().getColor(R.color.auction_top_nickename_color));
		nicknameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		nicknameView.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(nicknameView);
		
		// Child views never take focus, so focus stays on the row itself.
		setDescendantFocusability(	        
				ViewGroup.FOCUS_BLOCK_DESCENDANTS
		);
	}
	
	@Override
	public final void setTextItem(TextItem textItem) {
		if(textItem instanceof RecordInfo){
			item =  (RecordInfo) textItem;
		}
		final BaseView ui = (BaseView) context;
		// When this is null the row is left exactly as it was.
		if (null != ui) {
			final String strImgPath = item.getPath();
			// With no path, or no cached image yet, the default icon replaces any avatar left from
			// a recycled row.
			if (!TextUtils.isEmpty(strImgPath)) {
				final ImageBinder bi = ui.getSession().getBusinessLayer().getSettings().getMediaDefaultView(
						ImageType.AvatarNormal, strImgPath, ui);
				if (bi != null) {
					bi.bindTo(icon, ui);
				} else {
					icon.setImageResource(R.drawable.icon_default);
				}
			}else{
				icon.setImageResource(R.drawable.icon_default);
			}
			
			// vip
			if (1 == item.getKind()){
				vipIcon.setVisibility(View.VISIBLE);
				vipIcon.setBackgroundResource(R.drawable.vip_user_min_ico);
				label.setTextColor(
						ui.getResources().getColor(R.color.paying_club_members_nickname_color)
				);
			}else{
				vipIcon.setVisibility(View.INVISIBLE);
				label.setTextColor(
						ui.getResources().getColor(R.color.auction_top_title_color)
				);
			}
			
			// This overrides the defaultSpace padding from setupViews on every bind.
			scoreView.setPadding(
					ScreenConfig.largeSpace,
					0,
					ScreenConfig.largeSpace,
					0
			);
			StringBuilder str = new StringBuilder();
			// Count 150 shows as "150" followed by the str_mee_point text.
			str.append(String.format("%d", item.getCount()));
			str.append(ui.getResources().getString(R.string.str_mee_point));
			scoreView.setText(str.toString());
			
			// extra is a zero-based rank, so extra 0 shows as "NO1".
			label.setText(String.format("NO%d", item.getExtra() + 1));
			
			nicknameView.setText(item.getName());
		}
	}
	@Override
	public void onClick(View view) {
		
	}
	
	@Override
	public int getId() {
		return objId;
	}

}
