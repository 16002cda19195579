/*
 * A dialog action that deletes the first avatar. It clears every cell, drops entry 0 from both
 * lists, redraws one fewer cell than before, adds the placeholder as slot 4 when three names
 * remain, and notifies the callback.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

import com.melleren.meefon.model2.ImageBinder;

final class DeleteMainAvatarListener
implements DialogInterface.OnClickListener
{
  final AvatarLongClickListener parent;

  DeleteMainAvatarListener(AvatarLongClickListener paramAvatarLongClickListener)
  {
    this.parent = paramAvatarLongClickListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    int i = parent.strip.avatarRow.getChildCount();
    parent.strip.avatarRow.removeViews(0, i);
    parent.strip.names.remove(0);
    parent.strip.avatars.remove(0);
    // For example, with four avatars and no placeholder, all four cells are removed, three are
    // redrawn, and names drops to three, so the placeholder becomes slot 4.
    for (int j = 0; ; j++)
    {
      if (j >= i - 1)
      {
        if (parent.strip.names.size() == 3)
        {
          parent.strip.avatars.add(parent.strip.addItem);
          parent.strip.addAvatarView(4, parent.strip.addItem);
        }
        if (parent.strip.callback != null)
          parent.strip.callback.onAvatarsChanged();
        return;
      }
      parent.strip.addAvatarView(j + 1, (ImageBinder)parent.strip.avatars.get(j));
    }
  }
}
