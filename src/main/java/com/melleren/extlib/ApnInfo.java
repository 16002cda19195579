/*
 * Holds one network entry built by ApnManager: a current carrier APN row or a configured Wi-Fi
 * network. Each entry carries a numeric id, a name, a type string and a NetworkType, which start
 * as -1, null, null and UNKNOWN until the setters fill them.
 */
package com.melleren.extlib;

import com.melleren.meefon.http.NetworkType;

final class ApnInfo {
	private int id = -1;
	private String name = null;
	private String type = null;
	private NetworkType networkType = NetworkType.UNKNOWN;
	
	final ApnManager owner;
	
	private ApnInfo(ApnManager owner) {
		this.owner = owner;
	}

	ApnInfo(ApnManager owner, byte unused) {
		this(owner);
	}
	
	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setNetworkType(NetworkType type) {
		this.networkType = type;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final NetworkType getNetworkType() {
		return this.networkType;
	}
}
