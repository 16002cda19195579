/*
 * Holds a name, a short count and a Vector of items. The vector starts empty, and setItems
 * replaces it, so getItems returns whatever was last set.
 */
package com.melleren.meefon.model;

import java.util.Vector;

public final class ItemList {

	private String name ;
	
	private short count ;
	
	private Vector items ;
	
	public ItemList() {
		items = new Vector() ;
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setItems(Vector items) {
		this.items = items;
	}

	public final void setCount(short count) {
		this.count = count;
	}

	public final Vector getItems() {
		return items;
	}
	
}
