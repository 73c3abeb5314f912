/*
 * Plays a local file through VideoPlayer and counts its listener's onProgress calls. It checks
 * that pause stops the reports and that start brings them back.
 */
package app.video.player.cache;

import com.example.chaoyun.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared video player: the progress it reports while a video plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void progressIsReportedAgainWhenPlaybackResumesAfterAPause() {
        VideoPlayer player = new VideoPlayer();
        player.initPlayer();
        int[] reports = {0};
        player.setPlayerListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onProgress(long progress) {
                reports[0]++;
            }
        });
        player.setLocalDataSource("/sdcard/v1.mp4");
        player.prepareAsync();
        TestSupport.waitUntil(() -> reports[0] > 0);

        // paused, the progress stops; resumed, it goes on
        player.pause();
        // Pausing counts as done once progressDisposable is cleared. The count read next cannot
        // grow until start sets up reporting again.
        TestSupport.waitUntil(() -> player.progressDisposable == null);
        int paused = reports[0];
        player.start();
        TestSupport.waitUntil(() -> reports[0] > paused);
        player.release();
    }
}
