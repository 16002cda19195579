/*
 * Shows an in-layout busy indicator with a text line that can carry a percentage, in one of
 * several inflated layouts chosen by style. Style 0 makes the dialog itself a full-screen overlay
 * that is added to the parent and swallows clicks; any other style adds only the inflated content
 * view. show, hide and reset manage attachment and the shown flag. incrementProgress,
 * advanceProgress and scheduleTick with ProgressTicker rewrite the message as text followed by a
 * percent.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;

public final class ProgressDialog extends LinearLayout implements
        android.view.View.OnClickListener {
    private LinearLayout.LayoutParams pendingParams;

    private CharSequence message = "";

    private CharSequence baseMessage = "";

    private Context context;

    private LinearLayout contentView;

    private TextView messageView;

    /**
     * 0 is the full-screen overlay, 1 the small layout, 2 the more_large layout set vertical, and
     * any other value the small layout with a picture.
     */
    private int style = 0;

    private boolean cancelable;

    /**
     * Message resource id that ProgressTicker reuses on each tick; it stays 0 until a resource
     * message is set.
     */
    int messageResId = 0;

    private StringBuffer textBuffer = new StringBuffer();
    
    private int progress = 0;

    private boolean shown;

    /**
     * Connection id passed to queryConnection when the dialog is cancelled; -1 means there is
     * none.
     */
    private int dismissCode = -1;

    /**
     * Non-null while a tick chain is running; scheduleTick checks it so progress is not reset
     * partway through a chain.
     */
    private Runnable tickTask;

    private ViewGroup parent;

    private ProgressBar progressBar = null;

    private ProgressDialog(Context ctx, int style) {
        super(ctx);
        context = ctx;
        this.style = style;
        shown = false;
        cancelable = true;

        // Only style 0 adds contentView to this layout; for the other styles contentView stays
        // detached until show.
        if (this.style == 0) {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            setLayoutParams(layout);
            setGravity(Gravity.CENTER);
            setOnClickListener(this);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if(this.style == 0){
            contentView = (LinearLayout) inflater.inflate(
                    R.layout.dialog_progress_large, null);
            this.addView(contentView);
        }
        else if(1 == this.style){ 
            contentView = (LinearLayout) inflater.inflate(
                    R.layout.dialog_progress_small, null);
        }
        else if(2 == this.style){
            contentView = (LinearLayout) inflater.inflate(
                    R.layout.dialog_progress_more_large, null);
            contentView.setOrientation(LinearLayout.VERTICAL);
        }
        else { 
            contentView = (LinearLayout) inflater.inflate(
                    R.layout.dialog_progress_small_withpic, null);
        }
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        messageView = (TextView) contentView.findViewById(R.id.message);
    }

    /**
     * A null message shows an empty text line.
     */
    public static ProgressDialog create(Context context, int style) {
        ProgressDialog pd = new ProgressDialog(context, style);
        pd.applyMessage(null);
        return pd;
    }

    public static ProgressDialog createWithProgress(Context context, int resname, int style) {
        ProgressDialog pd = new ProgressDialog(context, style);
        pd.applyMessageRes(resname);
        return pd;
    }

    private void applyMessage(CharSequence msg) {
        this.message = msg;
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    private void applyMessageRes(int resname) {
        this.messageResId = resname;
        this.baseMessage = context.getResources().getString(resname);

        if (messageView != null) {
            messageView.setText(resname);
        }
    }

    /**
     * Clears shown first. Style 0 removes the whole overlay, the other styles remove only the
     * content view, and the spinner stays hidden until the next show.
     */
    public void hide() {
        shown = false;
        if(style == 0){
            if(parent != null){
                contentView.setVisibility(View.GONE);
                parent.removeView(this);
            }
        }
        else {
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        progressBar.setVisibility(GONE);
    }

    public void setMessageId(int id) {
        applyMessageRes(id);
    }
    
    public void advanceProgress(int id, int surplus, int total) {
        // Moves progress by the fraction surplus/total of the distance still left to 100, in
        // integer arithmetic, so total must be nonzero. E.g. progress 40, surplus 1, total 4 gives
        // 40 + 60 * 1 / 4 = 55.
        progress += (100 - progress) * surplus / total;
        String s = context.getResources().getString(id);
        textBuffer.delete(0, textBuffer.length());
        // Five spaces separate the text from the percent, the same as in incrementProgress.
        textBuffer.append(s + "     " + progress + "%");
        applyMessage(textBuffer.toString());
    }

    /**
     * Restarts at 0 percent. If the dialog is already shown it resets first, so the content view
     * is never added to a parent twice, which would throw.
     */
    public void show(ViewGroup par) {
        progress = 0;
        if (style != 0) {
            if(shown){
                reset();
            }
            if (par != null) {
                parent = par;
                if(pendingParams != null){
                    parent.addView(contentView, pendingParams);
                }
                else {
                    parent.addView(contentView);
                }
                shown = true;
            }
        }
        else {
            if(shown){
                reset();
            }
            if(par != null){
                contentView.setVisibility(View.VISIBLE);
                parent = par;
                if(getParent() == null) {
                    parent.addView(this);
                }
            }
            // Style 0 marks itself shown even when par is null; the other styles do so only once
            // attached.
            shown = true;
        }
        if (shown){
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels only a dialog that is cancelable and shown; if a dismissCode is set, it is then
     * passed to the business layer's queryConnection.
     */
    public void dismissOnClose(UiController session) {
        if (cancelable && shown) {
            reset();
            if (dismissCode != -1) {
                session.getBusinessLayer().queryConnection(dismissCode);
            }
        }
    }

    public void setMessage(String msg) {
        baseMessage = msg == null ? "" : msg;
        applyMessage(msg);
    }

    public void setCancelable(boolean cancel) {
        this.cancelable = cancel;
    }

    public void reset() {
        progress = 0;
        // Clearing tickTask makes the next scheduleTick start again from 0.
        tickTask = null;
        hide();
    }

    /**
     * An id of 0 or below reuses the last message text set without a percent suffix.
     */
    public void incrementProgress(int id) {
        progress += 1;
        CharSequence s = "";
        if (id > 0) {
            s = context.getResources().getString(id);
        } else {
            s = baseMessage;
        }
        textBuffer.delete(0, textBuffer.length());
        textBuffer.append(s + "     " + progress + "%");
        applyMessage(textBuffer.toString());
    }

    /**
     * Starts again from 0 unless a tick is already running, and posts a ProgressTicker after 200 ms.
     */
    public void scheduleTick() {
        if (tickTask == null) {
            progress = 0;
        }
        Runnable r = new ProgressTicker(this);
        tickTask = r;
        UiController.getInstance().postRunnableDelayed(r, 200L);
    }

    public void setDismissCode(int code) {
        this.dismissCode = code;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Whether show() put the dialog up and nothing has hidden it since. Styles other than 0 attach
     * only their content view, so the view's own attached state cannot tell.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void onClick(View v) {
        // The overlay absorbs taps so they do not reach the views below. A tap while shown does
        // nothing; otherwise the tap resets the dialog.
        if (shown) {
            return;
        } else {
            Runnable task = tickTask;
            reset();
        }
    }
}
