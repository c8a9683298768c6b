/*
 * Stand-in for the AMap location SDK (com.amap.api:location), whose served client gives no fix
 * here: see AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

/** 一次定位结果：设备的位置，或 errorCode 不为 0 时的失败原因 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
