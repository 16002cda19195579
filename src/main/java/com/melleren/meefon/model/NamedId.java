/*
 * Holds an integer id and a name as a TextItem, and keeps TextItem's getText and setText as
 * inherited.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class NamedId extends TextItem {

	private int id ;
	
	private String name ;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
	
}
