/*
 * Static slots that carry one order's scanner values across screens and SDK calls: one caller sets
 * a value and any later code reads it back through the matching getter. Nothing resets them
 * between orders, so a slot keeps its last value until set again, and a slot never set reads as
 * null.
 */
package app.ocr.result;

/**
 * The card scanner's values for one order, shared by the capture code and the SDK's requests. The
 * slots keep the names the callers use: baseUrl holds the order number, timeout the last ID card
 * ocrId, apiKey the app id, secretKey the version, tokenUrl the nonce, region the user id, appName
 * the sign, packageName the device info, ocrHost the login's csrf token and userId its bizSeqNo.
 */
public class OcrConfig {
    /**
     * All slots are static, so there is one set for the whole process; a new order overwrites the
     * values rather than adding to them.
     */
    private static String baseUrl;
    private static String timeout;
    private static String apiKey;
    private static String secretKey;
    private static String tokenUrl;
    private static String region;
    private static String appName;
    private static String packageName;
    private static String ocrHost;
    private static String userId;
    /**
     * Each getter returns the raw string, so callers compare text such as "0" or "1" rather than
     * numbers.
     */
    private static String idCardSide;
    private static String version;

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Setters store the value as given, with no check, so null or empty text is kept as it is.
     */
    public static void setBaseUrl(String value) {
        baseUrl = value;
    }

    public static String getTimeout() {
        return timeout;
    }

    public static void setTimeout(String value) {
        timeout = value;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setApiKey(String value) {
        apiKey = value;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static void setSecretKey(String value) {
        secretKey = value;
    }

    public static String getTokenUrl() {
        return tokenUrl;
    }

    public static void setTokenUrl(String value) {
        tokenUrl = value;
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String value) {
        region = value;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String value) {
        packageName = value;
    }

    public static String getOcrHost() {
        return ocrHost;
    }

    public static void setOcrHost(String value) {
        ocrHost = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    /** The ID card side being uploaded: "0" the front, "1" the back. */
    public static String getIdCardSide() {
        return idCardSide;
    }

    public static void setIdCardSide(String value) {
        idCardSide = value;
    }

    /** The vehicle licence page being uploaded: "1" the main page, "2" the transcript. */
    public static String getVersion() {
        return version;
    }

    public static void setVersion(String value) {
        version = value;
    }
}
