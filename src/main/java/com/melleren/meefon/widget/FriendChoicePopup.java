/*
 * Shows a full-screen overlay with a centred box, two thirds of the screen wide, holding a title
 * bar and four option rows for picking friends: phone contacts, a manually entered phone number,
 * Weixin, and Meefon friends. Each row's view id (4, 7, 8 or 3) is what onTouch switches on to
 * highlight the pressed row, and what onClick switches on to act on it. A click either opens a
 * screen through UiController with that row's friend list or calls shareToWeixin on the base view,
 * then calls toggle. toggle clears the highlights and attaches or detaches the overlay on the base
 * view's root layout, and the expanded flag records which of those states it is in.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.UiController;

import java.util.ArrayList;
import java.util.List;

public final class FriendChoicePopup
      extends
         FrameLayout
      implements
         View.OnClickListener,
         View.OnTouchListener {

   private Context context;
   private LinearLayout phoneRow;
   private LinearLayout inputPhoneRow;
   private LinearLayout weixinRow;
   private LinearLayout meefonRow;
   private BaseView baseView;

   private TextView phoneLabel;
   private TextView weixinLabel;
   private TextView meefonLabel;
   private TextView inputPhoneLabel;

   /**
    * Tracks whether the overlay is attached to the root layout. toggle decides between adding and
    * removing from this flag alone, so the flag must stay in step with the real state.
    */
   public boolean expanded = false;
   /**
    * These lists start empty and the setters replace them by reference. onClick passes whichever
    * list is held at click time, so they should be set before the popup is shown.
    */
   private List meefonFriendList = new ArrayList();
   private List phoneFriendList = new ArrayList();
   private List inputPhoneFriendList = new ArrayList();

   public FriendChoicePopup(Context context, BaseView baseView) {
      super(context);
      this.context = context;
      this.baseView = baseView;

      FrameLayout.LayoutParams selfParams = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT);
      this.setOnClickListener(null); // also makes the overlay clickable
      // Because the overlay is clickable, it consumes taps on the area around the box instead of
      // letting them reach the views underneath.
      this.setBackgroundResource(R.drawable.trans_bg);
      this.setLayoutParams(selfParams);

      LinearLayout layout = new LinearLayout(this.context);
      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER;
      layout.setLayoutParams(lp);
      this.addView(layout);

      // Integer arithmetic multiplies before it divides: a 480-pixel screen gives 480 * 4 / 6 =
      // 320, and a 500-pixel screen gives 2000 / 6 = 333.
      int screenWidth = ScreenConfig.screenWidth;
      RelativeLayout box = new RelativeLayout(this.context);
      LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
            screenWidth * 4 / 6, LayoutParams.WRAP_CONTENT);
      box.setLayoutParams(boxParams);
      box.setBackgroundResource(R.drawable.pop_box_bg);
      layout.addView(box);

      RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

      RelativeLayout titleBar = new RelativeLayout(this.context);
      titleBar.setLayoutParams(titleBarParams);
      // Id 1 is the anchor for infoArea's BELOW rule, which places the option rows under the title
      // bar.
      titleBar.setId(1);
      titleBar.setBackgroundResource(R.drawable.pop_box_top);
      titleBar.setGravity(Gravity.CENTER_VERTICAL);
      titleBar.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
            ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
      box.addView(titleBar);

      RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      arrowParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.NO_ID);
      // The right margin keeps a gap between the arrow and the title that sits to its right.
      arrowParams.setMargins(0, 0, ScreenConfig.largeSpace, 0);

      ImageView arrow = new ImageView(this.context);
      // Id 5 is the anchor that the title's RIGHT_OF rule refers to.
      arrow.setId(5);
      arrow.setLayoutParams(arrowParams);
      arrow.setImageResource(R.drawable.quan_arrow);
      titleBar.addView(arrow);

      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleParams.addRule(RelativeLayout.RIGHT_OF, 5);

      TextView title = new TextView(this.context);
      title.setText(R.string.choose_friend);
      title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
      title.setTextColor(Color.WHITE);
      title.setGravity(Gravity.CENTER_HORIZONTAL);
      title.setLayoutParams(titleParams);
      titleBar.addView(title);

      RelativeLayout.LayoutParams infoAreaParams = new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      infoAreaParams.addRule(RelativeLayout.BELOW, 1);

      LinearLayout infoArea = new LinearLayout(this.context);
      infoArea.setLayoutParams(infoAreaParams);
      infoArea.setOrientation(LinearLayout.VERTICAL);
      box.addView(infoArea);

      // 添加选择手机好友行
      this.phoneRow = new LinearLayout(this.context);
      this.phoneLabel = new TextView(this.context);
      // The id given here (4 for this row) is the value onClick and onTouch compare against to
      // tell the rows apart, so it must stay in step with those checks.
      this.addOption(infoArea, phoneRow, R.string.choose_friend_phone, 4,
            phoneLabel);

      // Dividers go only between rows, so none follows the last (Meefon) row.
      addDiv(infoArea);

      // 添加选择手机其他自定义好友行
      this.inputPhoneRow = new LinearLayout(this.context);
      this.inputPhoneLabel = new TextView(this.context);
      this.addOption(infoArea, inputPhoneRow, R.string.input_phone, 7,
            inputPhoneLabel);

      addDiv(infoArea);

      // 添加选择微信好友行
      this.weixinRow = new LinearLayout(this.context);
      this.weixinLabel = new TextView(this.context);
      this.addOption(infoArea, weixinRow, R.string.share_to_weixin_friend, 8,
            weixinLabel);

      addDiv(infoArea);

      // 添加选择Mee好友行
      this.meefonRow = new LinearLayout(this.context);
      this.meefonLabel = new TextView(this.context);
      this.addOption(infoArea, meefonRow, R.string.choose_friend_meefon, 3,
            meefonLabel);
   }

   /**
    * Appends a full-width line, one pixel high and coloured line_color, to the end of the option
    * column.
    */
   private void addDiv(LinearLayout infoArea) {
      View lineView = new View(this.context);
      LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, 1);
      lineView.setLayoutParams(viewParams);
      lineView.setBackgroundColor(context.getResources().getColor(
            R.color.line_color));
      infoArea.addView(lineView);
   }

   /**
    * Gives the row its id and padding, and sets this popup as both its click and its touch
    * listener. It then puts a single black label with the given text into the row. Because onTouch
    * returns false, registering both listeners does not stop the row's click from reaching
    * onClick.
    */
   private void addOption(LinearLayout infoArea, LinearLayout row,
         int stringId, int id, TextView label) {
      LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

      row.setId(id);
      row.setLayoutParams(infoParams);
      row.setOnClickListener(this);
      row.setOnTouchListener(this);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
            ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
      infoArea.addView(row);

      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      label.setLayoutParams(labelParams);
      label.setText(stringId);
      label.setTextColor(Color.BLACK);
      label.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
      // The label has no right padding; its left, top and bottom largeSpace padding is added to
      // the row's own defaultSpace padding.
      label.setPadding(ScreenConfig.largeSpace, ScreenConfig.largeSpace, 0,
            ScreenConfig.largeSpace);
      row.addView(label);
   }

   /**
    * Hides only the Meefon row. GONE also frees the row's space, while the divider added above it
    * stays.
    */
   public final void hide() {
      meefonRow.setVisibility(View.GONE);
   }

   public final void setMeefonFriendList(List mList) {
      meefonFriendList = mList;
   }

   /**
    * A disabled row is neither clickable nor enabled, so it gets no clicks, its touch listener is
    * not called, and its label turns gray. toggle checks the label's enabled flag before restoring
    * black text, so a disabled row keeps its gray label through toggle.
    */
   public final void setMeefonEnabled(boolean state) {
      meefonRow.setClickable(state);
      meefonRow.setEnabled(state);
      meefonLabel.setEnabled(state);
      if (state) {
         meefonLabel.setTextColor(Color.BLACK);
      } else {
         meefonLabel.setTextColor(context.getResources().getColor(R.color.gray));
      }
   }

   /**
    * First clears every highlight that onTouch may have left, resetting the text to black only for
    * enabled labels. It then flips expanded and attaches or detaches the overlay. This relies on
    * getRootLayout() returning the same parent each time, so that the removal undoes the earlier
    * add.
    */
   public final void toggle() {
      meefonRow.setBackgroundDrawable(null);
      if (meefonLabel.isEnabled()) {
         meefonLabel.setTextColor(Color.BLACK);
      }

      phoneRow.setBackgroundDrawable(null);
      if (phoneLabel.isEnabled()) {
         phoneLabel.setTextColor(Color.BLACK);
      }

      inputPhoneRow.setBackgroundDrawable(null);
      if (inputPhoneLabel.isEnabled()) {
         inputPhoneLabel.setTextColor(Color.BLACK);
      }

      weixinRow.setBackgroundDrawable(null);
      if (weixinLabel.isEnabled()) {
         weixinLabel.setTextColor(Color.BLACK);
      }

      if (this.expanded) {
         this.expanded = false;
         baseView.getRootLayout().removeView(this);
      } else {
         this.expanded = true;
         // The overlay is added as the root layout's last child with FILL_PARENT parameters, so it
         // covers the whole layout.
         baseView.getRootLayout().addView(this);
      }
   }

   public final void setPhoneFriendList(List mList) {
      phoneFriendList = mList;
   }

   public final void setPhoneEnabled(boolean state) {
      phoneRow.setClickable(state);
      phoneRow.setEnabled(state);
      phoneLabel.setEnabled(state);
      if (state) {
         phoneLabel.setTextColor(Color.BLACK);
      } else {
         phoneLabel.setTextColor(context.getResources().getColor(R.color.gray));
      }
   }

   public final void setInputPhoneFriendList(List mList) {
      inputPhoneFriendList = mList;
   }

   public final void setInputPhoneEnabled(boolean state) {
      inputPhoneRow.setClickable(state);
      inputPhoneRow.setEnabled(state);
      inputPhoneLabel.setEnabled(state);
      if (state) {
         inputPhoneLabel.setTextColor(Color.BLACK);
      } else {
         inputPhoneLabel.setTextColor(context.getResources().getColor(R.color.gray));
      }
   }

   public final void setWeixinEnabled(boolean state) {
      weixinRow.setClickable(state);
      weixinRow.setEnabled(state);
      weixinLabel.setEnabled(state);
      if (state) {
         weixinLabel.setTextColor(Color.BLACK);
      } else {
         weixinLabel.setTextColor(context.getResources().getColor(R.color.gray));
      }
   }

   /**
    * Clicks arrive only while the popup is attached, so the toggle at the end of each branch
    * detaches it. The list passed is the one held when the click happens. Ids other than 3, 4, 7
    * and 8 fall through with no effect.
    */
   @Override
   public final void onClick(View view) {
      if (3 == view.getId()) {
         // 选择我们自己好友
         baseView.getSession();
         UiController.openView(39, 1, meefonFriendList, 20, baseView);

         this.toggle();
      } else if (4 == view.getId()) {
         // 选择手机本地好友
         baseView.getSession();
         UiController.openView(61, 1, phoneFriendList, 21, baseView);

         this.toggle();
      } else if (7 == view.getId()) {
         // 手动输入手机号添加好友
         baseView.getSession();
         UiController.openView(65, 1, inputPhoneFriendList, 22, baseView);

         this.toggle();
      } else if (8 == view.getId()) {
         // 选择微信好友
         baseView.shareToWeixin();
         this.toggle();
      }
   }

   /**
    * Handles only ACTION_DOWN. The pressed row gets choice_color with white text, and any other
    * row still holding a background is reset to none with black text, so at most one row is
    * highlighted. Nothing clears the highlight on release; it stays until another row is pressed
    * or toggle runs. Example: pressing the phone row (4) and then the Weixin row (8) clears the
    * phone row on the second press and highlights the Weixin row.
    */
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int id = view.getId();
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            if (3 == id) {
               if (phoneRow.getBackground() != null) {
                  phoneRow.setBackgroundDrawable(null);
                  phoneLabel.setTextColor(Color.BLACK);
               }
               if (inputPhoneRow.getBackground() != null) {
                  inputPhoneRow.setBackgroundDrawable(null);
                  inputPhoneLabel.setTextColor(Color.BLACK);
               }
               if (weixinRow.getBackground() != null) {
                  weixinRow.setBackgroundDrawable(null);
                  weixinLabel.setTextColor(Color.BLACK);
               }
               meefonRow.setBackgroundColor(context.getResources().getColor(
                     R.color.choice_color));
               meefonLabel.setTextColor(Color.WHITE);
            } else if (4 == view.getId()) {
               if (meefonRow.getBackground() != null) {
                  meefonRow.setBackgroundDrawable(null);
                  meefonLabel.setTextColor(Color.BLACK);
               }
               if (inputPhoneRow.getBackground() != null) {
                  inputPhoneRow.setBackgroundDrawable(null);
                  inputPhoneLabel.setTextColor(Color.BLACK);
               }
               if (weixinRow.getBackground() != null) {
                  weixinRow.setBackgroundDrawable(null);
                  weixinLabel.setTextColor(Color.BLACK);
               }
               phoneRow.setBackgroundColor(context.getResources().getColor(
                     R.color.choice_color));
               phoneLabel.setTextColor(Color.WHITE);
            } else if (7 == view.getId()) {
               if (meefonRow.getBackground() != null) {
                  meefonRow.setBackgroundDrawable(null);
                  meefonLabel.setTextColor(Color.BLACK);
               }
               if (phoneRow.getBackground() != null) {
                  phoneRow.setBackgroundDrawable(null);
                  phoneLabel.setTextColor(Color.BLACK);
               }
               if (weixinRow.getBackground() != null) {
                  weixinRow.setBackgroundDrawable(null);
                  weixinLabel.setTextColor(Color.BLACK);
               }
               inputPhoneRow.setBackgroundColor(context.getResources()
                     .getColor(R.color.choice_color));
               inputPhoneLabel.setTextColor(Color.WHITE);
            } else if (8 == view.getId()) {
               if (meefonRow.getBackground() != null) {
                  meefonRow.setBackgroundDrawable(null);
                  meefonLabel.setTextColor(Color.BLACK);
               }
               if (phoneRow.getBackground() != null) {
                  phoneRow.setBackgroundDrawable(null);
                  phoneLabel.setTextColor(Color.BLACK);
               }
               if (inputPhoneRow.getBackground() != null) {
                  inputPhoneRow.setBackgroundDrawable(null);
                  inputPhoneLabel.setTextColor(Color.BLACK);
               }
               weixinRow.setBackgroundColor(context.getResources().getColor(
                     R.color.choice_color));
               weixinLabel.setTextColor(Color.WHITE);
            }
            break;
      }

      // Returning false leaves the event unconsumed, so the row's own touch handling still runs
      // and delivers the click to onClick.
      return false;
   }
}
