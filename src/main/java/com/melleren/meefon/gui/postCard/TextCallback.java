/*
 * Callback that receives one string result; each implementer decides how to handle it.
 */
package com.melleren.meefon.gui.postCard;

public interface TextCallback
{
	public void receive(String text);
}
