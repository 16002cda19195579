/*
 * Long-press handler for avatar slots that shows an edit dialog whose buttons depend on the slot.
 * Slot 1 offers only delete. Slots 2 to 4 offer set-as-main and delete. No dialog is shown for the
 * add placeholder, when avatars holds exactly two entries, or for ids above 4.
 */
package com.melleren.meefon.widget;

import android.app.AlertDialog;
import android.view.View;

import com.melleren.meefon.R;

final class AvatarLongClickListener
implements View.OnLongClickListener
{
  final AvatarStrip strip;

  AvatarLongClickListener(AvatarStrip paramAvatarStrip)
  {
    this.strip = paramAvatarStrip;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    int i = paramView.getId();
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(strip.context);
    localBuilder.setTitle(R.string.edit_icon);
    // The builder is created before this test but is shown only inside the switch cases.
    if (!strip.addItem.equals(strip.avatars.get(i - 1)) && 2 != strip.avatars.size())
    {
      switch (i)
      {
      case 1:
        localBuilder.setNegativeButton(strip.context.getResources().getString(R.string.edit_icon_delete), new DeleteMainAvatarListener(this));
        localBuilder.create().show();
        break;
      case 2:
      case 3:
      case 4:
        // The listeners capture the 1-based slot i and use it to index the strip's lists.
        localBuilder.setPositiveButton(strip.context.getResources().getString(R.string.edit_icon_set), new SetMainAvatarListener(this, i));
        localBuilder.setNegativeButton(strip.context.getResources().getString(R.string.edit_icon_delete), new DeleteAvatarListener(this, i));
        localBuilder.create().show();
        break;
      default:
        break;
      }
    }
    // Returning true consumes the long press, so the view's click listener does not also fire.
    return true;
  }
}
