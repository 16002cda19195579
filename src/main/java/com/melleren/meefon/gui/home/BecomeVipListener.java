/*
 * Handles the answer to the become-VIP choice dialog raised by a cell click in PropsPage. Only
 * choice 1 with result -1 opens a view through UiController from the pager's base view.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.SelectListener;

/**
 * 单元格对话框点击事件触发的逻辑：
 * 确认“成为VIP”时打开对应的窗口，其它情况不做任何操作
 * 
 */
final class BecomeVipListener implements SelectListener {

	final PropsPage owner;
	BecomeVipListener(PropsPage parent){
		owner = parent;
	}

	@Override
	public final void select(int choice, int result) {
		//确认对话框中按下确定时打开窗口
		if(1 == choice && -1 == result){
			owner.owner.baseView.getSession();
			UiController.openView(87, 1, null, owner.owner.baseView);
		}
	}
	
}
