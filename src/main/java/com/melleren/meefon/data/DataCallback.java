/*
 * Callback handed a byte buffer together with an offset into it.
 */
package com.melleren.meefon.data;

public interface DataCallback {
	public void onData(byte[] buffer, int offset);

}
