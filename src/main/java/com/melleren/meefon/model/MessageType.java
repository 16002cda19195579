/*
 * Names five message kinds; PicOrAudioSureRequest uses PicOrAudioSureMsg.
 */
package com.melleren.meefon.model;

public enum MessageType {

	SystemNotifyMsg,

	FriendOrPostcardMsg,

	FollowBlowWindMsg,

	HoneyWordMsg,

	PicOrAudioSureMsg,
	
}
