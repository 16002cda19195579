package com.melleren.meefon.gui.home;

final class ScratchTaSubmitListener implements TextSubmitListener {
    final ScratchTaView view;

    ScratchTaSubmitListener(ScratchTaView view) {
        this.view = view;
    }

    @Override
    public final void onSubmit(final String text) {
        // Shows the scratching progress before submitting the text under taData's id, passing the
        // view as the last argument.
        this.view.showScratchingProgress();
        this.view.getSession().getRequestSender().sendTopic(this.view.taData.getAmount(), text,
                this.view.composeId(0), this.view);
    }
}
