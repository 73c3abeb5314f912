/*
 * Checks that the task center shows what the backend store holds for the logged-in user. Seeded
 * likes and a claimed reward become the daily task list and the watch and live reward tiers, and
 * the publish task leads on to ReleasedVideoActivity. tearDown destroys the controller without a
 * null check, so every test must build it.
 */
package com.example.chaoyun.videoplayer.activity;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.videoplayer.vo.DailyTaskVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.Store;

/** The task center: today's watch-reward tiers and daily tasks of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    private ActivityController<TaskCenterActivity> controller;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        VideoSession.grantStorage();
        TestSupport.loadConfigs();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTodaysTasksAndLeadsToPublishing() {
        // Ten likes today (the daily limit), one claimed tier: what the screen shows comes from the store.
        synchronized (BackendServer.store()) {
            // The rows are added while holding the store's lock, so seeding does not interleave
            // with other code that synchronizes on it.
            for (int vid = 1; vid <= 10; vid++) {
                // Each like uses a different vid, which gives ten distinct likes today for user
                // 10001.
                BackendServer.store().table("video_agrees").add(Store.obj("aid", vid, "vid", vid, "user_id", "10001", "create_time", Store.now()));
            }
            // One 30 s watch reward recorded today is what marks the first video tier as claimed.
            BackendServer.store().table("video_rewards").add(Store.obj("user_id", "10001", "kind", "video", "seconds", 30,
                    "amount", "0.10", "create_time", Store.now()));
        }
        Intent intent = TaskCenterActivity.newIntent(RuntimeEnvironment.getApplication(), TaskCenterActivity.TYPE_VIDEO);
        controller = Robolectric.buildActivity(TaskCenterActivity.class, intent).setup();
        TaskCenterActivity screen = controller.get();
        // The tasks arrive from the server asynchronously, and seven entries mean they have been
        // bound.
        waitUntil(() -> screen.dailyTaskAdapter.getData().size() == 7);

        DailyTaskVo agree = screen.dailyTaskAdapter.getData().get(1);
        assertEquals(1, agree.type);
        assertEquals(10, agree.finished_num);
        assertEquals(10, agree.day_reward_num);
        // the like task has reached its limit: shown as completed
        screen.vpTaskRecyclerview.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        View likeRow = screen.vpTaskRecyclerview.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, likeRow.findViewById(R.id.vp_tv_has_been_completedv).getVisibility());
        // Three video tiers: one row of steps, the first claimed; two live tiers: a list.
        assertEquals(3, screen.videoRewardLevel2Adapter.getData().size());
        // The first tier is finished because of the seeded 30 s reward; the second is not.
        assertEquals(1, screen.videoRewardLevel2Adapter.getData().get(0).is_finished);
        assertEquals(0, screen.videoRewardLevel2Adapter.getData().get(1).is_finished);
        assertEquals(2, screen.liveRewardAdapter.getData().size());

        // The publish task asks whether publishing is open (for an advertiser: the test pays the membership), then
        // opens the publish screen.
        TestSupport.payMembership();
        screen.vpTaskRecyclerview.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        screen.vpTaskRecyclerview.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vp_tv_tp_complete).performClick();
        // The publish screen starts only after a server answer, so the test waits for the started
        // intent.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ReleasedVideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
