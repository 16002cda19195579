// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi.WXEmojiObject), which cannot be had here.
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject {
	public final String emojiPath;

	public WXEmojiObject(String emojiPath) {
		this.emojiPath = emojiPath;
	}
}
