/*
 * MainActivity is the app's tabbed home screen. On creation it starts a chain of SDKs, builds the
 * visible tabs from server configs and a comma-separated tab-id order, and links a ViewPager to
 * the TabBar. It may also load one interstitial ad, limited to a number per day and a minimum
 * interval between ads. Requests go through presenter.postData, and showContentView sends each
 * response to its handler by matching a substring of the request URL. Day-scoped state lives in
 * MMKV as timestamp and counter pairs, and each counter is reset when its timestamp is not from
 * today. EventBus subscribers, two Timers (message heartbeat and step upload) and call-invite
 * handling in onResume link the screen to the IM, call and login modules, and onDestroy cancels
 * both timers.
 */
package com.example.chaoyun;

import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpFragment;
import com.valrabex.wrapper.core.event.BackgroundEvent;
import com.valrabex.wrapper.core.event.CallEvent;
import lib.core.base.OkGoManager;
import app.permission.PermissionRequester;
import app.media.cache.PrefsHelper;
import app.media.cache.ResourceUtils;
import app.core.ApiEndpoints;
import app.core.AppConfig;
import app.core.MessageNotifier;
import app.core.UiUtils;
import app.video.player.cache.CacheFileStore;
import app.greendao.helper.DatabaseUtils;
import app.model.CodeHolder;
import app.model.KeyValue;
import common.app.core.event.model.OpenStepEvent;
import app.orderdb.OrderDbManager;
import com.example.chaoyun.util.HeadLetterUtils;
import app.push.config.PushInitializer;
import app.core.SettingsStore;
import com.example.chaoyun.util.AppBadgeHelper;
import com.example.chaoyun.util.CacheStore;
import app.net.request.CategoryRequest;
import app.util.date.DateUtils;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.core.common.util.RsaUtils;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import com.example.chaoyun.util.DimenUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import butterknife.BindView;

import com.alipay.face.api.ZIMFacade;
import com.valrabex.wrapper.base.view.WrapperActivity;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.FoundFragmentV2;
import com.example.chaoyun.module.greendaos.entity.FriendBean;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.home.HomeFragment;
import com.example.chaoyun.module.im.ImFragment;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.im.ui.ChatActivity;
import com.example.chaoyun.module.im.ui.QrGroupScanningCodeActivity;
import com.example.chaoyun.module.im.vo.QrVo;
import com.example.chaoyun.module.live.LiveActivity;
import com.example.chaoyun.module.me.MeFragment;
import com.example.chaoyun.module.me.ui.wallet.CollectionActivity;
import com.example.chaoyun.module.me.ui.wallet.QrTransferActivity;
import com.example.chaoyun.module.me.vo.QrCodeStatusVo;
import com.example.chaoyun.module.me.vo.StepVo;
import com.example.chaoyun.module.me.vo.TabVo;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;
import com.example.chaoyun.module.news.MessageFragmentV3;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.AVCallManager;
import com.tencent.liteav.model.CallModel;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.live2.V2TXLivePremier;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.NoticeVoV2;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.commonsdk.utils.UMUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.winds.widget.cluster.tabbar.NormalTabItem;
import me.winds.widget.cluster.tabbar.TabBar;
import me.winds.widget.component.SolveViewPager;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends WrapperMvpActivity<CommonPresenter> implements NetBroadcastReceiver.NetworkListener, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener, PermissionUtils.PermissionCallback {

    /**
     * Tag and id used when posting notifications. showNotification builds its notification on
     * commonChannelId for API 26+ but posts it with callChannelId as the tag and
     * callNotificationId as the id.
     */
    public static final String callChannelId = "tuikit_call_msg";
    public static final int callNotificationId = 521;
    public static final String commonChannelId = "tuikit_common_msg";
    public static final int commonNotificationId = 520;
    /**
     * Static, so code outside this activity can queue a call through setPendingCallModel.
     * handleCallResume reads it only when the instance field callModel is null, and clears it
     * after replaying the invite.
     */
    public static CallModel pendingCallModel;
    /**
     * Static slot holding the permission prompt. showPermissionDialog cancels any previous dialog
     * before it stores a new one, so at most one prompt is kept here.
     */
    public static AlertDialog alertDialog;
    /**
     * Static, so the heartbeat outlives a single activity instance. startHeartbeat creates it only
     * when it is null. It is cancelled and nulled on a logout LoginSuccessEvent and in onDestroy.
     */
    public static Timer heartbeatTimer;
    public static String pendingTag;

    @BindView(R.id.mTabBar)
    public TabBar mTabBar;
    @BindView(R.id.mViewPager)
    public SolveViewPager mViewPager;
    @BindView(R.id.status_bar_view)
    public View status_bar_view;

    /**
     * Read from the "type" intent extra. The value 3, which forceLogout and the update_um_token
     * response send, makes initView show the kicked-out dialog.
     */
    public int startType;
    /**
     * A tab id, not a pager index, read from the "position" extra. getDefaultTabPosition maps it
     * to an index, and the value 0 counts as "no request".
     */
    public int startPosition;
    /**
     * Sliding window of the last two back-press uptimes. onBackPressedSupport exits only when the
     * older entry is within 1500 ms of now.
     */
    public long[] backPressTimestamps = new long[2];
    /**
     * The tabs actually shown, in display order. Index i here, in fragments and in the TabBar
     * always refers to the same tab, and findTabIndex depends on that.
     */
    public List<TabVo> visibleTabs = new ArrayList<>();
    /**
     * Full list of all six tabs, built once by applyTabOverrides. Its ids 0..5 equal the list
     * positions.
     */
    public List<TabVo> tabs;
    /**
     * Built in step with visibleTabs by setupTabs. It stays null until then, which is why several
     * callbacks check it first.
     */
    public List<BaseMvpFragment> fragments;
    public SearchPagerAdapter pagerAdapter;
    public MMKV kvStore;
    public ConfigsVo configs;
    public QrVo qrVo;
    public BaseDialog updateDialog;
    public UnifiedInterstitialAD interstitialAd;
    public BaseDialog kickedDialog;
    /**
     * Reset to false whenever a new UnifiedInterstitialAD is created. showAdIfReady refuses to
     * show while it is true.
     */
    public boolean adShowing;
    public KsInterstitialAd ksInterstitialAd;
    /**
     * Guards loadKsInterstitial against a second concurrent request. Both the onError and the
     * onInterstitialAdLoad callbacks clear it.
     */
    public boolean ksAdRequesting = false;
    public ExpressInterstitialAd baiduInterstitial;
    public SensorManager sensorManager;
    public StepSensorListener stepListener;
    public Timer stepTimer;
    /**
     * Copy of the user's step-upload toggle, read from MMKV key "get_is_open_setp" by
     * startStepCounting.
     */
    public boolean stepOpen;
    public NotificationManager notificationManager;
    public int pendingCount;

    /**
     * Call invite delivered through onNewIntent's "chatInfo" extra. handleCallResume gives it
     * priority over pendingCallModel and clears both after use.
     */
    public CallModel callModel;
    /**
     * Marker inside a scanned QR string. handleScanResult treats everything after it as RSA
     * ciphertext.
     */
    public final String rsaDataPrefix = "rsadata=";

    /**
     * NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task and
     * finishes every activity already in that task.
     */
    public static Intent createMainIntent(Context from) {
        Intent intent = new Intent(from, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Same flags as createMainIntent, plus the "type" extra that initView reads into startType.
     */
    public static Intent createIntentWithType(Context from, int type) {
        Intent intent = new Intent(from, MainActivity.class).putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * The "position" value is a tab id. getDefaultTabPosition turns it into an index and falls
     * back to its own rule when no visible tab has that id.
     */
    public static Intent createIntentWithPosition(Context from, int position) {
        Intent intent = new Intent(from, MainActivity.class).putExtra("position", position);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Only stores the model. The invite is replayed the next time handleCallResume runs, from
     * onResume or from a CallEvent.
     */
    public static void setPendingCallModel(CallModel callModel) {
        pendingCallModel = callModel;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void applyPermission(String[] perms, int requestCode) {
        // The PermissionCallback asks for permissions through this method. The result arrives in
        // onRequestPermissionsResult with the same request code.
        new PermissionRequester().requestPermissions(mActivity, perms, requestCode);
    }

    @Override
    public void havePermission(int requestCode) {
        // Request code 54 belongs to step counting, which startStepCounting requests for
        // ACTIVITY_RECOGNITION. When that permission is already held, the upload timer starts
        // right away.
        if (requestCode == 54) {
            startStepTimer();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView actionbar, Intent intent) {
        // initSdks runs first because it calls initMmkvWithApp, and the kvStore fetched on the
        // next line depends on MMKV being set up.
        initSdks();
        kvStore = WrapperApplication.getDefaultMmkv();
        startType = getIntent().getIntExtra("type", 0);
        startPosition = getIntent().getIntExtra("position", 0);
        // Launch with type 3 means the user was logged out elsewhere. The dialog offers to log in
        // again (request code 8) or to close the app.
        if (startType == 3) {
            showBeingKickedDialog();
        }

        // Must be assigned before setupTabs, which reads configs.menu_platform in shop mode and
        // configs.platform_count and im_open_status inside the tab listener.
        configs = WrapperApplication.getConfigs();

        setupTabs();

        ImmersionBar.with(this).statusBarDarkFont(false).init();
        // Registered at runtime for connectivity changes. The listener set just below is
        // onNetworkChanged, which fetches a fresh token once the network returns.
        NetBroadcastReceiver netBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(netBroadcastReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // 注册网络变化回调
        netBroadcastReceiver.setListener(this);

        loadJoinedGroups();

        // app_menu_bg must be a colour string such as "#RRGGBB". Color.parseColor throws on a
        // malformed value.
        mTabBar.setBackgroundColor(Color.parseColor(configs.app_menu_bg));
        long wacth_time = kvStore.decodeLong("Watch_time");
        long watch_duration = kvStore.decodeLong("Watch_duration");
        // A Watch_time of 0 means nothing is stored yet, and then the duration is kept. A stored
        // day other than today zeroes Watch_duration so it counts per day; Watch_time itself is
        // not rewritten here.
        if (wacth_time == 0 || DateUtils.isToday(wacth_time)) {
        } else {
            // 不是今天则清零观看时长
            watch_duration = 0;
            kvStore.encode("Watch_duration", watch_duration);
        }
        // Daily cap check. A cap of 0 means no cap. Example: cap 3 and counter "this_ad_plaque" at
        // 3 for today give ads = false. If "this_ad_time" is not from today, the day is restamped,
        // the counter goes back to 0 and ads stays true.
        boolean ads = true;
        if (configs.ad_app_index_one_day_times != 0) {
            if (DateUtils.isToday(((Long) CacheStore.get("this_ad_time", 0L))))
            {
                ads = WrapperApplication.getDefaultMmkv().decodeInt("this_ad_plaque") >= configs.ad_app_index_one_day_times ? false : true;
            } else {
                CacheStore.put("this_ad_time", System.currentTimeMillis());
                WrapperApplication.getDefaultMmkv().encode("this_ad_plaque", 0);

            }
        }
        // Second gate: ads must be switched on and the minimum interval must have passed.
        // ad_app_index_next_time is in seconds, hence the factor 1000.
        if (ads) {
            ConfigsVo config = WrapperApplication.getConfigs();
            if (config.ad_app_index_status == 1) {
                long last_open_time = WrapperApplication.getDefaultMmkv().decodeLong("this_ad_plaque_last_open_time");
                long index_next = config.ad_app_index_next_time;
                long currentTime = System.currentTimeMillis();
                // Example: next_time 600 and the last ad opened 300000 ms ago give 300000 >
                // 600000, false, so no ad is loaded. The last-open time is stamped by onVideoStart
                // and onRenderSuccess.
                if (currentTime - last_open_time > index_next * 1000) {
                    // Picks the ad SDK: 1 uses UnifiedInterstitialAD, 3 KsInterstitialAd, 4
                    // ExpressInterstitialAd. Any other value loads nothing.
                    switch (config.out_ad_platform) {
                        case 1:
                            // createGdtInterstitial first disposes of any previous ad. loadAD
                            // reports back through onADReceive, which shows the ad.
                            interstitialAd = createGdtInterstitial();
                            interstitialAd.loadAD();
                            break;
                        case 3:
                            loadKsInterstitial();
                            break;
                        case 4:
                            showBaiduInterstitial();
                            break;
                    }
                }
            }
        }
        long wacth_video_time = kvStore.decodeLong("this_look_video_start_time");
        // Both branches stamp the current time. The else branch, taken when the stored stamp is
        // missing or not from today, also resets THIS_LOOK_RED_TIME, so that counter starts fresh
        // each day.
        if (wacth_video_time != 0 && DateUtils.isToday(wacth_video_time)) {
            kvStore.encode("this_look_video_start_time", System.currentTimeMillis());
        } else {
            kvStore.encode("this_look_video_start_time", System.currentTimeMillis());
            kvStore.encode("THIS_LOOK_RED_TIME", 0);
        }
        long wacth_video_time1 = kvStore.decodeLong("this_look_video_time_start_live");
        // Same daily reset as above, for the live-video stamp and THIS_LOOK_live_TIME.
        if (wacth_video_time1 != 0 && DateUtils.isToday(wacth_video_time1)) {
            kvStore.encode("this_look_video_time_start_live", System.currentTimeMillis());
        } else {
            kvStore.encode("this_look_video_time_start_live", System.currentTimeMillis());
            kvStore.encode("THIS_LOOK_live_TIME", 0);
        }
        // The friend list is pulled from the IM SDK only once an IM signature exists, because the
        // list call needs a logged-in IM session.
        if(WrapperApplication.hasImSig()){
            syncFriendList();
        }

        // Does nothing unless the user is a member, AppConfig.debugFlag is set and the stored step
        // toggle is on.
        startStepCounting();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // With no network the token is not requested here. onNetworkChanged requests it when
        // connectivity comes back, and the config reload follows the token.
        if (isNetworkAvailable()) {
            requestToken();
        }

        long look_active = kvStore.decodeLong("this_active_time");
        // Daily flag reset. When the stored stamp is not from today, this_active_time_ok becomes
        // false, so the activity report below is sent again. The submit_user_active response sets
        // it back to true.
        if (look_active != 0 && DateUtils.isToday(look_active)) {
            kvStore.encode("this_active_time", System.currentTimeMillis());
        } else {
            kvStore.encode("this_active_time", System.currentTimeMillis());
            kvStore.encode("this_active_time_ok", false);
        }
        if (WrapperApplication.hasMember()) {

            boolean isActive = kvStore.decodeBool("this_active_time_ok", false);
            // Sends at most one activity report per day while the flag stays true. A failed
            // request leaves it false, so the next launch tries again.
            if (!isActive) {
                presenter.postData("api/common/submit_user_active.html", new CategoryRequest().build(), new ParamsBuilder().build(), BaseVo.class);
            }

            // The social-circle notice count is fetched only when the cached user info exists and
            // has social_circle_open equal to 1.
            if (WrapperApplication.getUserInfo() != null)//判断朋友圈是否打开
            {
                if (WrapperApplication.getUserInfo().social_circle_open == 1) {
                    loadSocialNotices();
                }
            }

            // Member-only polling for new messages. startHeartbeat does nothing if the static
            // timer already exists.
            startHeartbeat();
        }
        // The Handler is created on the UI thread, so the delayed Runnable also runs there. The
        // red-envelope config is fetched 5000 ms after loadData, without a loading dialog, and
        // only if the presenter is still present.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.setNeedDialog(false);
                    presenter.postData("api/v196.blockchain_red_envelope/get_config.html", new CategoryRequest().build(), new ParamsBuilder().build(), RedEnvelopeVo.class);
                }

            }
        }, 5000);


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("zhbvideo","onResume MainActivity1111");
        // Runs every time the activity comes to the front, so a call invite stored by onNewIntent
        // or pendingCallModel is replayed as soon as the user can see it.
        handleCallResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("zhbno","MainActivity_onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("zhbno","MainActivity_onStop");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from another screen refreshes the fragments through onActivityResult with
        // requestCode 0 and these codes as resultCode: tab id 2 gets 36 and tab id 3 gets 1. Tabs
        // that are not visible are skipped because findTabIndex returns -1.
        if (fragments != null && fragments.size() != 0) {
            dispatchFragmentResult(2, 36);

            dispatchFragmentResult(3, 1);
            // The "is_location" flag makes the home tab (id 0) refresh with code 36 once. The flag
            // is cleared at once so the refresh does not repeat on the next restart.
            if(kvStore.decodeBool("is_location", false)) {
                dispatchFragmentResult(0, 36);
                kvStore.encode("is_location", false);
            }

            // In home mode 3 the home tab also gets code 33, but only while it is the page the
            // user sees.
            if (WrapperApplication.getConfigs().app_home_mode == 3)
            {
                if (isFragmentVisible(0)) {
                    dispatchFragmentResult(0, 33);
                }
            }
        }

        // stepTimer is null when step counting never started or was stopped. Retrying here picks
        // up a toggle or permission that changed while the app was in the background.
        if (stepTimer == null)
        {
            startStepCounting();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("zhbno","MainActivity_onPause");
    }

    /**
     * Returns a pager index and needs visibleTabs to be non-empty, because the fallback reads
     * entry 0. A requested tab id found among the visible tabs wins. Otherwise index 0 is used
     * when the first tab is the preferred one (id 3 in shop mode, id 0 otherwise), and the last
     * index when it is not. Example: ids [1,2,0] outside shop mode give index 2.
     */
    private int getDefaultTabPosition() {
        if (startPosition != 0) {
            for (int i = 0; i < visibleTabs.size(); i++) {
                if (visibleTabs.get(i).id == startPosition) {
                    return i;
                }
            }
        }
        if (WrapperApplication.getConfigs().shop_mode == 1) {
            return visibleTabs.get(0).id == 3 ? 0 : visibleTabs.size() - 1;
        } else {
            return visibleTabs.get(0).id == 0 ? 0 : visibleTabs.size() - 1;
        }
    }

    private void setupTabs() {
        // reset
        visibleTabs.clear();

        // build the full tab list once
        applyTabOverrides();

        if (WrapperApplication.getConfigs().app_home_mode == 3) {
            WrapperActivity.setInvalidClick(false);
        }

        // handle shop mode adjustments
        if (WrapperApplication.getConfigs().shop_mode == 1) {
            // Shop mode replaces the id order with one of two fixed sequences and renames tabs 0
            // and 3. Renaming by list position works because tabs holds ids 0..5 in order. With
            // any other shop_mode_menu value, defaultPermissionIndexes is used unchanged.
            if (WrapperApplication.getConfigs().shop_mode_menu == 1) {
                AppConfig.defaultPermissionIndexes = "3,5,2,0,4";
                tabs.get(0).name = getString(R.string.s_homes);
                tabs.get(3).name = getString(R.string.s_newsss);
            } else if (WrapperApplication.getConfigs().shop_mode_menu == 2) {
                AppConfig.defaultPermissionIndexes = "0,5,2,3,4";
                tabs.get(0).name = getString(R.string.s_homes);
                tabs.get(3).name = getString(R.string.s_newsss);
            }
            // Overwrites AppConfig.defaultPermissionList with the sequence reduced to the ids it
            // allows. The loop below therefore shows the tabs in the shop sequence's order.
            filterTabs(AppConfig.defaultPermissionIndexes, AppConfig.defaultPermissionList);
        }

        // fallback default tab order
        if (TextUtils.isEmpty(AppConfig.defaultPermissionList)) {
            AppConfig.defaultPermissionList = "0,1,2,3,4";
        }

        // Split on commas. Each entry must parse as an int, because Integer.parseInt below throws
        // on anything else, for example a space after a comma.
        List<String> permissionOrder = Arrays.asList(AppConfig.defaultPermissionList.split(","));

        if (permissionOrder != null && permissionOrder.size() != 0) {
            // The outer loop runs over the id order, so visibleTabs follows the configured order,
            // not the order of tabs. Example: "2,0,4" yields Found, Home, Me. An id that appears
            // twice adds the same tab twice, and an id with no tab adds nothing.
            for (int orderIndex = 0; orderIndex < permissionOrder.size(); orderIndex++) {
                for (int tabIndex = 0; tabIndex < tabs.size(); tabIndex++) {
                    int allowedTabId = Integer.parseInt(permissionOrder.get(orderIndex));
                    boolean skipVerifyApp = getPackageName().equals("") && WrapperApplication.getConfigs().app_verify == 1 && allowedTabId == 0;

                    if (skipVerifyApp) {
                        continue;
                    }

                    if (allowedTabId == tabs.get(tabIndex).id) {
                        visibleTabs.add(tabs.get(tabIndex));
                    }
                }
            }
        }

        // check if home tab is first
        if (visibleTabs != null && visibleTabs.size() != 0 && visibleTabs.get(0).id == 0) {
            kvStore.encode("is_main_activity_tab_item_one_is_home", true);
        } else {
            kvStore.encode("is_main_activity_tab_item_one_is_home", false);
        }

        // build fragments and tabs
        fragments = new ArrayList<>();

        for (int index = 0; index < visibleTabs.size(); index++) {
            TabVo tab = visibleTabs.get(index);
            fragments.add(tab.fragment);
            mTabBar.addTab(new NormalTabItem(mActivity).setTab(tab.id, tab.img, tab.name));
        }

        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every tab's fragment stays alive. This
        // lets the dispatch helpers reach tabs that are not on screen.
        mViewPager.setOffscreenPageLimit(fragments.size());

        // select initial tab
        int initialPosition = getDefaultTabPosition();

        // Shop mode ignores initialPosition. If the first tab is the web platform (id 5), its page
        // opens at once and the pager moves to index 1. Otherwise index 0 is selected.
        if (WrapperApplication.getConfigs().shop_mode == 1) {
            if (visibleTabs.get(0).id == 5) {
                ConfigsVo.PlatformDataBean platform = configs.menu_platform;
                WebParameterVo webParams = new WebParameterVo();
                webParams.id = platform.platform_num;
                webParams.platform_num = platform.platform_num;
                webParams.title = platform.platform_name;
                webParams.loadUrl = platform.platform_web_url;
                webParams.imgUrl = platform.platform_picture;
                startActivity(WebViewActivity.createIntent(mActivity, webParams, 2));
                mViewPager.setCurrentItem(1);
                mTabBar.setCurrentItem(1);
            } else {
                mViewPager.setCurrentItem(0);
                mTabBar.setCurrentItem(0);
            }
        } else {
            // These are pager indices 1 and 3, not tab ids. A guest landing on either is sent to
            // login, and index 0 is selected behind it.
            if (initialPosition == 1 || initialPosition == 3) {
                if (!WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    mViewPager.setCurrentItem(0);
                    mTabBar.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(initialPosition);
                    mTabBar.setCurrentItem(initialPosition);
                }
            } else {
                mViewPager.setCurrentItem(initialPosition);
                mTabBar.setCurrentItem(initialPosition);
            }
        }

        // listener
        mTabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public boolean shouldInterceptSelect(int fromIndex, int toIndex) {
                // The tab id is looked up at fromIndex. Ids 0 and 4 have no case and are never
                // intercepted.
                int selectedTabId = tabIdAt(fromIndex);

                switch (selectedTabId) {
                    case 5: {
                        ConfigsVo.PlatformDataBean platformData = configs.menu_platform;

                        WebParameterVo vo = new WebParameterVo();
                        vo.id = platformData.platform_num;
                        vo.title = platformData.platform_name;
                        vo.loadUrl = platformData.platform_web_url;
                        vo.imgUrl = platformData.platform_picture;
                        vo.platform_num = platformData.platform_num;
                        vo.platform_name = platformData.platform_name;
                        vo.platform_picture = platformData.platform_picture;
                        startActivity(WebViewActivity.createIntent(mActivity, vo, 2));
                        return true;
                    }

                    case 2: {
                        // Zero platforms shows a "not found" toast and one platform opens its web
                        // page directly. Two or more fall through to the normal Found tab, which
                        // lists them.
                        int platformCount = configs.platform_count;

                        if (platformCount == 0) {
                            showToast(getString(R.string.s_was_not_found));
                            return true;
                        }

                        if (platformCount == 1) {
                            PlatformBaseVo single = configs.platform_data;

                            WebParameterVo vo = new WebParameterVo();
                            vo.id = single.platform_num;
                            vo.platform_num = single.platform_num;
                            vo.title = single.platform_name;
                            vo.loadUrl = single.platform_web_url;
                            vo.imgUrl = single.platform_picture;
                            startActivity(WebViewActivity.createIntent(mActivity, vo, 2));
                            return true;
                        }

                        break;
                    }

                    case 3: {
                        // The messages tab (id 3) needs a logged-in member, otherwise the login
                        // screen opens instead.
                        if (!WrapperApplication.hasMember()) {
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                            return true;
                        }
                        break;
                    }

                    case 1: {
                        // The contacts tab (id 1) is blocked when IM is switched off in configs.
                        // It also needs both an IM signature and a member login.
                        if (configs.im_open_status == 0) {
                            showToast(getString(R.string.s_im_not));
                            return true;
                        }

                        if (!WrapperApplication.hasImSig() || !WrapperApplication.hasMember()) {
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                            return true;
                        }
                        break;
                    }
                }

                return false;
            }

            @Override
            public void onTabSelected(int fromIndex, int toIndex) {
                // Guarded because the listener can fire before mViewPager has its adapter.
                if (mViewPager != null && mViewPager.getAdapter() != null) {
                    switchTab(fromIndex, toIndex);
                }
            }

            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabUnselected(int currentIndex) {
            }
        });
    }

    // 处理Tab选择跳转的方法
    private void switchTab(int fromIndex, int toIndex) {
        // The pager and the TabBar are set together so the highlighted tab and the shown page stay
        // in step. onTabEvent calls this with event.code as the index.
        mViewPager.setCurrentItem(fromIndex);
        mTabBar.setCurrentItem(fromIndex);
    }

    // 首次创建全部 tab
    private void applyTabOverrides() {
        // Built only once, so calling setupTabs again reuses the same fragment instances and keeps
        // names changed in shop mode. Ids 4 and 5 each get their own MeFragment instance.
        if (tabs == null) {
            tabs = new ArrayList<>();
            tabs.add(new TabVo(0, R.drawable.selector_tab_home, getString(R.string.s_home), HomeFragment.createHomeFragment()));
            tabs.add(new TabVo(1, R.drawable.selector_tab_book, getString(R.string.s_book), ImFragment.newInstance()));
            tabs.add(new TabVo(2, R.drawable.selector_tab_found, getString(R.string.s_found), FoundFragmentV2.newInstance(0)));
            tabs.add(new TabVo(3, R.drawable.selector_tab_news, getString(R.string.s_news), MessageFragmentV3.newInstance()));
            tabs.add(new TabVo(4, R.drawable.selector_tab_me, getString(R.string.s_me), MeFragment.newInstance()));
            tabs.add(new TabVo(5, R.drawable.selector_tab_all, getString(R.string.s_mall), MeFragment.newInstance()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts as true, so an empty grantResults array (an interrupted request) also counts as
        // fully granted.
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }

        // dispatch result to fragments
        if (fragments != null) {
            if (requestCode == 17) {
                dispatchPermissionResult(1, requestCode, permissions, grantResults);
            } else if (requestCode == 37) {
                dispatchPermissionResult(3, requestCode, permissions, grantResults);
            } else if (requestCode == 32) {
                if (requestCode == 32) {
                    if (allGranted) {
                        // On grant the stored camera-denial markers are cleared and the live
                        // screen opens.
                        kvStore.encode("CAMERA_STR", false);
                        kvStore.encode("CAMERA_STR_TIME", 0);
                        startActivity(LiveActivity.newIntent(mActivity));
                    } else {
                        // With app_verify 0 every denial shows the go-to-settings dialog.
                        if (WrapperApplication.getConfigs().app_verify == 0) {
                            showPermissionDialog(getString(R.string.s_camera_permission), 32);
                        } else {
                            // With app_verify on, the settings dialog appears only if the last
                            // denial is older than AppConfig.logRetentionMillis, otherwise just a
                            // toast, and the denial time is stamped again. A missing stamp decodes
                            // as 0, so the first denial always gets the dialog.
                            long camera = System.currentTimeMillis() - kvStore.decodeLong("CAMERA_STR_TIME", 0);
                            if (camera > AppConfig.logRetentionMillis) {
                                showPermissionDialog(getString(R.string.s_camera_permission), 32);
                            } else {
                                showToast(getString(R.string.s_camera_permissions));
                            }
                            kvStore.encode("CAMERA_STR", true);
                            kvStore.encode("CAMERA_STR_TIME", System.currentTimeMillis());
                        }
                    }
                }
            } else if (requestCode == 33) {
                dispatchPermissionResult(0, requestCode, permissions, grantResults);
            } else if (requestCode == 36) {
                // Code 36 goes to tab 0 and/or tab 2, but only to the one the user is currently
                // looking at.
                if (isFragmentVisible(0)) {
                    dispatchPermissionResult(0, requestCode, permissions, grantResults);
                }
                if (isFragmentVisible(2)) {
                    dispatchPermissionResult(2, requestCode, permissions, grantResults);
                }
            }
        }
        // Code 54 is handled outside the fragments check, so a step-permission result is processed
        // even if the tabs were never built.
        if (requestCode == 54)
        {
            if (allGranted)
            {
                startStepTimer();
            }
            else
            {
                // A denial leads to the app-settings screen through showPermissionDialog. Because
                // the code is not 33, cancelling does not close the activity.
                showPermissionDialog("请设置健康运动权限,否则无法正常获取步数", 54);
            }
        }
    }

    /**
     * Step uploads need three things: a member login, AppConfig.debugFlag, and the user's stored
     * toggle. The permission check then continues through havePermission or
     * onRequestPermissionsResult, and both start startStepTimer for code 54.
     */
    private void startStepCounting() {
        if (WrapperApplication.hasMember()&&AppConfig.debugFlag)
        {
            stepOpen = kvStore.decodeBool("get_is_open_setp", false);
            Log.i("zhbstep",""+stepOpen);
            if (stepOpen)
            {
                PermissionUtils.checkPermissions(mActivity.getPackageManager(), 54, this, "android.permission.ACTIVITY_RECOGNITION");
            }
        }

    }

    /**
     * A one-shot reader. Each timer tick registers it, and the first event unregisters it and
     * uploads one reading. Sensor.TYPE_STEP_COUNTER reports the total steps since the device last
     * rebooted, so the upload is that running total, not a daily figure.
     */
    public class StepSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int step = 0;
            // Events from any other sensor type leave step at 0, and 0 is what gets uploaded.
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                step = (int) event.values[0];

            }
            Log.i("zhbstep","步数"+step);
            // Unregistering on the first event limits the upload to one per registration, that is,
            // one per timer tick.
            if (sensorManager != null && stepListener != null) {
                sensorManager.unregisterListener(stepListener);
            }
            StepVo stepVo = new StepVo();
            // Needs cached user info. startStepCounting only runs for members, but this method
            // reads getUserInfo without a null check.
            stepVo.user_id = WrapperApplication.getUserInfo().user_id;
            stepVo.equipment_id = (String) CacheStore.get("android_ids","");
            stepVo.date_time = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            stepVo.steps = String.valueOf(step);
            // The StepVo becomes JSON, is encrypted with the bundled RSA public key, and is sent
            // as the single "datas" form field without the common CategoryRequest parameters.
            String datas = new Gson().toJson(stepVo);
            Log.i("zhbstep","datas="+datas);
            String encrypted = RsaUtils.encrypt(RsaUtils.loadPublicKey(RsaUtils.PUBLIC_KEY), datas);
            Log.i("zhbstep","datas加密后datasRSA="+encrypted);
            presenter.postData("api/v190.common/post_user_steps.html", null, new ParamsBuilder().put("datas",encrypted).build(), BaseVo.class);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private void startStepTimer() {
        // Any previous timer is cancelled first, so repeated permission callbacks never leave two
        // upload loops running.
        if (stepTimer != null) {
            stepTimer.cancel();
            stepTimer = null;
        }
        stepTimer = new Timer();
        stepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("zhbstep","开始心跳1");
                bindStepSensor();
            }
        }, 1000, 10 * 60 * 1000);
    }

    private void bindStepSensor() {
        // The manager and the listener are created once and reused. Re-registering each tick
        // re-arms the one-shot listener.
        if (sensorManager == null || stepListener == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            stepListener = new StepSensorListener();
        }
        sensorManager.registerListener(stepListener, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * The token response is the start of a chain: showContentView stores the token and then calls
     * requestAppConfigs.
     */
    private void requestToken() {
        if (presenter != null) {
            presenter.setNeedDialog(false);
            presenter.postData("api/tokens/get_token.html", new CategoryRequest().build(), null, BaseVo.class);
        }
    }

    private void requestAppConfigs(boolean showDialog) {
        presenter.setNeedDialog(showDialog);
        // The response is handled in showContentView, which applies the configs and refreshes the
        // home tab with code 1.
        presenter.postData("api/v190.common/get_app_configs.html", new CategoryRequest().build(), null, ConfigsVo.class);
    }

    /**
     * Every listener callback only writes a log entry. If the ad is null, nothing is shown and
     * only the log line is written.
     */
    private void showKsInterstitial(final KsVideoPlayConfig videoPlayConfig) {
        if (ksInterstitialAd != null) {
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    logAdEvent("快手插屏广告点击");
                }

                @Override
                public void onAdShow() {
                    logAdEvent("快手插屏广告曝光");
                }

                @Override
                public void onAdClosed() {
                    logAdEvent("快手用户点击插屏关闭按钮");
                }

                @Override
                public void onPageDismiss() {
                    logAdEvent("快手插屏广告关闭");
                }

                @Override
                public void onSkippedAd() {
                    logAdEvent("快手插屏广告播放跳过");
                }

                @Override
                public void onVideoPlayEnd() {
                    logAdEvent("快手插屏广告播放完成");
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    logAdEvent("插屏广告播放出错");
                }

                @Override
                public void onVideoPlayStart() {
                    logAdEvent("快手插屏广告播放开始");
                }
            });

            ksInterstitialAd.showInterstitialAd(MainActivity.this, videoPlayConfig);
        } else {
            logAdEvent("暂无可用插屏广告，请等待缓存加载或者重新刷新");
        }
    }

    /**
     * ksAdRequesting stops a second load while one is in flight. The old ad is dropped before the
     * new request. ad_app_index_key must parse as a long, because Long.valueOf runs before the try
     * block.
     */
    public void loadKsInterstitial() {
        if (ksAdRequesting) {
            return;
        }
        ksAdRequesting = true;
        ksInterstitialAd = null;
        KsScene kadInterstitialScene = new KsScene.Builder(Long.valueOf(configs.ad_app_index_key))
                .setBackUrl("ksad://returnback")
                .build();
        try {
            KsAdSDK.getLoadManager().loadInterstitialAd(kadInterstitialScene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logAdEvent("快手插屏广告请求失败" + code + msg);
                    ksAdRequesting = false;
                }

                @Override
                public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
                    ksAdRequesting = false;
                    // Only the first returned ad is used. It is shown as soon as it loads, in
                    // landscape only when the activity is locked to landscape.
                    if (adList != null && adList.size() > 0) {
                        ksInterstitialAd = adList.get(0);
                        logAdEvent("快手插屏广告请求成功");
                        KsVideoPlayConfig kadInterstitialVideoPlayConfig = new KsVideoPlayConfig.Builder()
                                .videoSoundEnable(true)
                                .showLandscape(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                                .build();
                        showKsInterstitial(kadInterstitialVideoPlayConfig);
                    }
                }

                @Override
                public void onRequestResult(int adNumber) {
                    logAdEvent("快手插屏广告请求填充个数 " + adNumber);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The "interstitial_full" setting optionally makes the window full-screen and keeps the screen
     * on before the ad loads. The ad is shown from onVideoDownloadSuccess, not from onAdLoaded.
     */
    private void showBaiduInterstitial() {
        boolean fullScreen = SettingsStore.getInstance().getBoolean("interstitial_full", false);
        if (fullScreen) {
            // initView runs after the content is set, when requestFeature throws: request it only if the window lacks it
            if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
        ExpressInterstitialListener listener = new ExpressInterstitialListener() {
            @Override
            public void onAdClose() {
                logAdEvent("百度插屏 onAdClose");
            }

            @Override
            public void onAdClick() {
                logAdEvent("百度插屏 onAdClick");
            }

            @Override
            public void onLoadFail(int code, String msg) {
                logAdEvent("百度插屏 onLoadFail reason:" + msg + "errorCode:" + code + "广告位" + configs.ad_app_index_key);
            }

            @Override
            public void onVideoDownloadSuccess() {
                logAdEvent("百度插屏 onVideoDownloadSuccess");
                // Showing the ad waits until its video has downloaded. onAdLoaded only logs the
                // ecpm value.
                baiduInterstitial.show();
            }

            @Override
            public void onAdLoaded() {
                logAdEvent("百度插屏 onADLoaded");
                if (baiduInterstitial != null) {
                    logAdEvent("百度插屏 ecpm=" + baiduInterstitial.getEcpm());
                }
            }

            @Override
            public void onAdExposureFailed() {
                logAdEvent("百度插屏 onADExposureFailed");
            }

            @Override
            public void onADExposed() {
                logAdEvent("百度插屏 onADExposed");
            }

            @Override
            public void onLpClosed() {
                logAdEvent("百度插屏 onLpClosed");
            }

            @Override
            public void onVideoDownloadFailed() {
                logAdEvent("百度插屏 onVideoDownloadFailed");
            }

            @Override
            public void onNoAd(int code, String msg) {
                logAdEvent("百度插屏 onNoAd reason:" + msg + "errorCode:" + code);
            }
        };

        baiduInterstitial = new ExpressInterstitialAd(mActivity, configs.ad_app_index_key);
        baiduInterstitial.setAdListener(listener);
        baiduInterstitial.load();
    }

    /**
     * Clears the member and the IM signature and broadcasts a logout, which onMemberEvent turns
     * into stopping the heartbeat. It then restarts MainActivity with type 3; the clear-task flags
     * replace this instance, and the new one shows the kicked dialog.
     */
    private void forceLogout() {
        WrapperApplication.setMember(null);
        EventBus.getDefault().post(new LoginSuccessEvent(false));
        CacheStore.put("im_user_sig", "");
        startActivity(createIntentWithType(mActivity, 3));
    }

    /**
     * A null response is ignored. The four local_* location fields are copied from the configs
     * held by WrapperApplication, so the newly downloaded object does not lose them. The result
     * replaces only this activity's configs field.
     */
    private void applyAppConfigs(ConfigsVo config) {
        if (config == null) {
            return;
        }

        ConfigsVo currentConfigs = WrapperApplication.getConfigs();

        if (currentConfigs != null) {
            config.local_city = currentConfigs.local_city;
            config.local_city_code = currentConfigs.local_city_code;
            config.local_province = currentConfigs.local_province;
            config.local_province_code = currentConfigs.local_province_code;
        }

        configs = config;
        // 判断是否需要强制更新
        if (config.is_mandatory == 1) {
            showMandatoryUpdateDialog(config);
        } else if (shouldShowOptionalUpdate(config)) {
            // 可选更新
            showOptionalUpdateDialog(config);
        }
    }

    /**
     * Keeps the entries of tabSequence that also appear in permissionConfig, plus 4 and 5, which
     * are always kept, and writes the joined result to AppConfig.defaultPermissionList. Example:
     * "3,5,2,0,4" with permissions "0,3" gives "3,5,0,4".
     */
    private void filterTabs(String tabSequence, String permissionConfig) {
        List<String> sequenceList = new ArrayList<>(Arrays.asList(tabSequence.split(",")));
        List<String> permissionList = Arrays.asList(permissionConfig.split(","));

        // 移除未授权的
        for (int i = sequenceList.size() - 1; i >= 0; i--) {
            boolean allowed = false;

            for (int j = 0; j < permissionList.size(); j++) {
                if (sequenceList.get(i).equals(permissionList.get(j))
                        || "4".equals(sequenceList.get(i))
                        || "5".equals(sequenceList.get(i))) {
                    allowed = true;
                }
            }

            if (!allowed) {
                sequenceList.remove(i);
            }
        }

        // 拼接结果
        StringBuffer resultBuilder = null;
        // Joins the kept ids with commas and no trailing separator, for example [3,5,0,4] becomes
        // "3,5,0,4".
        for (int i = 0; i < sequenceList.size(); i++) {
            if (resultBuilder == null) {
                resultBuilder = new StringBuffer();
                resultBuilder.append(sequenceList.get(i));
            } else {
                resultBuilder.append(",");
                resultBuilder.append(sequenceList.get(i));
            }
        }

        // 保存结果
        AppConfig.defaultPermissionList = resultBuilder.toString();
        Log.i("zhbtable", AppConfig.defaultPermissionList);
    }

    public boolean isNetworkAvailable() {
        // Returns false when there is no active network at all. Having a connection does not mean
        // the server can be reached.
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable());
    }

    /**
     * 轮询
     */
    private void startHeartbeat() {
        // Created only when the static timer is null, so calls from loadData and onMemberEvent
        // never stack two heartbeats.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i("zhbtime","开始心跳");
                    // Timer tasks run on a background thread, so the presenter call is handed to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkNewMessages();
                        }
                    });
                }
            }, 180000, 180000); // 延迟3分钟，每隔3分钟执行一次
        }
    }

    public void checkNewMessages()
    {
        // Sent without a loading dialog because it repeats every three minutes in the background
        // of whatever screen is open.
        if (presenter != null) {
            presenter.setNeedDialog(false);
            presenter.postData("api/message/get_has_new_msg.html", new CategoryRequest().build(), null, BaseVo.class);
        }

    }

    /**
     * Maps a tab id to its position in visibleTabs, or -1 when the tab is hidden. The dispatch
     * helpers use -1 to skip that tab.
     */
    private int findTabIndex(int tabId) {
        for (int i = 0; i < visibleTabs.size(); i++) {
            if (visibleTabs.get(i).id == tabId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A pending ringtone is released first so ringing stops whenever the activity resumes. Then
     * one invite source is chosen: callModel from onNewIntent, else the static pendingCallModel,
     * else AVCallManager's own queued invite.
     */
    private void handleCallResume() {
        // 停止仍在播放的铃声
        if (MessageNotifier.ringtonePlayer != null) {
            MessageNotifier.ringtonePlayer.release();
            MessageNotifier.ringtonePlayer = null;
        }
        Log.i("zhbvideo","onResume MainActivity2222");
        if(callModel!=null){
            Log.i("zhbvideo","onResume MainActivity3333");
            // The shared call instance's current call is stopped, and the stored invite's id,
            // inviter, group, invitees and data are replayed through processInvite.
            TRTCAVCallImpl instance = (TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(WrapperApplication.getAppContext());
            instance.stopCall();
            V2TIMSignalingInfo info = new V2TIMSignalingInfo();
            info.setInviteID(callModel.callId);
            info.setInviteeList(callModel.invitedList);
            info.setGroupID(callModel.groupId);
            info.setInviter(callModel.sender);
            info.setData(callModel.data);
            instance.processInvite(info.getInviteID(),
                    info.getInviter(),
                    info.getGroupID(),
                    info.getInviteeList(),
                    info.getData());
            // Both fields are cleared so the same invite is not replayed on the next onResume or
            // CallEvent.
            callModel=null;
            pendingCallModel=null;
        }
        else if (MainActivity.pendingCallModel != null)
        {
            Log.i("zhbvideo","onResume MainActivity4444");
            TRTCAVCallImpl instance = (TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(WrapperApplication.getAppContext());
            instance.stopCall();
            V2TIMSignalingInfo info = new V2TIMSignalingInfo();
            info.setInviteID(pendingCallModel.callId);
            info.setInviteeList(pendingCallModel.invitedList);
            info.setGroupID(pendingCallModel.groupId);
            info.setInviter(pendingCallModel.sender);
            info.setData(pendingCallModel.data);
            instance.processInvite(info.getInviteID(),
                    info.getInviter(),
                    info.getGroupID(),
                    info.getInviteeList(),
                    info.getData());
            callModel=null;
            pendingCallModel=null;
        }
        else
        {
            Log.i("zhbvideo","onResume MainActivity5555");
            // With no stored model, AVCallManager handles any invite it is holding itself.
            AVCallManager.getInstance().processInviteV2();
        }


    }


    private void initSdks() {
        // MMKV is set up before anything else because initView reads kvStore right after this
        // method returns.
        WrapperApplication.initMmkvWithApp();
        WrapperApplication.initViewPump();
        // 分包
        MultiDex.install(WrapperApplication.getAppContext());

        // 网络层初始化
        new OkGoManager().setApplication(WrapperApplication.getAppContext()).setBaseUrl(ApiEndpoints.baseUrl).setUserAgent("https://api.weixin.qq.com/").setToken("https://log.app-service.example/").init().setCookie(AppConfig.logDir, false, false);

        // 视频 SDK 授权
        TXLiveBase.getInstance().setLicence(this, AppConfig.liveLicenseUrl, AppConfig.adSdkSecret);
        // Both live APIs get the same licence URL and key. The observer only logs the licence load
        // result.
        V2TXLivePremier.setLicence(this, AppConfig.liveLicenseUrl, AppConfig.adSdkSecret);
        V2TXLivePremier.setObserver(new V2TXLivePremier.V2TXLivePremierObserver() {
            @Override
            public void onLicenceLoaded(int result, String Reason) {
                super.onLicenceLoaded(result, Reason);
                Log.i("application", "onLicenceLoaded: result:" + result + ", reason:" + Reason);
            }
        });


        // CacheFileStore is initialised after the network and live setup, and before the
        // reflective TUIKit live setup.
        CacheFileStore.init();
        initTuikitLive();
        // 崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.buglyAppId, false);
        PushInitializer.initAccs(this);

        // In the main process initSdkAsync starts push setup on a background thread, and initUmeng
        // is called once more synchronously below.
        initSdkAsync();
        PushInitializer.initUmeng(getApplicationContext());

        OrderDbManager.getInstance().init(WrapperApplication.getAppContext());

        // ZIMFacade.install receives the application context, like OrderDbManager.init just above.
        ZIMFacade.install(WrapperApplication.getAppContext());
    }

    private void initTuikitLive() {
        // The live-room class is loaded by name at runtime and its static init(WrapperApplication,
        // String, String) is called with two empty strings. Every reflection failure is logged and
        // the rest of initSdks continues.
        try {
            Class<?> iMLVBLiveRoomImplClass = Class.forName("OooOOOo.OooOO0O.OooO00o.o00ooo.OooOOO");
            iMLVBLiveRoomImplClass.getMethod("init", WrapperApplication.class,String.class,String.class)
                    .invoke(null,WrapperApplication.getAppContext(),"","");
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            TUIKitLog.e("TAG", "initTUIKitLive error: " + e.getMessage());
        }

    }


    private void initSdkAsync() {
        Log.i("zhbyou","11");
        // Inside the main process push setup moves to a worker thread. Other processes initialise
        // synchronously.
        if (UMUtils.isMainProgress(this))

        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("zhbyou","22");
                    PushInitializer.initUmeng(getApplicationContext());
                }
            }).start();

        } else {
            PushInitializer.initUmeng(getApplicationContext());
        }

    }

    /**
     * Takes a tab id. It is false when the tab is hidden, and otherwise reports that fragment's
     * getUserVisibleHint, which the pager keeps in sync with the page on screen.
     */
    private boolean isFragmentVisible(int position) {
        int index = findTabIndex(position);
        if (index > -1) {
            return fragments.get(index).getUserVisibleHint();
        }
        return false;
    }

    private void showOptionalUpdateDialog(ConfigsVo config) {
        long durationTimeOut = WrapperApplication.getDefaultMmkv().decodeLong("time_out");
        int versionNumber = WrapperApplication.getDefaultMmkv().decodeInt("version_number");
        // Snooze check: the same server version within the snooze window does nothing. Example:
        // cancelling at time t stores time_out = t + 3600000, so the same version is not offered
        // again until t + 3600000, while a higher version number shows at once.
        if (config.android_app_version == versionNumber) {
            if (durationTimeOut != 0 && System.currentTimeMillis() < durationTimeOut) {
                return;
            }
        }

        // The dialog is built once and kept in updateDialog, which showMandatoryUpdateDialog also
        // uses. Later calls show the same instance, and its buttons still refer to the config
        // captured when it was built.
        if (updateDialog == null) {
            updateDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_version_update;
                }

                @Override
                public void help(ViewHelper2 view) {
                    TextView cancelView = view.getView(R.id.tv_cancel);
                    if (config.is_mandatory > 0) {
                        cancelView.setTextColor(ResourceUtils.getColor(R.color.textLesser));
                    }

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            if (id == R.id.tv_confirm) {
                                // The download URL opens in an external viewer through
                                // ACTION_VIEW. The dialog stays open behind it.
                                Uri uri = Uri.parse(config.android_app_download_url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                MainActivity.this.startActivity(intent);
                            } else if (id == R.id.tv_cancel) {
                                // Cancel starts the one-hour snooze and dismisses only for
                                // optional updates. For any other is_mandatory value the click
                                // does nothing.
                                if (config.is_mandatory == 0) {
                                    long time = System.currentTimeMillis() + 60 * 60 * 1000;
                                    WrapperApplication.getDefaultMmkv().encode("time_out", time);
                                    WrapperApplication.getDefaultMmkv().encode("version_number", config.android_app_version);
                                    dismiss();
                                }
                            }

                        }
                    };

                    view.setOnClickListener(listener, R.id.tv_cancel, R.id.tv_confirm);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // Back and outside taps are disabled, so the dialog closes only through its
                    // buttons. The 620 width goes through DimenUtils.scaleWidth.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
            };
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * Cancel is hidden and confirm only opens the download URL without dismissing. Together with
     * the non-cancelable settings, the dialog cannot be closed while a mandatory update is
     * pending.
     */
    private void showMandatoryUpdateDialog(ConfigsVo config) {
        if (updateDialog == null) {
            updateDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_version_update;
                }

                @Override
                public void help(ViewHelper2 view) {
                    ((TextView) view.getView(R.id.tv_up_title)).setText(MainActivity.this.getString(R.string.s_prompt));
                    ((TextView) view.getView(R.id.tv_up_text)).setText(MainActivity.this.getString(R.string.s_latest_version_news));
                    TextView cancelView = view.getView(R.id.tv_cancel);
                    cancelView.setTextColor(ResourceUtils.getColor(R.color.textLesser));
                    cancelView.setVisibility(View.GONE);
                    TextView confirmView = view.getView(R.id.tv_confirm);
                    confirmView.setText(MainActivity.this.getString(R.string.s_i_know));
                    confirmView.setBackground(null);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.tv_confirm) {
                                Uri uri = Uri.parse(config.android_app_download_url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                MainActivity.this.startActivity(intent);
                            }

                        }
                    };

                    view.setOnClickListener(listener, R.id.tv_cancel, R.id.tv_confirm);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
            };
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private boolean shouldShowOptionalUpdate(ConfigsVo config) {
        // Needs both a version above the fixed 197002 and a non-empty download URL. Example:
        // 197003 with a URL gives true, while 197002 or an empty URL gives false.
        return config.android_app_version > 197002 && !TextUtils.isEmpty(config.android_app_download_url);
    }

    private int tabIdAt(int index) {
        // Takes a pager index. An index outside visibleTabs throws IndexOutOfBoundsException.
        return visibleTabs.get(index).id;
    }

    private void showBeingKickedDialog() {
        // Built once and reused. Every call shows it again.
        if (kickedDialog == null) {
            kickedDialog = new BaseDialog(mActivity) {

                @Override
                public int getLayoutRes() {

                    return R.layout.dialog_being_kicked;
                }

                @Override
                public void help(ViewHelper2 view) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            if (id == R.id.tv_determine) {
                                // Login starts with request code 8, and onActivityResult uses that
                                // code to dismiss this dialog when the user comes back.
                                MainActivity.this.startActivityForResult(LoginActivity.createLoginIntent(mActivity), 8);
                            } else if (id == R.id.tv_cancel) {
                                // Cancelling here finishes MainActivity, leaving the user logged
                                // out.
                                MainActivity.this.finish();
                                dismiss();
                            }
                        }
                    };

                    view.setOnClickListener(listener, R.id.tv_cancel, R.id.tv_determine);

                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
            };
        }
        kickedDialog.show();
    }

    private void showPermissionDialog(String startError, int requestCode) {
        // Only one prompt is kept. An earlier one is cancelled before its reference is replaced.
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(mActivity)
                .setMessage(startError)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details page, where the user can grant the
                        // permission by hand.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivity(intent);
                        alertDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                        // Code 33 is the home tab's request, and the activity cannot continue
                        // without it, so cancelling finishes the activity.
                        if (requestCode == 33)

                        {
                            finish();
                        }
                    }
                })
                .create();
        // A dialog must not be shown while the activity is finishing, because its window is going
        // away.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Passes an activity result, Intent included, to the fragment of the given tab id, always with
     * requestCode 0. Hidden tabs are skipped.
     */
    private void dispatchActivityResult(int tabIndex, int resultCode, Intent data) {
        int index = findTabIndex(tabIndex);
        if (index > -1) {
            fragments.get(index).onActivityResult(0, resultCode, data);
        }
    }

    /**
     * Reuses Fragment.onActivityResult as a signal channel: requestCode is always 0, the given
     * code travels in the resultCode slot and data is null.
     */
    private void dispatchFragmentResult(int tabIndex, int requestCode) {
        int index = findTabIndex(tabIndex);
        if (index > -1) {
            fragments.get(index).onActivityResult(0, requestCode, null);
        }
    }

    /**
     * Passes a permission result unchanged to the fragment that owns the given tab id.
     */
    private void dispatchPermissionResult(int tabIndex, int requestCode, String[] permissions, int[] grantResults) {
        int index = findTabIndex(tabIndex);
        if (index > -1) {
            fragments.get(index).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ---------------  全局处理 ---------------
        IntentResult scanData = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanData != null) {
            String content = scanData.getContents();
            if (!TextUtils.isEmpty(content)) {
                handleScanResult(content);
            }
        }
        if (fragments != null && fragments.size() != 0) {
            // resultCode 6 goes to tab id 2. Because of the separate if/else after it, 7 goes to
            // tab id 1 and every other value, 6 included, goes to tab id 4.
            if (resultCode == 6) {
                dispatchFragmentResult(2, resultCode);
            }
            if (resultCode == 7) {
                dispatchFragmentResult(1, resultCode);
            } else {
                dispatchFragmentResult(4, resultCode);
            }
        }

        // Request 8 is the login opened from the kicked dialog. The dialog exists whenever this
        // code comes back, because only that dialog starts it.
        if (requestCode == 8) {
            kickedDialog.dismiss();
        }
        // 20 carries data for the home tab. 21 also reloads the user's auth status before telling
        // tab id 4.
        if (resultCode == 20) {
            dispatchActivityResult(0, resultCode, data);
        }
        if (resultCode == 21) {
            refreshUserInfo(false);
            dispatchFragmentResult(4, resultCode);
        }


        // A child screen returning resultCode 3 closes MainActivity as well.
        if (resultCode == 3) {
            finish();
        }
        if (resultCode == 55) {
            dispatchFragmentResult(4, resultCode);
        }
    }

    private void refreshUserInfo(boolean showDialog) {
        // Skipped for guests or before the presenter exists. The response handler copies only
        // auth_status into the cached user info.
        if (!WrapperApplication.hasMember() || presenter == null) {
            return;
        }
        presenter.setNeedDialog(showDialog);
        presenter.postData("api/user/get_user_info", new CategoryRequest().build(), new ParamsBuilder().build(), UserInfoIdVo.class);
    }

    private void handleScanResult(String content) {
        try {
            // Codes containing "type=2" carry an RSA-encrypted JSON body after "rsadata=". If the
            // marker is missing, indexOf returns -1 and the substring starts at index 7 (-1 + 8),
            // and decryption then usually fails into the catch below.
            if (content.contains("type" + "=" + "2")) {
                String rsaData = content.substring(content.indexOf(rsaDataPrefix) + rsaDataPrefix.length());
                String decrypted = RsaUtils.decrypt(rsaData, RsaUtils.loadPrivateKey(RsaUtils.PRIVATE_KEY));
                Log.i("zhbrsa",decrypted);
                qrVo = new Gson().fromJson(decrypted, QrVo.class);
            } else {
                // Plain codes are parsed as JSON. A non-JSON string such as a web link makes Gson
                // throw, and the catch block handles it.
                qrVo = new Gson().fromJson(content, QrVo.class);
            }

            if (qrVo == null) {
                return;
            }

            switch (qrVo.type) {
                case "1": {
                    // Type 1 is a user card. It opens a chat only for codes from this same app
                    // label, otherwise a toast is shown. A null app_label or a null type throws
                    // and ends up in the catch.
                    if (qrVo.app_label.equals(configs.app_label)) {
                        openFriendChat(qrVo.chat_id);
                    } else {
                        showToast(getString(R.string.s_user_added_has));
                    }
                    break;
                }

                case "2": {
                    startActivity(QrGroupScanningCodeActivity.newIntent(mActivity, qrVo));
                    break;
                }

                case "3":
                case "4": {
                    // Types 3 and 4 are payment codes. Their screen opens only after the server
                    // confirms the code state, in showContentView.
                    requestQrCodeState();
                    break;
                }

                default: {
                    content.contains("type" + "=" + "2");
                    showToast(getString(R.string.s_invalid_qr_code));
                    break;
                }
            }

        } catch (Exception e) {
            // Any parse or decrypt failure lands here. An https link opens in the built-in
            // WebView, and everything else shows a "not supported" toast.
            if (content.startsWith("https://")) {
                WebParameterVo vo = new WebParameterVo();
                vo.title = "";
                vo.loadUrl = content;
                startActivity(WebViewActivity.createIntent(mActivity, vo, 3));
                return;
            }

            showToast(getString(R.string.s_not_supported_yet));
        }
    }

    public void openFriendChat(String userId) {


        // Loads the whole friend list and scans it for userId. A match opens a one-to-one chat,
        // and no match opens the add-friend screen. Errors are only logged.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.i("zhbim", "getFriendList onSuccess onSuccess");
                for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                    V2TIMUserInfo userInfo = friendInfo.getUserProfile();
                    if (friendInfo.getUserID().equals(userId)) {
                        ChatInfo info = new ChatInfo();
                        info.setType(1);
                        info.setId(friendInfo.getUserID());
                        info.setChatName(userInfo.getNickName());
                        startActivity(ChatActivity.newIntent(mActivity, info, 1));
                        return;
                    }
                }
                startActivity(AddFriendActivity.createIntentForType(mActivity, 0, userId));
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * The response, handled in showContentView, opens a screen with qrVo. The field must therefore
     * keep its value until the reply arrives, and a new scan before then replaces it.
     */
    private void requestQrCodeState() {
        switch (qrVo.type) {
            case "3": {
                presenter.setNeedDialog(true);
                presenter.postData("api/user_money/get_qrcode_state.html", new CategoryRequest().build(), null, QrCodeStatusVo.class);
                break;
            }

            case "4": {
                presenter.setNeedDialog(true);
                presenter.postData("api/v196.blockchain_transfer_accounts/get_qrcode_state.html", new CategoryRequest().build(), new ParamsBuilder().put("qianbao_id", qrVo.qianbao_id).build(), QrCodeStatusVo.class);
                break;
            }
        }
    }

    /**
     * Fetches the group's info, opens the group chat, adds the group to the local database if it
     * is not there yet, and then refreshes its member avatars.
     */
    private void openGroupChat(String groupId) {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(groupId);
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Log.i("zhbim", "获取群资料成功");
                if (v2TIMGroupInfoResults.size() != 0) {
                    V2TIMGroupInfo v2TIMGroupInfo = v2TIMGroupInfoResults.get(0).getGroupInfo();
                    ChatInfo info = new ChatInfo();
                    info.setType(2);
                    info.setChatName(v2TIMGroupInfo.getGroupName());
                    info.setId(groupId);
                    startActivity(ChatActivity.newIntent(mActivity, info, 0));

                    boolean flag = DatabaseUtils.hasGroup(groupId);
                    if (!flag) {
                        GroupInfoVo vo = new GroupInfoVo();
                        vo.groupId = v2TIMGroupInfo.getGroupID();
                        vo.groupName = v2TIMGroupInfo.getGroupName();
                        DatabaseUtils.saveGroup(vo);


                    }
                    fetchGroupMemberFaces(groupId);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群资料失败" + code + desc);
            }
        });
    }

    private void loadJoinedGroups() {
        WrapperApplication.getV2TIMManager();
        // Every joined group is written to the local database, then a separate member-list request
        // runs for each one to store its avatar URLs. N groups mean N extra requests.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groupInfoList) {
                Log.i("zhbim", "获取群组成功" + groupInfoList.size());
                List<GroupInfoVo> temp = new ArrayList<>();
                for (int i = 0; i < groupInfoList.size(); i++) {
                    GroupInfoVo vo = new GroupInfoVo();
                    vo.groupId = groupInfoList.get(i).getGroupID();
                    vo.groupName = groupInfoList.get(i).getGroupName();
                    temp.add(vo);
                    DatabaseUtils.saveGroup(vo);
                }

                for (int i = 0; i < temp.size(); i++) {

                    fetchGroupMemberFaces(temp.get(i).groupId);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群组失败" + code + desc);
            }
        });
    }

    private void fetchGroupMemberFaces(String groupId) {
        try {
            WrapperApplication.getV2TIMManager();
            // Starts at sequence 0 with filter 0, so only the first page the SDK returns is used.
            // Exceptions thrown while sending the request are caught and ignored.
            V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                @Override
                public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                    // Example: a group of 12 members stores the first 9 face URLs in list order,
                    // and a group of 4 stores all 4.
                    List<V2TIMGroupMemberFullInfo> tempCache = v2TIMGroupMemberInfoResult.getMemberInfoList();
                    List<String> temp = new ArrayList<>();
                    // 最多取前 9 个成员头像
                    int length = tempCache.size() > 9 ? 9 : tempCache.size();
                    for (int i = 0; i < length; i++) {
                        temp.add(tempCache.get(i).getFaceUrl());
                    }
                    DatabaseUtils.updateGroupUrls(groupId, temp);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "获取群成员失败" + code + desc);
                }
            });
        } catch (Exception e) {

        }

    }

    public void syncFriendList() {

        // The local friend table is emptied before the request goes out. It stays empty until
        // onSuccess saves the new list, or stays empty if the request fails.
        DatabaseUtils.clearFriends();
        List<FriendBean> temp = new ArrayList<>();
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfolist) {
                Log.i("zhbim", "getFriendList onSuccess onSuccess");
                for (V2TIMFriendInfo friendInfo : v2TIMFriendInfolist) {
                    V2TIMUserFullInfo userProfile = friendInfo.getUserProfile();
                    FriendBean friendBean = new FriendBean();
                    friendBean.identifier = friendInfo.getUserID();
                    // The display name prefers the friend remark and falls back to the profile
                    // nickname, while noteName keeps the raw remark. The index letter is derived
                    // from whichever name was chosen.
                    friendBean.nickName = !TextUtils.isEmpty(friendInfo.getFriendRemark()) ? friendInfo.getFriendRemark() : userProfile.getNickName();
                    friendBean.noteName = friendInfo.getFriendRemark();
                    friendBean.faceUrl = userProfile.getFaceUrl();
                    friendBean.gender = userProfile.getGender();
                    friendBean.selfSignature = userProfile.getSelfSignature();
                    Map<String, byte[]> customInfo = userProfile.getCustomInfo();
                    // Custom profile fields arrive as bytes and are decoded with the platform's
                    // default charset. A missing key becomes an empty string.
                    friendBean.appNo = customInfo.get("appNo") != null ? new String(customInfo.get("appNo")) : "";
                    friendBean.Location = customInfo.get("Location") != null ? new String(customInfo.get("Location")) : "";
                    friendBean.isYinsi = userProfile.getLevel();

                    friendBean.headLetter = String.valueOf(HeadLetterUtils.getHeadLetter(friendBean.nickName));
                    friendBean.headLetterStr = friendBean.headLetter;
                    temp.add(friendBean);
                }
                DatabaseUtils.saveFriends(temp);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + code + ", desc = " + desc);
            }
        });


    }

    /**
     * Shows a toast, then a notification that reopens MainActivity when tapped.
     * SystemClock.uptimeMillis serves as the PendingIntent request code, so each posting gets a
     * separate PendingIntent.
     */
    public void showNotification() {
        ToastUtil.toastShortMessage(getString(R.string.s_interfaces_may));
        notificationManager = (NotificationManager) this.mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(false);
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this.mActivity, commonChannelId);
            // On API 26+ the notification removes itself after 60000 ms. Older versions have no
            // automatic timeout.
            builder.setTimeoutAfter(60000);
        } else {
            builder = new Notification.Builder(this.mActivity);
        }
        builder.setOnlyAlertOnce(true);
        builder.setTicker(getString(R.string.app_name)).setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(R.string.s_use_with_caution));
        builder.setContentText(getString(R.string.s_switched_back));

        builder.setSmallIcon(R.mipmap.ic_launcher);
        Intent intent = new Intent(this.mActivity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mActivity, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // This assignment replaces every flag the builder set with FLAG_ONLY_ALERT_ONCE alone.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before API 26 sound and vibration are set on the notification itself. The pattern is
            // a 0 ms delay, then 1000 ms on and 1000 ms off, alternating.
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.vibrate = new long[]{0, 1000, 1000, 1000, 1000};
        }
        notificationManager.notify(callChannelId, callNotificationId, notification);
    }

    private void createNotificationChannel(boolean isCall) {
        // Does nothing unless notificationManager has been set, as showNotification does right
        // before calling it. Below API 26 channels do not exist, so nothing happens either.
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            if (isCall) {
                channel = new NotificationChannel(callChannelId, "音视频邀请消息通知", NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), null);
                channel.setDescription("当程序处于后台时新的来电消息会通过通知栏提醒用户");
                channel.setVibrationPattern(new long[]{0, 1000, 1000, 1000, 1000});
            } else {
                channel = new NotificationChannel(commonChannelId, "新普通消息通知", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("当程序处于后台时新消息会通过通知栏提醒用户");
            }

            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Creating a channel whose id already exists does not change the sound, vibration or
            // importance the user already has for it.
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void loadSocialNotices() {

        // The reply stores the unread notice count and the latest notice time in MMKV for the
        // social-circle screens.
        presenter.postData("api/social_circle/get_not_ready_notice_info.html", new CategoryRequest().build(), new ParamsBuilder().build(), NoticeVoV2.class);
    }

    /**
     * tabIndex is a fragments index; onSelectCityEvent passes findTabIndex(0). An empty name or
     * code shows nothing. The previous positioning city is read before the dialog opens, so
     * confirming can keep it as this_address_*.
     */
    private void showSwitchCityDialog(final int tabIndex, final String name, final String code) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
            return;
        }
        final String oldAddressName = kvStore.decodeString("positioning_city");
        final String oldAddressCode = kvStore.decodeString("positioning_city_code");
        BaseDialog dialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_show_positioning;
            }

            @Override
            public void help(ViewHelper2 view) {
                view.setText(R.id.tv_positioning_txt, MainActivity.this.getString(R.string.s_switch_city) + '"' + name + '"');
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.tv_confirm) {

                            // Confirm saves the new city, keeps the old one as this_address_*,
                            // clears the selected address and refreshes the fragment with code 20.
                            // It then posts KeyValue(1), which onSelectCityEvent ignores, so the
                            // dialog does not open again.
                            kvStore.encode("positioning_city", name);
                            kvStore.encode("positioning_city_code", code);
                            kvStore.encode("this_address_name", oldAddressName);
                            kvStore.encode("this_address_code", oldAddressCode);
                            kvStore.encode("selected_address_name", "");
                            kvStore.encode("selected_address_code", "");
                            BaseMvpFragment fragment = fragments.get(tabIndex);
                            fragment.onActivityResult(0, 20, null);
                            EventBus.getDefault().post(new KeyValue(1));
                            dismiss();
                        } else if (id == R.id.tv_cancel) {
                            // Cancel still saves the new positioning city and refreshes the
                            // fragment, but keeps the address fields and posts no event.
                            kvStore.encode("positioning_city", name);
                            kvStore.encode("positioning_city_code", code);
                            BaseMvpFragment fragment1 = fragments.get(tabIndex);
                            fragment1.onActivityResult(0, 20, null);
                            dismiss();
                        }

                    }
                };

                view.setOnClickListener(listener, R.id.tv_cancel, R.id.tv_confirm);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        };
        dialog.show();

    }

    @Subscribe
    public void onImEvent(ImEvent event) {
        //聊天信息变更
        if (event.im_State == 11) {
            for (int i = 0; i < mTabBar.getCount(); i++) {
                if (mTabBar.getTabItem(i).getTabId() == 3) {
                    mTabBar.getTabItem(i).setMessage(event.unreadNumber);
                    AppBadgeHelper.setBadgeCount(mActivity, event.unreadNumber,0);
                }
            }
        } else if (event.im_State == 3) {
            forceLogout();
        } else if (event.im_State == 6) {
            // State 6 puts the stored new-friend count on TabBar position 1. This is a position,
            // not a tab id, and it is skipped in shop mode.
            if (configs.shop_mode != 1) {
                int friendCount = WrapperApplication.getDefaultMmkv().decodeInt("new_friend_number", 0);
                mTabBar.getTabItem(1).setMessage(friendCount);
            }
        } else if (event.im_State == 16) {
            // State 16 refreshes one group's avatars, and state 26 rebuilds the local friend
            // table.
            fetchGroupMemberFaces(event.groupId);
        }
        else if(event.im_State==26)
        {
            syncFriendList();
        }
    }

    @Subscribe
    public void onImGroupEvent(ImGroupEvent event) {
        // Group states 1 and 2 record the group locally if it is new and refresh its avatars.
        // State 8 passes the event's QR payload through the same path as a camera scan.
        if (event.imGroup_state == 2 || event.imGroup_state == 1) {

            if (!DatabaseUtils.hasGroup(event.groupID)) {
                GroupInfoVo vo = new GroupInfoVo();
                vo.groupId = event.groupID;
                vo.groupName = event.groupName;
                DatabaseUtils.saveGroup(vo);
            }
            fetchGroupMemberFaces(event.groupID);
        } else if (event.imGroup_state == 8) {
            handleScanResult(event.qr_data);
        }

    }

    @Subscribe
    public void onSelectCityEvent(KeyValue code) {
        // Code 1 is the event this activity posts after a confirmed city switch. It is ignored so
        // the dialog does not reopen.
        if (code.code == 1) {
            return;
        }
        int index = findTabIndex(0);

        showSwitchCityDialog(index, code.key, code.value);
    }

    @Subscribe
    public void onBackgroundEvent(BackgroundEvent event) {
        // A BackgroundEvent posts the background-warning notification.
        showNotification();
    }

    @Subscribe
    public void onCallEvent(CallEvent event) {
        // Lets call code trigger an invite replay without waiting for onResume.
        handleCallResume();
    }

    @Subscribe
    public void onStepEvent(OpenStepEvent event) {
        startStepCounting();
    }

    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        // Login starts polling and step uploads. Logout cancels only the heartbeat, so a running
        // step timer keeps going until onDestroy.
        if (event.isLogin) {
            startHeartbeat();
            startStepCounting();
        } else {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }
    }

    @Subscribe
    public void onTabEvent(CodeHolder event) {
        // event.code is used directly as a pager index.
        switchTab(event.code, 0);
    }


    @Override
    public void onDestroy() {
        Log.i("zhbno","MainActivity_onDestroy");
        // Tab 0 is told with code 22 first, while its fragment still exists. Then the timers and
        // the sensor listener are stopped. The heartbeat is static, so this also stops it for any
        // other MainActivity instance.
        dispatchFragmentResult(0, 22);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (sensorManager != null&&stepListener != null)
        {
            sensorManager.unregisterListener(stepListener);
        }
        if (stepTimer != null)
        {
            stepTimer.cancel();
            stepTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("zhbvideo","onResume MainActivity0000");
        // Remembers a call model sent to the running instance. onResume, which follows
        // onNewIntent, replays it. When the extra is missing this is null, and handleCallResume
        // uses its other branches.
        callModel= (CallModel) intent.getSerializableExtra("chatInfo");
    }

    @Override
    public void onBackPressedSupport() {
        // Shifts the window left and records now. Example: a press at 10000 gives [0,10000], 0 is
        // not above 8500, so a toast appears. A second press at 11000 gives [10000,11000], 10000 >
        // 9500, so the app exits.
        System.arraycopy(backPressTimestamps, 1, backPressTimestamps, 0, backPressTimestamps.length - 1);
        backPressTimestamps[backPressTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (backPressTimestamps[0] > SystemClock.uptimeMillis() - 1500) {
            // The app's activity list is cleared before the default back handling finishes this
            // activity.
            WrapperApplication.activities.clear();
            super.onBackPressedSupport();
        } else {
            showToast(getString(R.string.s_exit_application));
        }
    }



    @Override
    public void showContentView(String url, BaseVo result) {

        // Responses are matched by URL substring. Each endpoint path is distinct, including the
        // two get_qrcode_state paths, so at most one branch runs.
        if (url.contains("api/v196.blockchain_red_envelope/get_config.html")) {

            WrapperApplication.setRedEnvelope((RedEnvelopeVo) result);

        }
       else if (url.contains("api/tokens/get_token.html"))
        {
            // The token is saved before the config request because that request depends on it.
            PrefsHelper.put(mActivity, "Token", result.dataStr);
            requestAppConfigs(false);
        }

        else if (url.contains("api/v190.common/get_app_configs.html")) {
            // New configs are applied, and the home tab is then told to refresh with code 1.
            applyAppConfigs((ConfigsVo) result);
            if (fragments != null && fragments.size() != 0) {
                int index = findTabIndex(0);
                if (index > -1) {
                    fragments.get(index).onActivityResult(0, 1, null);
                }
            }
        } else if (url.contains("api/common/update_um_token.html")) {
            // This response forces the same logout as forceLogout: member and IM signature
            // cleared, logout broadcast, restart with type 3.
            WrapperApplication.setMember(null);

            EventBus.getDefault().post(new LoginSuccessEvent(false));
            CacheStore.put("im_user_sig", "");
            startActivity(createIntentWithType(mActivity, 3));
        } else if (url.contains("api/user/get_user_info")) {
            UserInfoIdVo vo = (UserInfoIdVo) result;
            // Needs cached user info. Only auth_status is merged into it before it is saved back.
            UserInfoVo userInfoVo = WrapperApplication.getUserInfo();
            userInfoVo.auth_status = vo.auth_status;
            WrapperApplication.setUserInfo(userInfoVo);
        } else if (url.contains("api/common/submit_user_active.html")) {
            kvStore.encode("this_active_time", System.currentTimeMillis());
            kvStore.encode("this_active_time_ok", true);
        } else if (url.contains("api/social_circle/get_not_ready_notice_info.html")) {
            NoticeVoV2 temp = (NoticeVoV2) result;
            kvStore.encode("unread_number", temp.notice_num);
            kvStore.encode("last_time", temp.date_time);
        } else if (url.contains("api/user_money/get_qrcode_state.html")) {
            QrCodeStatusVo status = (QrCodeStatusVo) result;
            // lq_qrcode_open 1 allows collecting money through the scanned code, any other value
            // shows the unavailable toast. The wallet-transfer branch below uses qrcode_open the
            // same way.
            if (status.lq_qrcode_open == 1) {
                startActivity(CollectionActivity.newIntent(mActivity, qrVo));
            } else {
                showToast(getString(R.string.s_gn_no),R.mipmap.bukeyon);
            }
        } else if (url.contains("api/v196.blockchain_transfer_accounts/get_qrcode_state.html")) {
            QrCodeStatusVo status = (QrCodeStatusVo) result;
            if (status.qrcode_open == 1) {
                startActivity(QrTransferActivity.buildIntent(mActivity, qrVo));
            } else {
                showToast(getString(R.string.s_gn_no),R.mipmap.bukeyon);
            }
        }
    }




    @Override
    public void onNetworkChanged(boolean isAvailable) {
        // Regaining a network starts the token and config chain again. Losing it does nothing
        // here.
        if(isAvailable){
            requestToken();
        }
    }



    @Override
    public void onADReceive() {
        logAdEvent("onADReceive");
        // Shown as soon as it is received. The daily counter is updated later, in onVideoStart or
        // onRenderSuccess.
        interstitialAd.show();
    }

    @Override
    public void onVideoCached() {
        logAdEvent("onVideoCached");
    }

    @Override
    public void onNoAD(AdError error) {
        logAdEvent("onNoAD");
    }

    @Override
    public void onADOpened() {
        logAdEvent("onADOpened");
    }

    @Override
    public void onADExposure() {
        logAdEvent("onADExposure");
    }

    @Override
    public void onADClicked() {
        logAdEvent("onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        logAdEvent("onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        logAdEvent("onADClosed");
    }

    @Override
    public void onVideoInit() {
        logAdEvent("onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        logAdEvent("onVideoLoading");
    }

    @Override
    public void onVideoReady(long videoDuration) {
        logAdEvent("onVideoReady");
    }

    @Override
    public void onVideoStart() {
        logAdEvent("onZjAdShow:");

        // Counts one shown interstitial for today's cap and stamps the time that initView's
        // interval check compares against.
        int count = WrapperApplication.getDefaultMmkv().decodeInt("this_ad_plaque") + 1;

        WrapperApplication.getDefaultMmkv().encode("this_ad_plaque", count);
        WrapperApplication.getDefaultMmkv().encode("this_ad_plaque_last_open_time", System.currentTimeMillis());


        logAdEvent("onVideoStart");
    }

    @Override
    public void onVideoPause() {
        logAdEvent("onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        logAdEvent("onVideoComplete");
    }

    @Override
    public void onVideoError(AdError error) {
        logAdEvent("onVideoError");
    }

    @Override
    public void onVideoPageOpen() {
        logAdEvent("onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose() {
        logAdEvent("onVideoPageClose");
    }

    private UnifiedInterstitialAD createGdtInterstitial() {
        // Any earlier ad is closed and destroyed before being replaced, and adShowing is reset for
        // the new one. This activity serves as both its ad listener and its media listener.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        adShowing = false;
        interstitialAd = new UnifiedInterstitialAD(this, configs.ad_app_index_key, this);
        interstitialAd.setMediaListener(this);
        interstitialAd.setLoadAdParams(UiUtils.buildLoadAdParams("interstitial"));
        return interstitialAd;
    }

    @Override
    public void onRenderSuccess() {
        logAdEvent("onZjAdShow:");
        // Updates the same daily count and last-open stamp as onVideoStart, then tries to show the
        // ad.
        int count = WrapperApplication.getDefaultMmkv().decodeInt("this_ad_plaque") + 1;
        WrapperApplication.getDefaultMmkv().encode("this_ad_plaque", count);
        WrapperApplication.getDefaultMmkv().encode("this_ad_plaque_last_open_time", System.currentTimeMillis());
        logAdEvent("onRenderSuccess");
        showAdIfReady();
    }

    @Override
    public void onRenderFail() {
        logAdEvent("onRenderFail");
    }

    private void logAdEvent(String value) {
        // Every ad callback logs under tag "zhbzja" together with the package name.
        Log.i("zhbzja", "msg==" + value + "当前包名" + getPackageName());
    }

    private void showAdIfReady() {
        // Shows the ad only if it exists, the SDK still reports it as valid, and adShowing is
        // false.
        if (interstitialAd != null && interstitialAd.isValid() && !adShowing) {
            interstitialAd.show();
        }
    }
}
