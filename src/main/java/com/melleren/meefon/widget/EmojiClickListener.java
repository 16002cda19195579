/*
 * Receives emoji taps: a face position with Click, or 200 with Delete.
 */
package com.melleren.meefon.widget;

public interface EmojiClickListener
{
    void onEmojiAction(int position, EmojiAction type);
}
