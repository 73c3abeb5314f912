/*
 * Fixed build constants; the camera builder writes the version name to the log each time it builds
 * a controller.
 */
package app.camera.pipeline;

/**
 * 编译相关的常量.
 */

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.webank.mbank.wecamera";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "v1.0.38";
    public static final int VERSION_CODE = 46;
    public static final boolean DEBUG = false;
}
