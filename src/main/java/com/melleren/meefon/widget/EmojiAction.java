/*
 * Kinds of action an emoji grid reports: choosing a face, or deleting.
 */
package com.melleren.meefon.widget;

public enum EmojiAction {
	Click, Delete
}
