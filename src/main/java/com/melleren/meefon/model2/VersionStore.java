/*
 * Holds one version string, empty at start and after clear. writeTo emits its raw UTF-8 bytes with
 * no length prefix, so readFrom takes every byte available() reports as the whole string, and the
 * version must fill the stream alone.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class VersionStore extends BaseModel {
	public VersionStore(SessionManager owner) {
		super(owner);
		this.modelType = ModelType.Model_Version;
	}

	private String version = "";

	@Override
	public final void clear() {
		version = "";
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return version;
	}

	@Override
	public final void writeTo(DataOutputStream output) throws IOException {
		output.write(version.getBytes("UTF-8"));
	}

	@Override
	public final void readFrom(DataInputStream input) throws IOException {
		int len = input.available();
		byte[] b = new byte[len];
		input.read(b, 0, len);
		version = new String(b, 0, len, "UTF-8");
	}

}
