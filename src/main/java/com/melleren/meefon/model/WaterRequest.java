/*
 * Encodes a body of an int plant id followed by water and fertilizer shorts; each short is 0
 * unless fillWater or fillFertilizer sets it to 300.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

public final class WaterRequest extends NamedMessage {

	private short water;
	private short fertilizer;
	private int plantId;

	public WaterRequest(ResultListener uiView) {
		super(uiView);
		srcId = 193;
	}

	@Override
	public int size2() {
		// 4 + 2 + 2 bytes, one term per write in encodeBody.
		return super.size2() + 4 + 2 + 2;
	}

	public void setPlantId(int plantId) {
		this.plantId = plantId;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeInt(plantId);
		writer.writeShort(water);
		writer.writeShort(fertilizer);
		return 0;
	}

	/** 浇水 */public void fillWater() {
		water = 300;
	}

	/** 施肥 */
	public void fillFertilizer() {
		fertilizer = 300;
	}
	
}
