package com.example.chaoyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Intent;
import android.widget.TextView;

import com.example.chaoyun.module.im.ImScreensTest;
import com.example.chaoyun.util.CacheStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrabex.wrapper.vo.ConfigsVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ad.splash.core.AdDispatcher;
import app.core.AppConfig;
import backend.BackendServer;
import backend.Store;

/**
 * The start: SplashActivity asks for the privacy consent, loads the app configs from the server and
 * opens the screen they name.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartAsksConsentThenLoadsConfigsAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = TestSupport.shownDialog(R.id.tv_agree);
        assertNotNull("the privacy consent is asked on a fresh install", consent);

        // agreeing without ticking the box is refused
        consent.findViewById(R.id.tv_agree).performClick();
        assertEquals(app.getString(R.string.s_please_agreement), ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) CacheStore.get("agreement", false));

        consent.findViewById(R.id.ll_agreements).performClick();
        consent.findViewById(R.id.tv_agree).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((Boolean) CacheStore.get("agreement", false));
        // the server's configs are kept, with is_saas forced to 0
        assertEquals("supernf", WrapperApplication.getConfigs().app_label);
        assertEquals(0, WrapperApplication.getConfigs().is_saas);
        assertTrue(splash.isFinishing());

        // later starts skip the consent
        TestSupport.freshApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(TestSupport.shownDialog(R.id.tv_agree));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void configsThatCannotBeLoadedShowTheNetworkDialog() {
        CacheStore.put("agreement", true);
        BackendServer.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitUntil(() -> TestSupport.shownDialog(R.id.dialog_prompt) != null);
        Dialog dialog = TestSupport.shownDialog(R.id.dialog_prompt);
        assertEquals(app.getString(R.string.s_network_anomalies),
                ((TextView) dialog.findViewById(R.id.dialog_prompt)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.findViewById(R.id.tv_determine).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theConfigsPickTheScreenAfterTheSplash() {
        CacheStore.put("agreement", true);
        JsonObject configs = BackendServer.store().object("configs");

        // shop mode needs a logged-in user
        configs.addProperty("shop_mode", 1);
        assertEquals(LoginActivity.class.getName(), startAndFollow());
        configs.addProperty("shop_mode", 0);

        // guide pages come first when the server has links
        JsonArray links = new JsonArray();
        JsonObject link = new JsonObject();
        link.addProperty("url", "guide.html");
        links.add(link);
        configs.add("links", links);
        assertEquals(AdvertisingActivity.class.getName(), startAndFollow());
        configs.add("links", new JsonArray());

        // the start ad, until the day's cap is reached
        configs.addProperty("ad_app_start_status", 1);
        configs.addProperty("ad_app_start_one_day_times", 2);
        CacheStore.put("this_ad_time", System.currentTimeMillis());
        CacheStore.put("this_ad_opening", 1);
        assertEquals(SplashAdvertisingActivity.class.getName(), startAndFollow());
        CacheStore.put("this_ad_opening", 2);
        assertEquals(MainActivity.class.getName(), startAndFollow());
        // a new day starts the count again
        CacheStore.put("this_ad_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertEquals(SplashAdvertisingActivity.class.getName(), startAndFollow());
        assertEquals(0, (int) CacheStore.get("this_ad_opening", -1));
    }

    @Test
    public void aStartAdThatDoesNotComeGivesWayToTheNextScreen() {
        // no ad fills here: the Baidu (4) and Kuaishou (3) splash report no fill; platform 2 has no splash
        for (int platform : new int[]{4, 3, 2}) {
            TestSupport.freshApp();
            ConfigsVo configs = new Gson().fromJson(BackendServer.store().object("configs"), ConfigsVo.class);
            configs.out_ad_platform = platform;
            configs.ad_app_start_key = "4001";
            WrapperApplication.setConfigs(configs);
            SplashAdvertisingActivity ad = Robolectric.buildActivity(SplashAdvertisingActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            assertTrue(ad.isFinishing());
        }
        // Baidu's splash asked its template (SplashAdController), whose no fill came from the ad core
        assertTrue(ShadowLog.getLogsForTag("zhbzja").stream()
                .anyMatch(log -> log.msg.startsWith("msg== 百度 onAdFailed:" + AdDispatcher.NO_AD_MSG)));
    }

    @Test
    public void aChangedServerWipesTheStoredData() {
        String host = AppConfig.developBaseUrl;
        // first run: the version and host are written, nothing is wiped
        CacheStore.put("agreement", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.nextStarted();
        assertEquals(197002, (int) CacheStore.get("version_code", 0));
        assertEquals(host, CacheStore.get("app_host", ""));
        assertTrue((Boolean) CacheStore.get("agreement", false));

        // data stored for another server is wiped: the consent is asked again
        TestSupport.freshApp();
        CacheStore.put("app_host", "http://old.example/");
        // written to the file, as time does on a device
        QueuedWork.waitToFinish();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse((Boolean) CacheStore.get("agreement", false));
        assertNotNull(TestSupport.shownDialog(R.id.tv_agree));
        assertEquals(host, CacheStore.get("app_host", ""));
        assertEquals(197002, (int) CacheStore.get("version_code", 0));
    }

    @Test
    public void aClearedChatWithAFullPageOfLaterMessagesKeepsThemAndIsDone() {
        // 张伟 cleared the chat with 李娜 for both sides, then sent her 17 more: 21 messages, none before the clear
        for (int i = 0; i < 17; i++) {
            ImScreensTest.sendText("10001", "10002", "第" + i + "条");
        }
        synchronized (BackendServer.store()) {
            BackendServer.store().table("clear_msgs").add(Store.obj("from_user_id", "10001", "to_user_id", "10002", "create_time", 1));
        }
        TestSupport.login("13800000002", "123456");
        TestSupport.logoutIm();
        CacheStore.put("agreement", true);
        // her next start goes through the chat page by page, deletes none of them and tells the server it is done
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil(() -> BackendServer.store().table("clear_msgs").isEmpty());
        for (JsonObject message : BackendServer.store().table("messages")) {
            assertFalse(message.toString(), message.has("hidden_for") && message.get("hidden_for").toString().contains("10002"));
        }
        TestSupport.settle();
    }

    /** Starts the splash and answers the class of the screen it opens. */
    private static String startAndFollow() {
        TestSupport.freshApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestSupport.nextStarted().getComponent().getClassName();
    }
}
