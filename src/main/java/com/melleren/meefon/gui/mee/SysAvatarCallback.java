/*
 * Forwards a Callback's finished signal to SysAvatarView.loadMore for the avatar view it was built
 * with.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.Callback;

final class SysAvatarCallback
  implements Callback
{
  final SysAvatarView view;

  SysAvatarCallback(SysAvatarView paramSysAvatarView)
  {
    this.view = paramSysAvatarView;
  }

  @Override
  public final void onFinished()
  {
    SysAvatarView.loadMore(this.view);
  }
}
