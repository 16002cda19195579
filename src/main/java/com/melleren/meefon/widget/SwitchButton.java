/*
 * Image button used as an on/off toggle. Its background is the on or off drawable that matches the
 * checked flag, and each click flips the flag before the normal click handling runs.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.widget.ImageButton;

import com.melleren.meefon.R;

public final class SwitchButton extends ImageButton {
    private boolean checked = false;
    private int onBackground = R.drawable.ic_switch_on;
    private int offBackground = R.drawable.ic_switch_off;

    public SwitchButton(Context context) {
        super(context);
        setBackgroundResource(offBackground);
    }

    /**
     * 设置开关
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            this.setBackgroundResource(this.onBackground);
        } else {
            this.setBackgroundResource(this.offBackground);
        }
    }

    public final boolean isChecked() {
        return checked;
    }
    
    @Override
    public final boolean performClick() {
        boolean ret = false;
        // Toggling before super.performClick means an OnClickListener already sees the new state
        // through isChecked.
        setChecked(!checked);
        ret = super.performClick();
        return ret;
    }
}
