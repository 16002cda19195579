/*
 * Serializable argument bundle handed to UiController.openView; remark defaults to empty and count
 * to zero.
 */
package com.melleren.meefon.gui.postCard;

import java.io.Serializable;

final class PostCardParams implements Serializable
{
	public byte type;
	public String text;
	public int postcardId;
	public String remark = "";
	public int count = 0;
}
