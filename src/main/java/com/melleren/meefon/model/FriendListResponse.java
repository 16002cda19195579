/*
 * Decodes a short count followed by that many friend records into FriendInfo objects stored in
 * friends, reading each string as a short length and then that many bytes.
 */
package com.melleren.meefon.model;

import java.util.Vector;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.widget.AppUtils;

public final class FriendListResponse extends EmptyResponse {

	private short count;
	private Vector friends = new Vector();
	
	public FriendListResponse() {
		expectedId = 34;
	}
	
	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		count = reader.readShort();
		for (int i = 0; i < count; i ++) {
			FriendInfo info = new FriendInfo();
			info.setRank(reader.readInt());
			info.setId(reader.readInt());
			info.setNickname(reader.readString(reader.readShort()));
			// The text read here is kept in FriendInfo's title field through the setText override.
			info.setText(reader.readString(reader.readShort()));
			info.setTown(reader.readString(reader.readShort()));
			info.setGender(reader.readByte());
			
			info.setSignature(reader.readString(reader.readShort()));
			info.setVipLevel(reader.readByte());
			info.setAge(reader.readShort());

			info.setProvince(reader.readString(reader.readShort()));
			
			// Replaces the text with AppUtils.chooseNonEmpty of the text and the town, so it must
			// run after both have been read.
			info.setText(AppUtils.chooseNonEmpty(info.getText(), info.getTown()));
			
			friends.add(info);
		}
		
		return 0;
	}

	public short getCount() {
		return count;
	}

	public Vector getFriends() {
		return friends;
	}

}
