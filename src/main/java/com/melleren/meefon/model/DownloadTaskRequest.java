/*
 * Holds the parameters of a chunked download request: path, starting offset, block size, flag and
 * resume mode. It overrides neither size2 nor encodeBody, so what it sends is decided by the
 * HeaderPacket superclass.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;

public final class DownloadTaskRequest extends HeaderPacket {

	private ResumeMode mode;
	private String path;
	private int offset;
	private int blockSize; // 请求分块大小
	private int retryCount;
	private byte flag;
	
	public DownloadTaskRequest(ResultListener uiView) {
		super(uiView);
		mode = ResumeMode.RESUME;
		offset = 0;
		// The default block size is 10 * 1024 = 10240 bytes until setBlockSize replaces it.
		blockSize = 10 * 1024;
		retryCount = 0;
		flag = (byte)0;
		
		srcId = 10201;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public String getPath() {
		return path;
	}

	public int getOffset() {
		return offset;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public byte getFlag() {
		return flag;
	}
	
}
