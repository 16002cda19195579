/*
 * Dialog choice handler that cancels a business-layer request chosen by the publisher's mode. Mode
 * 0 cancels request 169 and mode 1 cancels request 61, both with composeId(1). Any other mode
 * cancels nothing.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.SelectListener;

final class SendRequestCallback implements SelectListener {
	final MeeTraceView owner;
	
	SendRequestCallback(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void select(final int n, final int n2) {
		final byte b = this.owner.blowPublisher.getMode();
		if (b == 0) {
			this.owner.getBusinessLayer().cancelRequest(169, this.owner.composeId(1), true);
		}
		else if (b == 1) {
			this.owner.getBusinessLayer().cancelRequest(61, this.owner.composeId(1), true);
		}
	}
}
