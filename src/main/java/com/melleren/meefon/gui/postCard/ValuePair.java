/*
 * Serializable holder for a text label and a count, starting empty and zero.
 */
package com.melleren.meefon.gui.postCard;

import java.io.Serializable;

public final class ValuePair implements Serializable
{
	public String label;
	public int count;

	public ValuePair()
	{
		super();
		this.count = 0;
		this.label = "";
	}

}
