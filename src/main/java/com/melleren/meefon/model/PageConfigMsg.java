/*
 * Builds outgoing request 147 with eight fixed fields after the NamedMessage body: four shorts, an
 * align byte, an int duration and two effect bytes, 15 bytes in all. Any field that is never set
 * goes out as 0. setRight is the only way to set align, and it sets it to 20.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class PageConfigMsg extends NamedMessage {
	private short row_count;
	private short col_count;
	private short offset_x;
	private short offset_y;
	private byte align;
	private int duration;
	private byte effect;
	private byte effect_speed;

	public PageConfigMsg(final ResultListener context) {
		super(context);
		this.srcId = 147;
	}

	@Override
    public final int size2() {
		return super.size2() + 2 + 2 + 2 + 2 + 1 + 4 + 1 + 1;
	}
	
	public final void setEffect(byte effect) {
		this.effect = effect;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The value given here is stored in col_count, which is the first short that encodeBody
	 * writes.
	 */
	public final void setRow(short row) {
		this.col_count = row;
	}

	@Override
    protected final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		// The write order is fixed: col_count, row_count, the two offsets, align, duration,
		// effect, speed. size2 counts the same 15 bytes.
		writer.writeShort(col_count);
		writer.writeShort(row_count);
		writer.writeShort(offset_x);
		writer.writeShort(offset_y);
		writer.writeByte(align);
		writer.writeInt(duration);
		writer.writeByte(effect);
		writer.writeByte(effect_speed);
		return 0;
	}

	public final void setEffectSpeed(byte effectSpeed) {
		this.effect_speed = effectSpeed;
	}

	/**
	 * The value given here is stored in row_count, which is written second.
	 */
	public final void setCol(short col) {
		this.row_count = col;
	}

	public final void setRight() {
		this.align = 20;
	}

	public final void setOffsetX(short offsetX) {
		this.offset_x = offsetX;
	}

	public final void setOffsetY(short offsetY) {
		this.offset_y = offsetY;
	}

}
