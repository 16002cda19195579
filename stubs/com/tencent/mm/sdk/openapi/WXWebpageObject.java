// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.WXWebpageObject), which cannot be had here.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public final String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}
}
