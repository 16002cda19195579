/*
 * Answers every download a page starts with an error dialog built from string resources, whose
 * callback backs the browser off the page; the URL, type and length are ignored.
 */
package com.melleren.meefon.gui.wap;

import android.content.res.Resources;
import android.webkit.DownloadListener;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.DialogHelper;

final class WapDownloadListener 
	implements DownloadListener 
{
	final WapView wapView;
	
	WapDownloadListener(WapView wapView) {
		this.wapView = wapView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) 
	{
		Resources r = wapView.getResources();
		DialogHelper.showErrorTextDialog(wapView, 
				r.getString(R.string.no_support_download),
				r.getString(R.string.button_ok), new DownloadDialogCallback(this));
	}
}
