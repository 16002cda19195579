/*
 * Holds the fields shared by a message list entry: a type, a read flag, a sequence number, sender,
 * content, a kind byte, an extra short and three text lines, plus a ResultListener reference. The
 * type travels as a byte code: setType maps a code to a MessageType and getTypeCode maps it back,
 * so the two switches must stay in step. String getters turn a null field into "", so callers get
 * no null text from them.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import java.io.Serializable;

public class BaseMessage2 implements Serializable {
	protected MessageType type;
	protected boolean read;
	protected int sequence;
	protected String senderName;
	protected String content;
	protected byte kind;
	protected short extra;
	protected String title;
	protected String subtitle;
	protected String detail;
	private ResultListener context;

	/**
	 * type is left null here, so setType must run before getTypeCode, whose switch on a null enum
	 * throws NullPointerException.
	 */
	public BaseMessage2() {
		this.read = false;
		this.sequence = 0;
		this.senderName = null;
		this.content = null;
		this.kind = 0;
		this.extra = 0;
		this.title = null;
		this.subtitle = null;
		this.detail = null;
		this.context = null;
	}

	public final MessageType getType() {
		return this.type;
	}

	/**
	 * Maps the type to codes 0 to 4, the inverse of setType, and val starts at 4 so any type not
	 * listed also yields 4. Example: HoneyWordMsg gives 3, and setType(3) restores it.
	 */
	public final byte getTypeCode() {
		byte val = 4;
		switch (this.type) {
		case SystemNotifyMsg: {
			val = 0;
			break;
		}
		case FriendOrPostcardMsg: {
			val = 1;
			break;
		}
		case FollowBlowWindMsg: {
			val = 2;
			break;
		}
		case HoneyWordMsg: {
			val = 3;
			break;
		}
		case PicOrAudioSureMsg: {
			val = 4;
			break;
		}
		}
		return val;
	}

	public final boolean isRead() {
		return this.read;
	}

	public final ResultListener getContext() {
		return this.context;
	}

	public final void setContext(final ResultListener context) {
		this.context = context;
	}

	public final void setRead(boolean read) {
		this.read = read;
	}

	public final void setExtra(short extra) {
		this.extra = extra;
	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * Codes 0 to 3 pick a specific type, and every other byte, including 4 and negative values,
	 * falls to PicOrAudioSureMsg. So setType(9) followed by getTypeCode returns 4, not 9.
	 */
	public final void setType(byte code) {
		switch (code) {
		case 0: {
			this.type = MessageType.SystemNotifyMsg;
			break;
		}
		case 1: {
			this.type = MessageType.FriendOrPostcardMsg;
			break;
		}
		case 2: {
			this.type = MessageType.FollowBlowWindMsg;
			break;
		}
		case 3: {
			this.type = MessageType.HoneyWordMsg;
			break;
		}
		default: {
			this.type = MessageType.PicOrAudioSureMsg;
			break;
		}
		}
	}

	public final void setSenderName(final String senderName) {
		this.senderName = senderName;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setDetail(final String detail) {
		this.detail = detail;
	}

	public final int getSequence() {
		return this.sequence;
	}

	/**
	 * Null becomes "", so an unset sender reads as empty. The same holds for content, title,
	 * subtitle and detail below.
	 */
	public final String getSenderName() {
		return (this.senderName != null) ? this.senderName : "";
	}

	public final String getContent() {
		return (this.content != null) ? this.content : "";
	}

	public final byte getKind() {
		return this.kind;
	}

	public final short getExtra() {
		return this.extra;
	}

	public final String getTitle() {
		return (this.title != null) ? this.title : "";
	}

	public final String getSubtitle() {
		return (this.subtitle != null) ? this.subtitle : "";
	}

	public final String getDetail() {
		return (this.detail != null) ? this.detail : "";
	}
}
