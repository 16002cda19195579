/*
 * Collects sex, birth date and an optional avatar image for an account and sends them in one
 * updateUserInfo request. loadData builds the form once and sets defaults: no sex chosen, a birth
 * date 22 years back, and a camera placeholder whose size becomes the avatar crop rectangle. Taps
 * are routed by view id in onClick. The avatar button opens an ImagePopup, whose result comes back
 * through onImageResult and onBitmapNamed, which keep the picked bitmap and file path. Submitting
 * shows a progress dialog; handleMessage (for arg1 132) and onTextChanged both end by opening one
 * of two views chosen by the stored login count.
 */
package com.melleren.meefon.gui.login;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.ImageType;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterTwoView extends BaseView implements OnClickListener,BitmapNameListener {

	private RelativeLayout rootLayout12;
	/** the bounds of avatar image */
	private IntPair avatarPlaceholder;
	private View rightParts;
	/**
	 * Image chooser, created once in loadData; the avatar button and the Back key toggle its
	 * visibility.
	 */
	private ImagePopup imagePopup = null;
	private EditText birthdayCircle;
	private ImageButton rightBtn;
	/**
	 * 0 male, 1 female, 2 nothing chosen yet; the submit button refuses to send while it is 2.
	 */
	private byte sex;
	private ImageView footballPic;
	private ImageView moviePic;
	/**
	 * Today's date. mYear is moved back in loadData, and these three fields seed both the date
	 * picker and the birthday text.
	 */
	private final Calendar c = Calendar.getInstance(); 
	int mYear = c.get(Calendar.YEAR);
	int mMonth = c.get(Calendar.MONTH);
	int mDay = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Birthday text as last sent by the submit button.
	 */
	private String instantnce;
	/**
	 * True while rightBtn shows a picked avatar bitmap instead of the camera drawable. It decides
	 * whether a tap on the button clears the avatar or opens the popup, and whether the old bitmap
	 * is recycled.
	 */
	private boolean isClick = false;
	/**
	 * File of the picked avatar; null or empty means no image bytes are sent.
	 */
	private String path;
	/**
	 * Progress dialog created on the first submit and reused afterwards.
	 */
	private ProgressDialog dialog;
	/**
	 * Account slot from the load data, passed through unchanged to updateUserInfo.
	 */
	private int userId = 0;
	
	@Override
	protected final void loadData(Object data) {
		if(data != null){
			userId = (Integer)data;
		}
		// The form and its defaults are set up only once; later loads just reattach rootLayout12.
		if(rootLayout12 == null){
			sex=2;
			// The default year is 22 before the current one, with a floor of 1: a current year of
			// 23 gives 1, since 23 - 22 is not above 1.
			mYear = mYear - 22 > 1?mYear - 22:1;
			resultEnabled = true;
			imagePopup = new ImagePopup(this, this, true, false);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_camera_normal);
			// The camera icon's pixel size becomes the crop bounds handed to imagePopup, so a
			// picked avatar matches the placeholder's dimensions.
			avatarPlaceholder = new IntPair(bmp.getWidth(),bmp.getHeight());
			LayoutParams rootLayoutParams= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout12 =  new RelativeLayout(this);
			rootLayout12.setLayoutParams(rootLayoutParams);

			RelativeLayout.LayoutParams oneLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			oneLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			RelativeLayout oneLayout = new RelativeLayout(this);
			oneLayout.setLayoutParams(oneLayoutParams);
			// Ids 1 and 8 anchor the BELOW rules, while 2, 4, 5, 6 and 7 are the cases in onClick;
			// keep both in step when changing them.
			oneLayout.setId(1);
			oneLayout.setBackgroundColor(getResources().getColor(R.color.title_background_color));
			oneLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
			rootLayout12.addView(oneLayout);

			LayoutParams oneRightBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			oneRightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			oneRightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			Button oneLastBtn = new Button(this);
			oneLastBtn.setBackgroundResource(R.drawable.ic_login_right_button);
			oneLastBtn.setLayoutParams(oneRightBtnParams);
			oneLastBtn.setId(2);
			oneLayout.addView(oneLastBtn);
			oneLastBtn.setOnClickListener(this);

			LayoutParams oneTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			oneTextParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			oneTextParams.setMargins(0, ScreenConfig.largeSpace, 0,  ScreenConfig.largeSpace);
			TextView oneLastText = new TextView(this);
			oneLastText.setText(R.string.str_perfect_basic_info);
			oneLastText.setTextColor(getResources().getColor(R.color.white));
			oneLastText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			oneLastText.setLayoutParams(oneTextParams);
			oneLayout.addView(oneLastText);

			LayoutParams rightParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rightParams.addRule(RelativeLayout.BELOW, 1);
			rightParts = new ImageView(this);
			rightParts.setId(8);
			rightParts.setLayoutParams(rightParams);
			rootLayout12.addView(rightParts);

			RelativeLayout.LayoutParams twoOneLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			twoOneLayoutParams.addRule(RelativeLayout.BELOW, 8);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(twoOneLayoutParams);
			layout.setBackgroundColor(getResources().getColor(R.color.content_background_color));
			layout.setId(3);
			rootLayout12.addView(layout);

			LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			picParams.gravity = Gravity.CENTER;
			picParams.setMargins(0, ScreenConfig.largeSpace*3, 0, ScreenConfig.defaultSpace*2);
			FrameLayout framel = new FrameLayout (this);
			framel.setLayoutParams(picParams);
			layout.addView(framel);

			rightBtn = new ImageButton(this);
			// Shares picParams with the frame, so the button is centred inside it with the same
			// margins.
			rightBtn.setLayoutParams(picParams);
			rightBtn.setBackgroundResource(R.drawable.ic_register_camera);
			rightBtn.setOnClickListener(this);
			rightBtn.setId(7);
			framel.addView(rightBtn);

			LinearLayout.LayoutParams sexParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sexParams.gravity = Gravity.CENTER;
			LinearLayout bottomlay = new LinearLayout(this);
			bottomlay.setLayoutParams(sexParams);
			bottomlay.setOrientation(LinearLayout.VERTICAL);
			bottomlay.setPadding(ScreenConfig.defaultSpace,0,0,ScreenConfig.defaultSpace);
			layout.addView(bottomlay);

			LinearLayout.LayoutParams bottomlinearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			bottomlinearParams.setMargins(0, ScreenConfig.defaultSpace*2, 0, ScreenConfig.largeSpace);
			LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			innerParams.weight = 1;
			LinearLayout coordinateGroup = new LinearLayout(this);
			coordinateGroup.setId(66);
			coordinateGroup.setGravity(Gravity.CENTER_VERTICAL);
			coordinateGroup.setLayoutParams(innerParams);
			coordinateGroup.setOrientation(LinearLayout.HORIZONTAL);
			coordinateGroup.setLayoutParams(bottomlinearParams);
			bottomlay.addView(coordinateGroup);

			TextView textSex = new TextView(this); // text: sex
			textSex.setLayoutParams(innerParams);
			textSex.setText(R.string.str_sex);
			textSex.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			textSex.setTextColor(getResources().getColor(R.color.register_text_color));
			coordinateGroup.addView(textSex); 

			LinearLayout.LayoutParams footballParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			footballParams.setMargins(ScreenConfig.defaultSpace,0, 0,0);
			footballPic = new ImageView(this); // male
			footballPic.setLayoutParams(footballParams);
			footballPic.setId(4);
			footballPic.setOnClickListener(this);
			coordinateGroup.addView(footballPic); 

			TextView textFootball = new TextView(this);
			textFootball.setLayoutParams(footballParams);
			textFootball.setText(R.string.str_male);
			textFootball.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			textFootball.setTextColor(getResources().getColor(R.color.register_text_color));
			coordinateGroup.addView(textFootball);

			moviePic = new ImageView(this); // female
			moviePic.setLayoutParams(footballParams);
			moviePic.setId(5);
			moviePic.setOnClickListener(this);
			coordinateGroup.addView(moviePic);

			TextView textMovie = new TextView(this); // female
			textMovie.setLayoutParams(footballParams);
			textMovie.setText(R.string.str_female);
			textMovie.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			textMovie.setTextColor(getResources().getColor(R.color.register_text_color));
			coordinateGroup.addView(textMovie); 
			// With sex still 2, both icons get the plain background.
			updateSexSelection();

			LinearLayout.LayoutParams layoutFourParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout birthdayGroup = new LinearLayout(this);//生日
			birthdayGroup.setOrientation(LinearLayout.HORIZONTAL);
			birthdayGroup.setLayoutParams(layoutFourParams);
			bottomlay.addView(birthdayGroup);

			LinearLayout.LayoutParams laterParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView textdate = new TextView(this);// 生日
			textdate.setText(R.string.str_birthdate);
			textdate.setLayoutParams(laterParams);
			textdate.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			textdate.setTextColor(getResources().getColor(R.color.register_text_color));
			birthdayGroup.addView(textdate);

			LinearLayout.LayoutParams laterTowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			laterTowParams.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
			birthdayCircle = new EditText(this);
			birthdayCircle.setLayoutParams(laterTowParams);
			birthdayCircle.setSingleLine(true);
			birthdayCircle.setBackgroundResource(R.drawable.register_login_text_bg);
			birthdayCircle.setTextColor(getResources().getColor(R.color.hint_bg_color));
			// With no input type and no focus, no keyboard opens; the date can only come from the
			// picker opened on click.
			birthdayCircle.setInputType(InputType.TYPE_NULL);
			birthdayCircle.setId(6);
			birthdayCircle.setOnClickListener(this);
			birthdayCircle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			birthdayCircle.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
			birthdayCircle.setFocusable(false);
			birthdayGroup.addView(birthdayCircle);
			// Shows the default date 22 years back at once, so the field is never empty.
			updateBirthdateText();
			
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout12);			
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		// The top byte of what selects the branch: what = 0x01000084 gives extra 1 and nothing
		// happens, while 0x00000084 gives 0 and the code goes on to check arg1.
		int extra = msg.what>>24&0xFF;
		// Hidden before the switch, so the dialog goes away for every message; it must already
		// exist, and only a submit creates it.
		dialog.hide();
		switch (extra) {
		case 0:
			switch (msg.arg1) {
			case 132:
				if(getBusinessLayer().getSettings().getSettings().getLoginCount()<=0){
					getSession();
					UiController.openView(8, 1,null,this);
				}else {
					getSession();
					UiController.openView(9, 1,null,this);
				}
				break;
			}
			break;
		}
	}

	@Override
	public final void onTextChanged(ErrorType error, int taskId, int arg1, int arg2, String message) {
		// The dialog is reset only for task id 0 or its own dismiss code 131. The view switch
		// below runs for every callback, whatever the error argument holds.
		if ((taskId == 0 || taskId == 131) && dialog != null && dialog.isShown()) {
			dialog.reset();
		}
		if(getBusinessLayer().getSettings().getSettings().getLoginCount()<=0){
			getSession();
			UiController.openView(8, 1,null,this);
		}else {
			getSession();
			UiController.openView(9, 1,null,this);
		}
	}
	

	@Override
	protected final void refreshView() { 
		// Repeats the strip image along x only; releaseView clears it again.
		AppUtils.setRepeatXBackground(rightParts, getResources(), R.drawable.toplayout_bottom_bg);
	}

	@Override
	protected final void releaseView() {
		if (dialog != null && dialog.isShown()) {
			dialog.reset();
		}
		// rightBtn is cleared only when it holds a picked bitmap, not the camera resource.
		if (this.isClick) {
			AppUtils.clearBackground(rightBtn);
		}
		AppUtils.clearBackground(rightParts);
	}
	
	@Override
	public void onClick(View arg0) {
		if (AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}
		switch (arg0.getId()) {
		case 2:
		{
			// With no sex chosen only a toast appears, and no request or dialog is started.
			if(sex==2){
				Toasts.showToastWithCallback(this, getResources().getString(R.string.str_reg_sex), Toast.LENGTH_SHORT, null);
			}else{
				if (dialog == null) {
					dialog = ProgressDialog.createWithProgress(this, R.string.str_perfect_basic_info_loading,0);
				} else {
					dialog.setMessageId(R.string.str_perfect_basic_info_loading);
				}
				dialog.setCancelable(true);
				// 131 is the task id onTextChanged checks when deciding whether to reset this
				// dialog.
				dialog.setDismissCode(131);
				dialog.show(getRootLayout());
				
				byte[] bs = null;
				byte head=0;
				// Image bytes and format code are read only when an avatar path is set; otherwise
				// head stays 0 and bs stays null.
				if(path!=null && path != ""){
					head =(byte) AppUtils.getImageFormat(path);
					CachePathManager.getInstance();
					bs = CachePathManager.readAllBytes(path);
				}
				
				this.instantnce = birthdayCircle.getText().toString();
				
				// The request carries sex, the birthday text, the image format and bytes, the slot
				// userId and an id from composeId(0); this view receives the callbacks.
				getSession().getRequestSender().updateUserInfo(sex, this.instantnce, head, bs, userId,composeId(0),this);
				
				getBusinessLayer().setWaiting(true);
				getBusinessLayer().setRefreshPending(true);
			}
		}
			break;
		case 4:
			sex=0;//boy 
			updateSexSelection();
			break;
		case 5:
			sex=1;//girl
			updateSexSelection();
			break;
		case 6:
			// The picker opens at the current mYear, mMonth and mDay, and RegisterDateListener is
			// handed this view to report the chosen date.
			new DatePickerDialog(this,new RegisterDateListener(this),mYear, mMonth, mDay).show();
			break;
		case 7:
			// A second tap on a picked avatar discards it: the path is emptied and the camera icon
			// returns, so nothing is uploaded.
			if(this.isClick){
				this.path="";
				this.isClick=false;
				rightBtn.setBackgroundResource(R.drawable.ic_camera);
			}else{
				// The crop rectangle, image type and callback are set each time, just before the
				// popup is shown.
				imagePopup.setCropRect(avatarPlaceholder);
				imagePopup.setImageType(ImageType.AvatarImage_Type);
				imagePopup.setCallback(this);
				imagePopup.toggleVisibility();
			}
			break;
		}
	}
	
	/**
	 * Highlights the icon for the current sex and leaves the other plain; any value other than 0
	 * or 1 leaves both plain.
	 */
	private void updateSexSelection() {
		if(this.sex==(byte)0){
			footballPic.setBackgroundResource(R.drawable.sex_corner_pressed);
			moviePic.setBackgroundResource(R.drawable.sex_corner_bg);
		}else if((byte)1==this.sex){
			moviePic.setBackgroundResource(R.drawable.sex_corner_pressed);
			footballPic.setBackgroundResource(R.drawable.sex_corner_bg);
		}else{
			footballPic.setBackgroundResource(R.drawable.sex_corner_bg);
			moviePic.setBackgroundResource(R.drawable.sex_corner_bg);
		}
	}
	
	/**
	 * Writes mYear, mMonth and mDay to the birthday field as year-month-day, adding 1 because
	 * Calendar months count from 0: mMonth 0 with mDay 5 shows as Y-1-5. The same text is parsed
	 * back into a Date and compared with now. A date after now only shows the date_is_big toast
	 * and leaves the field as it was. If parsing fails the error is logged and setTime keeps the
	 * time taken just before the try.
	 */
	final void updateBirthdateText() {
		Calendar curTime = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date setTime = new Date();
		try {
			setTime = simpleDateFormat.parse(String.format("%s-%s-%s", mYear,mMonth + 1, mDay));
		} catch (ParseException e) {
			Logger.log(e.getMessage());
		}
		if(setTime.compareTo(curTime.getTime())>0){
			Toasts.showToastWithCallback(this, getResources().getString(R.string.date_is_big), Toast.LENGTH_SHORT, null);
		}else{
			birthdayCircle.setText(String.format("%s-%s-%s", mYear,mMonth + 1, mDay));
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first dismisses a showing progress dialog through the session, or else hides a
			// visible image popup. It never leaves this screen, and every key is reported as
			// handled.
			if (dialog != null && dialog.isShown()) {
				dialog.dismissOnClose(getSession());
			} else if (imagePopup.visible) {
				imagePopup.toggleVisibility();
			}
			break;
		default:
			break;
		}
		return true;
	}

	
	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public final void buildMenu(GridMenuView menu) {
		
	}

	@Override
	public final void handleItemSelected(MenuItem2 action) {
		
	}

	@Override
	public final void updateMenu() {
		
	}

	@Override
	public final void onBitmapNamed(final Bitmap bitmap, final String path) {
		// A null bitmap means the image could not be saved, so only a toast appears and the
		// current avatar and path stay as they were.
		if (bitmap == null) {
			Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
		}else{
			Drawable drawable = rightBtn.getBackground();
			// Only a bitmap from an earlier pick is recycled, never the camera drawable from
			// resources, so its memory is released before the new one replaces it.
			if (this.isClick && drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					Bitmap recycled = ((BitmapDrawable) drawable).getBitmap();
					if (recycled != null && !recycled.isRecycled()) {
						/// @Keypoint 需要释放原Bitmap;
						recycled.recycle();
					}
				}
			}
			// Marks the button as holding a picked image; onClick and releaseView rely on this
			// flag.
			this.isClick = true;
			BitmapDrawable updateAvatar = new BitmapDrawable(bitmap);
			rightBtn.setBackgroundDrawable(updateAvatar);
			this.path = path;
			imagePopup.hideOptions();
		}
	}

	@Override
	public final void onImageResult(String path, Bitmap bitmap) {
		// Forwards the chosen file and bitmap to the popup, which later reports the final image
		// through onBitmapNamed.
		imagePopup.loadImage(path, bitmap);
	}
	
	
}
