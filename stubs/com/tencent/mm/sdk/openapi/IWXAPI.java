// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.IWXAPI), which cannot be had here.
// Each request sent is kept in SENT (so a run or test can see it); registered app ids in REGISTERED.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
	public static final List<SendMessageToWX.Req> SENT = new ArrayList<SendMessageToWX.Req>();
	public static final List<String> REGISTERED = new ArrayList<String>();

	public boolean registerApp(String appId) {
		synchronized (REGISTERED) {
			return REGISTERED.add(appId);
		}
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		synchronized (SENT) {
			return SENT.add(req);
		}
	}
}
