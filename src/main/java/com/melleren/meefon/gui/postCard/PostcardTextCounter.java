/*
 * Shows how much of a 100-character allowance is left in the postcard message and toggles the edit
 * hint icon. Empty text shows 100 and the hint. Otherwise it shows 100 minus the length, or 0 at
 * or past the limit, so 130 characters display 0, and the hint is hidden.
 */
package com.melleren.meefon.gui.postCard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PostcardTextCounter implements TextWatcher {
	final SendMeePostcardView view;

	PostcardTextCounter(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String text = editable.toString();
		if ((text == null) || ("".equals(text))) {
			this.view.countText.setText("100");
			if(this.view.editHintIcon.getVisibility()!=View.VISIBLE){
				this.view.editHintIcon.setVisibility(View.VISIBLE);
			}
		}else{
			int i = 100 - text.length();
			if(i<=0){
				this.view.countText.setText("0");
			}else{
				this.view.countText.setText(String.valueOf(i));
			}
			if(this.view.editHintIcon.getVisibility()==View.VISIBLE){
				this.view.editHintIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence,int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence sequence,int start, int before, int count) {
	}
}
