package com.melleren.meefon.model2;

import android.text.TextUtils;

/**
 * A stored account: the Meefon login (types 0 and 3) or a bound Weibo (1) / QQ (4) account, as
 * UserInfoStore and SynchronousAccountTable keep it, one table row each.
 */
public final class Account {
    public int type;
    /** Meefon user that bound this account (SynchronousAccountTable only). */
    public int meefonUserId;
    public String userId;
    public String userPwd;
    /** Third-party uid (Weibo uid, QQ openid). */
    public String userUid;
    public String accessToken;
    /** Absolute expiry in milliseconds. */
    public long expireIn;
    /** Lifetime in seconds as the sign-in service gave it. */
    public String expireInText;
    /** The account's user info is still to be fetched. */
    public boolean isGetInfo;
    public boolean isChecked;
    public String nickName;

    /** A token is held and has not expired yet. */
    public final boolean isValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expireIn;
    }
}
