package com.melleren.meefon.gui.home;

final class HoneyLetterSendListener implements TextSubmitListener {
    final HoneyLetterView letterView;

    HoneyLetterSendListener(HoneyLetterView letterView) {
        this.letterView = letterView;
      }

    @Override
    public final void onSubmit(String text) {
    	// The scratching dialog is shown before the request starts. The letter view itself is passed
    	// along to receive the result.
    	this.letterView.showScratchingDialog();
        this.letterView.getSession().getRequestSender().sendTopic(this.letterView.friend.getAmount(), text, this.letterView.composeId(0), this.letterView);
      }
}
