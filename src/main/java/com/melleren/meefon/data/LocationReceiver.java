/*
 * Receives location results for LocationHelper and turns usable fixes into GeoPoint updates on the
 * session. Each result is sorted by its location type. Type 161 (logged as network) and type 61
 * (logged as gps) both mark the session located, push a converted GeoPoint with
 * ActiveMode.ACTIVE_LOGIN_GET and call requestLocation. Any other type, or a null result, counts
 * as failure and clears the helper's callback. Every non-null result is then written to the log
 * with extra fields that depend on its type, and POI results are only logged.
 */
package com.melleren.meefon.data;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melleren.meefon.widget.Logger;

final class LocationReceiver implements BDLocationListener {
    final LocationHelper owner;

    private LocationReceiver(LocationHelper helper) {
        owner = helper;
    }

    /**
     * The byte argument is ignored; this constructor only gives LocationHelper a package-visible
     * way to build the receiver.
     */
    LocationReceiver(LocationHelper location, byte byte0) {
        this(location);
    }

    @Override
    public final void onReceiveLocation(BDLocation bdlocation) {
        // A null result counts as failure: the waiting callback gets onLocateFail and is removed.
        if (bdlocation == null) {
            owner.clearCallback();
            Logger.log("Locate fail...");
        } else {
            int i = bdlocation.getLocType();
            // City and address are copied only when non-null, so otherwise the GeoPoint keeps its
            // empty-string defaults; clearCallback then fires onLocateFail on the registered
            // callback even though this branch succeeded.
            if (i == 161) {
            	owner.app.getLocationHolder().markLocated();
            	Logger.log("newwork locate style!");
                GeoPoint geopoint = new GeoPoint(bdlocation.getLongitude(), bdlocation.getLatitude());
                if(bdlocation.getCity() != null) {
                	geopoint.city = bdlocation.getCity();
                }
                if(bdlocation.getAddrStr() != null) {
                	geopoint.address = bdlocation.getAddrStr();
                }
                owner.app.updateLocation(geopoint, ActiveMode.ACTIVE_LOGIN_GET);
                owner.clearCallback();
                owner.app.requestLocation();
            } else  if (i == 61) {
            	owner.app.getLocationHolder().markLocated();
            	Logger.log("gps locate style!");
                GeoPoint geopoint = new GeoPoint(bdlocation.getLongitude(), bdlocation.getLatitude());
                owner.app.updateLocation(geopoint, ActiveMode.ACTIVE_LOGIN_GET);
                
                owner.app.requestLocation();
            } else {
            	Logger.log("Locate fail...");
                owner.clearCallback();  
            }
            // The summary is built for success and failure types alike; speed and satellite count
            // are added only for type 61, and province, city, district, city code and address only
            // for type 161.
            StringBuffer stringbuffer = new StringBuffer(256);
            stringbuffer.append("time : ");
            stringbuffer.append(bdlocation.getTime());
            stringbuffer.append(", error code : ");
            stringbuffer.append(bdlocation.getLocType());
            stringbuffer.append(", latitude : ");
            stringbuffer.append(bdlocation.getLatitude());
            stringbuffer.append(", lontitude : ");
            stringbuffer.append(bdlocation.getLongitude());
            stringbuffer.append(", radius : ");
            stringbuffer.append(bdlocation.getRadius());
            if (i == 61) {
                stringbuffer.append(", speed : ");
                stringbuffer.append(bdlocation.getSpeed());
                stringbuffer.append(", satellite : ");
                stringbuffer.append(bdlocation.getSatelliteNumber());
            } else if (i == 161) {
                stringbuffer.append(", \u7701\uff1a");
                stringbuffer.append(bdlocation.getProvince());
                stringbuffer.append(", \u5e02\uff1a");
                stringbuffer.append(bdlocation.getCity());
                stringbuffer.append(", \u533a/\u53bf\uff1a");
                stringbuffer.append(bdlocation.getDistrict());
                stringbuffer.append(", cityCode\uff1a");
                stringbuffer.append(bdlocation.getCityCode());
                stringbuffer.append(", addr: ");
                stringbuffer.append(bdlocation.getAddrStr());
            }
            stringbuffer.append(", sdk version : ").append(owner.locationClient.getVersion());
            Logger.log(stringbuffer.toString());
        }
    }

    @Override
    public final void onReceivePoi(BDLocation bdlocation) {
        if (bdlocation == null)
            return;
        StringBuffer stringbuffer = new StringBuffer(256);
        stringbuffer.append("Poi time : ");
        stringbuffer.append(bdlocation.getTime());
        stringbuffer.append(", error code : ");
        stringbuffer.append(bdlocation.getLocType());
        stringbuffer.append(", latitude : ");
        stringbuffer.append(bdlocation.getLatitude());
        stringbuffer.append(", lontitude : ");
        stringbuffer.append(bdlocation.getLongitude());
        stringbuffer.append(", radius : ");
        stringbuffer.append(bdlocation.getRadius());
        if (bdlocation.getLocType() == 161) {
            stringbuffer.append(", addr : ");
            stringbuffer.append(bdlocation.getAddrStr());
        }
        if (bdlocation.hasPoi()) {
            stringbuffer.append(", Poi:");
            stringbuffer.append(bdlocation.getPoi());
        } else {
            stringbuffer.append(", no Poi information");
        }
        Logger.log(stringbuffer.toString());
    }

}
