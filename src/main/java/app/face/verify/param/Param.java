/*
 * Static holders for request values: the version comes from SdkBuildConfig, the csrf token is
 * empty until assigned, and rotate stays null until setRotate is called.
 */
package app.face.verify.param;

import sdk.config.SdkBuildConfig;

/**
 * Values the verification requests carry: the SDK version, the csrf token (none without a login)
 * and the rotation of the pictures taken ("90" or "270").
 */
public class Param {
    public static String csrfToken = "";
    public static String rotate;

    public static String getVersion() {
        return SdkBuildConfig.VERSION_NAME;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static void setRotate(String rotate) {
        Param.rotate = rotate;
    }
}
