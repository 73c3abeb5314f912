package lib.core.base;

/**
 * 构建信息类。
 */
public final class BuildInfo {

    /**
     * 包名
     */
    public static final String APPLICATION_ID = "com.valrabex.wrapper";
    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 版本名
     */
    public static final String VERSION_NAME = "1.0";
    /**
     * 版本号
     */
    public static final int VERSION_CODE = 1;
    /**
     * 是否是debug版
     */
    public static final boolean DEBUG = false;
}
