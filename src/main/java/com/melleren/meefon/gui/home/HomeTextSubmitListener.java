package com.melleren.meefon.gui.home;

final class HomeTextSubmitListener implements TextSubmitListener
{
	final HomeView homeView;

	HomeTextSubmitListener(final HomeView hv)
	{
		homeView = hv;
	}

	@Override
	public final void onSubmit(String str)
	{
		// showScratchingDialog runs before the text goes out, which uses composeId(0).
		homeView.showScratchingDialog();
		homeView.getSession().getRequestSender()
				.sendTopic(homeView.selectedItem.getLevel(), str,
						homeView.composeId(0), homeView);
	}
}
