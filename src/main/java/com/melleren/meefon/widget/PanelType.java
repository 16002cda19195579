package com.melleren.meefon.widget;

/**
 * Which panels an EmojiTabLayout builds: one of them, or All with tabs between them.
 */
public enum PanelType {
	Emoji, PropsGrid, BlessGrid, All
}
