// Stand-in for the Tencent location SDK: one location fix (see TencentLocationManager for where
// the stand-in's fix comes from).
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getAddress();

    String getProvince();

    String getCity();

    String getCityCode();
}
