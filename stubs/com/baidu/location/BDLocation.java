// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which cannot be had here.
// locType 61 = GPS fix, 161 = network fix with address; a run makes one and hands it to
// LocationClient.setPosition.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String addr;
	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	public BDLocation(int locType, double latitude, double longitude, String province, String city,
			String district, String addr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addr = addr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * Null here; Baidu's SDK gives a city code when the fix has an address.
	 */
	public String getCityCode() {
		return null;
	}

	public String getAddrStr() {
		return addr;
	}

	public String getTime() {
		return time;
	}

	/**
	 * 0 here; Baidu's SDK reports the accuracy radius in metres.
	 */
	public float getRadius() {
		return 0f;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}
}
