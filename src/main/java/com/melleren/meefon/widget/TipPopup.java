/*
 * Shows a full-screen-width tip bar with an icon and a message just below a given view, then hides
 * it after a delay. The constructor builds the layout and the PopupWindow once. show places the
 * bar under the view and posts a TipDismisser through the anchor's session, which runs after
 * duration milliseconds. dismiss, setMessage and showNoDataMessage all work on that same popup and
 * text view.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;

public final class TipPopup
{

    private BaseView anchorView = null;
    private Context context = null;
    private PopupWindow popup = null;
    private LinearLayout container = null;
    private TextView textView = null;
    private int location[] = new int[2];
    private TipDismisser dismisser = new TipDismisser(this);
    private int duration = 2000;

    public static TipPopup create(BaseView anchorView, CharSequence message, int duration)
    {
        return new TipPopup(anchorView, message, duration);
    }

    /**
     * The anchor view also serves as the Context, so a null anchor throws here; duration is in
     * milliseconds.
     */
    public TipPopup(BaseView anchorView, CharSequence message, int duration)
    {
        this.anchorView = null;
        context = null;
        popup = null;
        container = null;
        textView = null;
        location = new int[2];
        dismisser = new TipDismisser(this);
        this.duration = 2000;
        this.anchorView = anchorView;
        context = anchorView;
        this.duration = duration;
        String strMsg = message.toString();
        // -2 is WRAP_CONTENT for both width and height.
        android.widget.FrameLayout.LayoutParams lllp = new android.widget.FrameLayout.LayoutParams(-2, -2);
        container = new LinearLayout(context);
        container.setBackgroundResource(R.drawable.message_line);
        container.setLayoutParams(lllp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(20, 0, 0, 0);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.message_line_icon);
        container.addView(imageView);
        params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(10, 0, 0, 0);
        textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setText(strMsg);
        textView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        // -1 is opaque white as an ARGB int.
        textView.setTextColor(-1);
        container.addView(textView);
        // Width spans the whole screen and height is 30 dp converted to pixels for this device.
        popup = new PopupWindow(container, ScreenConfig.screenWidth, AppUtils.dpToPx(context, 30F));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(null);
    }

    public final void dismiss()
    {
        // Dismissing a tip that is already hidden, for example after the delayed dismisser ran,
        // does nothing.
        if(popup.isShowing())
        {
            popup.dismiss();
        }
    }

    public final void show(View view)
    {
        if(view != null)
        {
            // The y position is the view's top on screen plus its measured height; for example, a
            // top of 200 and a height of 48 place the bar at 248.
            view.getLocationOnScreen(location);
            int h = view.getMeasuredHeight();
            // A tip that is already showing is not moved, and no second dismisser is posted.
            if(!popup.isShowing())
            {
                // 48 is Gravity.TOP, so the y offset counts from the top of the window.
                popup.showAtLocation(view, 48, 0, location[1] + h + 0);
                popup.setClippingEnabled(true);
                popup.setTouchable(true);
                if(anchorView != null)
                    anchorView.getSession().postRunnableDelayed(dismisser, duration);
            }
        }
    }

    /**
     * Replaces the text in place, whether or not the popup is showing.
     */
    public final void setMessage(CharSequence message)
    {
        textView.setText(message.toString());
    }

    public final boolean isShowing()
    {
        return popup.isShowing();
    }

    public final void showNoDataMessage()
    {
        textView.setText(context.getResources().getString(R.string.no_data_msg));
    }
}
