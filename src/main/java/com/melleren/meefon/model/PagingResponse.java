/*
 * Decodes a response with expected id 134. Its body is two shorts read in order: the page number
 * and then the page size.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class PagingResponse extends ServerMessage {

	private short pageNo ;
	
	private short pageSize ;
	
	public PagingResponse() {
		expectedId = 134 ;
	}
	
	@Override
	protected final int decodeBody(ByteReader reader) {
		pageNo = reader.readShort() ;
		pageSize = reader.readShort() ;
		return 0 ;
	}

	public final short getPageNo() {
		return pageNo;
	}

	public final short getPageSize() {
		return pageSize;
	}
	
}
