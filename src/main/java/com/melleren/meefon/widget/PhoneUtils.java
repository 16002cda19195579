/*
 * Static telephony helpers. They read the device id with a placeholder when none is reported, open
 * the SMS composer with an optional prefilled body, and send one text to several recipients.
 * sendSms splits the semicolon-separated numbers and sends each as a multipart message. It then
 * records each message in the sent-SMS content provider and shows a toast when that insert throws.
 */
package com.melleren.meefon.widget;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.melleren.meefon.R;

import java.util.ArrayList;

public final class PhoneUtils
{

	public static String getDeviceId2(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
		String deviceId = tm.getDeviceId();
		return deviceId == null || deviceId.length() <= 0 ? "Unknown" : deviceId;
	}
	
	public static void composeSms(Context context,String body){
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		// An empty body leaves the sms_body extra out, so the composer opens blank.
		if(!body.equals("")){
			mIntent.putExtra("sms_body", body);
		}
		context.startActivity(mIntent);
	}

	public static void sendSms(Context ctx,String body, String toNumber,PendingIntent toSentPIs){

		// Null or empty recipient strings return before anything is sent.
		if(TextUtils.isEmpty(toNumber)){
			return;
		}
		
		// For example, "111;222" gives two recipients, and each is sent and recorded separately.
		String[] numbers = toNumber.split(";");
		for (int i = 0; i < numbers.length; i++) {
			SmsManager smsMgr = SmsManager.getDefault();
			// divideMessage splits a body that is too long for one SMS into parts, and
			// sendMultipartTextMessage sends them as one message.
			ArrayList<String> bodyArr = smsMgr.divideMessage(body);
			
			ArrayList<PendingIntent> mPIList = new ArrayList<PendingIntent>(bodyArr.size());
			mPIList.add(toSentPIs);
			
			smsMgr.sendMultipartTextMessage(numbers[i], null, bodyArr, mPIList, null);
			
				// The insert failure is caught per recipient, so later numbers are still sent and
				// recorded.
				try {
					ContentValues values = new ContentValues();
					values.put("address", numbers[i]);
					values.put("body", body);
					// Writing to the sent folder makes the message appear in the device's message
					// history.
					ctx.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
				} catch (Exception e) {
					e.printStackTrace();
					Toasts.showResourceToast(ctx, R.string.bless_sms_str_lose, Toast.LENGTH_SHORT, null);
				}

			
		}
	}
}
