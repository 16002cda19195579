/*
 * Decodes a list of records into AccountInfo objects collected in plots. A one-byte count comes
 * first, then each record is a fixed sequence of ints, bytes and short-length-prefixed strings. A
 * mode byte of 2 means an extended block follows. The reads must stay in this exact order, since
 * each field's position depends on every field before it.
 */
package com.melleren.meefon.model;

import java.util.ArrayList;
import java.util.List;

import com.melleren.meefon.data.ByteReader;

public final class FarmPlotListResponse extends EmptyResponse {
	
	public FarmPlotListResponse() {
		expectedId = 36;
	}
	private byte count;
	
	public byte getCount() {
		return count;
	}

	private List plots = new ArrayList();
	public List getPlots() {
		return plots;
	}

	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		count = reader.readByte();
		// count is a signed byte, so a wire value above 127 reads as negative and the loop runs
		// zero times; at most 127 records are read.
		for (int i = 0; i < count; i ++) {
			AccountInfo info = new AccountInfo();
			info.setGroup(reader.readInt());
			info.setStatus(reader.readByte());
			info.setNameA(reader.readString(reader.readShort()));
			
			info.setNickname(reader.readString(reader.readShort()));
			info.setActive(reader.readByte() == 1);

			info.setWeight(reader.readShort());
			info.setNameB(reader.readString(reader.readShort()));
			
			info.setTagB(reader.readString(reader.readShort()));
			info.setTagC(reader.readString(reader.readShort()));

			info.setScoreA(reader.readInt());
			info.setRankB(reader.readInt());
			
			info.setTagD(reader.readString(reader.readShort()));
			info.setTagE(reader.readString(reader.readShort()));
			
			info.setTagA(reader.readString(reader.readShort()));

			info.setDone(reader.readByte());
			
			byte mode = reader.readByte();
			info.setMode(mode);
			// The extended block is read only for mode 2; its tagD and tagE reads overwrite the
			// values read earlier in the same record.
			if (2 == mode) {
				info.setTextA(reader.readInt());

				info.setTextB(reader.readString(reader.readShort()));
				info.setTextC(reader.readString(reader.readShort()));
				info.setTextD(reader.readString(reader.readShort()));
				info.setTagD(reader.readString(reader.readShort()));
				info.setTagE(reader.readString(reader.readShort()));

				info.setScoreB(reader.readInt());
				info.setUnitCount(reader.readInt());
				info.setVerified(reader.readByte() == 1);

				info.setWeightValue(reader.readShort());
				info.setRankA(reader.readString(reader.readShort()));
			}
			
			plots.add(info);
		}
		return 0;
	}

}
