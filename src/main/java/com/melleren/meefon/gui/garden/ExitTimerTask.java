/*
 * Timer task that, when it runs, asks the session to finish the AppRecommandView activity it was
 * built with.
 */
package com.melleren.meefon.gui.garden;

import android.app.Activity;

import java.util.TimerTask;

final class ExitTimerTask extends TimerTask{
	
	final AppRecommandView appView;
	ExitTimerTask(AppRecommandView view){
		appView=view;
	}

	@Override
	public void run() {
		appView.getSession(). finishActivity((Activity)appView);
	}

}
