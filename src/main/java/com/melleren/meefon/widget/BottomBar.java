/*
 * Builds a horizontal bottom navigation bar of five equally weighted buttons whose view ids 1 to 5
 * are compared with selectedIndex, so the matching button shows its highlighted drawable. The
 * message and garden buttons each sit inside a FrameLayout, so a badge view can be stacked over
 * their top-right corner. All five buttons share one BottomBarClickListener, which reads
 * selectedIndex and context back from this bar when a button is tapped. The garden badge is chosen
 * from the settings' update count when the bar is built and is dropped later by
 * refreshGardenBadge, while setMessageBadge adds or clears the unread-count badge on the message
 * button.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;

public final class BottomBar extends LinearLayout {

   /**
    * Index of the highlighted tab, matching a button id from 1 to 5; the default -1 matches no
    * button. It is package-private because BottomBarClickListener compares it with the tapped id
    * to skip reopening the current tab and to pick the direction flag.
    */
   int selectedIndex = -1;

   /**
    * Kept for the badge views made later and for the click listener, which casts it to Activity,
    * so the bar must be built with an Activity context.
    */
   Context context;

   public Button homeButton;
   public Button messageButton;
   public Button findFriendButton;
   public Button gardenButton;
   public Button meeButton;

   private FrameLayout messageContainer;
   private FrameLayout gardenContainer;
   
   private static Boolean sFlag = false;
   
   /**
    * Field initialisers run before the constructor body, so this listener already exists when the
    * buttons below register it; one instance serves all five buttons.
    */
   private View.OnClickListener clickListener = new BottomBarClickListener(this);

   public static void setFlag(Boolean flag) {
      sFlag = flag;
   }

   public BottomBar(Context context, int selectedIndex) {
      super(context);
      this.context = context;
      this.selectedIndex = selectedIndex;
      // The bar uses RelativeLayout parameters, so its parent is expected to be a RelativeLayout,
      // where the bar is pinned to the bottom and spans the full width.
      RelativeLayout.LayoutParams selfParams = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      // FILL_PARENT has the value -1, the same as RelativeLayout.TRUE, so this call switches the
      // bottom alignment on.
      selfParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.FILL_PARENT);
      this.setLayoutParams(selfParams);
      this.setBackgroundResource(R.drawable.ic_bottom_button_bg);

      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      // LinearLayout is horizontal by default, and every slot gets weight 1, so the five slots
      // split the bar's width equally.
      buttonParams.weight = 1;

      // Button
      this.homeButton = new Button(context);
      // These ids are the cases switched on in BottomBarClickListener.onClick and the values
      // selectedIndex takes, so changing one means changing both places.
      this.homeButton.setId(1);
      Drawable img;
      if (this.selectedIndex == 1) {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_home_on);
      } else {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_home);
      }
      this.homeButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
      this.homeButton.setText(R.string.string_home);
      this.homeButton.setBackgroundResource(R.drawable.ic_bottom_button_navigation_bg);
      this.homeButton.setTextColor(Color.WHITE);

      this.homeButton.setPadding(0, 0, 0, 0);
      this.homeButton.setLayoutParams(buttonParams);
      this.homeButton.setOnClickListener(clickListener);
      addView(homeButton);

      // A fresh parameter object, which the message container and the find-friend button then
      // share; editing it later would change both.
      buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      buttonParams.weight = 1;

      messageContainer = new FrameLayout(context);
      messageContainer.setLayoutParams(buttonParams);
      addView(messageContainer);

      FrameLayout.LayoutParams buttonParams2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      // Centres the message button inside its container, so a badge added later can take the
      // top-right corner without moving the button.
      buttonParams2.gravity = Gravity.CENTER;

      this.messageButton = new Button(context);
      this.messageButton.setId(2);
      if (this.selectedIndex == 2) {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_message_on);
      } else {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_message);
      }
      this.messageButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
      this.messageButton.setText(R.string.string_message);
      this.messageButton.setTextColor(Color.WHITE);

      this.messageButton.setBackgroundResource(R.drawable.ic_bottom_button_navigation_bg);
      this.messageButton.setPadding(0, 0, 0, 0);
      this.messageButton.setLayoutParams(buttonParams2);
      this.messageButton.setOnClickListener(clickListener);
      messageContainer.addView(messageButton);

      // Button
      this.findFriendButton = new Button(context);
      this.findFriendButton.setId(3);
      if (this.selectedIndex == 3) {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_find_friend_on);
      } else {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_find_friend);
      }
      this.findFriendButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
      this.findFriendButton.setText(R.string.string_find_friend);
      this.findFriendButton.setTextColor(Color.WHITE);

      this.findFriendButton
            .setBackgroundResource(R.drawable.ic_bottom_button_navigation_bg);
      this.findFriendButton.setPadding(0, 0, 0, 0);
      this.findFriendButton.setLayoutParams(buttonParams);
      findFriendButton.setOnClickListener(clickListener);
      addView(findFriendButton);

      // Shared by the garden container and the Mee button, so both get weight 1.
      LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      buttonParams3.weight = 1;

      gardenContainer = new FrameLayout(context);
      gardenContainer.setLayoutParams(buttonParams3);
      addView(gardenContainer);

      FrameLayout.LayoutParams buttonParams4 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      buttonParams4.gravity = Gravity.CENTER;

      this.gardenButton = new Button(context);
      this.gardenButton.setId(4);
      if (this.selectedIndex == 4) {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_garden_on);
      } else {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_garden);
      }
      this.gardenButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
      this.gardenButton.setText(R.string.string_mee_relation);
      this.gardenButton.setTextColor(Color.WHITE);

      this.gardenButton.setBackgroundResource(R.drawable.ic_bottom_button_navigation_bg);

      this.gardenButton.setPadding(0, 0, 0, 0);
      this.gardenButton.setLayoutParams(buttonParams4);
      this.gardenButton.setOnClickListener(clickListener);
      
      // The garden badge is added only while the settings' update count is zero or less.
      // refreshGardenBadge takes it away once the count becomes positive.
      DataManager mDataManager = UiController.getInstance().getBusinessLayer().getSettings();
      if (mDataManager.getSettings().getUpdateCount() <= 0) {
      
         FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         numberParams.gravity = Gravity.TOP | Gravity.RIGHT;
         ImageView numberTv = new ImageView(context);
         numberTv.setBackgroundResource(R.drawable.red_ball_small33);
         numberTv.setLayoutParams(numberParams);
         
         // FrameLayout draws later children on top, so the button goes in first and the badge
         // image then covers its top-right corner.
         gardenContainer.addView(gardenButton);
         gardenContainer.addView(numberTv);
      } else {
         gardenContainer.addView(gardenButton);
      }   

      // Button
      this.meeButton = new Button(context);
      this.meeButton.setId(5);
      if (this.selectedIndex == 5) {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_mee_on);
      } else {
         img = getResources().getDrawable(R.drawable.ic_bottom_button_mee);
      }
      this.meeButton.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
      this.meeButton.setText(R.string.string_mee);
      this.meeButton.setTextColor(Color.WHITE);

      this.meeButton.setBackgroundResource(R.drawable.ic_bottom_button_navigation_bg);

      this.meeButton.setPadding(0, 0, 0, 0);
      this.meeButton.setLayoutParams(buttonParams3);
      this.meeButton.setOnClickListener(clickListener);
      addView(meeButton);

      int selct = 0;
      if (selectedIndex == 1) {

      } else if (selectedIndex == 2) {

      } else if (selectedIndex == 3) {

      } else if (selectedIndex == 4) {

      } else if (selectedIndex == 5) {

      }
   }

   /**
    * Once the garden tap handler has raised the update count above zero, this empties the garden
    * container and puts back only the button, which drops the badge. While the count is still zero
    * or less it changes nothing. Repeated calls leave the same single child.
    */
   public final void refreshGardenBadge() {
      DataManager mDataManager = UiController.getInstance().getBusinessLayer().getSettings();
      if (mDataManager.getSettings().getUpdateCount() > 0) {
         gardenContainer.removeAllViews();
         gardenContainer.addView(gardenButton);
      }
   }

   /**
    * With a positive count, a new TextView showing the number is laid over the message button's
    * top-right corner, and earlier badges stay in the container beneath it. With zero or a
    * negative count, every badge is removed. Example: setMessageBadge(3) shows "3", and a later
    * setMessageBadge(0) leaves only the button.
    */
   public final void setMessageBadge(int unreadNumber) {
      if (unreadNumber > 0) {

         FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         numberParams.gravity = Gravity.TOP | Gravity.RIGHT;
         TextView numberTv = new TextView(context);
         numberTv.setGravity(Gravity.CENTER);
         numberTv.setBackgroundResource(R.drawable.red_ball_small33);
         numberTv.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
         numberTv.setText(String.valueOf(unreadNumber));
         numberTv.setTextColor(Color.WHITE);
         numberTv.setLayoutParams(numberParams);

         messageContainer.addView(numberTv);
      } else {
         String str = "";
         if (str.equals("")) {
            // Removing all children also drops the button, so it is added back to keep the
            // container from being left empty.
            messageContainer.removeAllViews();
            messageContainer.addView(this.messageButton);
         } else {
            FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            numberParams.gravity = Gravity.TOP | Gravity.RIGHT;
            TextView numberTv = new TextView(context);
            numberTv.setGravity(Gravity.CENTER);
            numberTv.setBackgroundResource(R.drawable.red_ball_small33);
            numberTv.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
            numberTv.setText(str);
            numberTv.setTextColor(Color.WHITE);
            numberTv.setLayoutParams(numberParams);

            messageContainer.addView(numberTv);
         }
      }
   }
}
