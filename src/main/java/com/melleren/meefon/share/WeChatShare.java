/*
 * Static helpers that send webpage, text or emoji messages through the WeChat SDK, plus a check
 * for whether the WeChat app is installed. Each share method returns silently when a required
 * input is empty. It then builds a WXMediaMessage with an optional thumbnail no larger than 120
 * pixels on a side and hands it to sendMessage. sendMessage lazily creates one shared IWXAPI and
 * sends the request to a chat or to the timeline.
 */
package com.melleren.meefon.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

public class WeChatShare {

	/**
	 * Length in pixels of the longer thumbnail edge.
	 */
	private static int THUMB_SIZE = 120;
	
	/**
	 * Created on the first send with that call's context and reused for every later send.
	 */
	private static  IWXAPI api = null;

	/**
	 * Keeps the aspect ratio, with the longer edge set to THUMB_SIZE and the other scaled down by
	 * integer division. For example, 300x600 becomes 60x120, 600x300 becomes 120x60, and a square
	 * becomes 120x120.
	 */
	private static Bitmap scaleThumbnail(Bitmap input) {
		int width = input.getWidth();
		int height = input.getHeight();
		if (width < height) {
			width = THUMB_SIZE * width / height;
			height = THUMB_SIZE;
		} else {
			height = THUMB_SIZE * height / width;
			width = THUMB_SIZE;
		}
		
		return Bitmap.createScaledBitmap(input, width, height, true);
	}

	private static void sendMessage(Context context, WXMediaMessage msg, 
			boolean isTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds makes each transaction string distinct.
		req.transaction = "meefon" + System.currentTimeMillis();
		req.message = msg;
		// Scene 1 posts to the timeline; scene 0 sends to a chat.
		req.scene = isTimeline ? 1 : 0;
		if (api == null)
			api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.sendReq(req);
	}
	
	public static void shareWebpage(
			Context context,
			String title,
			String desc,
			Bitmap thumbMap,
			String url,
			boolean isTimeline) {
		// The assert fires only when assertions are enabled; the check below returns early either
		// way.
		assert !TextUtils.isEmpty(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		assert !TextUtils.isEmpty(title) ||
				!TextUtils.isEmpty(desc) ||
				thumbMap != null;
		
		// A webpage message needs at least one of title, description or thumbnail, otherwise
		// nothing is sent.
		if (TextUtils.isEmpty(title) &&
				TextUtils.isEmpty(desc) &&
				thumbMap == null) {
			return;
		}
			
		WXWebpageObject webpage = new WXWebpageObject(url);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (thumbMap != null) {
			msg.thumbData = BitmapUtil.toByteArray(scaleThumbnail(thumbMap));
		}
		if (!TextUtils.isEmpty(title)) {
			msg.title = title;
		}
		if (!TextUtils.isEmpty(desc)) {
			msg.description = desc;
		}

		sendMessage(context, msg, isTimeline);
	}
	
	public static void shareText(
			Context context,
			String content, 
			boolean isTimeline) {
		
		assert !TextUtils.isEmpty(content);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		
		WXTextObject textObj = new WXTextObject(content);
		WXMediaMessage msg = new WXMediaMessage(textObj);
		// The text also serves as the message description.
		msg.description = content;
		sendMessage(context, msg, isTimeline);
	}
	
	/**
	 * Scans every installed package for an exact match on the WeChat package name and returns
	 * false if none matches.
	 */
	public static boolean isWeChatInstalled(Context context) {
		List<PackageInfo> pakageInfos = context.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < pakageInfos.size(); ++ i) {
			String pakageName = pakageInfos.get(i).packageName;
			if (pakageName.compareTo("com.tencent.mm") == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the same input checks as shareWebpage, but wraps the emoji file path instead of a
	 * URL.
	 */
	public static void shareEmoji(
			Context context,
			String title,
			String desc,
			Bitmap thumbMap,
			String emojiPath,
			boolean isTimeline) {
		assert !TextUtils.isEmpty(emojiPath);
		if (TextUtils.isEmpty(emojiPath)) {
			return;
		}
		
		assert !TextUtils.isEmpty(title) ||
				!TextUtils.isEmpty(desc) ||
				thumbMap != null;
		
		if (TextUtils.isEmpty(title) &&
				TextUtils.isEmpty(desc) &&
				thumbMap == null) {
			return;
		}
			
		WXEmojiObject emoji = new WXEmojiObject(emojiPath);
		WXMediaMessage msg = new WXMediaMessage(emoji);
		if (thumbMap != null) {
			msg.thumbData = BitmapUtil.toByteArray(scaleThumbnail(thumbMap));
		}
		if (!TextUtils.isEmpty(title)) {
			msg.title = title;
		}
		if (!TextUtils.isEmpty(desc)) {
			msg.description = desc;
		}
		
		sendMessage(context, msg, isTimeline);
	}
}
