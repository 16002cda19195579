/*
 * Keeps a 140-character countdown for ForwardView. After each edit it stores 140 minus the text
 * length in maxLength and shows that value, clamped to 0 on screen.
 */
package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextWatcher;

final class CounterWatcher implements TextWatcher
{
	final ForwardView forwardView;

	CounterWatcher(final ForwardView fv)
	{
		forwardView = fv;
	}
	
	@Override
	public final void afterTextChanged(final Editable editable)
	{
		final String str = editable.toString();
		if (str != null)
		{
			final int len = str.length();
			// maxLength itself may go negative: 150 characters store -10, but the label reads "0".
			forwardView.maxLength = 140 - len;
			if (forwardView.maxLength < 0)
				forwardView.remainingCountView.setText("0");
			else
				forwardView.remainingCountView
						.setText(String.valueOf(forwardView.maxLength));
		}
		else
			forwardView.remainingCountView.setText(String.valueOf("140"));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{

	}
}
