/*
 * Holds the upload record kept in the settings' upload records, keyed by remote name. chunkCount
 * counts acknowledged chunks, so chunkCount*chunkSize is the offset of the next chunk to send. A
 * state of 0 means idle and 1 means a handshake or chunk exchange is running. retryCount permits
 * one resend per exchange, and finished is set once the last chunk is acknowledged. All members
 * are plain accessors.
 */
package com.melleren.meefon.gui.download;

public final class UploadTask {
	private String remoteName;
	private String filePath;
	private int totalSize;
	private int chunkCount;
	private int chunkSize;
	private int retryCount;
	private int type;
	private boolean finished = false;
	private int state = 0;

	public final String getRemoteName() {
		return remoteName;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final int getType() {
		return type;
	}

	public final void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public final int getState() {
		return state;
	}

	public final void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
	}

	public final int getTotalSize() {
		return totalSize;
	}

	public final void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final int getChunkCount() {
		return chunkCount;
	}

	public final int getChunkSize() {
		return chunkSize;
	}

	public final int getRetryCount() {
		return retryCount;
	}
}
