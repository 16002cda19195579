/*
 * Handles taps on avatar slots in an AvatarStrip, taking the tapped view's id as its 1-based slot.
 * A tap on the shared addItem placeholder configures the strip's image editor for a big avatar and
 * toggles it. A tap on any other slot asks the strip's callback to delete that avatar.
 */
package com.melleren.meefon.widget;

import android.view.View;

import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model2.ImageLoader;

final class AvatarClickListener
implements View.OnClickListener
{
	final AvatarStrip strip;

	AvatarClickListener(AvatarStrip paramAvatarStrip)
	{
		this.strip = paramAvatarStrip;
	}

	@Override
	public final void onClick(View paramView)
	{
		int i = paramView.getId();
		// id - 1 turns the slot back into a 0-based index into avatars.
		if (strip.addItem.equals(strip.avatars.get(i - 1)))
		{
			IntPair pi = ImageLoader.sizeFor(ImageType.AvatarBig);
			if (strip.callback != null)
				strip.callback.onAddRequested();
			// The strip's updateAvatars later rebuilds from this index.
			strip.selectedIndex = (i - 1);
			strip.editor.setCropRect(pi);
			strip.editor.setImageType(com.melleren.meefon.widget.ImageType.AvatarImage_Type);
			strip.editor.setCallback(strip.options);
			strip.editor.setListener(strip.picker);
			strip.editor.setShowMask(true);
			strip.editor.toggleVisibility();
		}
		else
		{
			// With no callback set, a tap on a real avatar does nothing.
			if (strip.callback != null)
				strip.callback.onAvatarDeleteRequested(i - 1);
		}
	}
}
