package com.example.chaoyun.module.live;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.home.ui.SelLiveOrVideoDialog;
import com.example.chaoyun.module.live.ui.AnchorAgreementActivity;
import com.example.chaoyun.module.live.ui.ContributionFragment;
import com.example.chaoyun.module.live.ui.GiftDialog;
import com.example.chaoyun.module.live.ui.LiveChangeDetailActivity;
import com.example.chaoyun.module.live.ui.OnLineDialog;
import com.example.chaoyun.module.live.vo.LiveCustomMessageVo;
import com.example.chaoyun.module.live.vo.MessageVo;

import java.time.Duration;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The live jobs through the app's screens against the backend stand-in: an anchor going live ends
 * at the live SDK's licence refusal; a viewer watches, sends a gift (coins move, the contribution
 * list shows it) and the room's chat (barrage) goes through the IM.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // the phone has a camera, which the host screen opens
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void anchorGoingLiveEndsAtTheLicenceRefusal() {
        TestSupport.login("13800000001", "123456");
        // the home's release sheet offers the live to the verified user: first the agreement
        SupportActivity home = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SelLiveOrVideoDialog sheet = SelLiveOrVideoDialog.newInstance(0);
        sheet.show(home.getSupportFragmentManager(), "HomeFragment");
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, sheet.tv_release_live.getVisibility());
        sheet.tv_release_live.performClick();
        Intent agreementIntent = TestSupport.nextStarted();
        assertEquals(AnchorAgreementActivity.class.getName(), agreementIntent.getComponent().getClassName());
        // then the camera, then the host screen (LiveActivity's intent opens V2)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AnchorAgreementActivity agreement = Robolectric.buildActivity(AnchorAgreementActivity.class, agreementIntent).setup().get();
        agreement.findViewById(R.id.tv_agree).performClick();
        Intent hostIntent = shadowOf(agreement).getNextStartedActivity();
        assertEquals(LiveActivityV2.class.getName(), hostIntent.getComponent().getClassName());

        LiveActivityV2 host = Robolectric.buildActivity(LiveActivityV2.class, hostIntent).setup().get();
        waitUntil(() -> host.readyInfo != null);
        assertEquals("张伟的直播间", host.tvCoverName.getText().toString());
        // the host screen's error log (its start, 1000) reaches the log server
        waitUntil(() -> BackendServer.store().find("error_logs", "tag", "live") != null);
        assertEquals("1000", BackendServer.store().find("error_logs", "tag", "live").get("content").getAsString());
        host.findViewById(R.id.tv_begin_live).performClick();
        waitUntil(() -> host.playInfo != null);
        // the app holds no live licence (the manifest gives none): the SDK refuses the push, the screen stays at
        // its preparation
        assertEquals("startRTMPPush: license 校验失败", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, host.rlLivePrepare.getVisibility());
        assertFalse(host.isFinishing());
        // the camera's view fills the screen under the controls
        assertTrue(host.pusherTxCloudView.getHeight() > 0);
    }

    @Test
    public void closedHostScreenNoLongerHearsTheNetwork() {
        TestSupport.login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveActivity host = Robolectric.buildActivity(LiveActivity.class).setup().pause().stop().destroy().get();
        LiveActivityV2 hostV2 = Robolectric.buildActivity(LiveActivityV2.class).setup().pause().stop().destroy().get();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == host.netReceiver || w.broadcastReceiver == hostV2.networkChangeReceiver));
    }

    @Test
    public void anchorsCommentHasItsSensitiveWordsStarred() {
        TestSupport.login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveActivity host = Robolectric.buildActivity(LiveActivity.class).setup().get();
        waitUntil(() -> host.readyInfo != null);
        // the push URL brings the room's IM group, which the countdown has the anchor join
        host.findViewById(R.id.tv_begin_live).performClick();
        waitUntil(() -> host.playInfo != null);
        LiveActivity.invokeJoinGroup(host, host.playInfo.room_id);
        TestSupport.waitForRequests();
        LiveActivity.invokeSendMessage(host, "拒绝赌博", false);
        TestSupport.waitForRequests();
        assertEquals(1, BackendServer.store().where("messages", "group_id", host.playInfo.room_id).stream()
                .filter(m -> "拒绝**".equals(m.has("text") ? m.get("text").getAsString() : "")).count());
    }

    @Test
    public void hostScreensPassOverRoomMessagesThatAreNoCommands() throws InterruptedException {
        TestSupport.login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveActivity host = Robolectric.buildActivity(LiveActivity.class).setup().get();
        waitUntil(() -> host.readyInfo != null);
        LiveActivityV2 hostV2 = Robolectric.buildActivity(LiveActivityV2.class).setup().get();
        waitUntil(() -> hostV2.readyInfo != null);
        // both screens in the room's IM group, as their countdown has them join it, and 李娜 in it too
        host.findViewById(R.id.tv_begin_live).performClick();
        waitUntil(() -> host.playInfo != null);
        String room = host.playInfo.room_id;
        LiveActivity.invokeJoinGroup(host, room);
        LiveActivityV2.invokeJoinGroup(hostV2, room);
        String token = TestSupport.postJson("im/sdk/login", "{\"user_id\":\"10002\",\"usersig\":\"usersig-10002\"}").get("token").getAsString();
        TestSupport.postJson("im/sdk/group_join", "{\"im_token\":\"" + token + "\",\"group_id\":\"" + room + "\"}");
        // a custom message that is no JSON, and one without a method, are passed over; the like count after them shows
        String liveId = "\"live_id\":\"" + host.readyInfo.live_id + "\"";
        sendCustom(token, room, "hello");
        sendCustom(token, room, "{" + liveId + "}");
        sendCustom(token, room, "{" + liveId + ",\"method\":\"update_agree_count\",\"agree_count\":\"3\"}");
        waitImUntil(() -> "3".equals(host.tvLiveLikNumber.getText().toString()) && "3".equals(hostV2.tvLiveLikNumber.getText().toString()));
    }

    @Test
    public void viewerGiftCostsCoinsAndLeadsTheContributionList() throws InterruptedException {
        TestSupport.login("13800000001", "123456");
        LookLiveActivityV2 viewer = openSeedRoom();
        // the gift sheet shows the coins; the first gift (a rose, 1 coin) is sent
        roomView(viewer, R.id.tv_countdown).performClick();
        waitUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("LookLiveActivity") != null);
        GiftDialog gifts = (GiftDialog) viewer.getSupportFragmentManager().findFragmentByTag("LookLiveActivity");
        TextView balance = gifts.getDialog().findViewById(R.id.tv_balance);
        waitUntil(() -> balance.getText().toString().contains("120"));
        RecyclerView grid = gifts.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.tv_send).performClick();
        waitUntil(() -> balance.getText().toString().contains("119"));
        assertEquals(119, coins("10001"));
        assertEquals(1, coins("10002"));
        assertEquals(1, BackendServer.store().where("live_income", "user_id", "10002").size());
        // the sender's own room shows the gift's banner, told by the room's IM group as the others are
        GiftShowFragment banners = (GiftShowFragment) viewer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GiftShowFragment).findFirst().get();
        waitImUntil(() -> "玫瑰".equals(banners.tvGiftName.getText().toString()));
        // the sender's coin ledger lists it
        LiveChangeDetailActivity ledger = Robolectric.buildActivity(LiveChangeDetailActivity.class).setup().get();
        waitUntil(() -> ledger.adapter.getData().size() == 1);
        assertEquals("送出玫瑰x1", ledger.adapter.getItem(0).title);

        // the room's contribution list puts the sender first
        gifts.dismiss();
        // a like: the liker's count is the one the room's IM group tells
        roomView(viewer, R.id.rl_lik_number).performClick();
        waitImUntil(() -> "13".equals(((TextView) roomView(viewer, R.id.tv_lik_number)).getText().toString()));
        roomView(viewer, R.id.tv_audience).performClick();
        waitUntil(() -> viewer.getSupportFragmentManager().findFragmentByTag("LiveActivity") != null);
        OnLineDialog panel = (OnLineDialog) viewer.getSupportFragmentManager().findFragmentByTag("LiveActivity");
        waitUntil(() -> contribution(panel) != null && contribution(panel).getView() != null);
        RecyclerView ranking = contribution(panel).getView().findViewById(R.id.mRecyclerView);
        waitUntil(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 1);
        assertTrue(text(ranking.getChildAt(0)).contains("张伟"));
    }

    @Test
    public void roomChatGoesThroughTheImBothWays() throws InterruptedException {
        TestSupport.login("13800000001", "123456");
        LookLiveActivityV2 viewer = openSeedRoom();
        ListView barrage = (ListView) roomView(viewer, R.id.barrageRecyclerView);
        assertTrue(barrage.getHeight() > 0);

        // a comment sent from the room is in the room's IM group and in the viewer's barrage
        roomView(viewer, R.id.tv_comments).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_comments)).setText("主播好");
        input.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> barrageTexts(barrage).contains("主播好"));
        assertEquals(1, BackendServer.store().where("messages", "group_id", "live_1").stream()
                .filter(m -> "主播好".equals(m.has("text") ? m.get("text").getAsString() : "")).count());

        // the anchor's line, sent by her own IM client, reaches the viewer's barrage
        String token = TestSupport.postJson("im/sdk/login", "{\"user_id\":\"10002\",\"usersig\":\"usersig-10002\"}").get("token").getAsString();
        TestSupport.postJson("im/sdk/group_join", "{\"im_token\":\"" + token + "\",\"group_id\":\"live_1\"}");
        TestSupport.postJson("im/sdk/send", "{\"im_token\":\"" + token + "\",\"group_id\":\"live_1\",\"message\":\"{\\\"elem_type\\\":1,\\\"text\\\":\\\"欢迎张伟\\\"}\"}");
        waitImUntil(() -> barrageTexts(barrage).contains("欢迎张伟"));
    }

    @Test
    public void viewerPassesOverRoomMessagesThatAreNoCommands() throws InterruptedException {
        TestSupport.login("13800000001", "123456");
        LookLiveActivityV2 viewer = openSeedRoom();
        // the anchor's own IM client: a custom message that is no JSON, and one without a method, are passed over; the
        // like count after them shows
        String token = TestSupport.postJson("im/sdk/login", "{\"user_id\":\"10002\",\"usersig\":\"usersig-10002\"}").get("token").getAsString();
        TestSupport.postJson("im/sdk/group_join", "{\"im_token\":\"" + token + "\",\"group_id\":\"live_1\"}");
        sendCustom(token, "live_1", "hello");
        sendCustom(token, "live_1", "{\"live_id\":\"1\"}");
        sendCustom(token, "live_1", "{\"live_id\":\"1\",\"method\":\"update_agree_count\",\"agree_count\":\"20\"}");
        waitImUntil(() -> "20".equals(((TextView) roomView(viewer, R.id.tv_lik_number)).getText().toString()));
    }

    @Test
    public void giftBannersShowTheQueuedGiftsInTurn() {
        GiftShowFragment banners = showGiftBanners();
        // seven different gifts in a row: three lanes, the first lane queues g1, g4 and g7
        for (int i = 1; i <= 7; i++) {
            receiveGift(banners, "u" + i, "g" + i);
        }
        assertEquals("g1", banners.tvGiftName.getText().toString());
        // each banner stays 5 s; then the lane shows its next gift, and each gift once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("g4", banners.tvGiftName.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("g7", banners.tvGiftName.getText().toString());
    }

    @Test
    public void aRepeatOfAGiftQueuedBehindOneWithoutSenderIsCounted() {
        GiftShowFragment banners = showGiftBanners();
        // g0 (a gift without sender) heads the first lane and g3 queues behind it; then g3 comes again
        for (int i : new int[] {0, 1, 2, 3, 3}) {
            receiveGift(banners, i == 0 ? null : "u" + i, "g" + i);
        }
        assertEquals("g0", banners.tvGiftName.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("g3", banners.tvGiftName.getText().toString());
        assertEquals("X 2", banners.tvGiveQty.getText().toString());
    }

    // ---- helpers

    /** The gift banners of a live room, shown. */
    private static GiftShowFragment showGiftBanners() {
        SupportActivity room = Robolectric.buildActivity(SupportActivity.class).setup().get();
        GiftShowFragment banners = GiftShowFragment.newInstance();
        room.loadRootFragment(android.R.id.content, banners, false, false);
        room.getSupportFragmentManager().executePendingTransactions();
        return banners;
    }

    /** One gift from that sender, handed to the banners as the room hands it on. */
    private static void receiveGift(GiftShowFragment banners, String userId, String name) {
        LiveCustomMessageVo gift = new LiveCustomMessageVo();
        gift.user_id = userId;
        gift.gift_name = name;
        gift.gift_qty = 1;
        banners.onActivityResult(0, 0, new Intent().putExtra("liveCustomMessageVo", gift));
    }

    /** A custom message (its data as the IM server keeps it, base64) sent to the group by that IM client. */
    private static void sendCustom(String token, String group, String data) {
        String base64 = java.util.Base64.getEncoder().encodeToString(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        TestSupport.postJson("im/sdk/send", "{\"im_token\":\"" + token + "\",\"group_id\":\"" + group
                + "\",\"message\":\"{\\\"elem_type\\\":2,\\\"custom\\\":{\\\"data\\\":\\\"" + base64 + "\\\"}}\"}");
    }

    /** Waits while the IM client's clock runs: it asks the IM server for news every 2 s. */
    private static void waitImUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for the IM", condition.getAsBoolean());
    }



    /** Opens the live list (the seed room of 李娜 is live) and waits until the viewer is in its IM group. */
    private LookLiveActivityV2 openSeedRoom() {
        LookLiveActivityV2 viewer = Robolectric.buildActivity(LookLiveActivityV2.class,
                LookLiveActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitUntil(() -> viewer.mRecyclerView.getChildCount() == 1 && BackendServer.store().where("group_members", "group_id", "live_1").stream()
                .anyMatch(m -> m.get("user_id").getAsString().equals(WrapperApplication.getUserInfo().user_id)));
        return viewer;
    }

    private static View roomView(LookLiveActivityV2 viewer, int id) {
        return viewer.mRecyclerView.getChildAt(0).findViewById(id);
    }

    private static ContributionFragment contribution(OnLineDialog panel) {
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f instanceof ContributionFragment) {
                return (ContributionFragment) f;
            }
        }
        return null;
    }

    private static String barrageTexts(ListView barrage) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < barrage.getAdapter().getCount(); i++) {
            sb.append(((MessageVo) barrage.getAdapter().getItem(i)).text).append('\n');
        }
        return sb.toString();
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    private static int coins(String userId) {
        return BackendServer.store().find("wallets", "user_id", userId).get("balance_gift").getAsInt();
    }
}
