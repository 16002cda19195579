/*
 * Handles the choice in the download-unsupported dialog: whatever action or item is picked, it
 * stops the page load and steps the browser back one page if history allows.
 */
package com.melleren.meefon.gui.wap;

import com.melleren.meefon.widget.SelectListener;

final class DownloadDialogCallback 
	implements SelectListener 
{
	final WapDownloadListener downloadListener;
	
	DownloadDialogCallback(WapDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	@Override
	public final void select(int action, int itemIndex) {
		downloadListener.wapView.webView.stopLoading();
		if(downloadListener.wapView.webView.canGoBack()) {
			downloadListener.wapView.webView.goBack();
		}
	}
}
