/*
 * Handles download links from the recommendation WebView. When storage is mounted, it passes the
 * URL to another app through an ACTION_VIEW intent; otherwise it shows a toast.
 */
package com.melleren.meefon.gui.garden;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.widget.Toasts;

final class AppRecommandDownloadListener implements DownloadListener {

	final AppRecommandView view;

	AppRecommandDownloadListener(AppRecommandView t) {
		view = t;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		CachePathManager.getInstance();
		// With no mounted SD card nothing is started; the user only sees the please_insert_sdcard
		// short toast.
		if (!CachePathManager.isSdCardMounted()) {
			Toasts.showResourceToast(view, R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
		} else {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			view.startActivity(i);
		}
	}

}
