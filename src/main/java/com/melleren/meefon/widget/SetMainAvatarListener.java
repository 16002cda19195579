/*
 * A dialog action that moves the avatar at a 1-based slot to the front of both lists, shifting the
 * slots before it back by one. It then redraws those cells and notifies the callback.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

import com.melleren.meefon.model2.ImageBinder;

final class SetMainAvatarListener
  implements DialogInterface.OnClickListener
{
  final AvatarLongClickListener parent;
  private final int position;

  SetMainAvatarListener(AvatarLongClickListener paramAvatarLongClickListener, int paramInt)
  {
    this.parent = paramAvatarLongClickListener;
    this.position = paramInt;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only slots 1 to position change, so just the first position cells are removed and later
    // cells stay in place.
    parent.strip.avatarRow.removeViews(0, this.position);
    // Inserts a copy at 0 first; the original then sits at index position, which remove drops. For
    // example, position 3 turns [a, b, c, d] into [c, a, b, c, d] and then [c, a, b, d].
    parent.strip.names.add(0, (String)parent.strip.names.get(this.position - 1));
    parent.strip.names.remove(this.position);
    parent.strip.avatars.add(0, (ImageBinder)parent.strip.avatars.get(this.position - 1));
    parent.strip.avatars.remove(this.position);
    // Redraws slots 1 to position in their new order.
    for (int i = 0; ; i++)
    {
      if (i >= this.position)
      {
        if (parent.strip.callback != null)
          parent.strip.callback.onAvatarsChanged();
        return;
      }
      parent.strip.addAvatarView(i + 1, (ImageBinder)parent.strip.avatars.get(i));
    }
  }
}
