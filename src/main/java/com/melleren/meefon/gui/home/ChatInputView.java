/*
 * Assembles the chat input area as a vertical stack: a frame holding the text input bar above a
 * frame that layers the audio bar and a hidden emoji/results panel. Both child bars get this
 * object as owner and host and call back into it. It records a mode number for each action and
 * forwards the work to the HoneyWordView passed in, while emoji picks arrive through onEmojiAction
 * and edit the input bar's text.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.model.Result;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.EmojiAction;
import com.melleren.meefon.widget.EmojiActionListener;
import com.melleren.meefon.widget.EmojiTabLayout;
import com.melleren.meefon.widget.PanelType;

import java.util.List;

public final class ChatInputView extends LinearLayout implements EmojiActionListener {
    private HoneyWordView wordView = null;
    private Context context = null;
    /**
     * Last action kind, read through getMode: 0 after search, 1 after opening audio or the
     * recorder, 2 for pictures, 3 for a voice result, 4 for a media item; openMzf leaves it
     * unchanged.
     */
    private int mode = 0;
    private FrameLayout inputContainer = null;
    private FrameLayout listContainer = null;
    private TextInputBar inputBar = null;
    private EmojiTabLayout resultPanel = null;
    private AudioBarView audioBar = null;

    public ChatInputView(Context context, HoneyWordView relativeView) {
        super(context);
        this.context = context;
        this.wordView = relativeView;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.inputContainer = new FrameLayout(this.context);
        this.inputContainer.setLayoutParams(lparams);
        this.addView(this.inputContainer);

        this.listContainer = new FrameLayout(this.context);
        this.listContainer.setLayoutParams(lparams);
        this.addView(this.listContainer);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.inputBar = new TextInputBar(this, this.context, this);
        this.inputBar.setLayoutParams(params);
        this.inputContainer.addView(this.inputBar);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.audioBar = new AudioBarView(this, this.context, this);
        this.audioBar.setLayoutParams(params2);
        this.listContainer.addView(this.audioBar);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The panel starts GONE and is made visible by showResults, showHistory or the input bar's
        // emoji toggle; isResultsHidden reports its state.
        this.resultPanel = new EmojiTabLayout(this.context, this.wordView, this, PanelType.All);
        this.resultPanel.setOrientation(LinearLayout.VERTICAL);
        this.resultPanel.setLayoutParams(params3);
        // Registering here routes the panel's emoji picks and deletes to onEmojiAction.
        this.resultPanel.getEmojiView().listener = this;
        this.resultPanel.setVisibility(View.GONE);
        this.listContainer.addView(this.resultPanel);
    }

    public int getMode() {
        return this.mode;
    }

    public void sendMessage(BaseMessage message) {
        this.resultPanel.getPropsView().setCurrentGroup(message);
        this.wordView.showPropsList(message);
    }

    public void showResults(BaseMessage message, List subMessages) {
        this.resultPanel.setVisibility(View.VISIBLE);
        this.resultPanel.getPropsView().loadProps(message, subMessages);
    }

    public void sendMediaItem(SessionInfo sessionInfo) {
        this.mode = 4;
        if (sessionInfo != null) {
            this.wordView.confirmSendProps(sessionInfo);
        }
    }

    public void sendVoiceItem(Result result) {
        this.mode = 3;
        if (result != null) {
            this.wordView.confirmSendResult(result);
        }
    }

    public void showPictures(ImageBinder imageBinder, String title, List lstMedia) {
        this.resultPanel.forwardItems(imageBinder, title, lstMedia);
    }

    public void search(String keyword) {
        this.mode = 0;
        this.wordView.sendText(keyword);
    }

    /**
     * Delete removes through the input bar. Any other action inserts value only if the combined
     * length stays within the limit: 135 typed characters plus a 6-character value gives 141 and
     * the insert is dropped, while a 5-character value gives 140 and is inserted.
     */
    public void onEmojiAction(String value, EmojiAction action) {
        if (EmojiAction.Delete == action) {
            this.inputBar.clearInput();
        } else {
            // the text may hold at most 140 characters
            if (140 < this.inputBar.getText().toString().length() + value.length()) {
                return;
            } else {
                this.inputBar.insertText(value);
            }
        }
    }

    public void showHistory(List history) {
        this.resultPanel.setVisibility(View.VISIBLE);
        this.resultPanel.getBlessView().setItems(history);
    }

    public EmojiTabLayout getResultPanel() {
        return this.resultPanel;
    }

    public void setInputText(String message) {
        this.inputBar.setText(message);
    }

    public void openRecorder() {
        this.mode = 1;
        this.wordView.pickSound();
    }

    public void setDraft(String message) {
        this.inputBar.setDraft(message);
    }

    public void openAudio() {
        this.mode = 1;
        this.wordView.refreshRecorder();
    }

    public void openPictures() {
        this.mode = 2;
        this.wordView.pickPicture();
    }

    public void openMzf() {
        this.wordView.showBlessList("MZF");
    }

    public void showInputBar() {
        // The cast requires the view to have been created with an Activity context; any other
        // Context throws ClassCastException here.
        AppUtils.hideKeyboard((Activity) this.context);
        this.inputBar.setVisibility(View.VISIBLE);
        this.resultPanel.setVisibility(View.GONE);
        this.audioBar.setVisibility(View.VISIBLE);

        // This toggle runs after the panel was hidden, so it decides the final state. With the
        // input bar in text mode the panel is shown again and the mode flips to emoji; otherwise
        // the panel stays hidden and the editor takes focus.
        inputBar.toggleEmojiPanel();
    }

    /**
     * True for both GONE and INVISIBLE.
     */
    public boolean isResultsHidden() {
        return this.resultPanel.getVisibility() != View.VISIBLE;
    }

    /**
     * Unlike TextInputBar.getText this trims, so text of only spaces comes back as an empty
     * string.
     */
    public String getText() {
        return this.inputBar.getText().trim();
    }
}
