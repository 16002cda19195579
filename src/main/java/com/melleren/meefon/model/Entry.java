/*
 * Holds a name, an integer id and a url. A new instance has both strings null and id 0, and the
 * setters overwrite the fields directly.
 */
package com.melleren.meefon.model;

public final class Entry {

	private String name ;
	
	private int id ;
	
	private String url ;
	
	public Entry() {
		name = null ;
		id = 0 ;
		url = null ;
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
	
}
