/*
 * Handles each send-result broadcast while the SMS screen is sending and counts the results in
 * retryCount. The first successful result dismisses the progress, shows a titled toast, stops
 * sending and finishes the activity. The toast message reports the score for a positive score, the
 * negated score for a negative one, and is empty for zero. Other result codes are only counted.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;

final class SmsSentReceiver extends BroadcastReceiver {
	final SendSMSView view;

    SmsSentReceiver(SendSMSView view) {
        this.view = view;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(this.view.sending){
        	this.view.retryCount++;
        	switch (getResultCode())  
        	{  
	        	case Activity.RESULT_OK:
	        		this.view.dismissProgress();
	        		String message = "";
	        		// A negative score is shown negated, so -3 fills the message with 3.
	        		if(this.view.score > 0)
	        			message = String.format(this.view.getResources().getString(R.string.str_getscore), this.view.score);
	        		else if(this.view.score < 0)
	        			message = String.format(this.view.getResources().getString(R.string.bless_sms_success), -this.view.score);
	        		Toasts.showTitledToast(context, this.view.getResources().getString(R.string.receive_suc),message, null);
	        		SendSMSView.stopSending(this.view);
	        		this.view.getSession();
	        		UiController.finishActivity((Activity)this.view);
	        		break;
	            default:
	                break; 
            }
    	}
		
		// every send result has arrived without a success
		if(this.view.retryCount == this.view.phoneCount && this.view.sending){
			this.view.dismissProgress();
			Toasts.showResourceToast(context, R.string.bless_sms_err_str, Toast.LENGTH_SHORT, null);
		}
    }
}
