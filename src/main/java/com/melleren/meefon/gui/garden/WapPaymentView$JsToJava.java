package com.melleren.meefon.gui.garden;

class WapPaymentView$JsToJava	{
	
	final WapPaymentView view;
	
	WapPaymentView$JsToJava(WapPaymentView w){
		view=w;
	}
	public void paysuccess(){
		view.getSession().postRunnableDelayed(new WapPaymentJsRefreshTask(this), 30);
	}
	
	public void paysubmit(){
		view.paySubmitted=true;
	}
	
	public void payerror(){
		view.getSession().postRunnableDelayed(new WapPaymentJsReloadTask(this), 30);
	}
}
