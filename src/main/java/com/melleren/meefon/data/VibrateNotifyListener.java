/*
 * Vibrates for one second on each notification; owner must be assigned before the first notify,
 * since the constructor leaves it null.
 */
package com.melleren.meefon.data;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

public final class VibrateNotifyListener extends BDNotifyListener {
    LocationHelper owner;

    public VibrateNotifyListener() {
        super();
    }

    @Override
    public final void onNotify(BDLocation bdlocation, float f) {
        owner.vibrator.vibrate(1000L);
    }
}
