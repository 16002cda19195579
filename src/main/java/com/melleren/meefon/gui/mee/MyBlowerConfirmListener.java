/*
 * Reacts to a choice dialog's answer for the blower list: only answer code -1 in the second
 * argument calls deleteSelected. Other codes do nothing, and the first argument is never read.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.SelectListener;

final class MyBlowerConfirmListener
  implements SelectListener
{
  final MyBlowerListView view;

  MyBlowerConfirmListener(MyBlowerListView paramMyBlowerListView)
  {
    this.view = paramMyBlowerListView;
  }

  @Override
  public final void select(int paramInt1, int paramInt2) {
    switch (paramInt2)
    {
    case -1:
      MyBlowerListView.deleteSelected(this.view);
      break;
    }
  }
}
