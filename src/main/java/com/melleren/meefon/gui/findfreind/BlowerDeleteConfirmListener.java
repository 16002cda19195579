/*
 * Dialog choice handler for MeeBlowerView. Only choice code -1 calls deleteComment on the owner,
 * and any other choice does nothing.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.SelectListener;

final class BlowerDeleteConfirmListener implements SelectListener {
	final MeeBlowerView owner;
	
	BlowerDeleteConfirmListener(final MeeBlowerView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void select(final int n, final int n2) {
		switch (n2) {
			case -1: {
				MeeBlowerView.deleteComment(this.owner);
				break;
			}
			default:
				break;
		}
	}
}
