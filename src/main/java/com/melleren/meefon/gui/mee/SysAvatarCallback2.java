/*
 * Action that calls SysAvatarView.loadNewer on the view it was created with when it completes.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.Action;

final class SysAvatarCallback2 implements Action {
	
	final SysAvatarView view;

	SysAvatarCallback2(SysAvatarView view) { this.view = view; }
	
	@Override
    public final void onComplete() {
        SysAvatarView.loadNewer(view);
    }
}
