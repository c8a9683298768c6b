/*
 * Stand-in for the AMap location SDK (com.amap.api:location), whose served client gives no fix
 * here: see AMapLocationClient. Only the interval and the once-only setting change what the
 * stand-in does; the other settings are taken and change nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {Battery_Saving, Device_Sensors, Hight_Accuracy}

    public enum AMapLocationProtocol {HTTP, HTTPS}

    private long interval = 2000;
    private boolean onceLocation;

    /** The stand-in asks no server, so the protocol changes nothing. */
    public static void setLocationProtocol(AMapLocationProtocol value) {
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode value) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean value) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long value) {
        return this;
    }

    /** 连续定位的间隔（毫秒） */
    public AMapLocationClientOption setInterval(long value) {
        interval = value;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setNeedAddress(boolean value) {
        return this;
    }

    /** true：只定位一次 */
    public AMapLocationClientOption setOnceLocation(boolean value) {
        onceLocation = value;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean value) {
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean value) {
        return this;
    }
}
