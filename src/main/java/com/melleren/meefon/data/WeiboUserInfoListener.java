/*
 * Fills a LoginRequest2 from a Weibo user-info reply and then queues it on the owner's session
 * with flag byte 0, whatever the outcome: success, malformed JSON, I/O failure and SDK error all
 * end in the same enqueue.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.LoginRequest2;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserInfoListener implements RequestListener {
    final RequestSender owner;
    private LoginRequest2 userInfo = null;

    public WeiboUserInfoListener(RequestSender owner, LoginRequest2 req) {
        this.owner = owner;
        userInfo = req;
    }

    @Override
    public final void onComplete(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String nickname = json.getString("screen_name");
            userInfo.setSalt(nickname);
            String gender = json.getString("gender");
            // Gender maps "m" to 0, "f" to 1 and anything else, including an empty string, to 2.
            if (gender.compareTo("m") == 0) {
                userInfo.setFlagS((byte) 0);
            } else if (gender.compareTo("f") == 0) {
                userInfo.setFlagS((byte) 1);
            } else {
                userInfo.setFlagS((byte) 2);
            }

            owner.mSession.enqueueCommand(userInfo,(byte) 0);
        } catch (JSONException e) {
            // If parsing fails after screen_name was read, the nickname already set is kept; if
            // gender was missing, the flag keeps whatever value the request held before.
            owner.mSession.enqueueCommand(userInfo, (byte) 0);
        }
    }

    @Override
    public final void onIOException(IOException e) {
        owner.mSession.enqueueCommand(userInfo, (byte) 0);
    }

    @Override
    public final void onError(WeiboException e) {
        owner.mSession.enqueueCommand(userInfo, (byte) 0);
    }
}
