/*
 * Stand-in for the AMap location SDK (com.amap.api:location), whose served client gives no fix
 * here: see AMapLocationClient.
 */
package com.amap.api.location;

/** 定位结果的回调 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
