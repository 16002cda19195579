/*
 * Builds the bar under the text input: a centered audio label with an icon, and a picture button
 * pinned to the right edge. Both buttons report to this view. Clicks are dispatched on the view id
 * to the host ChatInputView, which records a mode and forwards the work to its HoneyWordView. Id 2
 * opens audio, id 3 opens pictures, and a long press on the audio label opens the recorder.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

final class AudioBarView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    final ChatInputView owner;
    private Context context = null;
    private ChatInputView host = null;

    public AudioBarView(final ChatInputView owner, final Context context, final ChatInputView host) {
        super(context);
        this.owner = owner;

        this.context = context;
        this.host = host;

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        this.setBackgroundResource(R.drawable.honeyword_other_style_bg);

        RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        audioParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        audioParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);

        TextView btnAudio = new TextView(this.context);
        btnAudio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.honeyword_audio_flg, 0, 0, 0);
        btnAudio.setLayoutParams(audioParams);
        btnAudio.setGravity(Gravity.CENTER);
        btnAudio.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        btnAudio.setTextColor(Color.WHITE);
        btnAudio.setText(R.string.honeyword_audio_downing);
        // The ids set here are the keys onClick switches on; changing one without changing the
        // matching case drops that click with no error.
        btnAudio.setId(2);
        btnAudio.setOnClickListener(this);
        btnAudio.setOnLongClickListener(this);
        this.addView(btnAudio);

        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        picParams.addRule(RelativeLayout.CENTER_VERTICAL);
        picParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageView btnPic = new ImageView(this.context);
        btnPic.setLayoutParams(picParams);
        btnPic.setImageResource(R.drawable.honeyword_picture_choice_btn);
        btnPic.setId(3);
        btnPic.setOnClickListener(this);
        this.addView(btnPic);
    }

    /**
     * Dispatches purely by id, so any view registered with this listener whose id matches a case
     * triggers that host action, and unmatched ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case 1:
            BaseMessage message = this.host.getResultPanel().getPropsView().getCurrentGroup();
            this.host.sendMessage(message);
            break;
        case 2:
            this.host.openAudio();
            break;
        case 3:
            this.host.openPictures();
            break;
        case 4:
            this.host.openMzf();
            break;
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the platform can still deliver a click
     * on release, which then also calls openAudio on the host.
     */
    public boolean onLongClick(View v) {
        this.host.openRecorder();
        return false;
    }
}
