/*
 * Forwards the widget's trigger callback to the bless view's loadMore.
 */
package com.melleren.meefon.gui.garden;

import com.melleren.meefon.widget.Callback2;

/**
 * 触发时加载更多。
 * 
 */
final class MeeBlessRefreshListener implements Callback2 {
	
	final MeeBlessView meeBlessView;
	
	/**
	 * Constructor.
	 */
	MeeBlessRefreshListener(final MeeBlessView meeBlessView) {
		this.meeBlessView = meeBlessView;
	}

	@Override
	public final void onTrigger() {
		this.meeBlessView.loadMore();
	}
}
