/*
 * Holds an item's data on top of TextItem: a code, a sequence, enabled and locked states, title,
 * description, author, url and path strings, an owner image binder, and four indexed label and
 * slot positions. It only stores values through getters and setters.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.TextItem;

public final class BaseMessage extends TextItem {
	protected boolean enabled;
	/**
	 * Code and sequence start at -1 until set.
	 */
	protected short code = -1;
	protected int sequence = -1;
	protected String title = "";
	protected String description = "";
	protected String author = "";
	protected String url = "";
	/**
	 * Unlike the other strings, path starts as null, and owner does too, so getPath and getOwner
	 * may return null.
	 */
	protected String path = null;
	protected ImageBinder owner = null;
	protected boolean locked = false;

	/**
	 * Both arrays have four entries; any index outside 0 to 3 in the label and slot accessors
	 * throws ArrayIndexOutOfBoundsException.
	 */
	protected String labels[] = new String[4];
	protected ImageBinder[] slots = new ImageBinder[4];

	public final short getCode() {
		return code;
	}

	public final void setSequence(int seq) {
		sequence = seq;
	}

	public final void setSlot(int index, ImageBinder loaded) {
		slots[index] = loaded;
	}

	public final void setLabel(int index, String text) {
		labels[index] = text;
	}

	public final void setOwner(ImageBinder owner) {
		this.owner = owner;
	}

	public final void setCode(short value) {
		code = value;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final String getLabel(int index) {
		return labels[index];
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final void setLocked(boolean value) {
		locked = value;
	}

	public final ImageBinder getSlot(int index) {
		return slots[index];
	}

	public final String getTitle() {
		return title;
	}

	public final void setAuthor(String value) {
		author = value;
	}

	public final String getDescription() {
		return description;
	}

	public final void setUrl(String value) {
		url = value;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setPath(String value) {
		path = value;
	}

	public final String getUrl() {
		return url;
	}

	public final String getPath() {
		return path;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final ImageBinder getOwner() {
		return owner;
	}

	public final boolean isLocked() {
		return locked;
	}
}
