/*
 * Decodes a body of an int score followed by a short rank, read in that order after the superclass
 * decodeBody has run.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ScoreResponse extends EmptyResponse {

	public ScoreResponse() {
		expectedId = 14;
	}

	private int score;

	public int getScore() {
		return score;
	}

	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		score = reader.readInt();
		rank = reader.readShort();
		return 0;
	}

	private short rank;

	public short getRank() {
		return rank;
	}

}
