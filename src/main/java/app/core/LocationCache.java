/*
 * Holds the most recent successful location fix in static fields, shared by every screen for the
 * life of the process. refresh registers a one-shot listener that unregisters itself on its first
 * callback and copies the fix into the fields only on success. Until then the coordinates read 0.0
 * and the strings read null. Readers should check hasValidLocation before trusting the values.
 */
package app.core;

import android.os.Looper;
import android.text.TextUtils;

import app.media.cache.ResourceUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * The last location fix of this run (coordinates, province, city and city code), so screens can
 * show the user's city without starting a location request of their own.
 */
public class LocationCache {

    /**
     * These fields are written on the main thread by the listener in refresh; they keep the
     * previous values until a later fix succeeds.
     */
    private static double latitude;
    private static double longitude;
    private static String province;
    private static String city;
    private static String cityCode;

    /**
     * Asks the location service for one fix at city level; the cache is filled when it arrives.
     */
    public static void refresh() {
        final TencentLocationManager manager = TencentLocationManager.getInstance(ResourceUtils.getContext());
        // Coordinates come back in the GCJ-02 datum, not WGS-84, so anything comparing them with
        // raw GPS values must convert first.
        manager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        TencentLocationRequest request = TencentLocationRequest.create();
        // Level 4 includes the administrative area (province, city, city code), as the screens ask.
        request.setRequestLevel(4);
        // Passing the main looper makes the callback, and so every write to the fields, run on the
        // main thread.
        manager.requestLocationUpdates(request, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // The listener unregisters on its first callback, success or failure, so a failed
                // fix leaves the old values and needs another refresh call.
                manager.removeUpdates(this);
                if (error == TencentLocation.ERROR_OK) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    province = location.getProvince();
                    city = location.getCity();
                    cityCode = location.getCityCode();
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * True once a fix with a city has arrived.
     */
    public static boolean hasValidLocation() {
        // Both the city and its code must be non-empty. A fix without a city code therefore counts
        // as invalid, even though its coordinates were stored.
        return !TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode);
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static String getProvince() {
        return province;
    }

    public static String getCity() {
        return city;
    }

    public static String getCityCode() {
        return cityCode;
    }
}
