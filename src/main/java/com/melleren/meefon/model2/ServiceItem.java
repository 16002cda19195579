/*
 * Holds one service entry as an id and a text payload. readFrom fills the payload by decoding, as
 * UTF-8, whatever bytes the stream reports as available, and clear resets both fields.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ServiceItem extends BaseModel {

	/**
	 * -1 means no id is set; clear restores it.
	 */
	public int serviceId = -1;
	public String payload = null;

	public ServiceItem(SessionManager pSessionManager) {
		super(pSessionManager);
		this.modelType = ModelType.Model_Serviceitem;
	}

	@Override
	public final void clear() {
		this.serviceId = -1;
		this.payload = null;
	}

	@Override
	public final void readFrom(DataInputStream is) throws IOException {
		final int len = is.available();
		final byte[] data = new byte[len];
		is.read(data, 0, len);
		this.payload = new String(data, 0, len, "UTF-8");
	}

	@Override
	public final void writeTo(DataOutputStream os) {
	}
}
