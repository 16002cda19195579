/*
 * Holds a name, level, status and a list of items. All start null or 0, and setItems stores the
 * given list, so getItems returns null until setItems is called.
 */
package com.melleren.meefon.model;

import java.util.List;

public final class Profile {

	private String name ;

	private byte level ;

	private byte status ;
	
	private List items ;
	
	public Profile() {
		name = null ;
		level = 0 ;
		status = 0 ;
		items = null ;
	}
	
	public final String getName() {
		return name;
	}

	public final void setLevel(byte level) {
		this.level = level;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final byte getLevel() {
		return level;
	}

	public final void setStatus(byte status) {
		this.status = status;
	}

	public final byte getStatus() {
		return status;
	}

	public final List getItems() {
		return items;
	}
	
}
