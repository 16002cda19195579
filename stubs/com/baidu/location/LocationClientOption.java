// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which cannot be had here.
package com.baidu.location;

// The stand-in's fix does not depend on these settings, so it keeps none of them.
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean cacheDisabled) {
	}

	public void setPriority(int priority) {
	}
}
