/*
 * Holds one user's profile and paging values, tagged in the constructor with
 * MessageType.FollowBlowWindMsg through the inherited type field. It only stores what its setters
 * are given and does no encoding or decoding itself.
 */
package com.melleren.meefon.model;

public final class UserInfo extends BaseMessage2 {

	private String nickname;
	private String signature;
	private int timestamp;
	
	// 金币
	private int coins;
	
	private int level;
	
	private int pageIndex;
	private int pageSize;
	
	private byte flag;
	
	/** 能量 */
	private int energy;
	/** 经验 */
	private int exp;
	
	/** 积分 */
	private int score;
	
	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public void setRank(short rank) {
		this.rank = rank;
	}

	/**
	 * title2 starts null, so null is mapped to the empty string and callers can use the result
	 * without a null check; getContent2 and getRemark do the same.
	 */
	public String getTitle2() {
		return title2 != null ? title2 : "";
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getContent2() {
		return content2 != null ? content2 : "";
	}

	public void setVipLevel(byte vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getLevel() {
		return level;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	private byte status;
	private String title2 = null;
	private String content2 = null;
	
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/** 头像 */
	private String avatarUrl;
	
	/** VIP等级 */
	private byte vipLevel = 0;
	
	/**
	 * vipLevel and rank are zeroed explicitly, which is the same value Java gives fields by
	 * default.
	 */
	private short rank = 0;
	
	private String remark = null;
	
	public int getCoins() {
		return coins;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getExp() {
		return exp;
	}
	
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getEnergy() {
		return energy;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getScore() {
		return score;
	}

	public UserInfo() {
		type = MessageType.FollowBlowWindMsg;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public byte getFlag() {
		return flag;
	}

	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * Unlike getTitle2, this returns null when no nickname was set, as getSignature and
	 * getAvatarUrl do for their fields.
	 */
	public String getNickname() {
		return nickname;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	public short getRank() {
		return rank;
	}

	public String getRemark() {
		return remark != null ? remark : "";
	}

	public String getSignature() {
		return signature;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
	
	
	
}
