package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

/**
 * One entry of a page list, filled field by field by PageListResponse in the order the fields
 * arrive on the wire.
 */
public final class PageInfo
extends TextItem {
	private int    itemId;
	private byte   rank;
	private String label;
	private byte   level;
	private String extra;
	private byte   slot;
	private short  power;
	private String text;
	private String description;

	
	public final int getItemId() {
	   return itemId;
	}

	   
	/**
	 * @param rank
	 *             the rank to set
	 */
	public final void setRank(byte rank) {
	   this.rank = rank;
	}

	
	public final void setItemId(int itemId) {
	   this.itemId = itemId;
	}

	
	/**
	 * @param text
	 *             the text to set
	 */
	@Override
	public final void setText(String text) {
	   // Overrides TextItem and keeps the text in this class's own field, which is the field
	   // getText returns.
	   this.text = text;
	}
	
	/**
	 * @param power
	 *             the power to set
	 */
	public final void setPower(short power) {
	   this.power = power;
	}
	
	/**
	 * @return the text
	 */
	@Override
	public final String getText() {
	   return this.text;
	}
	
	/**
	 * @param label
	 *             the label to set
	 */
	public final void setLabel(String label) {
	   this.label = label;
	}
	
	/**
	 * @param level
	 *             the level to set
	 */
	public final void setLevel(byte level) {
	   this.level = level;
	}
	
	/**
	 * @return the label
	 */
	public final String getLabel() {
	   return this.label;
	}
	
	/**
	 * @param slot
	 *             the slot to set
	 */
	public final void setSlot(byte slot) {
	   this.slot = slot;
	}
	
	/**
	 * @param extra
	 *             the extra to set
	 */
	public final void setExtra(String extra) {
	   this.extra = extra;
	}
	
	/**
	 * @return the rank
	 */
	public final byte getRank() {
	   return rank;
	}
	
	/**
	 * @param description
	 *             the description to set
	 */
	public final void setDescription(String description) {
	   this.description = description;
	}
	
	/**
	 * @return the level
	 */
	public final byte getLevel() {
	   return level;
	}
	
	/**
	 * @return the extra
	 */
	public final String getExtra() {
	   return extra;
	}
	
	/**
	 * @return the slot
	 */
	public final byte getSlot() {
	   return slot;
	}
}
