/*
 * Selection listener whose select ignores every choice and result; PropsPage keeps one as
 * pageListener.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

/**
 * 不做任何操作的选择监听器
 * 
 */
final class NoopListener implements SelectListener {

	final PropsPage owner;
	NoopListener(PropsPage parent){
		owner = parent;
	}

	@Override
	public final void select(int choice, int result) {
		
	}
	
}
