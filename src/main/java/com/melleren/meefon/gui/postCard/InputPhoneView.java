/*
 * Shows a screen of phone-number inputs. loadData builds, once, a top bar with back and OK buttons
 * and a scrolling list with one row per number passed in, plus a blank row at the end. Each row is
 * an EditText and a delete icon, recorded as a PhoneRow in rows. onClick finds a deleted row by
 * comparing the icon id with state, and onFocusChange tracks focusedIndex by comparing the field
 * id with index. OK collects the non-empty inputs into the result Intent under
 * Extra_SendMeePostcard_FriendList with RESULT_OK and finishes; back finishes without setting a
 * result here.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This view lets the user enter the phone numbers of postcard recipients.
 * 
 */
public class InputPhoneView extends BaseView implements View.OnClickListener, View.OnFocusChangeListener {
	private RelativeLayout mainLayout;
	LinearLayout phoneListLayout;
	/**
	 * Supplies the id offsets for new rows and is not decreased when a row is deleted, so ids are
	 * not reused.
	 */
	private int phoneCount = 0;
	int nextIndex = 0;
	/**
	 * Position in rows of the focused input, or -1 when the focused field's id matches no row.
	 */
	int focusedIndex;
	
	/**
	 * Set from loadData's argument on the first build only; its elements are read as Strings.
	 */
	private List initialPhones;

	/**
	 * Holds PhoneRow objects in the same order as their rows in phoneListLayout.
	 */
	List rows = new ArrayList();

	/**
	 * Attached only to rows created without text.
	 */
	private TextWatcher watcher = new PhoneInputWatcher(this);

	private void buildPhoneList() {
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ScreenConfig.largeSpace, 0, 0);
		// BELOW 1 places the list under the top bar, whose id is 1.
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		
		ScrollView parent = new ScrollView(this);
		
		parent.setLayoutParams(layoutParams);
		mainLayout.addView(parent);
		
		phoneListLayout = new LinearLayout(this);
		phoneListLayout.setOrientation(LinearLayout.VERTICAL);
		parent.addView(phoneListLayout);
		
		int phoneSize = 0;
		if (initialPhones != null) {
			phoneSize = initialPhones.size();
		}
		
		// phoneCount goes up here and again inside addPhoneRow, so two numbers passed in get field
		// ids 1000 and 1002, and the blank row gets 1004.
		for (int i = 0; i < phoneSize; i++) {
			addPhoneRow(true, (String) initialPhones.get(i));
			phoneCount++;
		}
		// A blank row always ends the list, with its delete icon hidden.
		addPhoneRow(false, null);
	}

	/**
	 * isFull decides whether the delete icon shows. Given text fills the field, and only rows
	 * without text get the watcher.
	 */
	final void addPhoneRow(Boolean isFull, String text) {
		LinearLayout rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		phoneListLayout.addView(rowLayout);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER;
		
		EditText editText = new EditText(this);
		editText.setLayoutParams(layoutParams);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setBackgroundResource(R.drawable.input_phone_edit_bg);
		editText.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
		
		if (text != null) {
			editText.setText(text);
		} else {
			// The first row of the list gets the add hint; any later blank row gets the continue
			// hint.
			if (rows.size() == 0) {
				editText.setHint(R.string.add_phone);
			} else {
				editText.setHint(R.string.continue_add_phone);
			}
			editText.addTextChangedListener(watcher);
		}

		// Field ids start at 1000 and delete-icon ids at 5000, with the same offset, so each kind
		// can be told apart by range.
		editText.setId(1000 + phoneCount);

		editText.setOnFocusChangeListener(this);
		rowLayout.addView(editText);
		
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLp.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
		btnLp.gravity = Gravity.CENTER_VERTICAL;
		ImageView deleteBtn = new ImageView(this);	
		
		deleteBtn.setLayoutParams(btnLp);
		deleteBtn.setId(5000 + phoneCount);
		deleteBtn.setImageResource(R.drawable.ic_btn_delete);
		deleteBtn.setOnClickListener(this);
		rowLayout.addView(deleteBtn);
		// the empty input row has no delete icon
		if (!isFull) {
			deleteBtn.setVisibility(View.GONE);
		}

		PhoneRow phoneRow = new PhoneRow(this);
		phoneRow.editText = editText;
		phoneRow.layout = rowLayout;
		phoneRow.index = 1000 + phoneCount;
		// state holds the delete icon's id, which onClick compares with the clicked view's id.
		phoneRow.state = 5000 + phoneCount;
		phoneRow.clearButton = deleteBtn;
		rows.add(phoneRow);
		phoneCount++;
	}

	@Override
	protected final void handleMessage(Message msg) {
	}

	@Override
	public final void buildMenu(GridMenuView gView) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 picItem) {
	}

	@Override
	protected final void loadData(Object o) {
		if (mainLayout == null) {
			if(o!= null){
				initialPhones = (List)o;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			mainLayout = new RelativeLayout(this);
			mainLayout.setLayoutParams(lp);
			mainLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			RelativeLayout topeMenuLayout = new RelativeLayout(this);
			topeMenuLayout.setLayoutParams(rl);
			topeMenuLayout.setId(1);
			topeMenuLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			topeMenuLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			mainLayout.addView(topeMenuLayout);

			{
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				ImageButton backButton = new ImageButton(this);
				backButton.setBackgroundResource(R.drawable.ic_btn_back);
				backButton.setLayoutParams(lp1);
				backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
				backButton.setId(2);
				backButton.setOnClickListener(this);
				topeMenuLayout.addView(backButton);

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				Button okButton = new Button(this);
				okButton.setBackgroundResource(R.drawable.ic_btn_yellow);
				okButton.setText(R.string.button_ok);
				okButton.setLayoutParams(lp2);
				okButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				okButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
				okButton.setTextColor(getResources().getColor(R.color.white));
				okButton.setId(3);
				okButton.setOnClickListener(this);
				topeMenuLayout.addView(okButton);
			}

			buildPhoneList();
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(mainLayout);
	}
	
	@Override
	public final boolean handleKeyDown(int keyCode) {

		switch (keyCode) {

		case (KeyEvent.KEYCODE_BACK): {
			getSession();
			UiController.finishActivity(this);
			return true;
		}
		}
		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}
	
	@Override
	protected final void releaseView() {
	}
	
	@Override
	public final void updateMenu() {
	}

	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
		// The keyboard is hidden before back or OK leaves the screen.
		if ((2 == viewId || 3 == viewId) && AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}
		// Any id of 5000 or more is a delete icon.
		if (viewId >= 5000) {
			int rwsSize = rows.size();
			// With fewer than two rows nothing is deleted, so at least one input always remains.
			if (rwsSize >= 2) {
				for (int i = 0; i < rwsSize; i++) {
					if (((PhoneRow)rows.get(i)).state == viewId) {
						phoneListLayout.removeView(((PhoneRow)rows.get(i)).layout);
						rows.remove(i);
						((PhoneRow)rows.get(rwsSize - 2)).editText.requestFocus();
						// rwsSize - 2 is the last index after the removal, so focus moves to the
						// last row; three rows before the delete leave two, and focus goes to
						// index 1.
						focusedIndex = rwsSize -2;
						
						// When two rows became one, the remaining row gets the first-row hint.
						if(rwsSize==2){
							((PhoneRow)rows.get(0)).editText.setHint(R.string.add_phone);
						}
						
						break;
					}
				}
			}
		} else {
			switch (viewId) {
			case (2): {
				getSession();
				UiController.finishActivity(this);
				break;
			}
			case (3): {
				List phoneNumber = new ArrayList();
				// Empty inputs, such as the trailing blank row, are left out of the list.
				for (int i = 0, rwsSize = rows.size(); i < rwsSize; i++) {
					Editable editable = ((PhoneRow)rows.get(i)).editText.getText();
					if (!TextUtils.isEmpty(editable)) {

						phoneNumber.add(editable.toString());
					}
				}
				Intent it = getIntent();
				// The activity's own Intent is reused as the result data.
				it.putExtra("Extra_SendMeePostcard_FriendList", (Serializable)phoneNumber);
				setResult(Activity.RESULT_OK, it);
				getSession();
				UiController.finishActivity(this);
				break;
			}

			}
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ( hasFocus ) {
			int id = v.getId();
			// Only field ids fall between 1000 and 4999; focus on anything else leaves
			// focusedIndex as it was.
			if ( id >= 1000 && id < 5000 ) {
				// Stays -1 when no row in rows has this id.
				int index = -1;
				for ( int i = 0, size = rows.size(); i < size; i++ ) {
					if ( ((PhoneRow)rows.get( i )).index == id ) {
						index = i;
						break;
					}
				}
				focusedIndex = index;
			}
		}
	}
}
