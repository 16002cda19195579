/*
 * Serializable set of public fields. PostcardListItemView.onClick fills it from an ExtendedMessage
 * and passes it to UiController.openView as view 57. PostcardDetailActionListener later reads its
 * postcardId, nickname and extraCount.
 */
package com.melleren.meefon.gui.postCard;

import java.io.Serializable;

public final class PostcardData implements Serializable {
	public String avatarUrl;
	public String nickname;
	public byte vipLevel;
	public short gender;
	public String remark;
	public String cardImageUrl;
	public String message;
	public String place;
	public String senderName;
	public String sendTime;
	public int postcardId;
	public byte stampId;
	public byte receiverLevel;
	public byte senderLevel;
	public byte sendType;
	public int postcardType;
	public int extraCount;
	public boolean isVip;
	
	/**
	 * Fields not set here keep the Java defaults of null, 0 or false.
	 */
	public PostcardData() {
		this.vipLevel = 0;
		this.gender = 0;
		this.remark = null;
		
	}

}
