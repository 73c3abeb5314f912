/*
 * Sets up the app at process start and holds its process-wide state. onCreate reads manifest
 * metadata into AppConfig, starts tracking activities and configures the HTTP client. Only when
 * the stored "agreement" flag is true does it also start the order database, crash reporting,
 * push, analytics and face-verification SDKs. Static fields cache the member, configs, enhance
 * config, user info and red-envelope data: each getter loads from CacheStore on first null, and
 * each setter writes both the field and the store. initIm needs configs to be available; it starts
 * the IM SDK, turns its connection, friendship and conversation callbacks into ImEvent posts on
 * EventBus, and registers ForegroundTracker, which reports foreground and background changes and
 * raises notifications and badge counts for incoming messages.
 */
package com.example.chaoyun;

import lib.core.base.AppConstants;
import lib.core.base.EnhanceConfigStore;
import lib.core.base.OkGoManager;
import app.core.AdSdkInitializer;
import app.core.ApiEndpoints;
import app.core.AppConfig;
import app.core.AppInitializer;
import app.core.MessageNotifier;
import app.media.cache.GpsChecker;
import com.example.chaoyun.util.CacheStore;
import app.greendao.helper.DatabaseUtils;
import app.model.LianMaiWrapper;
import app.orderdb.OrderDbManager;
import app.push.config.PushInitializer;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.CurrentUser;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alipay.face.api.ZIMFacade;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.greendaos.entity.MessageVo;
import com.example.chaoyun.module.greendaos.entity.NewFriendVo;
import com.example.chaoyun.module.im.vo.LianMaiVo;
import com.example.chaoyun.module.me.ui.SelectedLanguageActivity;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.thirdpush.HUAWEIHmsMessageService;
import com.google.gson.Gson;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.TuikitAppConfig;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.vo.DeleteChatRecordVo;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onCreate publishes the one instance through both application and instance, and every static
 * getter here that touches them assumes onCreate has already run.
 */
public class WrapperApplication extends Application {
  /**
   * Assigned first in onCreate, before loadMetaData and initNetwork, because both read it; it is
   * null until then.
   */
  public static Application application;

  /**
   * Returns the same object as application but typed as this class, so instance methods such as
   * initIm and initAdSdks can be reached from static code; it is null before onCreate.
   */
  public static WrapperApplication getInstance() {
    return instance;
  }

  public static WrapperApplication instance;

  /**
   * Configures the shared OkGoManager with the application and ApiEndpoints.baseUrl, so it needs
   * application to be set already; the cookie setting is applied to the result of init().
   */
  public static void initNetwork() {
    OkGoManager.getInstance()
        .setApplication(application)
        .setBaseUrl(ApiEndpoints.baseUrl)
        .setUserAgent("https://api.weixin.qq.com/")
        .setToken("https://log.example/")
        .init()
        .setCookie(AppConfig.logDir, false, false);
  }

  /**
   * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
   * by the SDK setup in onCreate.
   */
  public void attachBaseContext(Context context) {
    super.attachBaseContext(context);
    MultiDex.install(context);
  }

  public static Application getApplication() {
    return application;
  }

  public void onCreate() {
    super.onCreate();
    application = this;
    // loadMetaData goes through application's package manager, so application must be assigned on
    // the line before it.
    loadMetaData();
    instance = this;
    // Registered before any activity is created, so the activities list and per-screen locale
    // cover the first screen as well.
    registerActivityTracker();
    initNetwork();

    // The flag defaults to false, so on a first launch none of the SDKs in this block start at
    // process start; once "agreement" has been stored as true, later launches start them here.
    Boolean flag = (Boolean) CacheStore.get("agreement", Boolean.valueOf(false));
    if (flag) {
      OrderDbManager.getInstance().init(application);
      // The key is AppConfig.liveLicenseKey, which loadMetaData filled from the "BUGLY_ID"
      // meta-data, so it must not run before loadMetaData.
      CrashReport.initCrashReport(getApplicationContext(), AppConfig.liveLicenseKey, false);
      UMConfigure.setLogEnabled(true);
      PushInitializer.initAccs(this);
      initUmeng();
      initTuiKitLive();
      ZIMFacade.install(this);
    }
  }

  /**
   * Goes through getMember, so a member saved only in CacheStore counts as present; as a side
   * effect, it loads that member into the static field.
   */
  public static boolean hasMember() {
    return getMember() != null;
  }

  /**
   * Looks the scene manager up by reflection so the app still starts when that class or its static
   * init method is absent. Any of the four failures is only logged, and onCreate goes on.
   */
  private void initTuiKitLive() {
    try {
      Class<?> clazz = Class.forName("com.tencent.qcloud.tim.demo.scenes.SceneManager");
      Method method =
          clazz.getMethod("init", WrapperApplication.class, String.class, String.class);
      // The null receiver means init is called as a static method; it gets the application and two
      // empty strings.
      method.invoke(null, application, "", "");
    } catch (ClassNotFoundException
        | NoSuchMethodException
        | IllegalAccessException
        | InvocationTargetException e) {
      TUIKitLog.e("TAG", "initTUIKitLive error: " + e.getMessage());
    }
  }

  private void registerActivityTracker() {
    // The list is cleared first so it starts empty. From then on it holds every created and not
    // yet destroyed activity, in creation order.
    activities.clear();
    registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            Log.i("appwrapper", "onActivityCreated");
            WrapperApplication.activities.add(activity);
            // each screen is built in the language chosen in SelectedLanguageActivity (its first,
            // simplified Chinese, until one is chosen)
            GpsChecker.applyLocale(activity, getDefaultMmkv().decodeInt(SelectedLanguageActivity.KEY_SELECTED_POSITION, 0));
          }

          @Override
          public void onActivityDestroyed(@NonNull Activity activity) {
            Log.i("appwrapper", "onActivityDestroyed");
            // Only an activity that was added is removed; the size logged after that is the number
            // of live activities.
            if (WrapperApplication.activities.contains(activity))
              WrapperApplication.activities.remove(activity);

            Log.i("appwrapper", "activty 数量=" + WrapperApplication.activities.size());
          }

          @Override
          public void onActivityPaused(@NonNull Activity activity) {
            Log.i("appwrapper", "onActivityPaused");
          }

          @Override
          public void onActivityResumed(@NonNull Activity activity) {
            Log.i("appwrapper", "onActivityResumed");
          }

          @Override
          public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            Log.i("appwrapper", "onActivitySaveInstanceState");
          }

          @Override
          public void onActivityStarted(@NonNull Activity activity) {
            Log.i("appwrapper", "onActivityStarted");
          }

          @Override
          public void onActivityStopped(@NonNull Activity activity) {
            Log.i("appwrapper", "onActivityStopped");
          }
        });
  }

  /**
   * Does nothing when neither memory nor CacheStore has configs. Otherwise it hands the four
   * colour fields to ColorUtil and refreshes CurrentUser from the member field as it stands, not
   * through getMember, so a member not yet loaded from the cache gives "".
   */
  public static void applyThemeConfig() {
    ConfigsVo configsVo = getConfigs();
    if (configsVo != null) {
      ColorUtil.setThemeColors(
          configsVo.app_theme_color,
          configsVo.app_menu_un_selected,
          configsVo.app_menu_selected,
          configsVo.app_menu_bg);

      CurrentUser.setUserId((member != null) ? member.user_id : "");
    }
  }

  /**
   * Keeps the in-memory copy and the persisted copy in step; getConfigs reads the store only while
   * the field is null.
   */
  public static void setConfigs(ConfigsVo configsVo) {
    configs = configsVo;
    CacheStore.saveConfigs(configsVo);
  }

  /**
   * Writes only to CacheStore, with no static field, so getMessage reads the store again on every
   * call.
   */
  public static void setMessage(MessageVo messageVo) {
    CacheStore.saveMessage(messageVo);
  }

  /**
   * Same effect as initMmkvWithApp, since getAppContext returns application; either must run
   * before MMKV.defaultMMKV can succeed.
   */
  public static void initMMKV() {
    MMKV.initialize(getAppContext());
  }

  /**
   * The value goes to three places: the field, CacheStore and EnhanceConfigStore, which is the
   * copy the lib.core code reads.
   */
  public static void setEnhanceConfig(EnhanceConfigVo enhanceConfigVo) {
    enhanceConfig = enhanceConfigVo;
    CacheStore.saveEnhanceConfig(enhanceConfigVo);
    EnhanceConfigStore.setConfig(enhanceConfigVo);
  }

  /**
   * A null member logs the user out as far as CurrentUser is concerned (user id ""), and the null
   * is passed on to CacheStore as well.
   */
  public static void setMember(MemberVo memberVo) {
    member = memberVo;

    CurrentUser.setUserId((memberVo != null) ? memberVo.user_id : "");
    CacheStore.saveMember(memberVo);
  }

  public static void initMmkvWithApp() {
    MMKV.initialize(application);
  }

  /**
   * TuikitAppConfig also gets the value, so the chat UI sees the same red-envelope settings as
   * getRedEnvelope.
   */
  public static void setRedEnvelope(RedEnvelopeVo redEnvelopeVo) {
    redEnvelope = redEnvelopeVo;
    CacheStore.saveRedEnvelope(redEnvelopeVo);
    TuikitAppConfig.setRedEnvelope(redEnvelopeVo);
  }

  /**
   * Every inflated view gets the bundled font by default, and R.attr.fontPath lets a layout name a
   * different font for a single view.
   */
  public static void initViewPump() {
    ViewPump.init(ViewPump.builder()
        .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/PINGFANG_MEDIUM.TTF")
            .setFontAttrId(R.attr.fontPath)
            .build()))
        .build());
  }

  /**
   * Unlike the other getters, there is no in-memory cache; each call reads CacheStore.
   */
  @Deprecated
  public static MessageVo getMessage() {
    return CacheStore.loadMessage();
  }

  /**
   * If the store also returns null the field stays null, so the store is asked again on the next
   * call.
   */
  public static RedEnvelopeVo getRedEnvelope() {
    if (redEnvelope == null)
      redEnvelope = CacheStore.loadRedEnvelope();
    return redEnvelope;
  }

  /**
   * Returns the field as it is, which stays null until getDefaultMmkv has run once; several
   * listeners below call this instead of getDefaultMmkv.
   */
  public static MMKV getMMKV() {
    return mmkv;
  }

  /**
   * Fills the shared mmkv field on first use. If defaultMMKV throws, the catch initialises MMKV
   * with application and tries once more; a second failure propagates to the caller.
   */
  public static MMKV getDefaultMmkv() {
    if (mmkv == null)
      try {
        mmkv = MMKV.defaultMMKV();
      } catch (Exception exception) {
        MMKV.initialize(application);
        mmkv = MMKV.defaultMMKV();
      }
    return mmkv;
  }

  public static String getDeviceToken() {
    // Reads through the mmkv field directly, so getDefaultMmkv must have filled it before this is
    // called.
    return mmkv.decodeString("deviceToken");
  }

  public static boolean hasImSig() {
    // True only for a non-empty stored "im_user_sig"; the "" default makes a missing key count as
    // no signature.
    return !TextUtils.isEmpty((String) CacheStore.get("im_user_sig", ""));
  }

  public static void setUserInfo(UserInfoVo userInfoVo) {
    userInfo = userInfoVo;
    CacheStore.saveUserInfo(userInfoVo);
  }

  /**
   * All four cached getters (member, configs, enhance config, user info) share this shape: fill
   * the field from CacheStore on first null, then return the field, so a setter's value wins over
   * the store until the process ends.
   */
  public static MemberVo getMember() {
    if (member == null)
      member = CacheStore.loadMember();
    return member;
  }

  public static ConfigsVo getConfigs() {
    if (configs == null)
      configs = CacheStore.loadConfigs();
    return configs;
  }

  public static EnhanceConfigVo getEnhanceConfig() {
    if (enhanceConfig == null)
      enhanceConfig = CacheStore.loadEnhanceConfig();
    return enhanceConfig;
  }

  public static Application getAppContext() {
    return application;
  }

  public static UserInfoVo getUserInfo() {
    if (userInfo == null)
      userInfo = CacheStore.loadUserInfo();
    return userInfo;
  }

  /**
   * Keeps the IM SDK singleton in imManager after the first call.
   */
  public static V2TIMManager getV2TIMManager() {
    if (imManager == null)
      imManager = V2TIMManager.getInstance();
    return imManager;
  }

  /**
   * Returns at once unless configs.im_open_status is 1; getConfigs must return a value, or the
   * first field read fails. TUIKit is set up with default configs and the app id, and then the SDK
   * is initialised again with its own V2TIMSDKConfig that carries the log level.
   */
  public void initIm() {
    ConfigsVo configsVo = getConfigs();
    if (configsVo.im_open_status != 1)
      return;
    TUIKitConfigs tuiKitConfigs = TUIKit.getConfigs();
    tuiKitConfigs.setSdkConfig(new V2TIMSDKConfig());
    tuiKitConfigs.setCustomFaceConfig(new CustomFaceConfig());
    tuiKitConfigs.setGeneralConfig(new GeneralConfig());
    TUIKit.init(getAppContext(), configsVo.im_sdkappid, tuiKitConfigs);
    V2TIMSDKConfig sdkConfig = new V2TIMSDKConfig();
    sdkConfig.setLogLevel(4);
    getV2TIMManager()
        .initSDK(
            application,
            configsVo.im_sdkappid,
            sdkConfig,
            new V2TIMSDKListener() {
              public void onConnectFailed(int code, String error) {
                Log.i("appim", "连接腾讯云服务器失败");
                EventBus.getDefault().post(new ImEvent(2));
              }

              public void onConnectSuccess() {
                Log.i("appim", "已经成功连接到腾讯云服务器");
                EventBus.getDefault().post(new ImEvent(1));
              }

              public void onConnecting() {
                Log.i("appim", "正在连接到腾讯云服务器");
                EventBus.getDefault().post(new ImEvent(0));
              }

              public void onKickedOffline() {
                super.onKickedOffline();
                Log.i("appim", "当前用户被踢下线");
                EventBus.getDefault().post(new ImEvent(3));
              }

              public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                Log.i("appim", "当前用户的资料发生了更新");
                EventBus.getDefault().post(new ImEvent(5));
              }

              public void onUserSigExpired() {
                super.onUserSigExpired();
                Log.i("appim", "登录票据已经过期");
                EventBus.getDefault().post(new ImEvent(4));
              }
            });
    getV2TIMManager()
        .getFriendshipManager()
        .setFriendListener(
            new V2TIMFriendshipListener() {
              // "friend_add" holds the comma-joined user ids of friend requests already counted.
              // Each incoming request of type 1 whose sender is not in that list is counted once
              // and added to the list, which also removes repeats within one batch. Example: saved
              // "a,b" and incoming requests from b and c give one new request (c) and a saved list
              // of "a,b,c".
              public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applications) {
                super.onFriendApplicationListAdded(applications);
                Log.i("appim", "onFriendApplicationListAdded onSuccess" + applications.get(0).getAddWording());
                List<V2TIMFriendApplication> newApplications = new ArrayList();
                String savedIds = getMMKV().decodeString("friend_add", "");
                ArrayList addedIds = new ArrayList();
                if (!TextUtils.isEmpty(savedIds))
                  addedIds.addAll(Arrays.asList(savedIds.split(",")));
                for (int i = 0; i < applications.size(); i++) {
                  if (applications.get(i)
                          .getType() == 1) { // 0 未知（用于标识请求错误，一般场景下不会出现） 1 别人发给自己的好友申请
                    if (addedIds.size() != 0) {
                      if (!addedIds.contains(applications.get(i).getUserID())) {
                        addedIds.add(applications.get(i).getUserID());
                        newApplications.add(applications.get(i));
                      }
                    } else {
                      addedIds.add(applications.get(i).getUserID());
                      newApplications.add(applications.get(i));
                    }
                  }
                }
                // The ids are joined with a comma after each one, and the last comma is cut off,
                // so "a,b,c," is stored as "a,b,c".
                if (addedIds.size() != 0) {
                  StringBuffer stringBuffer = new StringBuffer();
                  for (int j = 0; j < addedIds.size(); j++) {
                    stringBuffer.append(addedIds.get(j));
                    stringBuffer.append(",");
                  }
                  String joined = stringBuffer.toString();
                  getMMKV().encode("friend_add", (TextUtils.isEmpty(joined) || joined.length() <= 1) ? "" : joined.substring(0, joined.length() - 1));
                }

                // The running total is read through getMMKV and written through getDefaultMmkv,
                // which are the same instance once the field is filled. Event 6 is posted whenever
                // the total is non-zero, even if this batch added nothing: stored 2 plus 0 new
                // still posts it.
                int count = getMMKV().decodeInt("new_friend_number", 0);
                count = count + newApplications.size();
                getDefaultMmkv().encode("new_friend_number", count);
                if (count != 0) {
                  EventBus.getDefault().post(new ImEvent(6));
                }
              }

              // For a non-empty batch of new friends, each friend is marked as accepted in
              // DatabaseUtils, its profile is copied into a FriendBean, and its id is dropped from
              // the pending "friend_add" list. All the beans are then saved at once, and one toast
              // names every friend.
              public void onFriendListAdded(List<V2TIMFriendInfo> friends) {
                super.onFriendListAdded(friends);
                ArrayList friendBeans = new ArrayList();
                if (friends == null || friends.size() == 0)
                  return;
                String savedIds = getMMKV().decodeString("friend_add", "");
                ArrayList pendingIds = new ArrayList();
                if (!TextUtils.isEmpty(savedIds))
                  pendingIds.addAll(Arrays.asList(savedIds.split(",")));
                StringBuilder toastBuilder = new StringBuilder();
                toastBuilder.append("已和");
                for (V2TIMFriendInfo friendInfo : friends) {
                  toastBuilder.append(friendInfo.getUserProfile().getNickName());
                  toastBuilder.append(",");
                  DatabaseUtils.acceptNewFriend(friendInfo.getUserID());

                  NewFriendVo newFriendVo = new NewFriendVo();
                  newFriendVo.isFriend = 1;
                  newFriendVo.isAdd = 1;
                  newFriendVo.user_id = friendInfo.getUserID();
                  // addTime is stored in seconds, not milliseconds.
                  newFriendVo.addTime = System.currentTimeMillis() / 1000L;
                  newFriendVo.faceUrl = friendInfo.getUserProfile().getFaceUrl();
                  newFriendVo.nickName = friendInfo.getUserProfile().getNickName();
                  newFriendVo.addWording = WrapperApplication.getDefaultMmkv()
                                               .decodeString("this_add_friend_user_id", "");
                  newFriendVo.type = 3;
                  // The loop walks backwards, so removing index i does not shift entries still to
                  // be checked, and every copy of the id is removed.
                  for (int i = pendingIds.size() - 1; i >= 0; i--) {
                    if (friendInfo.getUserID().equals(pendingIds.get(i)))
                      pendingIds.remove(i);
                  }
                  FriendBean friendBean = new FriendBean();
                  friendBean.identifier = newFriendVo.user_id;
                  friendBean.nickName = newFriendVo.nickName;
                  friendBean.faceUrl = newFriendVo.faceUrl;
                  friendBeans.add(friendBean);
                }
                DatabaseUtils.saveFriends(friendBeans);

                // The batch is non-empty, so at least one trailing comma was appended; removing it
                // turns "已和A,B," into "已和A,B" before the suffix is added.
                toastBuilder.deleteCharAt(toastBuilder.length() - 1);
                ToastUtil.toastLongMessage(toastBuilder.append("成为好友").toString());
                if (pendingIds.size() != 0) {
                  StringBuffer stringBuffer = new StringBuffer();
                  for (int j = 0; j < pendingIds.size(); j++) {
                    stringBuffer.append(pendingIds.get(j));
                    stringBuffer.append(",");
                  }
                  String joined = stringBuffer.toString();
                  getMMKV().encode("friend_add", (TextUtils.isEmpty(joined) || joined.length() <= 1) ? "" : joined.substring(0, joined.length() - 1));
                }
                // The new-friend count is reset to the number of requests still pending rather
                // than decremented: pending [a,b,c] with b accepted leaves [a,c] and a count of 2.
                // Events 14 and 6 follow on every non-empty batch.
                getDefaultMmkv().encode("new_friend_number", pendingIds.size());
                EventBus.getDefault().post(new ImEvent(14));
                EventBus.getDefault().post(new ImEvent(6));
              }
            });
    getV2TIMManager()
        .getConversationManager()
        .setConversationListener(
            new V2TIMConversationListener() {
              // On any change, the first page of up to 100 conversations, starting at offset 0, is
              // requested. On success, ImEvent 8 is posted carrying the list passed into
              // onConversationChanged; errors are dropped silently.
              public void onConversationChanged(List<V2TIMConversation> conversations) {
                super.onConversationChanged(conversations);
                WrapperApplication.getV2TIMManager();
                V2TIMManager.getConversationManager()
                    .getConversationList(
                        0L,
                        100,
                        new V2TIMValueCallback<V2TIMConversationResult>() {
                          public void onError(int code, String desc) {}

                          public void onSuccess(V2TIMConversationResult result) {
                            Log.i("appim", "有新的列表1==" + conversations.size());
                            EventBus.getDefault().post(new ImEvent(8, conversations));
                          }
                        });
              }
            });
    // The tracker is registered only here, after the IM SDK is set up, so foreground and
    // background reporting exists only while IM is open.
    registerActivityLifecycleCallbacks(new ForegroundTracker());
  }

  /**
   * In the main process, push and analytics setup runs on a new background thread so onCreate does
   * not wait for it; other processes run it on the calling thread.
   */
  private void initUmeng() {
    Log.i("appyou", "11");
    if (UMUtils.isMainProgress(this)) {
      (new Thread(new Runnable() {
            public void run() {
              Log.i("appyou", "22");
              PushInitializer.initUmeng(WrapperApplication.this.getApplicationContext());
            }
          }))
          .start();
      return;
    }
    PushInitializer.initUmeng(getApplicationContext());
  }

  /**
   * Copies manifest meta-data into static config fields and must run after application is set. A
   * missing package is only logged, which leaves the fields as they were.
   */
  public static void loadMetaData() {
    try {
      ApplicationInfo applicationInfo =
          application
              .getPackageManager()
              .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
      AppConfig.developBaseUrl = (String) applicationInfo.metaData.get("HOST");
      AppConfig.testBaseUrl = (String) applicationInfo.metaData.get("HOST_TEST");
      // Built from the "HOST" value, so this URL follows the develop host, not the test host.
      AppConfig.fullBaseUrlWithPath = AppConfig.developBaseUrl + AppConfig.ossTokenPath;
      AppConfig.liveLicenseKey = (String) applicationInfo.metaData.get("BUGLY_ID");
      AppConfig.imAppKey = (String) applicationInfo.metaData.get("UMENT_KEY");
      AppConfig.imAppSecret = (String) applicationInfo.metaData.get("UMENG_MESSAGE_SECRET");
      AppConfig.wechatAppId = (String) applicationInfo.metaData.get("WX_APPID");
      AppConfig.wechatAppSecret = (String) applicationInfo.metaData.get("WX_APP_KEY");
      // Numeric meta-data values come back as Integer, so String.valueOf is used where a String
      // cast would fail; an absent key yields "null".
      AppConfig.qqAppId = String.valueOf(applicationInfo.metaData.get("QQ_APPID"));
      AppConfig.adSdkKey = (String) applicationInfo.metaData.get("QQ_APP_KEY");
      AppConfig.adSdkSecret = (String) applicationInfo.metaData.get("LICENCE_KEY");
      AppConfig.liveLicenseUrl = (String) applicationInfo.metaData.get("LICENCE_URL");
      // This line appends to the existing path rather than assigning it, so each call of
      // loadMetaData extends the path again.
      EnhanceConfigStore.downloadDir += applicationInfo.metaData.get("VIDEO_CACHE");
      AppConstants.appTag = (String) applicationInfo.metaData.get("IMPLICIT_STARTUP");
      AppConfig.defaultPermissionList = (String) applicationInfo.metaData.get("MAIN_TABLE_BAR");
      // True only when the value prints as "1", whether it was stored as a number or a string; an
      // absent key gives "null" and so false.
      AppConfig.debugFlag =
          String.valueOf(applicationInfo.metaData.get("OPEN_SETP")).equals("1") ? true : false;
    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the configs field directly, so configs must already be loaded (for example through
   * getConfigs or setConfigs). With no ad_config_ext entries, the top-level platform and media id
   * are used. Otherwise each entry is initialised in turn and the top-level pair is ignored;
   * entries for platforms [1, 4] start the GDT SDK, then AppInitializer. Platform codes other than
   * 1, 3 and 4 start nothing.
   */
  public void initAdSdks() {
    if (configs.adconfig_ext == null || configs.adconfig_ext.size() == 0) {
      switch (configs.out_ad_platform) {
        case 1:
          GDTAdSdk.init(application, configs.ad_media_id);
          break;
        case 3:
          AdSdkInitializer.initAdSdk(application, configs.ad_media_id);
          break;
        case 4:
          AppInitializer.initSdks(application, configs.ad_media_id);
          break;
      }
    } else {
      for (int i = 0; i < configs.adconfig_ext.size(); i++) {
        ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
        switch (adconfigExtDTO.out_ad_platform) {
          case 1:
            GDTAdSdk.init(application, adconfigExtDTO.ad_media_id);
            break;
          case 3:
            AdSdkInitializer.initAdSdk(application, adconfigExtDTO.ad_media_id);
            break;
          case 4:
            AppInitializer.initSdks(application, adconfigExtDTO.ad_media_id);
            break;
        }
      }
    }
  }

  /**
   * The same consent flag goes to both the location SDK and the map SDK.
   */
  public void setAgreePrivacy(boolean agreed) {
    TencentLocationManager.setUserAgreePrivacy(agreed);
    TencentMapInitializer.setAgreePrivacy(agreed);
  }

  /**
   * Uses startedCount, the number of started but not yet stopped activities, to find the moments
   * the app as a whole enters the foreground (count becomes 1) or the background (count reaches
   * 0). isChangingConfig remembers whether the last stop was a configuration change, so a rotation
   * is not reported as leaving and re-entering.
   */
  public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public boolean isChangingConfig;
    public int startedCount = 0;

    /**
     * A non-null bundle means the activity is being recreated from saved state. In that case
     * SplashActivity is started as well, and NEW_TASK is needed because the start comes from the
     * Application context.
     */
    public void onActivityCreated(Activity activity, Bundle bundle) {
      if (bundle != null) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WrapperApplication.this.startActivity(intent);
      }
      Log.i("appwrapper", "onActivityCreated111111111");
    }

    public void onActivityDestroyed(Activity activity) {}

    public void onActivityPaused(Activity activity) {}

    public void onActivityResumed(Activity activity) {}

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    public void onActivityStarted(Activity activity) {
      this.startedCount++;
      // On a rotation, the stop drops the count to 0 but isChangingConfigurations is true, so no
      // background is reported. The following start raises the count to 1 but sees
      // isChangingConfig set, so no foreground is reported either, and the flag is then cleared.
      if (this.startedCount == 1 && !this.isChangingConfig) {
        Log.i("appim", "application enter foreground");
        V2TIMManager.getOfflinePushManager()
            .doForeground(
                new V2TIMCallback() {
                  public void onError(int code, String desc) {
                    Log.i("appim", "doForeground err = " + code + ", desc = " + desc);
                  }

                  public void onSuccess() {
                    Log.i("appim", "doForeground success");
                  }
                });
        // This undoes the registrations made on entering the background, so message notifications
        // and badge updates happen only while no activity is started; notifications still pending
        // are cancelled.
        TUIKit.removeIMEventListener(this.imEventListener);
        ConversationManagerKit.getInstance().removeUnreadWatcher(this.unreadWatcher);
        MessageNotifier.getInstance().cancelPendingNotifications();
      }
      this.isChangingConfig = false;
      Log.i("appwrapper", "onActivityStarted111111111");
    }

    public void onActivityStopped(Activity activity) {
      // 当 App 被完全隐藏，调用 doBackground 告知 IM SDK App 切入后台
      this.startedCount--;
      if (this.startedCount == 0 && !activity.isChangingConfigurations()) {
        Log.i("appim", "application enter background");
        // The total unread count goes to doBackground as the badge number for offline pushes.
        int unreadTotal = ConversationManagerKit.getInstance().getUnreadTotal();
        V2TIMManager.getOfflinePushManager()
            .doBackground(
                unreadTotal,
                new V2TIMCallback() {
                  public void onError(int code, String desc) {
                    Log.i("appim", "doBackground err = " + code + ", desc = " + desc);
                  }

                  public void onSuccess() {
                    Log.i("appim", "doBackground success");
                  }
                });
        TUIKit.addIMEventListener(this.imEventListener);
        ConversationManagerKit.getInstance().addUnreadWatcher(this.unreadWatcher);
      }
      // This is stored for the next onActivityStarted, which uses it to skip the foreground report
      // after a configuration change.
      this.isChangingConfig = activity.isChangingConfigurations();
    }

    /**
     * Runs only while the app is in the background. The three clear-message keys are blanked for
     * every message and are set again only when the custom payload is a "clear_msg" with both user
     * ids. A payload with send_app_number and send_user_id is treated as a LianMai request: it
     * updates the stored list, is posted on EventBus and never raises a notification.
     */
    public IMEventListener imEventListener =
        new IMEventListener() {

          public void onNewMessage(V2TIMMessage message) {
            getMMKV().encode("from_user_id", "");
            getMMKV().encode("to_user_id", "");
            getMMKV().encode("businessID", "");
            boolean isLianMai = false;
            if (message.getCustomElem() != null
                && message.getCustomElem().getData() != null) {
              String data = new String(message.getCustomElem().getData());
              DeleteChatRecordVo deleteChatRecordVo =
                  (new Gson()).fromJson(data, DeleteChatRecordVo.class);
              if (!TextUtils.isEmpty(data)
                  && deleteChatRecordVo != null
                  && !TextUtils.isEmpty(deleteChatRecordVo.businessID)
                  && deleteChatRecordVo.businessID.equals("clear_msg")
                  && !TextUtils.isEmpty(deleteChatRecordVo.to_user_id)
                  && !TextUtils.isEmpty(deleteChatRecordVo.from_user_id)) {
                getMMKV().encode("from_user_id", deleteChatRecordVo.from_user_id);
                getMMKV().encode("to_user_id", deleteChatRecordVo.to_user_id);
                getMMKV().encode("businessID", deleteChatRecordVo.businessID);
              }
              LianMaiVo lianMaiVo = (new Gson()).fromJson(data, LianMaiVo.class);
              if (!TextUtils.isEmpty(data)
                  && lianMaiVo != null
                  && !TextUtils.isEmpty(lianMaiVo.send_app_number)
                  && !TextUtils.isEmpty(lianMaiVo.send_user_id)) {
                isLianMai = true;
                handleLianMai(lianMaiVo);
                EventBus.getDefault().post(new LianMaiWrapper(lianMaiVo));
              }
            }
            // "is_simi" is a comma list of user ids; with "u1,u2" stored, a message from u2 counts
            // as private. With nothing stored, the split gives a single empty entry, which matches
            // no sender.
            boolean isPrivate =
                Arrays.asList(getMMKV().decodeString("is_simi", "").split(","))
                    .contains(message.getUserID());
            EnhanceConfigVo enhanceConfigVo = getEnhanceConfig();
            // A notification is skipped only when the sender is in that list and the enhance
            // config has im_simi_open set to 1; otherwise every message that is not a LianMai
            // request is notified.
            if (isPrivate && enhanceConfigVo != null && enhanceConfigVo.im_simi_open == 1) {
              Log.i("appim", "当前好友已经被设置为私密 通知栏不显示" + isPrivate);
            } else if (!isLianMai) {
              MessageNotifier.getInstance().onNewMessage(message);
            }
            Log.i("appimnot", "msgid=" + message.getMsgID());
          }
        };

    public ConversationManagerKit.MessageUnreadWatcher unreadWatcher =
        new ConversationManagerKit.MessageUnreadWatcher() {

          // The unread total becomes the launcher badge number through HUAWEIHmsMessageService.
          public void updateUnread(int count) {
            HUAWEIHmsMessageService.setBadgeCount(WrapperApplication.getApplication(), count);
          }
        };

    /**
     * "live_lianmai_user_id" holds a JSON array of pending requests, at most one per send_user_id.
     * The loop finds the first entry from the same sender, or -1. A match with live_cancel_pk or
     * live_close_pk removes that entry, and no match with live_send_pk appends the request; any
     * other pairing leaves the list unchanged, but it is still written back. Example: [u1] plus
     * live_send_pk from u2 gives [u1, u2].
     */
    private void handleLianMai(LianMaiVo lianMaiVo) {
      List<LianMaiVo> list;
      String saved = getDefaultMmkv().decodeString("live_lianmai_user_id", "");
      if (!TextUtils.isEmpty(saved)) {
        list = JSON.parseArray(saved, LianMaiVo.class);
        int index = 0;
        while (true) {
          if (index < list.size()) {
            if (list.get(index).send_user_id.equals(lianMaiVo.send_user_id)) break;
            index++;
          } else {
            index = -1;
            break;
          }
        }
        if (index != -1) {
          if (lianMaiVo.method.equals("live_cancel_pk")
              || lianMaiVo.method.equals("live_close_pk")) list.remove(index);
        } else if (index == -1 && lianMaiVo.method.equals("live_send_pk")) {
          list.add(lianMaiVo);
        }
      } else {
        list = new ArrayList<>();
        if (lianMaiVo.method.equals("live_send_pk")) list.add(lianMaiVo);
      }
      String json = (new Gson()).toJson(list);
      getMMKV().encode("live_lianmai_user_id", json);
    }
  }

  /**
   * Holds strong references to every live activity, kept in step by the callbacks in
   * registerActivityTracker.
   */
  public static List<Activity> activities = new ArrayList();

  public static String deviceToken;

  /**
   * Like configs, member, userInfo and redEnvelope below, this is null until its setter runs or
   * its getter loads it from CacheStore.
   */
  public static EnhanceConfigVo enhanceConfig;

  public static RedEnvelopeVo redEnvelope;

  public static UserInfoVo userInfo;

  /**
   * Filled only by getDefaultMmkv; getMMKV and getDeviceToken read it as it is.
   */
  public static MMKV mmkv;

  public static ConfigsVo configs;

  public static MemberVo member;

  /**
   * Filled lazily by getV2TIMManager.
   */
  public static V2TIMManager imManager;
}
