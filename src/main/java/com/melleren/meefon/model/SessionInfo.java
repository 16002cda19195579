/*
 * Holds a session's room id, seat number, key, server address, token, member list, notice and
 * level on top of TextItem. The constructor starts every string as "" and members as an empty
 * list. So the getters return non-null values until a setter stores null.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;
import java.util.ArrayList;
import java.util.List;

public final class SessionInfo extends TextItem {
	private int roomId;
	private int seatNo;
	private String sessionKey;
	private String serverAddress;
	private String token;
	private List members;
	private String notice;
	/**
	 * level starts at 2 and has no setter in this final class, so getLevel returns 2.
	 */
	private short level;

	public SessionInfo() {
		this.sessionKey = "";
		this.serverAddress = "";
		this.token = "";
		this.members = new ArrayList();
		this.notice = "";
		this.level = 2;
	}

	public final List getMembers() {
		return this.members;
	}

	public final void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getMembers.
	 */
	public final void setMembers(final List members) {
		this.members = members;
	}

	public final void setSeatNo(int seatNo) {
		this.seatNo = seatNo;
	}

	public final void setSessionKey(final String sesionKey) {
		this.sessionKey = sesionKey;
	}

	public final int getRoomId() {
		return this.roomId;
	}

	public final void setServerAddress(final String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public final int getSeatNo() {
		return this.seatNo;
	}

	public final void setToken(final String token) {
		this.token = token;
	}

	public final String getSessionKey() {
		return this.sessionKey;
	}

	public final String getServerAddress() {
		return this.serverAddress;
	}

	public final String getToken() {
		return this.token;
	}

	public final short getLevel() {
		return this.level;
	}
}
