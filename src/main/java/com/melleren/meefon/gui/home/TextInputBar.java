/*
 * Builds the text row of the chat input: an emoji toggle button on the left, a 140-character
 * editor in the middle and a send button on the right, each with a fixed id. emojiMode tracks
 * whether the host's result panel is open as an emoji picker (1) or hidden for keyboard typing
 * (0). The toggle, the editor click and the editor touch all keep the button icon in step with it.
 * Sending trims the editor text and hands it to the host's search.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.EmojiEditText;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

final class TextInputBar extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    final ChatInputView owner;
    private Context context = null;
    private ChatInputView host = null;
    private EmojiEditText editor = null;
    private ImageView emojiButton = null;
    /**
     * 0 while typing with the keyboard, 1 while the emoji panel is open; each switch also swaps
     * the emoji button's icon.
     */
    private int emojiMode = 0;
    /**
     * Starts empty, so the constructor shows the hint; later drafts arrive through setDraft.
     */
    private String draft = "";

    public TextInputBar(final ChatInputView owner, final Context context, final ChatInputView host) {
        super(context);
        this.owner = owner;

        this.context = context;
        this.host = host;

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        this.setBackgroundResource(R.drawable.honeyword_text_style_bg);

        RelativeLayout.LayoutParams emojiParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emojiParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emojiParams.addRule(RelativeLayout.CENTER_VERTICAL);

        this.emojiButton = new ImageView(this.context);
        this.emojiButton.setLayoutParams(emojiParams);
        if (this.emojiMode == 0) {
            this.emojiButton.setImageResource(R.drawable.honeyword_emoji_face);
        } else {
            this.emojiButton.setImageResource(R.drawable.emoji_keyword);
        }
        this.emojiButton.setId(1);
        this.emojiButton.setOnClickListener(this);
        this.addView(this.emojiButton);

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // RIGHT_OF 1 and LEFT_OF 3 refer to the emoji and send button ids, so those ids must stay
        // as set. RelativeLayout resolves the rule even though the send button is added later.
        editParams.addRule(RelativeLayout.RIGHT_OF, 1);
        editParams.addRule(RelativeLayout.LEFT_OF, 3);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);

        this.editor = new EmojiEditText(this.context);
        this.editor.setLayoutParams(editParams);
        this.editor.setBackgroundResource(R.drawable.et_search);
        // Caps the editor's edits at 140 characters, the same limit ChatInputView applies before
        // inserting an emoji.
        InputFilter[] filters = { new InputFilter.LengthFilter(140) };
        this.editor.setFilters(filters);
        if (this.draft.length() > 0) {
            this.editor.setText(this.draft);
        } else {
            this.editor.setHint(R.string.honeyword_textedit_hint);
        }
        this.editor.setId(2);
        this.editor.setOnClickListener(this);
        this.editor.setOnTouchListener(this);
        this.addView(this.editor);

        RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sendParams.addRule(RelativeLayout.CENTER_VERTICAL);

        Button btnSend = new Button(this.context);
        btnSend.setGravity(Gravity.CENTER);
        btnSend.setLayoutParams(sendParams);
        btnSend.setBackgroundResource(R.drawable.ic_green_corner_bg);
        btnSend.setText(R.string.str_send);
        btnSend.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        btnSend.setTextColor(this.context.getResources().getColor(R.color.white));
        btnSend.setId(3);
        btnSend.setOnClickListener(this);
        this.addView(btnSend);
    }

    /**
     * From 0 the panel is shown, the soft keyboard is hidden and the icon becomes the keyboard
     * image. From 1 the panel is hidden and focus returns to the editor so typing can resume. The
     * hideKeyboard cast needs an Activity context.
     */
    protected void toggleEmojiPanel() {
        if (this.emojiMode == 0) {
            this.host.getResultPanel().setVisibility(View.VISIBLE);
            AppUtils.hideKeyboard((Activity) this.context);
            this.emojiMode = 1;

            this.emojiButton.setImageResource(R.drawable.emoji_keyword);
        } else {
            this.host.getResultPanel().setVisibility(View.GONE);
            this.emojiMode = 0;

            this.emojiButton.setImageResource(R.drawable.honeyword_emoji_face);
            this.editor.requestFocus();
        }
    }

    public void insertText(String message) {
        this.editor.insertText(message);
    }

    public void clearInput() {
        // Delete actions from the emoji panel arrive here through ChatInputView.onEmojiAction.
        this.editor.deleteEmoji();
    }

    public void setText(String message) {
        this.editor.setText(message);
    }

    /**
     * Returns the raw text; the send button and ChatInputView.getText trim it themselves.
     */
    public String getText() {
        return this.editor.getText().toString();
    }

    public void setDraft(String draft) {
        this.draft = draft;
        this.editor.setText(draft);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case 1:
            this.toggleEmojiPanel();
            break;
        // Tapping the editor while emojis show closes the panel and resets the icon; nothing here
        // reopens the keyboard.
        case 2:
            if (this.emojiMode != 0) {
                this.host.getResultPanel().setVisibility(View.GONE);
                this.emojiMode = 0;
                this.emojiButton.setImageResource(R.drawable.honeyword_emoji_face);
            }
            break;
        case 3:
            this.host.search(this.editor.getText().toString().trim());
            break;
        }
    }

    /**
     * Does the same collapse as the editor click on every touch event. Returning false lets the
     * editor still handle the touch itself, for the cursor and keyboard.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case 2:
            if (this.emojiMode != 0) {
                this.host.getResultPanel().setVisibility(View.GONE);
                this.emojiMode = 0;
                this.emojiButton.setImageResource(R.drawable.honeyword_emoji_face);
            }
            break;
        }

        return false;
    }
}
