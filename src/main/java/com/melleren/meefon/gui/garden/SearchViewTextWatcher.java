/*
 * Keeps the search box's icons in step with its text. An empty box shows only the search icon,
 * hides loading and sets the no-data message; a non-empty one also shows a clear icon on the
 * right.
 */
package com.melleren.meefon.gui.garden;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melleren.meefon.R;

final class SearchViewTextWatcher implements TextWatcher {

	final SearchView view;

	/**
	 * Set when beforeTextChanged sees characters inserted or onTextChanged sees characters
	 * removed. The next afterTextChanged consumes it, so a change that neither adds nor removes
	 * text updates nothing.
	 */
	private boolean userEdited;

	SearchViewTextWatcher(SearchView v) {
		view = v;
		userEdited = false;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (userEdited) {
			userEdited = false;
			if (TextUtils.isEmpty(s)) {
				view.keywordEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
				view.dismissLoading();
				view.emptyText.setText(R.string.query_no_data);
			} else {
				view.keywordEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0,
						R.drawable.ic_close_bg, 0);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (after > 0) {
			userEdited = true;
		}

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (before > 0) {
			userEdited = true;
		}

	}

}
