/*
 * Passes the long-pressed adapter item to the list view's showMenu. It then returns true, which
 * tells the platform the long press was consumed.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class MyBlowerItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final MyBlowerListView view;

  MyBlowerItemLongClickListener(MyBlowerListView paramMyBlowerListView)
  {
    this.view = paramMyBlowerListView;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    this.view.showMenu(((Adapter)paramAdapterView.getAdapter()).getItem(paramInt));
    return true;
  }
}
