/*
 * Encodes an exchange request body of an int item id followed by two shorts, amount then price,
 * after the NamedMessage fields.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

public final class ExchangeRequest extends NamedMessage {

	private int itemId;
	private short amount;
	private short price;
	
	public ExchangeRequest(ResultListener uiView) {
		super(uiView);
		srcId = 179;
	}

	@Override
	public int size2() {
		// Adds 4 + 2 + 2 = 8 bytes beyond the base size, matching the three writes in encodeBody;
		// changing a field's type must change both.
		return super.size2() + 4 + 2 + 2;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setAmount(short amount) {
		this.amount = amount;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		
		writer.writeInt(itemId);
		writer.writeShort(amount);
		writer.writeShort(price);

		return 0;
	}

	public void setPrice(short price) {
		this.price = price;
	}

}
