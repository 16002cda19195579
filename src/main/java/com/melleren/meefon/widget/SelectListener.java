/*
 * Callback taking two ints; the dialog click listeners in this package call it with (0, -1).
 */
package com.melleren.meefon.widget;

public interface SelectListener
{
	public abstract void select(int i, int j);
}
