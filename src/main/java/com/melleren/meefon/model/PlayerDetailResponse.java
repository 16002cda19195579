/*
 * Decodes one player's profile: an int player id and an int level, then six short-length-prefixed
 * strings in the fixed order nickname, signature, province, city, hobby and birthday, all kept for
 * the getters.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class PlayerDetailResponse extends EmptyResponse {

	public PlayerDetailResponse() {
		expectedId = 194;
	}

	private int playerId;
	private String nickname;
	private String signature;
	private String province;
	private String city;
	
	/** 兴趣爱好 */
	private String hobby;
	/** 生日 */
	private String birthday;
	private int level;

	public int getPlayerId() {
		return playerId;
	}

	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		playerId = reader.readInt();
		level = reader.readInt();
		// The short length widens to int. Each length is read just before its string, so the six
		// pairs cannot be reordered without changing the wire format.
		int length = reader.readShort();
		nickname = reader.readString(length);
		
		length = reader.readShort();
		signature = reader.readString(length);
		
		length = reader.readShort();
		province = reader.readString(length);
		
		length = reader.readShort();
		city = reader.readString(length);
		
		length = reader.readShort();
		hobby = reader.readString(length);
		
		length = reader.readShort();
		birthday = reader.readString(length);
		return 0;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSignature() {
		return signature;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getHobby() {
		return hobby;
	}

	public String getBirthday() {
		return birthday;
	}

}
