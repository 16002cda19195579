/*
 * Drives WeChatShare through the SDK's IWXAPI, whose static REGISTERED and SENT collections record
 * what was registered and sent. Each test clears the collection it reads, because static state
 * carries over between tests.
 */
package com.melleren.meefon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The app registers with WeChat when WeChat's broadcast arrives, and shares through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatShareTest {
	@Test
	public void weChatsBroadcastRegistersTheApp() {
		Context context = RuntimeEnvironment.getApplication();
		IWXAPI.REGISTERED.clear();
		context.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The receiver runs only once the main looper idles, so the check must come after this.
		ShadowLooper.idleMainLooper();
		// Exactly one app id was registered.
		assertEquals("[YOUR_WECHAT_APP_ID]", IWXAPI.REGISTERED.toString());
	}

	@Test
	public void aWebpageGoesOutWithAThumbnailOf120OnItsLongerSideAndNothingWithoutAnAddressOrText() {
		Context context = RuntimeEnvironment.getApplication();
		IWXAPI.SENT.clear();
		WeChatShare.shareWebpage(context, "title", "text", Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), "", true);
		WeChatShare.shareWebpage(context, "", null, null, "http://page", true);
		// A call with an empty address and a call with no text both send nothing.
		assertTrue(IWXAPI.SENT.isEmpty());

		WeChatShare.shareWebpage(context, "title", "text", Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), "http://page", true);
		SendMessageToWX.Req req = IWXAPI.SENT.get(0);
		// With the last argument true, the request goes out with scene 1.
		assertEquals(1, req.scene);
		assertEquals("http://page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// 300x600 is scaled by 120/600 = 0.2, giving 60x120.
		assertEquals(60, thumb.getWidth());
		assertEquals(120, thumb.getHeight());
	}
}
