/*
 * Animates the wait dialog text as a repeating timer task, cycling through one, two and three
 * dots, then no dots.
 */
package com.melleren.meefon.gui.wap;

import java.util.TimerTask;

final class LoadingDotsTask extends TimerTask {
	final WapView wapView;

	LoadingDotsTask(WapView wapView) {
		super();
		this.wapView = wapView;
	}

	int tick = 0;

	@Override
	public final void run() {
		tick++;
		switch(tick) {
		case 1:
			if (this.wapView.waitDialog.isShown())
				this.wapView.waitDialog.setMessage("正在加载.");
			break;
		case 2:
			if (this.wapView.waitDialog.isShown()) 
				this.wapView.waitDialog.setMessage("正在加载..");
			break;
		case 3:
			if (this.wapView.waitDialog.isShown()) 
				this.wapView.waitDialog.setMessage("正在加载...");
			break;
		default:
			if (this.wapView.waitDialog.isShown()) 
				this.wapView.waitDialog.setMessage("正在加载");
			// Resetting on the fourth run makes the cycle four runs long, so at a 1500 ms period
			// one cycle takes 6 seconds.
			tick = 0;
			break;
		}
	}
}
