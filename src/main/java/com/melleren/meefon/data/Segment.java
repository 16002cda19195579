package com.melleren.meefon.data;

/**
 * Pairs a byte array with an offset; both start as null and zero.
 */
final class Segment {
	final SessionManager owner;

	public int offset;
	public byte[] data;
	
	private Segment(SessionManager ownerSessionManager) {
		owner = ownerSessionManager;
		offset = 0;
		data = null;
	}
	
	// Package-visible constructor; the extra byte argument is ignored.
	Segment(SessionManager ownerSessionManager, byte unused) {
		this(ownerSessionManager);
	}
}
