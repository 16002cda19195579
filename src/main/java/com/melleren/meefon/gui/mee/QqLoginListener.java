/*
 * Handles the result of the Tencent login dialog. On success it stores the returned token as an
 * account, marks it selected, queues a list refresh, gives the id and token to the SDK client, and
 * marks sync as done in settings. It then posts a random default message, with location fields
 * when a last location exists, as a topic. Errors show a toast, and a cancel does nothing.
 */
package com.melleren.meefon.gui.mee;

import android.os.Bundle;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.data.GeoPoint;
import com.melleren.meefon.widget.Toasts;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener implements IUiListener {

	final SynchronousView view;
	
	QqLoginListener(SynchronousView view) { this.view = view; }

	@Override
	public final void onCancel() { }

	@Override
	public final void onComplete(final JSONObject response) {
		try {
			// A missing key throws JSONException, which is caught below, so nothing after that
			// point runs.
			String openId = response.getString("openid");
			String expires_in = response.getString("expires_in");
			String tencentAccessToken = response.getString("access_token");

			// Null means no account was stored; in that case neither the selection nor the refresh
			// happens.
			Account account = view.dataManager.getPlaylistStore().addAccount(4,
					tencentAccessToken, openId, expires_in);
			
			if (account != null) {
				account.isChecked = true;
				view.selectedMap.put("selected", true);
				
				// 在UI线程中刷新数据
				view.getSession().postRunnable(new NotifyAdapterRunnable(QqLoginListener.this));
			}
			
            // 保存 openId
            view.tencent.setOpenId(account.userUid);
            // The client gets the values as they are stored in the account, not as they were read
            // from the response.
            view.tencent.setAccessToken(account.accessToken, account.expireInText);

            // QQ空间分享
            view.dataManager.getSettings().setWeiboSynced();

            String[] arr = view.getResources().getStringArray(R.array.weibi_sync_default_arr);
            Random rand = new Random();
            // nextInt(length) picks an index from 0 to length-1; with 4 entries r is 0 to 3.
            int r = rand.nextInt(arr.length);

            // Appends the current milliseconds after '#', so each post carries a different value.
            String shuoshuoUrl = "http://www.sharehost.example#" + System.currentTimeMillis();

            new Bundle();
            Bundle b = new Bundle();
            b.putString("richtype", "2");
            b.putString("richval", shuoshuoUrl);
            b.putString("con", arr[r]);

            GeoPoint loc = view.getBusinessLayer().getLastLocation();

            // With no last location, no location fields are sent; address and city are added only
            // when present.
            if (loc != null) {
				if (null != loc.address) {
					b.putString("lbs_nm", loc.address);
				}
				b.putString("lbs_x", String.valueOf(loc.lon));
				b.putString("lbs_y", String.valueOf(loc.lat));
				b.putString("lbs_id", view.getBusinessLayer().getRegionCode());
				if (null != loc.city) {
					b.putString("lbs_idnm", loc.city);
				}
            }
        	
        	// The result of this async post is only logged by QqRequestLogger, and no state
        	// changes here.
        	view.tencent.requestAsync(
        			"shuoshuo/add_topic", 
        			b, 
        			"POST",
        			new QqRequestLogger(QqLoginListener.this), 
        			null
            );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(UiError error) {
		// Shows the SDK's error text briefly, with no callback.
		Toasts.showToastWithCallback(view.getApplicationContext(), error.errorMessage, Toast.LENGTH_SHORT, null);
	}
	
}
