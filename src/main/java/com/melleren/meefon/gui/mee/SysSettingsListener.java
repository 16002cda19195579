/*
 * Acts on the answer to the only-friend confirmation: only answer codes -1 and -2 do anything, and
 * -1 calls sendOnlyFriendSetting. The first argument is never read.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.SelectListener;

final class SysSettingsListener
  implements SelectListener
{
  final SysSettingsView view;

  SysSettingsListener(SysSettingsView paramSysSettingsView)
  {
    this.view = paramSysSettingsView;
  }

  @Override
  public final void select(int paramInt1, int paramInt2)
  {
    if (-1 == paramInt2)
    {
      SysSettingsView.sendOnlyFriendSetting(this.view);
    } else if (-2 == paramInt2)
    {
      // negative answer: flip the switch back
      this.view.onlyFriendSwitch.setChecked(!this.view.onlyFriendSwitch.isChecked());
    }
  }
}
