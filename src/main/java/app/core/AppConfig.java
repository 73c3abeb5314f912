/*
 * Process-wide static holder for server addresses, SDK credentials and a few run-time switches.
 * Nothing here reads, checks or persists them, so each value is simply whatever was assigned last.
 * Fields without an initialiser stay null or false until startup code assigns them.
 */
package app.core;

/**
 * The app's configuration values. The hosts and SDK keys come from the manifest meta-data
 * (WrapperApplication.loadMetaData: HOST, HOST_TEST, WX_APPID, ...); the rest are the app's own
 * settings, some changed at run time (MainActivity, TestingFragment).
 */
public class AppConfig {

    /**
     * Base URL of the server (meta-data HOST), ending with "/"; request paths are appended to it.
     */
    public static String developBaseUrl;

    /**
     * The test server's base URL (meta-data HOST_TEST), offered by TestingFragment.
     */
    public static String testBaseUrl;

    /**
     * Path of the OSS STS credentials on the server; fullBaseUrlWithPath = developBaseUrl + it.
     */
    public static String ossTokenPath = "api/o_s_s_config/get_sts_token.html";

    /**
     * Not derived automatically. Whoever changes developBaseUrl or ossTokenPath must also update
     * this value, because nothing here ties them together.
     */
    public static String fullBaseUrlWithPath;

    /**
     * These keys and secrets all start null, so any code that reads them before startup assigns
     * them gets null.
     */
    public static String wechatAppId;
    public static String wechatAppSecret;
    public static String qqAppId;
    public static String imAppKey;
    public static String imAppSecret;
    public static String adSdkKey;
    public static String adSdkSecret;
    public static String liveLicenseKey;
    public static String liveLicenseUrl;
    public static String buglyAppId;

    /**
     * Order of the main tab bar (meta-data MAIN_TABLE_BAR) and the indexes MainActivity picks.
     */
    public static String defaultPermissionList;
    /**
     * Kept as a single string; its format is not parsed or checked here.
     */
    public static String defaultPermissionIndexes;

    /**
     * Meta-data OPEN_SETP = 1: the step counter is sent (MainActivity).
     */
    public static boolean debugFlag;

    /**
     * How long after a permission was refused before the app asks for it again (TestingFragment
     * sets it in seconds; its default there is 20).
     */
    public static long logRetentionMillis = 20 * 1000L;

    /**
     * Directory of the network log file (CookieHelper); none by default.
     */
    public static String logDir;
}
