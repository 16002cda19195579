package com.melleren.meefon.gui.garden;

class JsToJava {
	final AppRecommandView view;
	
	JsToJava(final AppRecommandView _view) {
		view = _view;
	}

	public void backtoprev() {
		view.cancelTimer();		
		view.getSession().postDelayed(new AppRecommandJsCloseTask(this), 30);
	}
	
	public void payerror() {
		backtoprev();
	}
}
