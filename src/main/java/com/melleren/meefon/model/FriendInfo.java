/*
 * Holds one friend's profile fields filled from server data, and extends TextItem so it can be
 * shown as a text item. The TextItem text is redirected to the title field through the setText and
 * getText overrides. Equality compares only id, so two entries with the same id count as the same
 * friend for any equals-based lookup, such as List contains or remove.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class FriendInfo extends TextItem {
	/** 对应服务器返回数据 */
	private int score;
	private int rank;
	private int experience;
	private int id;
	private byte gender;
	private String nickname;
	private String city; 
	private String province;
	
	private String town;
	
	/** 用户简介 */
	private String signature;

	private byte status;
	private int coins; // 个人金币
	private String remark;
	private String title;
	
	/** vip级别  */
	private byte vipLevel;
	/** 在线状态 */
	private boolean online;
	
	private String country;
	
	/** 年龄 */
	private short age;
	
	public void setGender(byte gender) {
		this.gender = gender;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
	/**
	 * Stores the display text in title, so getText below returns the same value;
	 * FriendListResponse relies on this when it replaces the text after decoding.
	 */
	@Override
	public void setText(String text) {
		this.title = text;
	}

	public void setAge(short age) {
		this.age = age;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOnline() {
		return online;
	}
	
	@Override
	public String getText() {
		return title;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getId() {
		return id;
	}

	public void setVipLevel(byte vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRank() {
		return rank;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public String getNickname() {
		return nickname;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Casts o directly, so it must only be given FriendInfo objects: any other type throws
	 * ClassCastException and null throws NullPointerException. The comparison uses id alone.
	 */
	@Override
	public boolean equals(Object o) {
		return id == ((FriendInfo)o).id;
	}

	public byte getGender() {
		return gender;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSignature() {
		return signature;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getScore() {
		return score;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public int getExperience() {
		return experience;
	}

	public int getCoins() {
		return coins;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public byte getStatus() {
		return status;
	}

	/**
	 * dirty starts false and clearDirty only sets it false again; nothing in this class sets it
	 * true.
	 */
	private boolean dirty = false;
	public void clearDirty() {
		dirty = false;
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	public short getAge() {
		return age;
	}

	public String getProvince() {
		return province;
	}

	public String getTown() {
		return town;
	}
}
