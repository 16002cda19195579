/*
 * When text is submitted, shows the profile view's progress indicator first. It then sends the
 * text as a topic for userInfo's level, with an id composed from 0 and archiveView as the
 * receiver.
 */
package com.melleren.meefon.gui.home;

final class TextInputListener implements TextSubmitListener {
	final ArchiveProfileView owner;

	TextInputListener(ArchiveProfileView pr) {
		owner = pr;
	}

	@Override
	public void onSubmit(String text) {
		ArchiveProfileView.showScratchProgress(owner);
		owner.archiveView.getSession().getRequestSender().sendTopic(owner.userInfo.getLevel(), text,
				owner.archiveView.composeId(0), owner.archiveView);
	}
}
