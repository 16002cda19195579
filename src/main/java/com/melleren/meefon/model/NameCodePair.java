/*
 * Pairs a short code with a name given at construction; only the code can be changed afterwards.
 */
package com.melleren.meefon.model;

public final class NameCodePair {

	private String name ;
	
	private short code ;

	public NameCodePair(short code, String name){
		this.code =  code ;
		this.name =  name ;
	}
	
	public final short getCode() {
		return code;
	}

	public final void setCode(short code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}
	
}
