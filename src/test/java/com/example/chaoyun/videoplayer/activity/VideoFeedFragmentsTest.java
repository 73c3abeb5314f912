/*
 * Runs the two home feeds inside a bare SupportActivity against the local test backend, with
 * storage permissions granted and configs loaded before each test. show builds and resumes the
 * host, commits the feed into its container at once, then marks it visible and sends result code
 * 33, in that order. Each test then polls the feed's own player and list until a video is playing
 * before it asserts. tearDown calls TestSupport.settle before pausing, stopping and destroying the
 * host.
 */
package com.example.chaoyun.videoplayer.activity;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.example.chaoyun.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * The two feeds of the short-video home (HomeFragmentV3's Following and Recommended tabs), each
 * driven as the home drives it: shown (setUserVisibleHint) and asked to load (result code 33).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedFragmentsTest {

    /** Stands for the home tab that holds the feed. */
    public static class Host extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container gets the id content + 1 so show can add the feed by an id of its own,
            // distinct from android.R.id.content, the frame that setContentView puts this
            // container into.
            container.setId(android.R.id.content + 1);
            setContentView(container);
        }
    }

    private ActivityController<Host> controller;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        VideoSession.grantStorage();
        TestSupport.loadConfigs();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        // controller stays null when a test fails before show, and the guard then skips tearing
        // down an activity that was never built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private <F extends Fragment> F show(F feed) {
        controller = Robolectric.buildActivity(Host.class).setup();
        // commitNow attaches the feed before the next two calls, so the visibility hint and the
        // load request reach a fragment whose views already exist.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, feed).commitNow();
        feed.setUserVisibleHint(true);
        feed.onActivityResult(0, 33, null);
        return feed;
    }

    @Test
    public void theFollowingTabPlaysTheVideosOfFollowedUsersOnly() {
        TestSupport.login("13800000002", "123456");
        // Adds a follows row linking user 10002 to user 10001 while holding the store's lock, so
        // the logged-in account follows exactly one user and the feed must hold only that user's
        // video.
        synchronized (BackendServer.store()) {
            BackendServer.store().table("follows").add(backend.Store.obj("aid", 99, "user_id", "10002", "f_user_id", "10001",
                    "create_time", backend.Store.now()));
        }
        VideoDetailsFragment feed = show(VideoDetailsFragment.newInstance(VideoDetailsFragment.TYPE_FOLLOW));
        // The list size is checked only after a current video exists and is playing, so loading
        // has finished by then.
        waitUntil(() -> feed.currentVideo != null && feed.videoPlayer.isPlaying());
        assertEquals(1, feed.videoItems.size());
        assertEquals("10001", feed.currentVideo.user_id);
    }

    @Test
    public void theRecommendedTabPlaysTheNewestVideoAndCountsALike() {
        TestSupport.login("13800000001", "123456");
        VideoDetailsFragmentV1 feed = show((VideoDetailsFragmentV1) VideoDetailsFragmentV1.newInstance());
        waitUntil(() -> feed.currentVideo != null && feed.videoPlayer.isPlaying());
        // Three videos in the seeded store; the current one is vid 3, the newest, so the feed
        // opens on it.
        assertEquals(3, feed.videoItems.size());
        assertEquals(3, feed.currentVideo.vid);
        // the loading shown while the list is put in place ends with the answer
        assertFalse(feed.loadingDialog.isShowing());
        // the red envelope button (to the task centre) shows its icon
        assertSame(feed.videoHolder.hbLayout, feed.videoHolder.gifImage.getParent());

        feed.videoHolder.likeLayout.performClick();
        // agree_count is a string field, so the wait compares against "1", not the number 1; the
        // backend row is checked after the count changes.
        waitUntil(() -> "1".equals(feed.currentVideo.agree_count));
        assertTrue(BackendServer.store().find("video_agrees", "user_id", "10001") != null);
    }
}
