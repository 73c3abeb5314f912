// Stand-in for the Tencent location SDK: there is no positioning here. Each requestLocationUpdates
// answers once, on the given looper, with a fix read from Java system properties app.location.lat,
// app.location.lng and (optional) app.location.city, app.location.address, app.location.province,
// app.location.cityCode; unset ones default to central Shenzhen (22.543096, 114.057865,
// 深圳市 / 广东省 / 440300). removeUpdates before delivery cancels the answer.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {

    public static final int COORDINATE_TYPE_GCJ02 = 1;

    static final double DEFAULT_LAT = 22.543096;
    static final double DEFAULT_LNG = 114.057865;
    static final String DEFAULT_PROVINCE = "广东省";
    static final String DEFAULT_CITY = "深圳市";
    static final String DEFAULT_CITY_CODE = "440300";
    static final String DEFAULT_ADDRESS = "广东省深圳市福田区福中三路";

    private static TencentLocationManager instance;

    private final Set<TencentLocationListener> listeners = new HashSet<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
    }

    public final void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** Returns 0 (request accepted); the fix arrives once on the looper (main looper if null). */
    public final int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener,
            Looper looper) {
        if (listener == null) {
            return 0;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
        final TencentLocation fix = StandInLocation.fromSettings();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.remove(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    public final void removeUpdates(TencentLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
