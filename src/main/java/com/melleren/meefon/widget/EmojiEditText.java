/*
 * EditText that treats bracketed smiley tags as single units: deleteEmoji acts as a backspace that
 * removes a whole "[...]" tag ending at the cursor. Both edit methods then rebuild the smiley
 * spans through SmileyParser and replace the whole text with setText, so each restores the cursor
 * afterward.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiEditText extends EditText {

	private Context context;
	
	public EmojiEditText(Context context) {
		super(context);
		this.context = context;
	}

	public EmojiEditText(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void deleteEmoji() {
		String text = getText().toString();
		if (text != null && text.length() > 0) {
			if (text != null && text.length() >= 0) {
				text = "";
				if (getSelectionStart() <= getText().toString().length()) {
					// Only the text before the cursor is searched, so the brackets found are the
					// last ones before it.
					text = getText().subSequence(0, getSelectionStart()).toString();
				}
				if (text != null && text.length() > 0) {
					int selectionStart = getSelectionStart();
					int selectionEnd = getSelectionEnd();
					int i = 1;
					// a "[...]" tag right before the cursor is removed as a whole
					if (text.lastIndexOf("]") == getSelectionStart() - i && text.lastIndexOf("[") >= 0) {
						// E.g. "hi[smile]" with the cursor at 9: "]" is at 8 and "[" at 2, so i
						// becomes 7 and positions 2 to 9 are deleted, leaving "hi".
						i = text.lastIndexOf("]") - text.lastIndexOf("[") + i;
						getText().delete(selectionStart - i, selectionEnd);
					}
					else {
						// Without a tag just before the cursor, one character is deleted.
						getText().delete(getSelectionStart() - i, getSelectionStart());
						setSelection(selectionStart - i);
					}
					// setText replaces the content and resets the cursor, so the cursor is set
					// again to where the deleted text began.
					setText(SmileyParser.getInstance(this.context).addSmileySpans(this.context, getText()));
					setSelection(selectionStart - i);
				}
			}
		}
	}
	
	public final void insertText(final String text) {
		int selectionStart = getSelectionStart();
		getText().insert(selectionStart, text);
		// Same rebuild as in deleteEmoji; the cursor is then placed right after the inserted text.
		setText(SmileyParser.getInstance(this.context).addSmileySpans(this.context, getText()));
		setSelection(selectionStart + text.length());
	}
	
}
