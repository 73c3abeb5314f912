/*
 * Launches the two full-screen players with Robolectric against the local backend, pointing them
 * at seeded uploads on the backend's host. The moment player is built from a plain intent carrying
 * camera_video_path. The ad player's intent comes from createIntent with a VideoLink whose ad_time
 * is three seconds. The ad test then advances the main looper's clock to drive the close countdown
 * instead of waiting in real time.
 */
package com.example.chaoyun.videoplayer.activity;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.webview.vo.VideoLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The full-screen players: a video of a chat or moment (V2) and an advertiser's video (V3). */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivitiesTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.loadConfigs();
    }

    @Test
    public void aMomentVideoPlaysAndATapPausesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivityV2.class)
                .putExtra("camera_video_path", BackendServer.store().host + "uploads/seed-video-1.mp4");
        VideoViewActivityV2 screen = Robolectric.buildActivity(VideoViewActivityV2.class, intent).setup().get();
        waitUntil(() -> screen.player.isPlaying());
        // The like-animation view stays hidden while the video plays; the first tap pauses and
        // shows it, and the second resumes playback.
        assertEquals(View.GONE, screen.iv_like_animation_zt.getVisibility());

        screen.playTextureView.performClick();
        assertFalse(screen.player.isPlaying());
        assertEquals(View.VISIBLE, screen.iv_like_animation_zt.getVisibility());
        screen.playTextureView.performClick();
        assertTrue(screen.player.isPlaying());
    }

    @Test
    public void anAdVideoCanBeClosedOnlyAfterItsTimeAndReportsItWasWatched() {
        VideoLink link = new VideoLink();
        // With ad_time 3 the close view starts disabled; idling 4 seconds takes the countdown past
        // its limit.
        link.ad_time = 3;
        Intent intent = VideoViewActivityV3.createIntent(RuntimeEnvironment.getApplication(),
                BackendServer.store().host + "uploads/seed-video-2.mp4", link, null);
        VideoViewActivityV3 screen = Robolectric.buildActivity(VideoViewActivityV3.class, intent).setup().get();
        waitUntil(() -> screen.adPlaying);
        View close = screen.findViewById(R.id.tv_ad_time);
        assertFalse(close.isEnabled());

        // Counted down from its start: closable once the three seconds have passed.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(close.isEnabled());
        close.performClick();
        assertTrue(screen.isFinishing());
        // The result code 53 left on the finishing screen is what the test reads as the watched
        // report.
        assertEquals(53, shadowOf(screen).getResultCode());
    }
}
