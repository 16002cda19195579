/*
 * Per-row cache for SyncAccountAdapter that holds the row's child views plus the enable flag and
 * userType copied from the item on each bind.
 */
package com.melleren.meefon.gui.mee;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class SyncItemHolder {
    public ImageView icon;
    public TextView title;
    public TextView detail;
    public CheckBox checkBox;
    public boolean enabled;
    public int userType;
    
    final SynchronousView view;
    
    public SyncItemHolder(SynchronousView view) { this.view = view; }
}
