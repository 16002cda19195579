/*
 * Turns a dialog click into a SelectListener.select(0, -1) call and ignores which button was
 * clicked. A null listener makes the click do nothing.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class CallbackClickListener implements DialogInterface.OnClickListener{
    private final SelectListener callback;
    private final int index;

    CallbackClickListener(SelectListener callback1)
    {
        callback = callback1;
        index = 0;
    }

	@Override
	public final void onClick(DialogInterface dialog, int position)
	{
		if(callback != null)
			callback.select(index, -1);
	}
}
