/*
 * Handles the choose button: passes option code 5007 to the shared picker, closes the dialog, then
 * toggles the picker's visibility.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;

final class ChooseClickListener
  implements View.OnClickListener
{
  final AvatarChoiceDialog owner;

  ChooseClickListener(AvatarChoiceDialog paramAvatarChoiceDialog)
  {
    this.owner = paramAvatarChoiceDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.photoPicker.onOptionClicked(5007);
    this.owner.dialog.dismiss();
    this.owner.photoPicker.toggleVisibility();
  }
}
