/*
 * Forwards a widget Callback's finished signal to MyBlowerListView.requestOlder, passing the list
 * view it was built with.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.Callback;

final class MyBlowerCallback
  implements Callback
{
  final MyBlowerListView view;

  MyBlowerCallback(MyBlowerListView paramMyBlowerListView)
  {
    this.view = paramMyBlowerListView;
  }

  @Override
  public final void onFinished() {
    MyBlowerListView.requestOlder(this.view);
  }
}
