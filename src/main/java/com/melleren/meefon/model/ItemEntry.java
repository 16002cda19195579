package com.melleren.meefon.model;

public final class ItemEntry {

	private byte type;
	private int count;

	/**
	 * get the type of the item
	 * 
	 * @return type of the item
	 */
	public byte getType() {
		return type;
	}

	/**
	 * set the type of the item
	 * 
	 * @param type
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * set the count of the item
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * get the count of the item
	 * 
	 * @return count of the item
	 */
	public int getCount() {
		return count;
	}
}
