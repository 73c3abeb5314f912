// Stand-in for the Tencent location SDK: the fix the stand-in manager reports, built from the
// app.location.* system properties (defaults in TencentLocationManager).
package com.tencent.map.geolocation;

final class StandInLocation implements TencentLocation {

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String address;

    private StandInLocation(double latitude, double longitude, String province, String city, String cityCode,
            String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.address = address;
    }

    static StandInLocation fromSettings() {
        return new StandInLocation(
                number("app.location.lat", TencentLocationManager.DEFAULT_LAT),
                number("app.location.lng", TencentLocationManager.DEFAULT_LNG),
                System.getProperty("app.location.province", TencentLocationManager.DEFAULT_PROVINCE),
                System.getProperty("app.location.city", TencentLocationManager.DEFAULT_CITY),
                System.getProperty("app.location.cityCode", TencentLocationManager.DEFAULT_CITY_CODE),
                System.getProperty("app.location.address", TencentLocationManager.DEFAULT_ADDRESS));
    }

    private static double number(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public String getProvider() {
        return "network";
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public float getAccuracy() {
        return 30f;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }
}
