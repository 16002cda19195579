/*
 * Callback that receives the chosen emoji text along with the kind of action.
 */
package com.melleren.meefon.widget;

public interface EmojiActionListener {
	public void onEmojiAction(String smiley, EmojiAction action);
}
