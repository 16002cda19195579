// Stand-in for the Baidu location SDK (com.baidu.location.BDNotifyListener), which cannot be had here.
package com.baidu.location;

public abstract class BDNotifyListener {
	public abstract void onNotify(BDLocation location, float distance);
}
