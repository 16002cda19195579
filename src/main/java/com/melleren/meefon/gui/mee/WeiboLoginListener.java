/*
 * Handles the Weibo authorization dialog for one sync row. A valid token is stored as an account,
 * marked selected, and the list is refreshed. Only on the first sync, as recorded in settings, is
 * a random default status posted with the last location. The error, cancel and exception paths
 * clear the account's selection, toggle the row's checkbox, and unbind the row's account type when
 * that leaves it unchecked; all except cancel also show a toast.
 */
package com.melleren.meefon.gui.mee;

import android.os.Bundle;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.data.GeoPoint;
import com.melleren.meefon.widget.Toasts;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.Random;

final class WeiboLoginListener implements WeiboAuthListener {

    final SynchronousView view;
    /**
     * Holder of the row that started the login; its checkbox and userType are used on the failure
     * paths.
     */
    private SyncItemHolder tag;

    public WeiboLoginListener(SynchronousView view, SyncItemHolder tag) {
    	this.view = view;
        this.tag = tag;
    }

    @Override
    public final void onComplete(final Bundle values) {
        // Bundle 包含Oauth返回的所有信息,其中uid表示用户的唯一标识
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");

        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
        // isSessionValid decides success, and an invalid token ends the call with no change.
        boolean success = accessToken.isSessionValid();

        if (success) {
        	// Null means no account was stored; the sync-state check below still runs.
        	Account account = view.dataManager.getPlaylistStore().addAccount(1, token, uid, expires_in);
        	if (account != null) {
        		account.isChecked = true;
        		view.selectedMap.put("selected", true);
        		view.syncAdapter.notifyDataSetChanged();
        	}
        	
            // 检查是否第一次登录
        	if (view.dataManager.getSettings().getWeiboSyncState() == 0) {
        		view.dataManager.getSettings().setWeiboSynced();
        	} else {
        		return;
            }

            StatusesAPI api = new StatusesAPI(accessToken);

            String[] arr = view.getResources().getStringArray(R.array.weibi_sync_default_arr);
        	Random rand = new Random();
        	// Index from 0 to length-1; an empty array makes nextInt throw.
        	int r = rand.nextInt(arr.length);
            
            GeoPoint loc = view.getBusinessLayer().getLastLocation();
            // With no last location no status is posted, even on the first sync, though the synced
            // flag is already set.
            if (loc != null) {
            	// Latitude comes before longitude as strings, and the result is only logged by
            	// WeiboRequestLogger.
            	api.update(arr[r], String.valueOf(loc.lat), String.valueOf(loc.lon), new WeiboRequestLogger(this));
            }
        }
    }

    @Override
    public final void onError(final WeiboDialogError error) {
    	// Type 1 is the type onComplete stores, so the failed account is unchecked and the list
    	// redrawn.
    	Account account = view.dataManager.getPlaylistStore().findAccount(1);
    	if (account != null) {
    		account.isChecked = false;
    		view.selectedMap.put("selected", false);
    		view.syncAdapter.notifyDataSetChanged();
    	}
    	// Toggling flips the checkbox from what the user set; if that leaves it unchecked, the
    	// account for the row's type is unbound.
    	tag.checkBox.toggle();
        if (!tag.checkBox.isChecked()) {
        	view.unbindAccount(tag.userType);
        }
        Toasts.showToast(view, error.getMessage()).show();
    }

    @Override
    public final void onCancel() {
    	// Same rollback as onError, without a toast.
    	Account account = view.dataManager.getPlaylistStore().findAccount(1);
    	if (account != null) {
    		account.isChecked = false;
    		view.selectedMap.put("selected", false);
    		view.syncAdapter.notifyDataSetChanged();
    	}
    	tag.checkBox.toggle();
        if (!tag.checkBox.isChecked()) {
        	view.unbindAccount(tag.userType);
        }
    }

    @Override
    public final void onWeiboException(final WeiboException exception) {
    	// Same rollback as onError, then a toast with the exception message.
    	Account account = view.dataManager.getPlaylistStore().findAccount(1);
    	if (account != null) {
    		account.isChecked = false;
    		view.selectedMap.put("selected", false);
    		view.syncAdapter.notifyDataSetChanged();
    	}
    	tag.checkBox.toggle();
        if (!tag.checkBox.isChecked()) {
        	view.unbindAccount(tag.userType);
        }
        Toasts.showToast(view, exception.getMessage()).show();
    }

}
