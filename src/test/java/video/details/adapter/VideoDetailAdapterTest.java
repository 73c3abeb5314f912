/*
 * Checks how VideoDetailAdapter.setVideoList builds videoList. A video whose show_play_ad is 1 is
 * followed by an ad page, which pages() recognises by show_play_ad 2 and writes as -1. The boolean
 * argument chooses between appending to the list and replacing it. The other tests check that
 * updateAttention marks every video of one user_id, while ad pages keep state 0.
 */
package video.details.adapter;

import static org.junit.Assert.assertEquals;

import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pages of the video feeds: videos, with an ad page after each video the server marks. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailAdapterTest {

    /**
     * Only vid and show_play_ad are set; every other field keeps its default.
     */
    private static VideoListVo.ListBean video(int vid, int showPlayAd) {
        VideoListVo.ListBean bean = new VideoListVo.ListBean();
        bean.vid = vid;
        bean.show_play_ad = showPlayAd;
        return bean;
    }

    private static List<Integer> pages(VideoDetailAdapter adapter) {
        List<Integer> pages = new ArrayList<>();
        for (VideoListVo.ListBean bean : adapter.videoList) {
            // Ad pages are written as -1 so that a feed compares against a plain list of numbers.
            pages.add(bean.show_play_ad == 2 ? -1 : bean.vid);
        }
        return pages;
    }

    @Test
    public void adPagesFollowTheMarkedVideosAndARefreshReplacesThePages() {
        VideoDetailAdapter adapter = new VideoDetailAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), 0);
        // A growable ArrayList is passed rather than the fixed-size Arrays.asList view.
        adapter.setVideoList(new ArrayList<>(Arrays.asList(video(1, 1), video(2, 0), video(3, 1))), false);
        // Videos 1 and 3 are marked with 1, so each is followed by an ad page: 1, -1, 2, 3, -1.
        assertEquals(Arrays.asList(1, -1, 2, 3, -1), pages(adapter));

        // A next page is added after; a refresh starts over; no list at all empties the feed.
        adapter.setVideoList(new ArrayList<>(Arrays.asList(video(4, 0))), false);
        // false appends after the existing five pages, and the unmarked video 4 brings no ad page.
        assertEquals(Arrays.asList(1, -1, 2, 3, -1, 4), pages(adapter));
        adapter.setVideoList(new ArrayList<>(Arrays.asList(video(5, 0))), true);
        // true throws the old pages away, leaving only video 5.
        assertEquals(Arrays.asList(5), pages(adapter));
        adapter.setVideoList(null, false);
        // null with false leaves no videos at all.
        assertEquals(0, adapter.getVideoCount());
    }

    @Test
    public void followingAUserMarksAllHisVideos() {
        VideoDetailAdapter adapter = new VideoDetailAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), 0);
        VideoListVo.ListBean a = video(1, 0);
        a.user_id = "7";
        VideoListVo.ListBean b = video(2, 0);
        b.user_id = "8";
        VideoListVo.ListBean c = video(3, 0);
        c.user_id = "7";
        adapter.setVideoList(new ArrayList<>(Arrays.asList(a, b, c)), false);
        // Videos 1 and 3 belong to user "7" and get state 1; video 2 of user "8" keeps 0.
        adapter.updateAttention("7", 1);
        assertEquals(1, adapter.getAttentionState(0));
        assertEquals(0, adapter.getAttentionState(1));
        assertEquals(1, adapter.getAttentionState(2));
    }

    @Test
    public void followingAUserLeavesTheAdPagesAlone() {
        VideoDetailAdapter adapter = new VideoDetailAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), 0);
        VideoListVo.ListBean a = video(1, 1);
        a.user_id = "7";
        adapter.setVideoList(new ArrayList<>(Arrays.asList(a)), false);
        adapter.updateAttention("7", 1);
        assertEquals(1, adapter.getAttentionState(0));
        // Index 1 is the ad page inserted after video 1; it keeps state 0 even though it follows a
        // video of user "7".
        assertEquals(0, adapter.getAttentionState(1));
    }
}
