/*
 * Handles a tap on the blower list by storing the tapped adapter item as the list view's
 * currentBlower, a field the menu listener also reads. A null item ends the handling there.
 * Otherwise the item's mark is reset to 0, and only an item whose kind is 0 is passed to
 * UiController.openView. The cast throws if the adapter holds anything other than AccountInfo.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.UiController;

final class MyBlowerItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MyBlowerListView view;

  MyBlowerItemClickListener(MyBlowerListView paramMyBlowerListView)
  {
    this.view = paramMyBlowerListView;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    this.view.currentBlower = ((AccountInfo)((Adapter)paramAdapterView.getAdapter()).getItem(paramInt));

    if (this.view.currentBlower != null) {
      this.view.currentBlower.setMark((byte)0);

      if (this.view.currentBlower.getKind() == 0)
      {
        this.view.getSession();
        UiController.openView(11, 1, this.view.currentBlower, 13, this.view);
      }
    }
  }
}
