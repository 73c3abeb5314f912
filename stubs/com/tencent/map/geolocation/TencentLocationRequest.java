// Stand-in for the Tencent location SDK: a location request's settings, kept as set (the
// stand-in answers every request with the same full fix, whatever the level).
package com.tencent.map.geolocation;

public final class TencentLocationRequest {

    private long interval = 10000L;
    private int requestLevel = 1;
    private boolean allowGPS = true;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }
}
