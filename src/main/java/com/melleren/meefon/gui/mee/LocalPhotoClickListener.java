/*
 * Handles the local-photo button: passes option code 5004 to the shared picker, closes the dialog,
 * then toggles the picker's visibility.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;

final class LocalPhotoClickListener
  implements View.OnClickListener
{
  final AvatarChoiceDialog owner;

  LocalPhotoClickListener(AvatarChoiceDialog paramAvatarChoiceDialog)
  {
    this.owner = paramAvatarChoiceDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.photoPicker.onOptionClicked(5004);
    this.owner.dialog.dismiss();
    this.owner.photoPicker.toggleVisibility();
  }
}
