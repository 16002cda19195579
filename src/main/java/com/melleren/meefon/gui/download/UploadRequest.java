/*
 * Ties one active upload's wrapping id and remote name to its callback.
 */
package com.melleren.meefon.gui.download;

final class UploadRequest {
	public int requestId = 0;
	public String remoteName = null;
	public String filePath = null;
	public int transferType = 0;
	public TransferCallback callback = null;

	public UploadRequest() {}
}
