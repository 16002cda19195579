/*
 * Builds and runs a change-password screen. loadData creates the view tree once in code: a title
 * bar with back and forgot-password buttons, three masked inputs and a confirm button. onClick
 * handles all three buttons by switching on the ids set there. The confirm path checks the old
 * password against the cached one and validates the new and confirmation entries. It then shows a
 * loading dialog and sends the request. handleMessage and onTextChanged hide that dialog, and a
 * status of 1 stores the new password in the cache and closes the screen through
 * UpdatePasswordCallback.
 */
package com.melleren.meefon.gui.mee;

import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.StatusReply;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.CharLimitFilter;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

public class UpdatePasswordView extends BaseView implements View.OnClickListener
{
  /**
   * Created on the first valid submit and reused after that; it stays null until then, so every
   * use checks it first.
   */
  private ProgressDialog loadingDialog;
  private RelativeLayout titleBar;
  private LinearLayout contentLayout;
  private String oldPassword = "";
  /**
   * Set by onClick and later written to the cache in handleMessage on status 1, so it must still
   * hold the submitted value when the reply arrives.
   */
  private String newPassword = "";
  private EditText oldPasswordInput;
  private EditText newPasswordInput;
  private EditText confirmPasswordInput;
  /**
   * Cached root of the built screen; non-null means loadData has already built the tree and only
   * needs to reattach it.
   */
  private LinearLayout rootLayout;

  @Override
  protected final void handleMessage(Message message)
  {
    // only messages whose top byte is 0 are handled here
    if ((message.what >> 24 & 0xFF) == 0) {
      // arg1 138 is the only case acted on; any other arg1 is ignored here.
      switch (message.arg1) {
      case 138:
        // The dialog is hidden before the status is read, so it closes whatever the outcome.
        if (this.loadingDialog != null && this.loadingDialog.isShown()) {
          this.loadingDialog.hide();
        }

        // The cast assumes obj is a StatusReply for this arg1. Status 0 shows the failure toast,
        // status 1 saves and leaves, and any other status only hides the dialog.
        switch (((StatusReply)message.obj).getStatus6())
        {
        case 0:
          Toasts.showToastWithCallback(this, getResources().getString(R.string.string_update_password_error), Toast.LENGTH_SHORT, null);
          break;
        case 1:
          // The cache must hold the new password because the next change compares its old-password
          // input against this stored value.
          getBusinessLayer().getSettings().getCacheStore().setPassword(getBusinessLayer().getSettings().getSettings().getLoginType(), this.newPassword);
          // The UpdatePasswordCallback finishes the activity in onDone, so the success message is
          // shown before the screen closes.
          Toasts.showToastWithCallback(this, getResources().getString(R.string.string_update_password_success), Toast.LENGTH_SHORT, new UpdatePasswordCallback(this));
          break;
        }
        break;
      }
    }
  }

  @Override
  public final void onTextChanged(ErrorType paramErrorType, int paramInt1, int paramInt2, int paramInt3, String paramString)
  {
    // Codes 0 and 137 close the loading dialog; 137 is the dismiss code given to the dialog in
    // onClick.
    if (((paramInt1 == 0) || (paramInt1 == 137)) && this.loadingDialog != null && this.loadingDialog.isShown())
    {
      this.loadingDialog.hide();
    }
    // The text is shown only while the screen is visible and the text is non-null; the dialog hide
    // above happens regardless.
    if ((isVisible()) && (paramString != null))
      Toasts.showToastWithCallback(this, paramString, Toast.LENGTH_SHORT, null);
  }

  /**
   * This screen has no grid menu, so the menu hooks below do nothing.
   */
  @Override
  public final void buildMenu(GridMenuView paramGridMenuView)
  {
  }

  @Override
  public final void handleItemSelected(MenuItem2 paramMenuItem2)
  {
  }

  @Override
  protected final void loadData(Object paramObject)
  {
    // The tree is built only on the first call; later calls skip to the reattach at the end and
    // keep whatever was typed in the existing EditTexts.
    if (this.rootLayout == null) {
      this.rootLayout = new LinearLayout(this);
      // 1 is LinearLayout.VERTICAL, so the title bar, content and divider image stack from top to
      // bottom.
      this.rootLayout.setOrientation(1);
      // The tile repeats on both axes so it fills the whole root at any size.
      BitmapDrawable localBitmapDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_chunk));
      localBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      localBitmapDrawable.setDither(true);
      this.rootLayout.setBackgroundDrawable(localBitmapDrawable);

      LinearLayout.LayoutParams RelativeLayout_titleParam = new LinearLayout.LayoutParams(-1, -2);
      this.titleBar = new RelativeLayout(this);
      // Ids 1 to 4 are set by hand, and onClick relies on 2, 3 and 4 matching the back,
      // forgot-password and confirm buttons.
      this.titleBar.setId(1);
      this.titleBar.setLayoutParams(RelativeLayout_titleParam);
      this.titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
      this.titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
      this.rootLayout.addView(this.titleBar);

      RelativeLayout.LayoutParams recover = new RelativeLayout.LayoutParams(-2, -2);
      // 15 and 9 are RelativeLayout.CENTER_VERTICAL and ALIGN_PARENT_LEFT, with -1 meaning true,
      // which pins the back button to the left edge.
      recover.addRule(15, -1);
      recover.addRule(9, -1);
      ImageButton recoverButton = new ImageButton(this);
      recoverButton.setId(2);
      recoverButton.setBackgroundResource(R.drawable.ic_btn_back);
      recoverButton.setLayoutParams(recover);
      recoverButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);

      recoverButton.setOnClickListener(this);
      this.titleBar.addView(recoverButton);

      RelativeLayout.LayoutParams editPswParam = new RelativeLayout.LayoutParams(-2, -2);
      // 13 is CENTER_IN_PARENT, which places the title in the middle of the bar.
      editPswParam.addRule(13, -1);
      TextView editPswTitle = new TextView(this);
      editPswTitle.setText(R.string.str_update_password);
      editPswTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
      editPswTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
      editPswTitle.setTypeface(Typeface.DEFAULT_BOLD);
      editPswTitle.setLayoutParams(editPswParam);
      this.titleBar.addView(editPswTitle);

      RelativeLayout.LayoutParams forgetPswParams = new RelativeLayout.LayoutParams(-2, -2);
      // CENTER_VERTICAL plus ALIGN_PARENT_RIGHT (11) places this button at the right edge,
      // opposite the back button.
      forgetPswParams.addRule(15, -1);
      forgetPswParams.addRule(11, -1);
      Button forgetPswView = new Button(this);
      forgetPswView.setLayoutParams(forgetPswParams);
      forgetPswView.setBackgroundResource(R.drawable.ic_btn_yellow);
      forgetPswView.setId(3);
      forgetPswView.setText(R.string.forget_password);
      forgetPswView.setTextColor(getResources().getColor(R.color.white));
      forgetPswView.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
      forgetPswView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));

      forgetPswView.setOnClickListener(this);
      this.titleBar.addView(forgetPswView);

      LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);

      this.contentLayout = new LinearLayout(this);
      this.contentLayout.setOrientation(1);
      // The top and bottom padding are twice largeSpace, giving the form more vertical room than
      // side room.
      this.contentLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace * 2, ScreenConfig.defaultSpace, ScreenConfig.largeSpace * 2);

      this.contentLayout.setLayoutParams(contentParams);
      this.contentLayout.setBackgroundResource(R.color.color_backgroud);
      this.rootLayout.addView(this.contentLayout);

      LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(-1, -2);

      // A single bordered container holds all three input rows, which are separated by line views.
      LinearLayout oldPasswordRootLayout = new LinearLayout(this);
      oldPasswordRootLayout.setOrientation(1);
      oldPasswordRootLayout.setBackgroundResource(R.drawable.corner_border);
      oldPasswordRootLayout.setLayoutParams(rootParam);
      this.contentLayout.addView(oldPasswordRootLayout);
      LinearLayout.LayoutParams oldLayoutParams = new LinearLayout.LayoutParams(-1, -2);
      LinearLayout oldPasswordLayout = new LinearLayout(this);
      // 0 is HORIZONTAL, so each label sits to the left of its input.
      oldPasswordLayout.setOrientation(0);
      oldPasswordLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
      oldPasswordLayout.setLayoutParams(oldLayoutParams);
      oldPasswordLayout.setGravity(Gravity.CENTER_VERTICAL);
      oldPasswordRootLayout.addView(oldPasswordLayout);
      LinearLayout.LayoutParams oldTextParam = new LinearLayout.LayoutParams(-2, -2);
      TextView oldPswTitle = new TextView(this);
      oldPswTitle.setLayoutParams(oldTextParam);
      oldPswTitle.setText(R.string.str_old_password);
      oldPswTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      oldPasswordLayout.addView(oldPswTitle);
      LinearLayout.LayoutParams oldEditParam = new LinearLayout.LayoutParams(-1, -2);
      // A weight of 1 lets the input take whatever width the label leaves free.
      oldEditParam.weight = 1.0F;
      this.oldPasswordInput = new EditText(this);
      this.oldPasswordInput.setLayoutParams(oldEditParam);
      this.oldPasswordInput.setBackgroundDrawable(null);
      this.oldPasswordInput.setFilters(new InputFilter[] { new CharLimitFilter() });
      // 129 is TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD, so typed characters are
      // masked; the other two inputs use the same value.
      this.oldPasswordInput.setInputType(129);
      this.oldPasswordInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      oldPasswordLayout.addView(this.oldPasswordInput);

      // A height of 2 is in pixels, drawing a thin divider between rows.
      LinearLayout.LayoutParams paramsline1 = new LinearLayout.LayoutParams(-1, 2);
      View vline1 = new View(this);
      vline1.setLayoutParams(paramsline1);
      vline1.setBackgroundResource(R.drawable.common_line);
      oldPasswordRootLayout.addView(vline1);

      LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(-1, -2);
      LinearLayout newPasswordLayout = new LinearLayout(this);
      newPasswordLayout.setOrientation(0);
      newPasswordLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
      newPasswordLayout.setLayoutParams(newLayoutParams);
      newPasswordLayout.setGravity(Gravity.CENTER_VERTICAL);
      oldPasswordRootLayout.addView(newPasswordLayout);
      LinearLayout.LayoutParams newTextParam = new LinearLayout.LayoutParams(-2, -2);
      TextView newPswTitle = new TextView(this);
      newPswTitle.setLayoutParams(newTextParam);
      newPswTitle.setText(R.string.str_new_password);
      newPswTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      newPasswordLayout.addView(newPswTitle);
      LinearLayout.LayoutParams newEditParam = new LinearLayout.LayoutParams(-1, -2);
      newEditParam.weight = 1.0F;
      this.newPasswordInput = new EditText(this);
      this.newPasswordInput.setLayoutParams(newEditParam);
      this.newPasswordInput.setBackgroundDrawable(null);
      this.newPasswordInput.setInputType(129);
      this.newPasswordInput.setFilters(new InputFilter[] { new CharLimitFilter() });
      this.newPasswordInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      newPasswordLayout.addView(this.newPasswordInput);

      LinearLayout.LayoutParams paramsline2 = new LinearLayout.LayoutParams(-1, 2);
      View vline2 = new View(this);
      vline2.setLayoutParams(paramsline2);
      vline2.setBackgroundResource(R.drawable.common_line);
      oldPasswordRootLayout.addView(vline2);

      LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(-1, -2);
      LinearLayout confirmPasswordLayout = new LinearLayout(this);
      confirmPasswordLayout.setOrientation(0);
      confirmPasswordLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
      confirmPasswordLayout.setLayoutParams(confirmLayoutParams);
      confirmPasswordLayout.setGravity(Gravity.CENTER_VERTICAL);
      oldPasswordRootLayout.addView(confirmPasswordLayout);
      LinearLayout.LayoutParams confirmTextParam = new LinearLayout.LayoutParams(-2, -2);
      TextView confirmPswTitle = new TextView(this);
      confirmPswTitle.setLayoutParams(confirmTextParam);
      confirmPswTitle.setText(R.string.str_new_confirm_password);
      confirmPswTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      confirmPasswordLayout.addView(confirmPswTitle);

      LinearLayout.LayoutParams confirmEditParam = new LinearLayout.LayoutParams(-1, -2);
      confirmEditParam.weight = 1.0F;
      this.confirmPasswordInput = new EditText(this);
      this.confirmPasswordInput.setLayoutParams(confirmEditParam);
      this.confirmPasswordInput.setBackgroundDrawable(null);
      this.confirmPasswordInput.setFilters(new InputFilter[] { new CharLimitFilter() });
      this.confirmPasswordInput.setInputType(129);
      this.confirmPasswordInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
      confirmPasswordLayout.addView(this.confirmPasswordInput);

      LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(-1, -2);
      // The margins indent the button from the form's sides and separate it from the inputs above
      // by twice largeSpace.
      buttonParam.setMargins(ScreenConfig.defaultSpace, ScreenConfig.largeSpace * 2, ScreenConfig.defaultSpace, 0);
      Button confirmButton = new Button(this);
      confirmButton.setBackgroundResource(R.drawable.ic_green_large);
      confirmButton.setLayoutParams(buttonParam);
      confirmButton.setText(R.string.button_ok);
      confirmButton.setId(4);
      confirmButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
      // -1 is the colour int for opaque white.
      confirmButton.setTextColor(-1);
      confirmButton.setOnClickListener(this);
      this.contentLayout.addView(confirmButton);

      LinearLayout.LayoutParams splitParam = new LinearLayout.LayoutParams(-1, -2);
      ImageView ivSplit = new ImageView(this);
      ivSplit.setBackgroundResource(R.drawable.ic_multi_split);
      ivSplit.setLayoutParams(splitParam);
      this.rootLayout.addView(ivSplit);
    }

    // Clearing first detaches rootLayout if it is still in this container; re-adding a view that
    // already has a parent would throw IllegalStateException.
    getRootLayout().removeAllViews();
    getRootLayout().addView(this.rootLayout);
  }

  @Override
  public final boolean handleKeyDown(int paramInt)
  {
    switch (paramInt) {
    // Key code 4 is KEYCODE_BACK. With no loading dialog showing, it closes the screen; while the
    // dialog shows, it passes the session to dismissOnClose instead of leaving.
    case 4:
      if ((this.loadingDialog == null) || (!this.loadingDialog.isShown())) {
        getSession();
        UiController.finishActivity(this);
      } else {
        this.loadingDialog.dismissOnClose(getSession());
      }
      break;
    }
    // Returns true for every key, so all key-down events count as handled, including those that do
    // nothing here.
    return true;
  }

  @Override
  public final boolean handleKeyUp(int paramInt) {
    // Key-up and, below, touch events are left unhandled by returning false.
    return false;
  }

  @Override
  public final boolean handleTouchEvent(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  protected final void refreshView()
  {
    // Re-applies the tiled background, the counterpart of clearBackground in releaseView.
    AppUtils.setRepeatBackground(this.rootLayout, getResources(), R.drawable.ic_chunk);
  }

  @Override
  protected final void releaseView()
  {
    // Only a dialog that is still showing is reset; a hidden or never-created one is left alone.
    if ((this.loadingDialog != null) && (this.loadingDialog.isShown())) {
      this.loadingDialog.reset();
    }

    AppUtils.clearBackground(this.rootLayout);
  }

  @Override
  public final void updateMenu()
  {
  }

  @Override
  public void onClick(View paramView)
  {
    // The ids match those set in loadData: 2 is back, 3 is forgot password and 4 is confirm.
    switch (paramView.getId()) {
    case 2:
      getSession();
      UiController.finishActivity(this);
      break;
    case 3:
      getSession();
      // Forgot password calls UiController.openView with 15 and no data object.
      UiController.openView(15, 1, null, this);
      break;
    case 4:
      // The stored password for the current login type is the value the old-password input must
      // equal, and both sides are trimmed before the comparison.
      DataManager localDataManager = getSession().getBusinessLayer().getSettings();
      int i = localDataManager.getSettings().getLoginType();
      String str1 = localDataManager.getCacheStore().getPassword(i).trim();
      this.oldPassword = this.oldPasswordInput.getText().toString().trim();
      // set only when every input check has passed
      boolean bool = false;
      // The checks run in order and stop at the first failure, which shows a message and focuses
      // that field: old empty, old not matching, new empty, new shorter than 6 characters, new
      // rejected by isValidUsername, confirmation empty, confirmation different.
      if ((this.oldPassword == null) || ("".equals(this.oldPassword)))
      {
        this.oldPasswordInput.requestFocus();
        Toasts.showResourceToast(this, R.string.tips_old_password_empty, Toast.LENGTH_SHORT, null);
      }
      else if (!this.oldPassword.equals(str1)) {
        this.oldPasswordInput.requestFocus();
        Toast.makeText(this, R.string.tips_old_password_notCorrect, 0).show();
      }
      else if ((this.oldPassword == null) || ("".equals(this.oldPassword)))
      {
        this.oldPasswordInput.requestFocus();
        Toast.makeText(this, R.string.tips_old_password_empty, 0).show();
      } else {
        // The new password is not trimmed, so surrounding spaces count toward its length. For
        // example, "abc12" has length 5 and fails the next check, while "abc123" passes it and
        // moves on to isValidUsername.
        this.newPassword = this.newPasswordInput.getText().toString();
        if ("".equals(this.newPassword))
        {
          Toast.makeText(this, R.string.str_new_pwd_newprompt, 0).show();
          this.newPasswordInput.requestFocus();
        }
        else if (this.newPassword.length() < 6)
        {
          Toast.makeText(this, R.string.str_new_pwd_length, 0).show();
          this.newPasswordInput.requestFocus();
        }
        else if (!AppUtils.isValidUsername(this.newPassword))
        {
          Toast.makeText(this, R.string.str_new_pwd_error, 0).show();
          this.newPasswordInput.requestFocus();
        } else {
          String str4 = this.confirmPasswordInput.getText().toString();
          if ("".equals(str4))
          {
            Toast.makeText(this, R.string.str_new_confirmpwd_prompt, 0).show();
            this.confirmPasswordInput.requestFocus();
          }
          else if (!str4.equals(this.newPassword))
          {
            // Reached when the confirmation differs from the new password in any character,
            // including case and spaces.
            Toast.makeText(this, R.string.str_confirmpwd_not_same_new_pwd, 0).show();
            this.confirmPasswordInput.requestFocus();
          } else {
            bool = true;
          }
        }
      }
      // Any failed check leaves bool false and ends the click here without sending anything.
      if (!bool) break;
      if (this != null) {
        ServerInfoMessage localAccountInfo = getSession().getBusinessLayer().getServerInfo();
        // Without server info, no dialog is shown and no request is sent.
        if (localAccountInfo != null) {
          // A reused dialog only needs its message reset; the first submit creates it.
          if (this.loadingDialog == null) {
            this.loadingDialog = ProgressDialog.createWithProgress(this, R.string.str_editpassword_loading, 0);
          } else {
            this.loadingDialog.setMessageId(R.string.str_editpassword_loading);
          }
          this.loadingDialog.setCancelable(true);
          // 137 is one of the two codes onTextChanged treats as closing this dialog.
          this.loadingDialog.setDismissCode(137);
          this.loadingDialog.show(getRootLayout());
          // Sends the server info's level with both passwords and this view as the listener; the
          // dialog stays up until handleMessage or onTextChanged hides it.
          getSession().getRequestSender().updatePassword(localAccountInfo.getLevel(), this.oldPassword, this.newPassword, this);
        }
      }

      break;
    }
  }
}
