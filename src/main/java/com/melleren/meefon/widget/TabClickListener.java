/*
 * Click handler for the add tab: it opens view 89 with argument 1 on the panel's host view.
 */
package com.melleren.meefon.widget;

import android.view.View;

import com.melleren.meefon.gui.UiController;

final class TabClickListener implements View.OnClickListener {
	final EmojiTabLayout panel;

	TabClickListener(EmojiTabLayout panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View sender) {
		panel.hostView.getSession();
		UiController.openView(89, 1, null, panel.hostView);
	}
}
