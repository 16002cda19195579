/*
 * Grows and shrinks the list of phone input rows as the user types. A first character typed into
 * the last row appends a fresh row and shows the clear button on the row typed into. Emptying any
 * other row removes it. beforeTextChanged records how many characters are about to be replaced,
 * and afterTextChanged reads that count.
 */
package com.melleren.meefon.gui.postCard;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.melleren.meefon.R;

final class PhoneInputWatcher implements TextWatcher {
	final InputPhoneView view;

	PhoneInputWatcher(InputPhoneView view) {
		this.view = view;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (this.view.focusedIndex == this.view.rows.size() - 1) {
			// first character typed into the last row adds a new empty row
			if ((!TextUtils.isEmpty(editable))
					&& (editable.length() == 1)) {
				// A count of 0 means nothing was replaced, so a one-character text came from
				// typing into an empty row, not from replacing one character.
				if (this.view.nextIndex == 0) {
					this.view.addPhoneRow(false, null);
					((PhoneRow) this.view.rows.get(this.view.focusedIndex)).clearButton
							.setVisibility(View.VISIBLE);
				}
			}

		} else {
			int i = this.view.rows.size();
			// an emptied row other than the last one is removed
			if ((TextUtils.isEmpty(editable))
					&& (i > 1)
					&& (this.view.focusedIndex >= 0)
					&& (this.view.focusedIndex < this.view.rows.size())) {
				int j = this.view.focusedIndex;
				LinearLayout rowLayout = ((PhoneRow) this.view.rows
						.get(this.view.focusedIndex)).layout;
				this.view.phoneListLayout.removeView(rowLayout);
				this.view.rows.remove(j);
				i--;
				((PhoneRow) this.view.rows.get(i - 1)).editText
						.requestFocus();
				// Focus moves to the row that is now last, not to the row above the removed one.
				// When only one row remains, it gets the add-phone hint.
				this.view.focusedIndex = (i - 1);
				if (i == 1)
					((PhoneRow) this.view.rows.get(0)).editText
							.setHint(R.string.add_phone);
			}

		}
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence,
			int start, int count, int after) {
		this.view.nextIndex = count;
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start,
			int before, int count) {
	}
}
