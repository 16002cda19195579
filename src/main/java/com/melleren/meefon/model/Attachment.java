/*
 * Holds an attachment's name and raw bytes; both start null, and the setters store the given
 * references as they are.
 */
package com.melleren.meefon.model;

public final class Attachment {

	private String name ;
	
	private byte[] data ;
	
	public Attachment() {
		name = null ;
		data = null ;
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final byte[] getData() {
		return data;
	}
	
}
