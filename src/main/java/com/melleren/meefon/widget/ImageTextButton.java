/*
 * Vertical button made of a centred icon above a centred white label. Touches swap the icon
 * between the normal and pressed resources from setIcons, and setSelected swaps the background
 * between the resource from setSelectedBackground and a fixed unselected one. It watches its own
 * touches but lets them continue, so normal click handling still runs.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;

/**
 * ImageTextButton.java using to display the button image and label widget
 */
public final class ImageTextButton extends LinearLayout implements View.OnTouchListener {
    private Context context;
    private ImageView iconView;
    private TextView labelView;
    private boolean selected = false;
    private int normalIcon;
    private int pressedIcon;
    private int selectedBackground;

    public ImageTextButton(Context context) {
        super(context);
        this.context = context;
        // Registering itself means onTouch sees every touch before the view's own handling.
        this.setOnTouchListener(this);

        iconView = new ImageView(this.context);
        labelView = new TextView(this.context);
        this.setOrientation(LinearLayout.VERTICAL);

        labelView.setTextColor(this.context.getResources().getColor(R.color.white));
        labelView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));

        // One params object serves both children: wrap content, centred in the vertical layout.
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(buttonParams);
        this.addView(iconView);

        labelView.setLayoutParams(buttonParams);
        labelView.setGravity(Gravity.CENTER);
        this.addView(labelView);

        this.setBackgroundResource(R.drawable.cover_btn_unselect_bg);
    }

    public final void setLabel(int text) {
        labelView.setText(text);
    }

    /**
     * Until this runs both icon fields are 0, and onTouch would pass that to setImageResource.
     */
    public final void setIcons(int normalIcon, int pressedIcon) {
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        iconView.setImageResource(normalIcon);
    }

    /**
     * Sets selected button's background.
     */
    public final void setSelectedBackground(int background) {
        selectedBackground = background;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                iconView.setImageResource(pressedIcon);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                iconView.setImageResource(normalIcon);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still gets it.
        return false;
    }

    @Override
    public final void setSelected(boolean isSelected) {
        // super.setSelected is not called, so the View's own selected state stays as it was;
        // setSelectedBackground should run before passing true, as selectedBackground is 0 until
        // then.
        selected = isSelected;
        if (selected) {
            setBackgroundResource(selectedBackground);
        } else {
            setBackgroundResource(R.drawable.cover_btn_unselect_bg);
        }
    }
}
