/*
 * Robolectric tests that open WebViewActivity against a local backend and act as the loaded page.
 * Each test logs in, builds the activity for platform P2001 through open(), then calls the page
 * bridge through pageCalls. The tests then check what the activity did: the loaded URL and user
 * agent, the JavaScript it evaluated back into the page, the dialogs and toasts it showed, the
 * activities it started and the rows it left in the backend store. setUp must run before open(),
 * because open() reads the url field that setUp fills.
 */
package com.example.chaoyun.module.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.map.MapActivity;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.videoplayer.activity.VideoViewActivityV3;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** The web container: a platform's page opens in it, and what the page asks through valrabex_app gets done. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Page address shared by every test, built in setUp from the backend host plus the platform
     * page path.
     */
    private String url;

    @Before
    public void setUp() {
        // The backend is started and the member is logged in before the URL is derived, so the
        // page and all later requests go to the same local server.
        TestSupport.startBackend();
        TestSupport.login("13800000001", "123456");
        url = BackendServer.start(BackendServer.DEFAULT_PORT).host() + "mobile/platform/P2001.html";
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void platformPageOpensWithItsUrlAndTheAppParamsInTheUserAgent() {
        WebViewActivity activity = open();
        assertEquals(url, web(activity).getLastLoadedUrl());
        // the page's container has the room below the title bar
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The height is only meaningful after the 100 ms idle above, which lets layout run; before
        // that the container can still be zero high.
        assertTrue(activity.layout_container.getHeight() > 300);
        assertNotNull(web(activity).getJavascriptInterface("valrabex_app"));
        // the page learns the app's common params and the platform from the user agent
        String ua = activity.agentWeb.getWebCreator().getWebView().getSettings().getUserAgentString();
        assertTrue(ua.contains("isapp_super_cloud_app"));
        // The params sit between the first and last "___" markers in the user agent; the +3 skips
        // the three underscores of the opening marker, and the text in between is Base64-decoded.
        String params = new String(Base64.decode(ua.substring(ua.indexOf("___") + 3, ua.lastIndexOf("___")), Base64.DEFAULT));
        assertTrue(params, params.contains("platform_num=P2001"));
    }

    @Test
    public void authCodeTheMemberAllowsGoesBackToThePageAndIsNotAskedAgain() {
        WebViewActivity activity = open();
        // event names the action and value holds its arguments; callback names the script function
        // that gets the result, and callback_name is passed back as its first argument, as the
        // assertion below shows.
        String getAuthCode = "{\"event\":\"getAuthCode\",\"value\":{\"platform_num\":\"P2001\",\"callback_name\":\"auth\"},\"callback\":\"onAuth\"}";
        pageCalls(activity, getAuthCode);
        // the first time the member is asked (once the code has arrived, after the dialog's delay)
        TestSupport.waitForRequests();
        // The 600 ms idle lets the dialog's delay run out so that the dialog is actually shown.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Dialog dialog = TestSupport.shownDialog(R.id.tv_auth_allow);
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_auth_allow).performClick();
        // The result comes back as AppSdk["onAuth"]("auth", …), with the newest stored code
        // inside.
        assertTrue(web(activity).getLastEvaluatedJavascript().startsWith("AppSdk[\"onAuth\"](\"auth\","));
        assertTrue(web(activity).getLastEvaluatedJavascript().contains(lastAuthCode()));

        // once allowed, the next code goes to the page without asking
        int dialogs = ShadowDialog.getShownDialogs().size();
        pageCalls(activity, getAuthCode);
        TestSupport.waitForRequests();
        // Each getAuthCode request stores its own row, so there are two rows after two calls, and
        // lastAuthCode reads the second one.
        assertEquals(2, BackendServer.store().table("platform_auths").size());
        assertTrue(web(activity).getLastEvaluatedJavascript().contains(lastAuthCode()));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sharingShowsThePagesButtonsAndSavesTheFavourite() {
        WebViewActivity activity = open();
        pageCalls(activity, "{\"event\":\"setShare\",\"callback\":\"onShare\",\"value\":{\"url\":\"" + url
                + "\",\"title\":\"深圳美食汇\",\"show_btns\":[\"weixin\",\"favorite\",\"copy_link\"],\"callback_name\":\"share\"}}");
        activity.findViewById(R.id.iv_title_right).performClick();
        ShadowLooper.idleMainLooper();
        // The share sheet is a fragment, found here by its tag.
        ShareDialog dialog = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < dialog.mAdapter.getItemCount(); i++) {
            shown.add(dialog.mAdapter.getItem(i).webId);
        }
        // "send to a friend" always leads
        assertEquals(List.of("sendFriend", "weixin", "favorite", "copy_link"), shown);

        // saving asks for a name, then the server keeps the page under it
        int toasts = ShadowToast.shownToastCount();
        // Index 2 is "favorite" in the list checked above.
        activity.onShareSelected(dialog.mAdapter.getItem(2));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_fill_in_link)).setText("美食汇首页");
        nameDialog.findViewById(R.id.tv_save_link_name).performClick();
        // Saving finishes asynchronously, so the test waits until a toast beyond the earlier count
        // appears.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        List<JsonObject> saved = BackendServer.store().where("favorites", "user_id", "10001");
        // Only outer favourites with this page's URL are kept, so other favourites of user 10001
        // cannot affect the count.
        saved.removeIf(f -> !f.get("type").getAsString().equals("outer") || !f.get("url").getAsString().equals(url));
        assertEquals(1, saved.size());
        assertEquals("美食汇首页", saved.get(0).get("title").getAsString());
        assertEquals(activity.getString(R.string.s_collection_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOpensTheMapAtItsPlace() {
        WebViewActivity activity = open();
        pageCalls(activity, "{\"event\":\"openMap\",\"value\":{\"latitude\":22.5401,\"longitude\":114.0602,\"scale\":16,"
                + "\"name\":\"深圳美食汇\",\"address\":\"深圳市福田区福华路88号\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(22.5401, started.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.0602, started.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("深圳美食汇", started.getStringExtra("name"));
    }

    @Test
    public void anEmptyPageMessageIsLeftAlone() {
        WebViewActivity activity = open();
        // An empty message must not crash or close the activity.
        pageCalls(activity, "");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageAsksTheCustomersRewardVideoWhichIsDownloadedAndPlayedWithItsAdvert() {
        // the storage permissions and all-files access (looked up for the first external storage, by the app's uid)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("storage");
        // Mapping the app's uid to its package lets an all-files-access lookup by uid find this
        // app.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        WebViewActivity activity = open();
        pageCalls(activity, "{\"event\":\"openJuheAd\",\"value\":{\"type\":\"2\",\"adid\":\"9001\"}}");
        Intent started = TestSupport.nextStarted();
        assertEquals(VideoViewActivityV3.class.getName(), started.getComponent().getClassName());
        VideoViewActivityV3 player = Robolectric.buildActivity(VideoViewActivityV3.class, started).setup().get();
        // The duration and advert text come from the backend's data for this advert.
        assertEquals(15, player.adDuration);
        assertEquals("城市生活节 全场五折", player.tv_vd_ad_text.getText().toString());
        // Playback starts only after the download, so the test polls for it rather than asserting
        // at once.
        TestSupport.waitUntil(() -> player.adPlaying);
    }

    @Test
    public void pageAsksAFullScreenBaiduInterstitialWhichLoads() {
        // commit() writes synchronously, so the flag is already stored when the activity is
        // created below.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("interstitial_full", true).commit();
        WebViewActivity activity = open();
        // Config fields are changed after open() but before the page call, so the ad request made
        // during that call uses them.
        activity.configs.out_ad_platform = 4;
        activity.configs.ad_app_index_key = "5001";
        pageCalls(activity, "{\"event\":\"openJuheAd\",\"value\":{\"type\":\"1\"}}");
        // the page goes full screen for the interstitial, whose request goes out
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.baiduInterstitialAd);
    }

    @Test
    public void aPlatformWithGpsLoadsItsPageWithTheFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Passing 1 sets is_open_gps, which makes the activity send a location header with the
        // page request.
        WebViewActivity activity = open(1);
        // the stand-in's fix (central Shenzhen) goes with the page as "longitude,latitude"
        assertEquals("114.057865,22.543096", web(activity).getLastAdditionalHttpHeaders().get("appgps"));
    }

    @Test
    public void aLoginBeforeThePageAsksAnythingReopensThePage() {
        WebViewActivity activity = open();
        // A login event finishes this activity and starts a fresh WebViewActivity, which reloads
        // the page.
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        assertTrue(activity.isFinishing());
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * GPS is off unless a test asks for it.
     */
    private WebViewActivity open() {
        return open(0);
    }

    private WebViewActivity open(int isOpenGps) {
        WebParameterVo vo = new WebParameterVo();
        // The chained assignment gives id and platform_num the same value, and title and
        // platform_name likewise.
        vo.id = vo.platform_num = "P2001";
        vo.is_open_gps = isOpenGps;
        vo.title = vo.platform_name = "深圳美食汇";
        vo.loadUrl = url;
        Intent intent = WebViewActivity.createIntentWithForward(RuntimeEnvironment.getApplication(), vo, 2, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // the page loads once the outer-app schemes are known
        TestSupport.waitUntil(() -> activity.agentWeb != null);
        return activity;
    }

    private static ShadowWebView web(WebViewActivity activity) {
        // The shadow of AgentWeb's WebView records the last loaded URL, evaluated script and extra
        // headers that the tests read.
        return shadowOf(activity.agentWeb.getWebCreator().getWebView());
    }

    /** What the page's script does: valrabex_app.test(JSON.stringify(message)). */
    private static void pageCalls(WebViewActivity activity, String message) {
        ((WebViewActivity.JsBridge) web(activity).getJavascriptInterface("valrabex_app")).test(message);
        ShadowLooper.idleMainLooper();
    }

    private static String lastAuthCode() {
        List<JsonObject> auths = BackendServer.store().table("platform_auths");
        // The last row is the newest code; on an empty table get(-1) throws, which fails the test.
        return auths.get(auths.size() - 1).get("auth_code").getAsString();
    }
}
