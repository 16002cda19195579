// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.WXTextObject), which cannot be had here.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public final String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
