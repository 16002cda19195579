/*
 * Finishes a pending login request after a QQ user-info query. On success the returned nickname is
 * stored through setSalt on the held LoginRequest2, and the request is queued on the owner's
 * session with flag byte 0. Each failure callback, and a reply without a nickname, only logs a
 * message, so in those cases this listener does not queue the request.
 */
package com.melleren.meefon.data;

import android.util.Log;

import com.melleren.meefon.model.LoginRequest2;
import com.melleren.meefon.widget.Logger;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class QqUserInfoListener implements IRequestListener {
    final RequestSender owner;
    /**
     * Built by the caller and completed here; this listener queues it at most once, from
     * onComplete.
     */
    private LoginRequest2 userInfo = null;


    public QqUserInfoListener(RequestSender owner, LoginRequest2 req) {
        this.owner = owner;
        userInfo = req;
    }

    @Override
    public final void onComplete(JSONObject response, Object state) {
        Log.e("ReqMsgSender", "arg0");
        try {
            // getString throws JSONException when the key is missing or null, which skips the
            // enqueue below.
            String nickname = response.getString("nickname");
            userInfo.setSalt(nickname);
            owner.mSession.enqueueCommand(userInfo, (byte) 0);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("解析QQ昵称失败");
        }
    }

    @Override
    public final void onConnectTimeoutException(ConnectTimeoutException e,
            Object state) {
        // Like the other failure callbacks, this only logs; the pending userInfo is left unqueued.
        Logger.log("get simple user info, ConnectTimeoutException");
    }

    @Override
    public final void onHttpStatusException(com.tencent.open.e e, Object state) {
        Logger.log("get simple user info, HttpStatusException");
    }

    @Override
    public final void onIOException(IOException e, Object state) {
        Logger.log("get simple user info, IOException");
    }

    @Override
    public final void onJSONException(JSONException e, Object state) {
        Logger.log("get simple user info, JSONException");
    }

    @Override
    public final void onMalformedURLException(MalformedURLException e, Object state) {
        Logger.log("get simple user info, MalformedURLException");
    }

    @Override
    public final void onNetworkUnavailableException(com.tencent.open.h e, Object state) {
        Logger.log("get simple user info, NetworkUnavailableException");
    }

    @Override
    public final void onSocketTimeoutException(SocketTimeoutException e, Object state) {
        Logger.log("get simple user info, SocketTimeoutException");
    }

    @Override
    public final void onUnknowException(Exception e, Object state) {
        Logger.log("get simple user info, onUnknowException");
    }
}
