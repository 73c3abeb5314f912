/*
 * Process-wide static holder for app, device and SDK metadata. AnalyticsService fills it through
 * the setters, partly in startStatService and partly in the init task on the worker thread.
 * Readers use the getters, which return the raw fields, so unset values stay null.
 */
package analytics;

/**
 * Abstract and made only of static members, so it is used without instances.
 */
public abstract class SdkConfigStore {

  /**
   * Set from DeviceInfo.getTopPackageName during setAppInfo.
   */
  public static String appName;
  /**
   * Written by startStatService only after the non-empty check passes, as is subAppId.
   */
  public static String appId;
  /**
   * Filled from DeviceInfo.getAppVersionName by setAppInfo.
   */
  public static String appPackage;
  
  public static String subAppId;
  
  public static String platform; //平台
  public static String osVersion; //操作系统版本
  public static String resolution; //分辨率（W*H）
  public static String model; //设备所用型号
  /**
   * Receives the MD5-based id from computeDeviceId, which is empty if hashing failed.
   */
  public static String wbaDeviceId; //设备ID
  /**
   * Starts empty; setDeviceIds stores the Android ID or its sixteen-zero placeholder.
   */
  public static String deviceId = "";
  public static String operator; //运营商
  /**
   * Fifteen-zero default until setDeviceIds stores the loaded IMEI or a sixteen-zero placeholder.
   */
  public static String imei = "000000000000000";
  public static String density;  //获取屏幕密度
  public static String appVersion; //App安装版本
  public static String locale; //时区
  /**
   * applySdkConfig stores memory info followed by CPU info here.
   */
  public static String sdkConfig; //SDK配置
  /**
   * Holds the network info string from applySdkConfig.
   */
  public static String sdkTag;
  /**
   * setAppInfo writes fixed name and version strings into this field and sdkName.
   */
  public static String sdkVersion;
  public static String sdkName;
  /**
   * Reset to empty by each applySdkConfig call.
   */
  public static String extraInfo;
  
  /**
   * Null until the worker-thread init task has run; deviceId and imei are the only fields with
   * defaults.
   */
  public static String getWbaDeviceId() {
    return wbaDeviceId;
  }

  public static String getDensity() {
    return density;
  }

  public static String getAppName() {
    return appName;
  }

  public static String getAppId() {
    return appId;
  }

  public static String getAppPackage() {
    return appPackage;
  }

  /**
   * Holds DeviceInfo.getTimeZoneName, as set by setSystemInfo.
   */
  public static String getLocale() {
    return locale;
  }

  public static String getExtraInfo() {
    return extraInfo;
  }

  public static String getDeviceId() {
    return deviceId;
  }

  public static String getImei() {
    return imei;
  }

  public static String getOperator() {
    return operator;
  }

  public static String getModel() {
    return model;
  }

  public static String getAppVersion() {
    return appVersion;
  }

  public static String getPlatform() {
    return platform;
  }

  /**
   * Holds the width and height string built in setSystemInfo.
   */
  public static String getResolution() {
    return resolution;
  }

  public static String getOsVersion() {
    return osVersion;
  }

  public static String getSdkConfig() {
    return sdkConfig;
  }

  public static String getSubAppId() {
    return subAppId;
  }

  public static String getSdkName() {
    return sdkName;
  }

  public static String getSdkTag() {
    return sdkTag;
  }

  public static String getSdkVersion() {
    return sdkVersion;
  }

  public static void setLocale(String locale) {
    SdkConfigStore.locale = locale;
  }

  public static void setAppName(String appName) {
    SdkConfigStore.appName = appName;
  }

  public static void setAppId(String appId) {
    SdkConfigStore.appId = appId;
  }

  public static void setAppPackage(String appPackage) {
    SdkConfigStore.appPackage = appPackage;
  }

  public static void setExtraInfo(String extraInfo) {
    SdkConfigStore.extraInfo = extraInfo;
  }

  public static void setDeviceId(String deviceId) {
    SdkConfigStore.deviceId = deviceId;
  }

  public static void setImei(String imei) {
    SdkConfigStore.imei = imei;
  }

  public static void setDensity(String density) {
    SdkConfigStore.density = density;
  }

  public static void setOperator(String operator) {
    SdkConfigStore.operator = operator;
  }


  public static void setModel(String model) {
    SdkConfigStore.model = model;
  }
  
  public static void setAppVersion(String appVersion) {
    SdkConfigStore.appVersion = appVersion;
  }

  public static void setSdkConfig(String sdkConfig) {
    SdkConfigStore.sdkConfig = sdkConfig;
  }

  public static void setPlatform(String platform) {
    SdkConfigStore.platform = platform;
  }

  public static void setOsVersion(String osVersion) {
    SdkConfigStore.osVersion = osVersion;
  }

  public static void setResolution(String resolution) {
    SdkConfigStore.resolution = resolution;
  }

  public static void setSubAppId(String subAppId) {
    SdkConfigStore.subAppId = subAppId;
  }

  public static void setSdkTag(String sdkTag) {
    SdkConfigStore.sdkTag = sdkTag;
  }

  public static void setSdkVersion(String sdkVersion) {
    SdkConfigStore.sdkVersion = sdkVersion;
  }

  public static void setSdkName(String sdkName) {
    SdkConfigStore.sdkName = sdkName;
  }


  /**
   * Called only from setDeviceIds in the shown code, after computeDeviceId returns.
   */
  public static void setWbaDeviceId(String wbaDeviceId) {
    SdkConfigStore.wbaDeviceId = wbaDeviceId;
  }

  
}
