package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.SelectListener;

final class ClickWarningResetListener implements SelectListener {
	final AuctionView owner;

	ClickWarningResetListener(AuctionView owner) {
		this.owner = owner;
	}

	@Override
	public final void select(int id, int menuItemId) {
		// Only menu item id -1 (confirm) submits the bid. Every other selection is ignored.
		if (-1 == menuItemId)
			AuctionView.submitAuction(owner);
	}
}
