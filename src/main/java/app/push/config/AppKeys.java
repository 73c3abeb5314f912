/*
 * Collects the keys used to set up the push and analytics SDKs as static constants. APP_KEY and
 * APP_SECRET take their values from AppConfig, and the rest are fixed literals. PushInitializer
 * passes APP_KEY, APP_SECRET and CHANNEL to UMConfigure and ACCS.
 */
package app.push.config;

import app.core.AppConfig;

/**
 * App 密钥配置
 */
public class AppKeys {
    // ==================== UMeng 配置 ====================
    /**
     * UMeng 应用Key
     * 用于App初始化和推送服务
     */
    public static final String APP_KEY = AppConfig.imAppKey;

    /**
     * UMeng 应用密钥
     * 用于App初始化
     */
    public static final String APP_SECRET = AppConfig.imAppSecret;

    public static final String PUSH_KEY_A = "YOUR_PUSH_KEY_A";

    public static final String PUSH_SECRET_A = "YOUR_PUSH_SECRET_A";

    public static final String ID_A = "YOUR_ID_A";
    public static final String ID_B = "YOUR_ID_B";
    public static final String ID_C = "YOUR_ID_C";

    public static final String KEY_B = "YOUR_KEY_B";
    public static final String KEY_C = "YOUR_KEY_C";

    // ==================== 渠道配置 ====================
    /**
     * App 渠道标识
     */
    public static final String CHANNEL = "Umeng";

}
