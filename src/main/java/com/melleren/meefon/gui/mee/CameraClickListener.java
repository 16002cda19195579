/*
 * Handles the camera button: passes option code 5005 to the shared picker, closes the dialog, then
 * toggles the picker's visibility.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;

final class CameraClickListener
  implements View.OnClickListener
{
  final AvatarChoiceDialog owner;

  CameraClickListener(AvatarChoiceDialog paramAvatarChoiceDialog)
  {
    this.owner = paramAvatarChoiceDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.photoPicker.onOptionClicked(5005);
    this.owner.dialog.dismiss();
    this.owner.photoPicker.toggleVisibility();
  }
}
