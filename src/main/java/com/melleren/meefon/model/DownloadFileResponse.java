/*
 * Decodes one download chunk: a length-prefixed url, then total file size, the chunk offset and a
 * length-prefixed block of raw bytes returned by getData.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.widget.Logger;

public final class DownloadFileResponse extends ServerMessage {

	private String fileName = "";
	private String url = "";
	private int fileSize = 0;
	private int offset = 0;
	private byte[] data;
	
	public int getFileSize() {
		return fileSize;
	}
	public DownloadFileResponse() {
		expectedId = 10202;
	}

	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		int len = reader.readInt();
		Logger.log("GetDownloadFileRes, url len = " + len);
		url = reader.readString(len);
		if (url.length() > 0) {
			// With no slash lastIndexOf gives -1, so from + 1 is 0 and the whole url becomes the
			// file name; "a/b.txt" yields "b.txt".
			int from = url.lastIndexOf("/");
			fileName = url.substring(from + 1);
		}
		fileSize = reader.readInt();
		offset = reader.readInt();
		len = reader.readInt(); // len of raw data bytes
		data = reader.readBytes(len);

		return 0;
	}

	public byte[] getData() {
		return data;
	}

}
