/*
 * Forwards an Action's completion to MyBlowerListView.requestNewer, the counterpart of the
 * requestOlder call in MyBlowerCallback.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.Action;

final class MyBlowerRefreshListener
  implements Action
{
  final MyBlowerListView view;

  MyBlowerRefreshListener(MyBlowerListView paramMyBlowerListView)
  {
    this.view = paramMyBlowerListView;
  }

  @Override
  public final void onComplete() {
    MyBlowerListView.requestNewer(this.view);
  }
}
