/*
 * Groups the views and bookkeeping values of one row on the phone entry screen.
 */
package com.melleren.meefon.gui.postCard;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class PhoneRow {
	public LinearLayout layout;
	public int state;
	public EditText editText;
	public ImageView clearButton;
	public int index;
	
	final InputPhoneView view;
	
	PhoneRow(InputPhoneView view)
    {
		this.view = view;
    }
}
