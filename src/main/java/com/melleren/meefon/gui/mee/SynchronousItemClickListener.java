/*
 * Handles a tap on a sync row by storing the row's SyncItemHolder, read from the tapped view's
 * tag, and its HashMap, read from the adapter, on the view. Both fields change on every tap, but
 * toggleSync runs only when the holder's enabled flag is set.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class SynchronousItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SynchronousView view;

  SynchronousItemClickListener(SynchronousView paramSynchronousView)
  {
    this.view = paramSynchronousView;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    this.view.settingsHolder = ((SyncItemHolder)paramView.getTag());

    this.view.selectedMap = ((HashMap)paramAdapterView.getItemAtPosition(paramInt));

    if (this.view.settingsHolder.enabled)
      SynchronousView.toggleSync(this.view, this.view.selectedMap, this.view.settingsHolder);
  }
}
