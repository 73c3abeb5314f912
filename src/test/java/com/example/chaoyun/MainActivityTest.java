package com.example.chaoyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.TimerTask;
import java.util.stream.Collectors;

import com.example.chaoyun.module.news.MessageFragmentV3;
import com.example.chaoyun.util.CacheStore;
import com.example.chaoyun.module.home.HomeFragmentV3;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.valrabex.wrapper.vo.ConfigsVo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ad.splash.core.AdDispatcher;
import backend.BackendServer;
import backend.Store;
import me.winds.widget.cluster.tabbar.TabBar;

/**
 * The tab host: tabs that need a login or the IM, the forced logout when the IM says the
 * account logged in elsewhere, and the interstitial ad that no ad fills.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        WrapperApplication.setConfigs(new Gson().fromJson(BackendServer.store().object("configs"), ConfigsVo.class));
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void tabsForUsersAskAGuestToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a guest stays on the main screen
        TestSupport.waitForRequests();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // and after the red envelope limits it asks for 5 s later (everyone's: no login needed)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.waitForRequests();
        assertNotNull(WrapperApplication.getRedEnvelope());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TabBar tabs = main.mTabBar;
        assertEquals(0, tabs.getCurrentItemPosition());

        // the messages tab (id 3) needs a login: the login screen opens, the tab stays
        tabs.getTabItem(indexOf(main, 3)).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(0, tabs.getCurrentItemPosition());

        // without the IM the contacts tab (id 1) only says so
        main.configs.im_open_status = 0;
        tabs.getTabItem(indexOf(main, 1)).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_im_not), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs.getCurrentItemPosition());
    }

    @Test
    public void aGuestStaysOnTheVideoHomeWithItsFollowTabAndTheRedEnvelopeLimits() {
        WrapperApplication.getConfigs().app_home_mode = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForRequests();
        // the red envelope limits are asked 5 s after the start, logged in or not
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.waitUntil(() -> WrapperApplication.getRedEnvelope() != null);
        // the follow tab of the video home asks its list as a guest
        HomeFragmentV3 home = (HomeFragmentV3) main.fragments.get(0);
        home.mViewPager.setCurrentItem(0);
        TestSupport.waitForRequests();
        assertEquals(0, home.mViewPager.getCurrentItem());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, main.mTabBar.getCurrentItemPosition());
    }

    @Test
    public void loggedInElsewhereSignsOutAndOffersTheLogin() {
        TestSupport.login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> WrapperApplication.getDefaultMmkv().decodeBool("this_active_time_ok", false));

        EventBus.getDefault().post(new ImEvent(3));
        assertNull(WrapperApplication.getMember());
        assertEquals("", CacheStore.get("im_user_sig", "x"));
        // the main screen starts again (the logged-out tabs may open the login first)
        Intent restart = TestSupport.nextStarted();
        while (!restart.getComponent().getClassName().equals(MainActivity.class.getName())) {
            restart = TestSupport.nextStarted();
        }
        assertEquals(3, restart.getIntExtra("type", 0));

        // the new main screen says why and offers the login
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        Dialog kicked = TestSupport.shownDialog(R.id.tv_determine);
        assertNotNull(kicked);
        TestSupport.dropStarted();
        kicked.findViewById(R.id.tv_determine).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void baiduInterstitialsNoFillReachesTheMainScreensCallback() {
        ConfigsVo configs = WrapperApplication.getConfigs();
        configs.out_ad_platform = 4;
        configs.ad_app_index_status = 1;
        configs.ad_app_index_key = "5001";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the request went through the interstitial template to the ad core, whose no fill came back
        assertNotNull(main.baiduInterstitial);
        List<String> logs = ShadowLog.getLogsForTag("zhbzja").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logs.toString(), logs.stream().anyMatch(msg -> msg.startsWith(
                "msg==百度插屏 onNoAd reason:" + AdDispatcher.NO_AD_MSG + "errorCode:" + AdDispatcher.NO_AD)));
        // and nothing was loaded or shown
        assertFalse(logs.stream().anyMatch(msg -> msg.contains("onADLoaded") || msg.contains("onADExposed")));
    }

    @Test
    public void aFullScreenBaiduInterstitialLoadsOnTheMainScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("interstitial_full", true).commit();
        ConfigsVo configs = WrapperApplication.getConfigs();
        configs.out_ad_platform = 4;
        configs.ad_app_index_status = 1;
        configs.ad_app_index_key = "5001";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen goes full screen for the interstitial, whose request goes out
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(main.baiduInterstitial);
    }

    @Test
    public void theScanOnTheMessagesTabExplainsARefusedCameraAndOpensWhenAllowed() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForRequests();
        main.mTabBar.getTabItem(indexOf(main, 3)).performClick();
        TestSupport.dropStarted();

        // the system's answers to the scan's camera request (code 37), handed to the tab: refused, the tab says
        // why and offers the settings, and no scanner opens
        String[] camera = {Manifest.permission.CAMERA};
        main.onRequestPermissionsResult(37, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.s_camera_permission), shadowOf(MessageFragmentV3.confirmDialog).getMessage().toString());
        TestSupport.waitForRequests();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // allowed, the scanner opens
        main.onRequestPermissionsResult(37, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapBringsTheAppBack() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // the push SDK registered the device; its push server then holds a message for it
        TestSupport.waitUntil(() -> WrapperApplication.getDeviceToken() != null);
        synchronized (BackendServer.store()) {
            BackendServer.store().table("push_messages").add(Store.obj("device_token", WrapperApplication.getDeviceToken(),
                    "message", JsonParser.parseString("{\"display_type\":\"notification\",\"body\":{\"title\":\"新订单\",\"text\":\"您有一笔订单已支付\"}}")));
        }
        // the SDK hands it to the app's push service, which the system starts
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent message = shadowOf(app).getNextStartedService();
        assertEquals(YouMengPushIntentService.class.getName(), message.getComponent().getClassName());
        Robolectric.buildService(YouMengPushIntentService.class, message).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("新订单", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一笔订单已支付", shown.extras.getString(Notification.EXTRA_TEXT));

        // the app in the background (another app's task on top): a tap on the notification brings it to the front
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.baseActivity = other.topActivity = new ComponentName("com.android.launcher", "Launcher");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        ours.baseActivity = ours.topActivity = new ComponentName(app, MainActivity.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ShadowActivityManager system = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        system.setTasks(List.of(other, ours));
        system.setProcesses(List.of(process));
        TestSupport.dropStarted();
        shown.contentIntent.send();
        Intent front = TestSupport.nextStarted();
        assertEquals(SplashActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aFixInAnotherCityThanTheLastOffersToSwitchToIt() {
        // the last fix was in 北京市 (as a fix keeps it); this one (the stand-in's) is in 深圳市
        WrapperApplication.getDefaultMmkv().encode("latitude", 39.9);
        WrapperApplication.getDefaultMmkv().encode("longitude", 116.4);
        WrapperApplication.getDefaultMmkv().encode("positioning_city", "北京市");
        WrapperApplication.getDefaultMmkv().encode("positioning_city_code", "110100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the home's location starts a second after the permission is there
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return TestSupport.shownDialog(R.id.tv_positioning_txt) != null;
        });
        Dialog ask = TestSupport.shownDialog(R.id.tv_positioning_txt);
        assertEquals("是否切换到\"深圳市\"", ((TextView) ask.findViewById(R.id.tv_positioning_txt)).getText().toString());
    }

    @Test
    public void theHeartbeatEndsEachRunSoItsTimerAsksForNewMessagesAgain() throws Exception {
        TestSupport.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimerTask heartbeat = null;
        for (int i = 1; heartbeat == null; i++) {
            Class<?> c = Class.forName(MainActivity.class.getName() + "$" + i);
            if (TimerTask.class.isAssignableFrom(c) && c.getEnclosingMethod().getName().equals("startHeartbeat")) {
                Constructor<?> make = c.getDeclaredConstructors()[0];
                make.setAccessible(true);
                heartbeat = (TimerTask) make.newInstance(main);
            }
        }
        // two runs on the timer's thread, three minutes apart
        TimerTask task = heartbeat;
        Thread timer = new Thread(() -> { task.run(); task.run(); });
        timer.setDaemon(true);
        timer.start();
        timer.join(5000);
        assertFalse(timer.isAlive());
        TestSupport.waitForRequests();
        assertEquals(2, ShadowLog.getLogsForTag("devlogp").stream().filter(log -> log.msg.contains("api/message/get_has_new_msg.html")).count());
    }

    private static int indexOf(MainActivity main, int tabId) {
        for (int i = 0; i < main.visibleTabs.size(); i++) {
            if (main.visibleTabs.get(i).id == tabId) {
                return i;
            }
        }
        throw new AssertionError("no tab " + tabId);
    }
}
