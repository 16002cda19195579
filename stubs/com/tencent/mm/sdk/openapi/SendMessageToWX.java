// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.SendMessageToWX), which cannot be had here.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		/** 0 = chat, 1 = timeline. */
		public int scene;
	}
}
