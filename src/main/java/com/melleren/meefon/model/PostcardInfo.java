/*
 * Plain holder for a postcard entry, tagged in its constructor with
 * MessageType.FriendOrPostcardMsg through the inherited type field, so the postcard kind lives in
 * the separate type2 field.
 */
package com.melleren.meefon.model;

public final class PostcardInfo extends BaseMessage2 {

	public PostcardInfo() {
		type = MessageType.FriendOrPostcardMsg;
	}

	/** 明信片类型 */
	private byte type2;
	
	public byte getType2() {
		return type2;
	}

	public void setType2(byte type2) {
		this.type2 = type2;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAmount() {
		return amount;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public byte getState() {
		return state;
	}

	public int getIndex() {
		return index;
	}

	private byte state;
	
	/** 明信片位置 */
	private int index;

	private int amount;
	private String name = null;
	private String message = "";
	
	/**
	 * name starts null and message can be set to null, so these two getters return the empty
	 * string in place of null.
	 */
	public String getName() {
		return name != null ? name : "";
	}

	public String getMessage() {
		return message != null ? message : "";
	}
}
