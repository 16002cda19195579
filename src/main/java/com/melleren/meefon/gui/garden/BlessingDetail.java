package com.melleren.meefon.gui.garden;

import com.melleren.meefon.widget.TextItem;

/**
 * Holds one blessing's text, sender, phone, greeting, score and status. status starts at 1, so an
 * unset status reads as 1. Setters store values as given, with no checks.
 */
public final class BlessingDetail extends TextItem {
	private String blessing;

	private String sender;
	private String phone;
	private String greeting;
	private int score;
	private byte status = 1;

	/**
	 * @return the blessing
	 */
	public final String getBlessing() {
		return blessing;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public final void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public final void setScore(int score) {
		this.score = score;
	}

	/**
	 * @param blessing
	 *            the blessing to set
	 */
	public final void setBlessing(String blessing) {
		this.blessing = blessing;
	}

	/**
	 * @return the sender
	 */
	public final String getSender() {
		return sender;
	}

	/**
	 * @param sender
	 *            the sender to set
	 */
	public final void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * @return the phone
	 */
	public final String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public final void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the status
	 */
	public final byte getStatus() {
		return status;
	}

	/**
	 * @param greeting
	 *            the greeting to set
	 */
	public final void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	/**
	 * @return the score
	 */
	public final int getScore() {
		return score;
	}

	/**
	 * @return the greeting
	 */
	public final String getGreeting() {
		return greeting;
	}
}
