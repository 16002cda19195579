/*
 * Builds a card row for one recommended user. The constructor creates the whole view tree once,
 * and setTextItem fills it from a FriendInfo2 each time the row is bound. Children are placed by
 * RelativeLayout rules that point at each other through fixed ids: avatar block 9, name row 8,
 * signature 5, location label 6 and city 7. Changing one of these ids breaks the layout. Both
 * setTextItem and onClick cast the context to BaseView and ask its business layer whether the user
 * is already a friend. That answer sets the button's look and whether a click sends a
 * recommendation.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.FriendInfo2;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

import java.util.ArrayList;
import java.util.List;

public final class RecommendFriendItemView extends IconTextView implements View.OnClickListener {
   private ImageView vipIcon;
   private TextView sexAgeView;
   private TextView signatureView;
   private TextView locationView;
   private TextView cityView;
   private Button whisperButton;

   private FriendInfo2 user = null;
   /**
    * The row reports this value from getId, because getId is overridden, so a setId call does not
    * change what getId returns.
    */
   private int viewId = 22;
   private RelativeLayout contentLayout;
   private LinearLayout infoLayout;


   public RecommendFriendItemView(final Context context) {
      super(context);
      Resources r = getResources();
      
      // Tiles the decoded bitmap in both directions so it fills the row at any size, with no
      // stretching.
      final Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.black_bg);
      BitmapDrawable bd = new BitmapDrawable(bitmap);
      bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      bd.setDither(true);  
      setBackgroundDrawable(bd);
      
      // The inner card fills the row's width, less defaultSpace on the left and right, and is as
      // tall as its content.
      final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      lp.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
      contentLayout = new RelativeLayout(context);
      contentLayout.setLayoutParams(lp);
      addView(contentLayout);
      contentLayout.setBackgroundResource(R.drawable.recommed_item_bg);
      contentLayout.setPadding(ScreenConfig.largeSpace, ScreenConfig.largeSpace, ScreenConfig.largeSpace, ScreenConfig.largeSpace);
      contentLayout.setGravity(Gravity.CENTER_VERTICAL);
      
      //avatar 
      RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      rlp.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
      final RelativeLayout vipLayout = new RelativeLayout(context);
      vipLayout.setLayoutParams(rlp);
      // Id 9 is the anchor that the name row, signature and location label use in their RIGHT_OF
      // rules.
      vipLayout.setId(9);
      
      IntPair size = ImageLoader.sizeFor(ImageType.AvatarNormal);
      final int vipSpace = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
      // The avatar box is the normal avatar size plus the vip frame space on each side. For
      // example, 60 + 2 × 4 gives 68 px. The padding set below insets the image by that same
      // space.
      int w = size.first + 2 * vipSpace;
      int h = size.second + 2 * vipSpace;
      rlp = new RelativeLayout.LayoutParams(w, h);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      rlp.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, 1, 1);
      icon = new ImageView(context);
      icon.setId(1);
      icon.setLayoutParams(rlp);
      icon.setPadding(vipSpace, vipSpace, vipSpace, vipSpace);
      icon.setAdjustViewBounds(true);
      icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      icon.setImageResource(R.drawable.icon_default);
      icon.setOnClickListener(this);
      vipLayout.addView(icon);
      
      /*Vip Icon*/
      rlp = new RelativeLayout.LayoutParams(w + ScreenConfig.smallSpace, h + ScreenConfig.smallSpace);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      rlp.setMargins(0, 0, 0, 0);
      
      // The badge is smallSpace larger than the avatar box in each direction and centred over it,
      // so it frames the avatar. Its drawable and visibility are set only in setTextItem.
      vipIcon = new ImageView(context);
      vipIcon.setLayoutParams(rlp);
      vipIcon.setAdjustViewBounds(true);
      vipLayout.addView(vipIcon);
      contentLayout.addView(vipLayout);
      
      //name and sex/age row
      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The name row sits right of the avatar block (id 9). Other views stack below it through id
      // 8.
      rlp.addRule(RelativeLayout.RIGHT_OF, 9);
      rlp.setMargins(0, 0, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
      infoLayout = new LinearLayout(context);
      infoLayout.setLayoutParams(rlp);
      infoLayout.setOrientation(LinearLayout.HORIZONTAL);
      infoLayout.setId(8);
      infoLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
      contentLayout.addView(infoLayout);
      
      //name 
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.LEFT;
      // A weight of 1 gives the name all the width left over, which keeps the sex/age badge at its
      // own size on the right.
      llp.weight = 1;
      label = new TextView(context);
      label.setId(2);
      label.setTextColor(context.getResources().getColor(R.color.black));
      label.setLayoutParams(llp);
      label.getPaint().setFakeBoldText(true);
      label.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
      label.setMaxLines(2);
      infoLayout.addView(label);
     
      //sex_age 
      llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.CENTER_VERTICAL;
      llp.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
      sexAgeView = new TextView(context);
      sexAgeView.setId(4);
      sexAgeView.setTextColor(Color.WHITE);
      sexAgeView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
      sexAgeView.setLayoutParams(llp);
      sexAgeView.setBackgroundResource(R.drawable.ic_sex_male_bg);
      infoLayout.addView(sexAgeView);
      
      //signature
      rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.RIGHT_OF, 9);
      // The signature line runs under the name row (8) and right of the avatar (9).
      rlp.addRule(RelativeLayout.BELOW, 8);
      rlp.setMargins(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
      signatureView = new TextView(context);
      signatureView.setId(5);
      signatureView.setLayoutParams(rlp);
      signatureView.setTextColor(context.getResources().getColor(R.color.blower_content_color));
      signatureView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      signatureView.setEllipsize(TextUtils.TruncateAt.END);
      contentLayout.addView(signatureView);
      
      //location
      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.RIGHT_OF, 9);
      rlp.addRule(RelativeLayout.BELOW, 5);
      rlp.setMargins(0, ScreenConfig.smallerSpace, 0, ScreenConfig.smallerSpace);
      locationView = new TextView(context);
      locationView.setLayoutParams(rlp);
      locationView.setId(6);
      locationView.setText(R.string.str_location);
      locationView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      locationView.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
      contentLayout.addView(locationView);
      
      //city
      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.BELOW, 5);
      // The city goes on the same line as the "location" label (6), to its right and below the
      // signature (5).
      rlp.addRule(RelativeLayout.RIGHT_OF, 6);
      rlp.setMargins(0, ScreenConfig.smallerSpace, 0, ScreenConfig.smallerSpace);
      cityView = new TextView(context);
      cityView.setId(7);
      cityView.setLayoutParams(rlp);
      cityView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      cityView.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
      contentLayout.addView(cityView);
      
      //whisper 
      rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      // The button is pinned to the right edge, under the city view (7).
      rlp.addRule(RelativeLayout.BELOW, 7);
      whisperButton = new Button(context);
      whisperButton.setId(3);
      whisperButton.setLayoutParams(rlp);
      whisperButton.setBackgroundResource(R.drawable.ic_gray_blue);
      whisperButton.setText(R.string.str_mee_send_whisper);
      whisperButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      whisperButton.setTextColor(context.getResources().getColor(R.color.white));
      whisperButton.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
      whisperButton.setOnClickListener(this);
      contentLayout.addView(whisperButton);
      // Keeps the button and avatar from taking focus, so focus stays with the row as a whole.
      setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      
   }

   @Override
   public final void setTextItem(final TextItem item) {
      // A non-FriendInfo2 item leaves the previously bound user in place.
      if (item instanceof FriendInfo2) {
         user = (FriendInfo2) item;
      }

      final BaseView parent = (BaseView) context;
      if (parent != null) {
         // The user's name is the key used to look up the avatar image.
         final String uri = user.getName();
         if (!TextUtils.isEmpty(uri)) {
            final ImageBinder binder = parent.getSession().getBusinessLayer()
                  .getSettings().getMediaDefaultView(ImageType.AvatarBig, uri, parent);
            // The big default avatar is shown both when there is no name and when no binder is
            // returned for it.
            if (binder != null) {
               binder.bindTo(icon, parent);
            } else {
               icon.setImageResource(R.drawable.icon_default_large);
            }
         } else {
            icon.setImageResource(R.drawable.icon_default_large);
         }
         
         // Each branch sets the badge's visibility and the name colour, so binding this row to
         // another user overwrites the last user's look.
         if(1 == user.getVip()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setBackgroundResource(R.drawable.vip_user_min_ico);
            label.setTextColor(parent.getResources().
                  getColor(R.color.paying_club_members_nickname_color));
         } else {
            // INVISIBLE, unlike GONE, keeps the badge's space, so the avatar block is the same
            // size for every user.
            vipIcon.setVisibility(View.INVISIBLE);
            label.setTextColor(parent.getResources().getColor(R.color.black));
         }
         // 0 is male, 1 is female, anything else is unknown
         if(0 == user.getLevel() || 1 == user.getLevel()) {
            if(0 == user.getLevel()) {
               sexAgeView.setBackgroundResource(R.drawable.ic_sex_male_bg);
               sexAgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
                     R.drawable.ic_sex_male, 0);
            } else if(1 == user.getLevel()){
               sexAgeView.setBackgroundResource(R.drawable.ic_sex_female_bg);
               sexAgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
                     R.drawable.ic_sex_female, 0);
            }
         } else {
            sexAgeView.setBackgroundResource(R.drawable.ic_sex_unknown_bg);
            // Passing 0 for all four drawables removes any sex icon left over from an earlier
            // binding.
            sexAgeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         }
         // A getGender value of 0 shows the "unknown" string. Any other value is shown as its
         // decimal text, so 23 becomes "23".
         if(0 == user.getGender()) {
            sexAgeView.setText(R.string.str_unknown);
         } else {
            sexAgeView.setText(user.getGender()+"");
         }
         
         label.setText(user.getText());
         
         String signature = user.getSignature();
         // Null and empty signatures both show the placeholder text.
         if(TextUtils.isEmpty(signature)) {
            signatureView.setText(R.string.str_nothing_personal_signature);
         } else {
            signatureView.setText(signature);
         }
         
         String city = user.getCity();
         // With no city, both the label and the city are GONE, so that line takes no space.
         if(TextUtils.isEmpty(city)) {
            locationView.setVisibility(View.GONE);
            cityView.setVisibility(View.GONE);
         } else {
            locationView.setVisibility(View.VISIBLE);
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(city);
         }
         
         // A user who is not yet a friend gets the green button that sends a request. A friend
         // gets the gray "done" style.
         boolean isSendWhisper = parent.getSession().getBusinessLayer().isFriend(user.getId());
         if(!isSendWhisper) {
            whisperButton.setBackgroundResource(R.drawable.ic_green);
            // Padding is set again after each background change, because setting a background
            // drawable can replace the view's padding with the drawable's own.
            whisperButton.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
            whisperButton.setText(R.string.str_honey_ta);
         } else {
            whisperButton.setBackgroundResource(R.drawable.ic_gray_cancel);
            whisperButton.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
            whisperButton.setText(R.string.str_finish_honey);
         }
      }
   }

   @Override
   public final int getId() {
      return viewId;
   }

   @Override
   public final void onClick(final View v) {
      final BaseView base = (BaseView) context;
      if(null != base) {
         List<FriendInfo2> recommends = null;
         switch(v.getId()) {
         // Only id 3, the whisper button, is handled here. Clicks from other views fall through.
         case 3: // whisper button
            boolean isSend = base.getSession().getBusinessLayer().isFriend(user.getId());
            // Clicks on a user who is already a friend do nothing.
            if(!isSend) {
               recommends = new ArrayList<FriendInfo2>();
               recommends.add(user);
               // The host must be a RecommedFriendView, or this cast throws. The user is sent as a
               // one-element list.
               RecommedFriendView rfv  = (RecommedFriendView)base;
               rfv.recommendSelected(recommends);
            }
            break;
         }
      }
   }
   
}
