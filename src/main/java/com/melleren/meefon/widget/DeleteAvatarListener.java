/*
 * A dialog action that deletes the avatar at a 1-based slot from both strip lists. It then redraws
 * the cells from that slot onward and notifies the strip's callback.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

import com.melleren.meefon.model2.ImageBinder;

final class DeleteAvatarListener
implements DialogInterface.OnClickListener
{
	final AvatarLongClickListener parent;
	private final int position;

	DeleteAvatarListener(AvatarLongClickListener paramAvatarLongClickListener, int paramInt)
	{
		this.parent = paramAvatarLongClickListener;
		this.position = paramInt;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		int i = parent.strip.avatarRow.getChildCount();
		// Removes this slot and every cell after it; with 4 cells and position 2, 4 - 2 + 1 = 3
		// cells are removed from index 1.
		parent.strip.avatarRow.removeViews(this.position - 1, i - this.position + 1);
		if (this.position <= parent.strip.names.size() && this.position > 0)
			parent.strip.names.remove(this.position - 1);
		if (this.position <= parent.strip.avatars.size() && this.position > 0)
			parent.strip.avatars.remove(this.position - 1);
		// Redraws one fewer cell than before. For example, with four names and no placeholder,
		// deleting slot 2 leaves three names, so a3 and a4 return as slots 2 and 3 and the
		// placeholder becomes slot 4.
		for (int j = this.position - 1; ; j++)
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
