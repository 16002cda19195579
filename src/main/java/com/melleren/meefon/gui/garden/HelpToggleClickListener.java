/*
 * Toggles the tip text view between VISIBLE and GONE on each click.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.TextView;

/**
 * 点击显示或关闭帮助。
 *
 */
final class HelpToggleClickListener implements View.OnClickListener {
	final HelpView helpView;
	
	private final TextView tipView;
	
	HelpToggleClickListener(final HelpView helpView, final TextView tipView) {
		this.helpView = helpView;
		this.tipView = tipView;
	}
	
	@Override
	public final void onClick(final View v) {
		// isShown() is true only when the view and all its ancestors are visible. If a parent is
		// hidden, each click sets the tip to VISIBLE.
		if (this.tipView.isShown()) {
			this.tipView.setVisibility(View.GONE);
		} else {
			this.tipView.setVisibility(View.VISIBLE);
		}
	}
}
