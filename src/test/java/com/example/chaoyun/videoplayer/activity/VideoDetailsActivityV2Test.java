/*
 * Runs the full-screen video pager against the test backend, which serves three seeded videos with
 * vid 3 the newest. openRecommended drives the lifecycle by hand, gives the window focus before it
 * is visible and waits for playback. Each test then taps views on the current holder and checks
 * both the screen's fields and the store's tables. setUp does not log in, so tests that act as a
 * user log in first, and reward tests preset the watched time in MMKV before opening.
 */
package com.example.chaoyun.videoplayer.activity;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

/** The full-screen video pager (VideoDetailsActivityV2) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityV2Test {

    private ActivityController<VideoDetailsActivityV2> controller;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        VideoSession.grantStorage();
        TestSupport.loadConfigs();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the recommended list (the server's newest video first) and waits until it plays. */
    private VideoDetailsActivityV2 openRecommended() {
        VideoListEncapsulation list = new VideoListEncapsulation();
        list.page = 1;
        Intent intent = VideoDetailsActivityV2.createIntent(RuntimeEnvironment.getApplication(), VideoDetailsActivityV2.RECOMMEND_TYPE, list);
        // The lifecycle is driven step by step instead of through setup() so that the focus change
        // can arrive between resume and visible.
        controller = Robolectric.buildActivity(VideoDetailsActivityV2.class, intent).create().start().resume();
        VideoDetailsActivityV2 screen = controller.get();
        // The window has its focus as it is shown, before the first video is ready (as on a device).
        screen.onWindowFocusChanged(true);
        controller.visible();
        // Playback needs the list loaded and the first holder bound, so all three conditions are
        // polled together.
        waitUntil(() -> screen.currentVideo != null && screen.videoPlayer != null && screen.videoPlayer.isPlaying());
        return screen;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theListPlaysItsVideosOneAfterTheOther() {
        VideoDetailsActivityV2 screen = openRecommended();
        // These are the three seeded videos, newest first, so the first page plays vid 3.
        assertEquals(3, screen.videoList.size());
        assertEquals(3, screen.currentVideo.vid);
        assertEquals("西湖日落", text(screen.currentHolder.nameText));
        // The cover is taken away shortly after the first frames.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, screen.currentHolder.coverImage.getVisibility());

        // Scrolling to the next page plays that video in its own holder.
        scrollTo(screen, 1);
        waitUntil(() -> screen.currentVideo.vid == 2 && screen.videoPlayer.isPlaying());
        assertEquals("猫咪的日常", text(screen.currentHolder.nameText));
    }

    /** Scrolls the pager to the position as a swipe does, until it settles there. */
    private static void scrollTo(VideoDetailsActivityV2 screen, int position) {
        screen.videoRecyclerView.smoothScrollToPosition(position);
        // Runs at most 100 rounds of 50 ms, five seconds of looper time, for the scroll to settle
        // and playPosition to follow; the assert reports the failure if it never does.
        for (int i = 0; i < 100 && screen.playPosition != position; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(position, screen.playPosition);
    }

    @Test
    public void aLikeCountsAndATapAgainTakesItBack() {
        TestSupport.login("13800000001", "123456");
        VideoDetailsActivityV2 screen = openRecommended();

        screen.currentHolder.likeLayout.performClick();
        // agree_count is a String on the video, so the wait compares it with "1"; the store then
        // holds one like row for vid 3.
        waitUntil(() -> "1".equals(screen.currentVideo.agree_count));
        assertEquals(1, BackendServer.store().where("video_agrees", "vid", "3").size());

        screen.currentHolder.likeLayout.performClick();
        // The second tap removes that row instead of adding another, bringing the count back to
        // "0".
        waitUntil(() -> "0".equals(screen.currentVideo.agree_count));
        assertEquals(0, BackendServer.store().where("video_agrees", "vid", "3").size());
    }

    @Test
    public void withoutLoginTheActionsOpenTheLoginScreenAndSendNothing() {
        VideoDetailsActivityV2 screen = openRecommended();
        screen.currentHolder.likeLayout.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The tap is turned away before any request is sent, so the likes table stays empty.
        assertTrue(BackendServer.store().table("video_agrees").isEmpty());
    }

    /** Types the text into the comment dialog and sends it with the keyboard's action. */
    private static void sendComment(VideoDetailsActivityV2 screen, String text) {
        // 300 ms lets the comment dialog open so that commentEditText exists before text is set.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(screen.commentEditText);
        screen.commentEditText.setText(text);
        // IME_ACTION_SEARCH is the keyboard action the comment field treats as send.
        screen.commentEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aCommentAndAReplyShowUpInTheCommentList() {
        TestSupport.login("13800000001", "123456");
        VideoDetailsActivityV2 screen = openRecommended();

        screen.findViewById(R.id.vp_tv_p).performClick();
        // The panel opens empty because the seeded vid 3 has no comments.
        waitUntil(() -> screen.llLookComments.getVisibility() == View.VISIBLE);
        assertEquals(0, screen.commentsAdapter.getData().size());

        screen.findViewById(R.id.ll_input_comments).performClick();
        sendComment(screen, "好美的日落");
        waitUntil(() -> screen.commentsAdapter.getData().size() == 1);
        assertEquals("好美的日落", screen.commentsAdapter.getData().get(0).reply_content);
        // The holder's comment count follows each send, replies included.
        assertEquals("1", text(screen.currentHolder.commentCount));

        // A tap on the comment answers it: the reply is listed under it, not as a new comment.
        screen.commentsAdapter.getOnItemClickListener().onItemClick(screen.commentsAdapter, screen.vpRvPingNun, 0);
        sendComment(screen, "同感");
        waitUntil(() -> screen.commentsAdapter.getData().get(0).childrens.size() == 1);
        assertEquals(1, screen.commentsAdapter.getData().size());
        assertEquals("同感", screen.commentsAdapter.getData().get(0).childrens.get(0).reply_content);
        assertEquals("2", text(screen.currentHolder.commentCount));
        // parentCommentId goes back to 0 after the reply, so a later send would be a new comment
        // again.
        assertEquals(0, screen.parentCommentId);

        // The server keeps the reply under its comment.
        List<JsonObject> stored = BackendServer.store().where("video_comments", "vid", "3");
        assertEquals(2, stored.size());
        // The reply is stored after the comment, with parent_id set to the comment's cid.
        assertEquals(Store.s(stored.get(0), "cid"), Store.s(stored.get(1), "parent_id"));
    }

    @Test
    public void followingTheAuthorHidesTheFollowButtonOnAllHisVideos() {
        TestSupport.login("13800000002", "123456");
        VideoDetailsActivityV2 screen = openRecommended();
        // The second test account (10002) is not the author (10003), so the follow button is
        // shown.
        assertEquals("10003", screen.currentVideo.user_id);
        assertEquals(View.VISIBLE, screen.currentHolder.focusLayout.getVisibility());

        screen.currentHolder.focusLayout.performClick();
        // The follow is recorded on currentVideo as is_attention_user 1, which hides the button.
        waitUntil(() -> screen.currentVideo.is_attention_user == 1);
        assertEquals(View.GONE, screen.currentHolder.focusLayout.getVisibility());
        assertTrue(BackendServer.store().where("follows", "user_id", "10002").stream()
                .anyMatch(f -> Store.s(f, "f_user_id").equals("10003")));
    }

    @Test
    public void aShareIsCountedOnTheVideo() throws Exception {
        TestSupport.login("13800000001", "123456");
        VideoDetailsActivityV2 screen = openRecommended();

        screen.currentHolder.shareLayout.performClick();
        ShadowLooper.idleMainLooper();
        com.example.chaoyun.videoplayer.dialog.VpShareDialog dialog = (com.example.chaoyun.videoplayer.dialog.VpShareDialog)
                screen.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertNotNull(dialog);
        // the link (position 6) to the other apps: the video's page
        dialog.shareAdapter.getOnItemClickListener().onItemClick(dialog.shareAdapter, dialog.mRecyclerView, 6);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The full text is the failure message, so a wrong link shows up in the report.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(BackendServer.start(BackendServer.DEFAULT_PORT).host() + "mobile/video/share.html?vid=3"));
        // which opens on the server
        String link = send.getStringExtra(Intent.EXTRA_TEXT).substring(send.getStringExtra(Intent.EXTRA_TEXT).lastIndexOf(' ') + 1);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(link).openConnection()).getResponseCode());
        // WeChat (position 1): shared through the share SDK, then reported to the server.
        dialog.shareAdapter.getOnItemClickListener().onItemClick(dialog.shareAdapter, dialog.mRecyclerView, 1);
        // The dialog removes itself after the share, and only then is the share count checked.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("ShareDialog") == null);
        assertEquals(1, Store.i(BackendServer.store().find("videos", "vid", "3"), "share_count"));
    }

    @Test
    public void aWatchRewardTierIsClaimedOnceWithItsTimeTakenOff() {
        TestSupport.login("13800000001", "123456");
        // 35000 ms watched today is stored before the screen opens, so the screen starts from it.
        WrapperApplication.getDefaultMmkv().encode("THIS_LOOK_RED_TIME", 35000L);
        VideoDetailsActivityV2 screen = openRecommended();
        // The player's start may have asked for the tiers again: the tap comes once both answers are in.
        TestSupport.waitForRequests();
        // The arc resumes from the stored time: the 30 s tier is covered, the 60 s one is running
        // with 5 of its 60 s done (in 20 ms units).
        assertEquals(1, screen.rewardFinishedCount);
        assertEquals(1, screen.unfinishedRewardIndex);
        // The 60 s tier in 20 ms steps is 60000 / 20 = 3000; the 5 s past the 30 s tier is 5000 /
        // 20 = 250, and playback may have added more.
        assertEquals(3000, screen.rewardMaxProgress);
        assertTrue(screen.rewardProgress >= 250);

        screen.findViewById(R.id.rl_reward).performClick();
        // The claim marks the first tier finished and adds one reward row for user 10001.
        waitUntil(() -> screen.rewardVo.see_reward_list.get(0).is_finished == 1);
        assertEquals(1, BackendServer.store().where("video_rewards", "user_id", "10001").size());
        long left = WrapperApplication.getDefaultMmkv().decodeLong("THIS_LOOK_RED_TIME");
        // Claiming takes the 30000 ms tier off 35000, which leaves 5000 ms plus whatever played
        // meanwhile, so the rest stays below 30000.
        assertTrue("time left " + left, left >= 5000 && left < 30000);

        // The 60 s tier is not covered by what is left: the tap opens the task center instead.
        screen.findViewById(R.id.rl_reward).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaterShorterTierDoesNotPayTheFirstOneEarly() {
        synchronized (BackendServer.store()) {
            // The first seeded tier is removed and a 30 s tier appended, so the list now starts
            // with the 60 s tier and ends with the 30 s one.
            com.google.gson.JsonArray tiers = BackendServer.store().object("video_reward").getAsJsonArray("see_reward_list");
            tiers.remove(0);
            tiers.add(Store.obj("total_time", 30, "amount", "0.10"));
        }
        TestSupport.login("13800000001", "123456");
        WrapperApplication.getDefaultMmkv().encode("THIS_LOOK_RED_TIME", 35000L);
        VideoDetailsActivityV2 screen = openRecommended();
        TestSupport.waitForRequests();

        // The first tier (60 s) is not covered yet, though the last one (30 s) is.
        screen.findViewById(R.id.rl_reward).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), next.getComponent().getClassName());
        TestSupport.waitForRequests();
        // Tiers are claimed in list order: with 35 s watched, the uncovered first tier blocks the
        // covered last one, so no reward row is written.
        assertTrue(BackendServer.store().where("video_rewards", "user_id", "10001").isEmpty());
    }

    @Test
    public void anAdvertisersRedEnvelopeOpensAfterItsWatchTimeAndPaysTheViewer() {
        // Turns vid 3 into an envelope video paying 1.00 among 2 openers after 1 second of
        // watching.
        synchronized (BackendServer.store()) {
            JsonObject v = BackendServer.store().find("videos", "vid", "3");
            v.addProperty("has_hb", 1);
            v.addProperty("hb_money", "1.00");
            v.addProperty("hb_num", 2);
            v.addProperty("hb_time_len", 1);
        }
        TestSupport.login("13800000001", "123456");
        VideoDetailsActivityV2 screen = openRecommended();
        // has_hb makes the holder show the envelope button.
        assertEquals(View.VISIBLE, screen.currentHolder.rewardLayout.getVisibility());

        // The envelope is ready once the video was watched its one second.
        waitUntil(() -> screen.isRewardReady);
        // The tap comes only after isRewardReady, which the watch time sets.
        screen.currentHolder.rewardLayout.performClick();
        // The dialog is polled until its open button is present, since it appears only after the
        // tap has been handled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_con_open_red) != null);
        View open = ShadowDialog.getLatestDialog().findViewById(R.id.tv_con_open_red);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();

        // Opened: the details page shows what it paid, and the wallet has it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(VideoRedEnvelopeDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The viewer receives 1.00 / 2 = 0.50, taking the wallet from 1000.00 to 1000.50.
        assertEquals("1000.50", Store.s(BackendServer.store().find("wallets", "user_id", "10001"), "balance"));
        assertEquals(1, BackendServer.store().table("video_hb_opens").size());
    }

    @Test
    public void pagesKeepTheirPlaceWhenAVideoIsPublishedMeanwhile() {
        List<JsonObject> videos = BackendServer.store().table("videos");
        synchronized (BackendServer.store()) {
            for (int vid = 4; vid <= 12; vid++) {
                // Copies of the first seeded row are added with vids 4 to 12, so twelve videos
                // exist and 12 is the newest.
                JsonObject v = videos.get(0).deepCopy();
                v.addProperty("vid", vid);
                v.addProperty("description", "video " + vid);
                videos.add(v);
            }
        }
        VideoDetailsActivityV2 screen = openRecommended();
        assertEquals(10, screen.videoList.size());
        assertEquals(12, screen.listEncapsulation.max_vid);
        // A page holds 10, so the first page is vids 12 down to 3, and max_vid 12 anchors the
        // pages that follow.
        assertEquals(1, screen.listEncapsulation.has_more_data);

        synchronized (BackendServer.store()) {
            JsonObject v = videos.get(0).deepCopy();
            v.addProperty("vid", 13);
            // Vid 13 is added after the first page has loaded, above that anchor.
            videos.add(v);
        }
        // Near the end of the first page the second one loads; it continues after the first page's
        // last video, and the new one waits for a refresh.
        scrollTo(screen, 8);
        // Position 8 is near the end of the 10-item page, which starts the next load.
        waitUntil(() -> screen.videoList.size() == 12);
        assertEquals(2, screen.videoList.get(10).vid);
        // Page two continues below vid 3 with vids 2 and 1; the list grows by exactly those two,
        // so vid 13 is not in it.
        assertEquals(1, screen.videoList.get(11).vid);
    }
}
