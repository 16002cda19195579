// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.WXMediaMessage), which cannot be had here.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public final Object mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
