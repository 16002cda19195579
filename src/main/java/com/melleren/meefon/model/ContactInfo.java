package com.melleren.meefon.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder of contact fields. Setters store values as given, with no checks, so null
 * strings pass through.
 */
public final class ContactInfo
implements Serializable {
	private int     code;
	private String  name;
	private String  nickname;
	private byte    gender;
	/**
	 * age is a byte, so it holds only -128 to 127.
	 */
	private byte    age;
	private short   rank;
	private byte    level;
	private byte    status;
	private String  email;
	private String  address;
	private String  comment;
	private List    tags;

	public final int getCode() {
	   return code;
	}

	
	/**
	 * @param gender
	 *             the gender to set
	 */
	public final void setGender(byte gender) {
	   this.gender = gender;
	}

	
	/**
	 * @param code
	 *             the code to set
	 */
	public final void setCode(int code) {
	   this.code = code;
	}

	
	/**
	 * @param tags
	 *             the tags to set
	 */
	public final void setTags(List tags) {
	   // Keeps the caller's list itself, so later changes to that list show through getTags.
	   this.tags = tags;
	}

	
	/**
	 * @param name
	 *             the name to set
	 */
	public final void setName(String name) {
	   this.name = name;
	}

	
	/**
	 * @param rank
	 *             the rank to set
	 */
	public final void setRank(short rank) {
	   this.rank = rank;
	}

	
	/**
	 * @return the name
	 */
	public final String getName() {
	   return name;
	}

	
	/**
	 * @param email
	 *             the email to set
	 */
	public final void setEmail(String email) {
	   this.email = email;
	}

	
	/**
	 * @param age
	 *             the age to set
	 */
	public final void setAge(byte age) {
	   this.age = age;
	}

	
	/**
	 * @return the address
	 */
	public final String getAddress() {
	   return this.address;
	}

	
	/**
	 * @param address
	 *             the address to set
	 */
	public final void setAddress(String address) {
	   this.address = address;
	}

	
	/**
	 * @param level
	 *             the level to set
	 */
	public final void setLevel(byte level) {
	   this.level = level;
	}

	
	/**
	 * @return the gender
	 */
	public final byte getGender() {
	   return gender;
	}

	
	/**
	 * @param nickname
	 *             the nickname to set
	 */
	public final void setNickname(String nickname) {
	   this.nickname = nickname;
	}

	
	/**
	 * @param status
	 *             the status to set
	 */
	public final void setStatus(byte status) {
	   this.status = status;
	}

	
	/**
	 * @return the age
	 */
	public final byte getAge() {
	   return age;
	}

	
	/**
	 * @param comment
	 *             the comment to set
	 */
	public final void setComment(String comment) {
	   this.comment = comment;
	}

	
	/**
	 * @return the level
	 */
	public final byte getLevel() {
	   return level;
	}

	
	/**
	 * @return the status
	 */
	public final byte getStatus() {
	   return status;
	}

	
	/**
	 * @return the comment
	 */
	public final String getComment() {
	   return comment;
	}

	
	/**
	 * @return the tags
	 */
	public final List getTags() {
	   return tags;
	}
}
