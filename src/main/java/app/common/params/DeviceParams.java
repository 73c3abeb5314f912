/*
 * A process-wide store of descriptive strings about the device, app, user, network and session.
 * Each value is kept in a static field with its own static getter and setter, so every caller
 * shares one copy. Values stay null until set. appendLiveImageInfo extends deviceInfo in place and
 * returns the result.
 */
package app.common.params;

import app.infra.spi.Describable;
import app.infra.support.Logger;

/**
 * All state here is static, so nothing depends on an instance of this abstract class.
 */
public abstract class DeviceParams extends Describable {

    public static String deviceInfo;
    public static String batteryInfo;
    public static String brandInfo;
    public static String modelInfo;
    public static String osInfo;
    public static String appInfo;
    public static String cpuInfo;
    public static String memoryInfo;
    public static String networkInfo;
    public static String userInfo;
    public static String resolutionInfo;
    public static String storageInfo;
    public static String sessionInfo;

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static String getBatteryInfo() {
        return batteryInfo;
    }

    public static String getBrandInfo() {
        return brandInfo;
    }

    public static String getModelInfo() {
        return modelInfo;
    }

    public static String getOsInfo() {
        return osInfo;
    }

    public static String getAppInfo() {
        return appInfo;
    }

    public static String getCpuInfo() {
        return cpuInfo;
    }

    public static String getMemoryInfo() {
        return memoryInfo;
    }

    public static String getNetworkInfo() {
        return networkInfo;
    }

    public static String getUserInfo() {
        return userInfo;
    }

    public static String getResolutionInfo() {
        return resolutionInfo;
    }

    public static String getStorageInfo() {
        return storageInfo;
    }

    public static String getSessionInfo() {
        return sessionInfo;
    }


    public static void setDeviceInfo(String deviceInfo) {
        DeviceParams.deviceInfo = deviceInfo;
    }

    public static void setBatteryInfo(String batteryInfo) {
        DeviceParams.batteryInfo = batteryInfo;
    }

    public static void setBrandInfo(String brandInfo) {
        DeviceParams.brandInfo = brandInfo;
    }

    public static void setModelInfo(String modelInfo) {
        DeviceParams.modelInfo = modelInfo;
    }

    public static void setOsInfo(String osInfo) {
        DeviceParams.osInfo = osInfo;
    }

    public static void setAppInfo(String appInfo) {
        DeviceParams.appInfo = appInfo;
    }

    public static void setCpuInfo(String cpuInfo) {
        DeviceParams.cpuInfo = cpuInfo;
    }

    public static void setMemoryInfo(String memoryInfo) {
        DeviceParams.memoryInfo = memoryInfo;
    }

    public static void setNetworkInfo(String networkInfo) {
        DeviceParams.networkInfo = networkInfo;
    }

    public static void setUserInfo(String userInfo) {
        DeviceParams.userInfo = userInfo;
    }

    public static void setResolutionInfo(String resolutionInfo) {
        DeviceParams.resolutionInfo = resolutionInfo;
    }

    public static void setStorageInfo(String storageInfo) {
        DeviceParams.storageInfo = storageInfo;
    }

    public static void setSessionInfo(String sessionInfo) {
        DeviceParams.sessionInfo = sessionInfo;
    }

    /**
     * Appends liveImageInfo to deviceInfo unless deviceInfo already contains the literal text
     * liveImage, and returns deviceInfo either way. The check looks for that literal, not for the
     * argument, so an argument without it is appended on every call. For example, abc plus
     * liveImage=1 becomes abcliveImage=1, and a second call leaves it unchanged. deviceInfo must
     * be non-null, because contains is called on it directly.
     */
    public static String appendLiveImageInfo(String liveImageInfo) {

        if (deviceInfo.contains("liveImage")) {
            Logger.error("Param", "already has liveImage info!No need to add!");
            Logger.debug("Param", "deviceInfo=" + deviceInfo);
        } else {
            Logger.debug("Param", "before deviceInfo=" + deviceInfo);
            Logger.debug("Param", "add liveImage info");
            // This changes the shared static field, so every later getDeviceInfo returns the
            // appended text.
            deviceInfo += liveImageInfo;
            Logger.debug("Param", "after deviceInfo=" + deviceInfo);

        }
        return deviceInfo;

    }


}
