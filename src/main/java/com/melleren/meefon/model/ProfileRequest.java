package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class ProfileRequest extends NamedMessage {
	private String username;
	private byte mode;

	private String deviceId;
	private String region;

	private String vendor;
	private String carrier;
	private String osVersion;
	private String appVersion;
	private String channel;

	/**
	 * the constructor
	 * 
	 * @param l
	 *            ResultListener instance
	 */
	public ProfileRequest(ResultListener l) {
		super(l);
		this.srcId = 103;
	}

	/**
	 * the real size which the packet need
	 * 
	 * @return size
	 */
	@Override
	public int size2() {
		int totalSize = super.size2();
		// addition : 2 for username length and n for username
		totalSize += 2 + username.getBytes().length;
		// addition : 1 for flag
		totalSize += 1;
		// addition : 2 for region length and n for region
		totalSize += 2 + AppUtils.toUtf8Bytes(region).length;
		// addition : 2 for device id length and n for devic id
		totalSize += 2 + AppUtils.toUtf8Bytes(deviceId).length;
		// addition : 2 for vendor length and n for vendor
		totalSize += 2 + vendor.getBytes().length;
		// addition : 2 for carrier length and n for carrier
		totalSize += 2 + carrier.getBytes().length;
		// addition : 2 for os version length and n for os version
		totalSize += 2 + osVersion.getBytes().length;
		// addition : 2 for app version length and n for app version
		totalSize += 2 + appVersion.getBytes().length;
		// addition : 2 for channel length and n for channel
		totalSize += 2 + channel.getBytes().length;

		return totalSize;
	}

	/**
	 * set this packet's mode
	 * 
	 * @param mode
	 *            this packet's mode
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * set username
	 * 
	 * @param username
	 *            new username
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * encode all information to transmission buffer
	 * 
	 * @param w
	 *            the transmission buffer
	 * @return error code
	 */
	@Override
	protected int encodeBody(ByteWriter w) {
		super.encodeBody(w);

		w.writeShort((short) username.getBytes().length);
		byte[] bs = AppUtils.toUtf8Bytes(username);

		w.writeBytes(bs);
		w.writeByte(mode);
		w.writeShort((short) AppUtils.toUtf8Bytes(region).length);
		w.writeString(region);
		w.writeShort((short) AppUtils.toUtf8Bytes(deviceId).length);
		w.writeString(deviceId);
		w.writeShort((short) vendor.getBytes().length);
		bs = AppUtils.toUtf8Bytes(vendor);

		w.writeBytes(bs);
		w.writeShort((short) carrier.getBytes().length);
		bs = AppUtils.toUtf8Bytes(carrier);
		w.writeBytes(bs);
		w.writeShort((short) osVersion.getBytes().length);
		bs = AppUtils.toUtf8Bytes(osVersion);
		w.writeBytes(bs);
		w.writeShort((short) appVersion.getBytes().length);
		bs = AppUtils.toUtf8Bytes(appVersion);
		w.writeBytes(bs);
		w.writeShort((short) channel.getBytes().length);
		bs = AppUtils.toUtf8Bytes(channel);
		w.writeBytes(bs);

		return 0;
	}

	/**
	 * set this device's id
	 * 
	 * @param deviceId
	 *            device's id
	 */
	public void setDeviceId(String deviceId) {
		if (deviceId != null) {
			this.deviceId = deviceId;
		} else {
			this.deviceId = "";
		}

	}

	/**
	 * set this device's vendor
	 * 
	 * @param vendor
	 *            device's vendor
	 */
	public void setVendor(String vendor) {
		if (vendor == null) {
			this.vendor = "";
		} else {
			this.vendor = vendor;
		}
	}

	/**
	 * set the region
	 * 
	 * @param region
	 *            the region
	 */
	public void setRegion(String region) {
		if (region == null) {
			this.region = "";
		} else {
			this.region = region;
		}
	}

	/**
	 * set the carrier
	 * 
	 * @param carrier
	 *            the carrier
	 */
	public void setCarrier(String carrier) {
		if (carrier == null) {
			this.carrier = "";
		} else {
			this.carrier = carrier;
		}
	}

	/**
	 * set os version
	 * 
	 * @param osVersion
	 *            os version
	 */
	public void setOsVersion(String osVersion) {
		if (osVersion == null) {
			this.osVersion = "";
		} else {
			this.osVersion = osVersion;
		}
	}

	/**
	 * set app version
	 * 
	 * @param appVersion
	 *            app version
	 */
	public void setAppVersion(String appVersion) {
		if (appVersion == null) {
			this.appVersion = "";
		} else {
			this.appVersion = appVersion;
		}
	}

	/**
	 * set the channel
	 * 
	 * @param channel
	 *            the channel
	 */
	public void setChannel(String channel) {
		if (channel == null) {
			this.channel = "";
		} else {
			this.channel = channel;
		}
	}

}
