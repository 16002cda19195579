/*
 * Holder for a send waiting to complete. The type and target item are fixed at construction. The
 * short value starts at 0 and is set later through setValue.
 */
package com.melleren.meefon.gui.home;

final class PendingSend
{
	final HoneyWordView view;
	private byte type;
	private HoneyWordItem target;
	private short value;

	public PendingSend(HoneyWordView p, byte t, HoneyWordItem target)
	{
		view = p;
		type = 0;
		this.target = null;
		value = 0;
		type = t;
		this.target = target;
	}

	public final byte getType()
	{
		return type;
	}

	public final void setValue(short i)
	{
		value = i;
	}

	public final HoneyWordItem getTarget()
	{
		return this.target;
	}

	public final short getValue()
	{
		return value;
	}
}
