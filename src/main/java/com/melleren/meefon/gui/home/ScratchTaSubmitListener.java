package com.melleren.meefon.gui.home;

final class ScratchTaSubmitListener implements TextSubmitListener {
    final ScratchTaView view;

    ScratchTaSubmitListener(ScratchTaView view) {
        this.view = view;
    }

    @Override
    public final void onSubmit(final String text) {
        // Calls access$100 on the view before submitting the text under taData's id, passing the
        // view as the last argument.
        ScratchTaView.access$100(this.view);
        this.view.getEngine().getRequestManager().submitText(this.view.taData.getId(), text,
                this.view.composeId(0), this.view);
    }
}
