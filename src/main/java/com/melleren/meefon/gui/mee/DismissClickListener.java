/*
 * Handles the close icon: closes the dialog and toggles the picker's visibility without passing
 * any option code, unlike the other button listeners.
 */
package com.melleren.meefon.gui.mee;

import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final AvatarChoiceDialog owner;

  DismissClickListener(AvatarChoiceDialog paramAvatarChoiceDialog)
  {
    this.owner = paramAvatarChoiceDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.dialog.dismiss();
    this.owner.photoPicker.toggleVisibility();
  }
}
