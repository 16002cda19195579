/*
 * Marks itself as a PicOrAudioSureMsg through the inherited type, and carries a count and an index
 * that starts at 0.
 */
package com.melleren.meefon.model;

public final class PicOrAudioSureRequest extends BaseMessage2 {

	private int count ;
	
	private int index ;
	
	public PicOrAudioSureRequest() {
		index = 0 ;
		type = MessageType.PicOrAudioSureMsg ;
	}
	
	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
}
