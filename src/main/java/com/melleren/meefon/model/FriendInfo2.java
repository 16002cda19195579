/*
 * Holds one friend record as a TextItem, filled field by field by ListResponse2's decoder. The
 * TextItem text is the avatar string, so setText and getText read and write avatar. The name has
 * its own accessors. Age and remark have setters but no getters here.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class FriendInfo2 extends TextItem {

	private int id ;

	private String name ;

	private byte gender ;

	private String avatar ;
	
	private byte level ;

	private byte vip ;
	
	private short age ;
	
	private String signature ;

	private String city ;

	private String remark ;
	
	public final int getId() {
		return id;
	}

	public final void setGender(byte gender) {
		this.gender = gender;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * ListResponse2 passes the third wire field here, so the avatar comes from the string read
	 * right after the name.
	 */
	@Override
	public final void setText(String text) {
	    avatar = text ;
	}

	public final void setAge(short age) {
		this.age = age;
	}

	@Override
	public final String getText() {
	    return avatar ;
	}

	public final void setLevel(byte level) {
		this.level = level;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setVip(byte vip) {
		this.vip = vip;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final byte getGender() {
		return gender;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final byte getLevel() {
		return level;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getSignature() {
		return signature;
	}

	public final String getCity() {
		return city;
	}

	public final byte getVip() {
		return vip;
	}
	
}
