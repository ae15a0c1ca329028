// Stand-in for the AMap location SDK: a fix from the platform LocationManager plus its geocoded address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String address;
    String adCode;
    int errorCode;
    String errorInfo;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
