/*
 * Posted by EmojiTabLayout's constructor to select the face tab after a delay.
 */
package com.melleren.meefon.widget;

final class TabSelectTask implements Runnable {
	final EmojiTabLayout panel;

	TabSelectTask(EmojiTabLayout panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.showEmojiTab();
	}
}
