/*
 * Receives upload progress as a state, the total bytes, the bytes sent and the remote name.
 */
package com.melleren.meefon.gui.download;

public interface TransferCallback {
	void onUploadEvent(TransferState state, int totalSize, int sentSize, String remoteName);
}
