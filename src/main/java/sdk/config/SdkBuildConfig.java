/*
 * Holds fixed build constants: application id, build type, flavor, version name and code, and a
 * debug flag.
 */
package sdk.config;

/**
 *  Build configuration constants of the SDK.
 */
public final class SdkBuildConfig {

    public static final String APPLICATION_ID = "com.webank.sdfp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 3;
}
