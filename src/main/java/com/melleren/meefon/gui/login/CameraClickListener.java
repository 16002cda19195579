/*
 * Switches the avatar chooser to the camera option. It highlights the camera text, clears the
 * album text's background, shows the chooser if it is hidden, and then passes option code 5005 to
 * it.
 */
package com.melleren.meefon.gui.login;

import android.view.View;

import com.melleren.meefon.R;

final class CameraClickListener implements View.OnClickListener {

	final AvatarChoiceLayout layout;
	
	CameraClickListener(AvatarChoiceLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		this.layout.albumText.setTextColor(this.layout.getResources().getColor(R.color.white));
		this.layout.albumText.setBackgroundDrawable(null);
		this.layout.cameraText.setTextColor(this.layout.getResources().getColor(R.color.black));
		this.layout.cameraText.setBackgroundResource(R.drawable.cover_takephotol_bg);
		if (!this.layout.chooser.visible) {
			this.layout.chooser.toggleVisibility();
		}
		this.layout.chooser.onOptionClicked(5005);
	}
}
