/*
 * A box that records or plays a voice clip while on screen. show adds it to the HoneyWordView's
 * root layout and slides it in from below. When that slide ends, recording (mode 0) or playback
 * (any other mode) of the given path starts and the progress ticker is scheduled. stop, or the end
 * of playback, slides the box out. When that slide ends, the audio stops, an AvatarRefreshTask is
 * scheduled and, for a recording stopped with restartOnEnd set, the owner sends the voice.
 * playing, mode, finished and restartOnEnd carry state between these steps.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AudioPlayer;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.TextHelper;

import java.util.Date;

public final class RecordBoxView extends RelativeLayout implements MediaPlayer.OnCompletionListener, android.view.animation.Animation.AnimationListener{

    /**
     * Fields are reset first and owner and context set afterwards. mode is 0 at this point, so
     * construction always picks the record icon and prompt.
     */
    public RecordBoxView(Context context2, HoneyWordView honeywordview) {
        super(context2);
        owner = null;
        context = null;
        playing = false;
        timeText = null;
        flagIcon = null;
        progressBlock = null;
        ticker = new ProgressTickTask(this);
        audioPlayer = new AudioPlayer();
        mode = 0;
        restartOnEnd = true;
        finished = false;
        content = "";
        owner = honeywordview;
        context = context2;
        // Type 2 is Animation.RELATIVE_TO_PARENT. showAnim moves the box from one parent height
        // below into place over 100 ms, and hideAnim moves it back down over 80 ms. Both report
        // their end to this view.
        showAnim = new TranslateAnimation(2, 0F, 2, 0F, 2, 1F, 2, 0F);
        showAnim.setDuration(100L);
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.setAnimationListener(this);
        hideAnim = new TranslateAnimation(2, 0F, 2, 0F, 2, 0F, 2, 1F);
        hideAnim.setDuration(80L);
        hideAnim.setInterpolator(new AccelerateInterpolator());
        hideAnim.setAnimationListener(this);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        setLayoutParams(layoutparams);
        setBackgroundResource(R.drawable.honeyword_record_box);
        LayoutParams layoutparams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rules 10 and 14 are ALIGN_PARENT_TOP and CENTER_HORIZONTAL, and -1 is
        // RelativeLayout.TRUE.
        layoutparams2.addRule(10, -1);
        layoutparams2.addRule(14, -1);
        layoutparams2.setMargins(0, 10, 0, 10);
        flagIcon = new ImageView(context);
        flagIcon.setId(1);
        if(mode == 0)
            flagIcon.setImageResource(R.drawable.honeyword_recordflag);
        else
            flagIcon.setImageResource(R.drawable.honeyword_playflag);
        flagIcon.setLayoutParams(layoutparams2);
        addView(flagIcon);
        RelativeLayout.LayoutParams layoutparams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rule 3 is BELOW, so the progress frame sits under the icon with id 1, and the time text
        // sits under the frame with id 2.
        layoutparams3.addRule(3, 1);
        layoutparams3.addRule(14, -1);
        layoutparams3.setMargins(0, 0, 0, 10);
        FrameLayout framelayout = new FrameLayout(context);
        framelayout.setBackgroundResource(R.drawable.honeyword_progress_bar);
        framelayout.setId(2);
        framelayout.setLayoutParams(layoutparams3);
        addView(framelayout);
        progressBlock = new ImageView(context);
        FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams1.gravity = Gravity.LEFT;
        // The progress block starts at zero width inside the bar frame.
        layoutparams1.width = 0;
        progressBlock.setLayoutParams(layoutparams1);
        progressBlock.setBackgroundResource(R.drawable.honeyword_progress_block);
        framelayout.addView(progressBlock);
        RelativeLayout.LayoutParams layoutparams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutparams4.addRule(3, 2);
        layoutparams4.addRule(14, -1);
        layoutparams4.setMargins(0, 0, 0, 10);
        timeText = new TextView(context);
        if(mode == 0)
            timeText.setText(R.string.honeyword_please_talk);
        else
            timeText.setText(R.string.honeyword_left_play_time);
        // -1 is the ARGB value for opaque white.
        timeText.setTextColor(-1);
        timeText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        timeText.setLayoutParams(layoutparams4);
        addView(timeText);
    }

    /**
     * Returns whole seconds, truncated: a 2,500 ms clip gives 2. A null or empty path gives 0
     * without calling AudioPlayer.
     */
    public final int getDuration(String s) {
        int i;
        if(s == null || s.length() <= 0)
        {
            i = 0;
        } else
        {
            i = AudioPlayer.getDurationMs(s) / 1000;
        }
        return i;
    }

    /**
     * Toggles: a call while active stops the active recording or playback instead, keeping its
     * mode. Otherwise mode is updated even when nothing is shown, and showing needs a container
     * and a non-empty path.
     */
    public final void show(int i, String s) {
        if(!playing) {
            mode = i;
            FrameLayout framelayout = owner.getRootLayout();
            if(framelayout != null && s != null && s.length() > 0 && !playing) {
                content = s;
                if(mode == 0)
                    flagIcon.setImageResource(R.drawable.honeyword_recordflag);
                else
                    flagIcon.setImageResource(R.drawable.honeyword_playflag);
                if(mode == 0)
                    timeText.setText(R.string.honeyword_please_talk);
                else
                    timeText.setText(R.string.honeyword_left_play_time);
                finished = false;
                // The start time is taken before the slide-in ends and recording starts, so
                // getElapsedSeconds includes that 100 ms animation.
                recordStartTime = (new Date()).getTime();
                // Removing before adding keeps addView from failing while the box is still
                // attached to this container from an earlier show.
                framelayout.removeView(this);
                framelayout.addView(this);
                startAnimation(showAnim);
                // playing is set immediately rather than at animation end, so a second show during
                // the slide-in already turns into a stop.
                playing = true;
            }
        } else
        {
            stop(true);
        }
    }

    /**
     * Only marks the end and starts the slide-out; the audio is stopped in onAnimationEnd. flag
     * decides whether a stopped recording is sent and has no effect on playback.
     */
    public final void stop(boolean flag) {
        if(playing) {
            finished = true;
            restartOnEnd = flag;
            startAnimation(hideAnim);
        }
    }

    public final boolean isRecording() {
        return playing;
    }

    /**
     * Example: 4,900 ms since the last show gives 4.
     */
    public final int getElapsedSeconds() {
        return (int)((((new Date()).getTime()) - recordStartTime) / 1000L);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // playing is cleared only when the slide-out ends, so until then any call to show calls
        // stop again instead of restarting.
        if(animation == hideAnim) {
            UiController.getInstance().postRunnableDelayed(new AvatarRefreshTask(this), 100L);
            playing = false;
            if(mode == 0) {
                audioPlayer.stopRecording();
                if(restartOnEnd)
                {
                    owner.sendVoice();
                }
            } else
            {
                audioPlayer.stopPlaying();
            }
        } else {
            // The ticker is scheduled 100 ms after the slide-in ends, and then audio starts for
            // content. If recording fails to start, the box hides and is marked not to send. If
            // playback fails to start, it hides with the send flag set, which playback ignores.
            owner.getSession().postRunnableDelayed(ticker, 100L);
            if(mode == 0) {
                if(!(audioPlayer.startRecording(content)))
                {
                    stop(false);
                }
            } else if(!(audioPlayer.startPlaying(content, this)))
            {
                stop(true);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        // Playback reaching its end hides the box in the same way as a user stop.
        stop(true);
    }

    /**
     * Wall-clock milliseconds at the last show, read by getElapsedSeconds.
     */
    long recordStartTime;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    HoneyWordView owner;
    Context context;
    /**
     * True from show until the slide-out ends, and tested by both show and stop.
     */
    private boolean playing;
    TextView timeText;
    private ImageView flagIcon;
    ImageView progressBlock;
    ProgressTickTask ticker;
    AudioPlayer audioPlayer;
    /**
     * 0 records; any other value plays.
     */
    int mode;
    /**
     * Set by each stop call and read only for recordings, to decide whether owner.sendVoice runs.
     */
    private boolean restartOnEnd;
    /**
     * Set by stop and cleared by the next show.
     */
    boolean finished;
    /**
     * Audio file path from the last show, used to start recording or playback.
     */
    private String content;
}
