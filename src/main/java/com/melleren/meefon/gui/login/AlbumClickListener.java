/*
 * Switches the avatar chooser to the album option. It highlights the album text, clears the camera
 * text's background, shows the chooser if it is hidden, and then passes option code 5004 to it.
 */
package com.melleren.meefon.gui.login;

import android.view.View;

import com.melleren.meefon.R;

final class AlbumClickListener implements View.OnClickListener {

	final AvatarChoiceLayout layout;
	
	AlbumClickListener(AvatarChoiceLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		this.layout.albumText.setTextColor(this.layout.getResources().getColor(R.color.black));
		this.layout.albumText.setBackgroundResource(R.drawable.cover_choiceimage_bg);
		this.layout.cameraText.setTextColor(this.layout.getResources().getColor(R.color.white));
		this.layout.cameraText.setBackgroundDrawable(null);
		if (!this.layout.chooser.visible) {
			this.layout.chooser.toggleVisibility();
		}
		this.layout.chooser.onOptionClicked(5004);
	}
}
