/*
 * Starts the UMeng, ACCS and Huawei push SDKs and installs handlers that log incoming push
 * messages and notification clicks. initAccs configures ACCS with the UMeng app key and
 * pre-initializes UMeng, and in a non-main process it goes straight on to initUmeng. initUmeng
 * fully initializes UMeng, sets the sharing platform credentials and installs the handlers through
 * setupPushHandlers. It then registers with the push agent and stores the returned device token in
 * MMKV. Huawei registration runs only from initUmeng in the main process.
 */
package app.push.config;

import app.core.AppConfig;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.example.chaoyun.WrapperApplication;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import org.android.agoo.huawei.HuaWeiRegister;

/**
 * 推送初始化管理器
 * 
 * 功能：
 * - UMeng 初始化
 * - ACCS 初始化
 * - 华为推送注册
 * - 推送消息处理
 */
public class PushInitializer {
    
    /**
     * Shared tag for every log line in this class, including those written from the push
     * callbacks.
     */
    public static final String LOG_TAG = "zhbyou";
    
    /**
     * 初始化 UMeng SDK
     * 
     * @param context 应用上下文
     */
    public static void initUmeng(Context context) {
        // Runs first, so the SDK has the app key, channel and secret before the push agent is
        // fetched and registered below.
        UMConfigure.init(context, AppKeys.APP_KEY, AppKeys.CHANNEL, 
                        UMConfigure.DEVICE_TYPE_PHONE, AppKeys.APP_SECRET);
        
        // Tells the Tencent SDK that permission is granted, without any check, before the QQ
        // platform is configured.
        Tencent.setIsPermissionGranted(true);
        
        // 配置第三方平台
        PlatformConfig.setWeixin(AppConfig.wechatAppId, AppConfig.wechatAppSecret);
        PlatformConfig.setWXFileProvider("com.tencent.sample2.fileprovider");
        PlatformConfig.setQQZone(AppConfig.qqAppId, AppConfig.adSdkKey);
        PlatformConfig.setQQFileProvider("com.tencent.sample2.fileprovider");
        
        Log.i(LOG_TAG, "33WX_APPID=" + AppConfig.wechatAppId);
        
        // U push
        PushAgent mPushAgent = PushAgent.getInstance(context);
        
        // 设置消息与通知点击处理
        setupPushHandlers(context);
        
        // 注册推送
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onFailure(String s, String s1) {
                // On failure the two SDK error strings are only logged. Nothing is retried or
                // stored, so any previously saved deviceToken stays.
                Log.i(LOG_TAG, "注册失败：-------->  " + "s:" + s + "," + "s1:" + s1);
            }
            
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(LOG_TAG, "注册成功：deviceToken：-------->  " + deviceToken);
                // Saves the token in the default MMKV store under the key deviceToken, replacing
                // any earlier value.
                WrapperApplication.getDefaultMmkv().encode("deviceToken", deviceToken);
                Log.i(LOG_TAG, "注册成功：deviceToken22：-------->  " + deviceToken);
            }
        });
        
        // 初始化华为推送（仅在主进程）
        if (isMainProcess(context)) {
            // Huawei registration is limited to the main process, so a non-main process that
            // arrives here through initAccs skips it.
            registerHuawei(context);
        }
    }
    
    /**
     * 检查是否为主进程
     * 
     * @param context 应用上下文
     * @return true 如果是主进程
     */
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }
    
    /**
     * 初始化 ACCS SDK 和 UMeng
     * 
     * @param context 应用上下文
     */
    public static void initAccs(Context context) {
        try {
            // ACCS gets the UMeng app key with the prefix umeng: and the tag default, and the same
            // tag is then given to TaobaoRegister.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + AppKeys.APP_KEY).setAppSecret(AppKeys.APP_SECRET)
                    .setTag("default");
            ACCSClient.init(context, builder.build());
            
            // 设置ACCS配置标签
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            // An ACCS setup failure is only printed, and the method still goes on to
            // pre-initialize UMeng.
            e.printStackTrace();
        }
        
        // 预初始化UMeng
        UMConfigure.preInit(context, AppKeys.APP_KEY, AppKeys.CHANNEL);
        
        // 非主进程时直接初始化
        if (!isMainProcess(context)) {
            // In a non-main process full UMeng setup happens here at once. In the main process
            // this method stops after preInit and does not call initUmeng.
            initUmeng(context);
        }
    }
    
    /**
     * 设置推送消息和通知点击处理器
     * 
     * @param context 应用上下文
     */
    public static void setupPushHandlers(Context context) {
        // Configures the agent before initUmeng registers it: resources are looked up under the
        // fixed package name below, and the display notification number is set to 0.
        PushAgent pushAgent = PushAgent.getInstance(context);
        
        // 设置资源包名
        pushAgent.setResourcePackageName("com.supernf.pz");
        
        // 设置通知提醒数量
        pushAgent.setDisplayNotificationNumber(0);
        
        // 消息处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Each override in both handlers calls the default handling first and then logs
                // the raw message JSON, so the stock behaviour is kept and only logging is added.
                super.dealWithCustomMessage(context, msg);
                Log.i(LOG_TAG, "custom receiver:" + msg.getRaw().toString());
            }
            
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                Log.i(LOG_TAG, "notification receiver:" + msg.getRaw().toString());
            }
        };
        pushAgent.setMessageHandler(messageHandler);
        
        // 通知点击处理
        UmengNotificationClickHandler handler = new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                Log.i(LOG_TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
            
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                Log.i(LOG_TAG, "click launchApp: " + msg.getRaw().toString());
            }
            
            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Log.i(LOG_TAG, "click openActivity: " + msg.getRaw().toString());
            }
        };
        pushAgent.setNotificationClickHandler(handler);
    }
    
    /**
     * 注册华为推送服务
     * 
     * @param context 应用上下文
     */
    public static void registerHuawei(Context context) {
        // Casts the application context to Application, the type HuaWeiRegister.register takes.
        HuaWeiRegister.register((Application) context.getApplicationContext());
    }
}
