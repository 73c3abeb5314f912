/*
 * Drives the social-circle screens under Robolectric and checks results both on screen and in the
 * backend's store. The four flows covered are: a post released from the picture screen appears in
 * its owner's feed and takes a like and a comment; a video deleted before posting is not sent; a
 * like lands on the post that was tapped even when another row is touched before the answer
 * returns; and a post detail that failed to load ignores its like, comment and menu taps. Every
 * test starts the backend in setUp and logs in before building any activity, because the screens'
 * requests go out as that user.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.me.vo.GlobalListVo;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The social circle's jobs through its screens against the backend stand-in: a new post shows in
 * my circle, a like and a comment on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialCircleScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity built afterwards has a server to send its
        // requests to.
        TestSupport.startBackend();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void postShowsInMyCircleAndTakesLikesAndComments() {
        // the IM too: the feed asks it whether the circle's owner is a friend
        TestSupport.login("13800000003", "abc12345");
        // setup() takes the activity through create, start and resume, so its views and list are
        // ready before any assertion.
        ReleaseSocialCircleActivity release = Robolectric.buildActivity(ReleaseSocialCircleActivity.class,
                ReleaseSocialCircleActivity.newIntent(WrapperApplication.getAppContext(), ReleaseSocialCircleActivity.TYPE_PICTURE)).setup().get();
        // the picture grid's add tile, and the post button
        TestSupport.assertRowsShown(release.mRecyclerView, 1);
        assertEquals("发布", ((TextView) release.findViewById(R.id.tv_get_wechat)).getText().toString());
        // nothing to post yet
        release.findViewById(R.id.tv_get_wechat).performClick();
        // With an empty text field, the post button only shows a toast and sends nothing.
        assertEquals(release.getString(R.string.s_input_c), ShadowToast.getTextOfLatestToast());
        // Lets the main-thread work posted by the refused click run before the text is typed.
        ShadowLooper.idleMainLooper();
        release.et_input_sc_xf.setText("湖边散步");
        // The counter shows typed characters out of the limit: the four characters typed here give
        // "4/200".
        assertEquals("4/200", release.tv_input_sc_xf_number.getText().toString());
        release.findViewById(R.id.tv_get_wechat).performClick();
        // Posting is asynchronous, so the test waits for the screen to finish itself rather than
        // checking right after the click.
        waitUntil(release::isFinishing);
        assertEquals(1, shadowOf(release).getResultCode());
        // The screen hands the posted item back in the result intent's "list" extra, so the test
        // checks the text there, not only on the server.
        List<?> posted = (List<?>) shadowOf(release).getResultIntent().getSerializableExtra("list");
        assertEquals("湖边散步", ((GlobalListVo.ListDTO) posted.get(0)).detail_text);

        Intent intent = PersonalSocialCircleActivity.newIntent(WrapperApplication.getAppContext(), "10003", "王芳", "", 0, "朋友圈");
        PersonalSocialCircleActivity circle = Robolectric.buildActivity(PersonalSocialCircleActivity.class, intent).setup().get();
        // The feed is a fragment inside the circle screen, so its adapter and list are reached
        // through the fragment manager.
        SocialCircleFragment feed = (SocialCircleFragment) circle.getSupportFragmentManager().findFragmentById(R.id.fl_psc);
        // the seed's friends-only post and the new one, newest first
        waitUntil(() -> feed.adapter.getData().size() == 2);
        // Adapter items wrap the post in their value field, and index 0 is the newest post.
        GlobalListVo.ListDTO post = (GlobalListVo.ListDTO) feed.adapter.getItem(0).value;
        assertEquals("湖边散步", post.detail_text);

        childClick(feed.mRecyclerView, 0, R.id.ll_dianzan_number);
        // The like updates this same post object in place, so the test waits on its fields instead
        // of reloading the feed.
        waitUntil(() -> post.agree_count == 1);
        assertEquals("王芳", post.agree_list.get(0).nick_name);

        childClick(feed.mRecyclerView, 0, R.id.ll_commentsss);
        // Advances the clock 300 ms so the comment input, which appears after a delay, is ready to
        // take text.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        feed.commentInput.setText("傍晚最美");
        // The search editor action submits the comment; no button is clicked.
        feed.commentInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // reply_count is held as a string, so it is compared with "1" and not with a number.
        waitUntil(() -> "1".equals(post.reply_count));
        assertEquals("傍晚最美", post.reply_list.get(0).contents);
        // Exactly one stored reply with this text shows the comment was sent once.
        assertEquals(1, BackendServer.store().table("social_circle_replies").stream()
                .filter(r -> Store.s(r, "contents").equals("傍晚最美")).count());
    }

    @Test
    public void aDeletedVideoIsNotPosted() throws Exception {
        TestSupport.login("13800000001", "123456");
        ReleaseSocialCircleActivity release = Robolectric.buildActivity(ReleaseSocialCircleActivity.class,
                ReleaseSocialCircleActivity.newIntent(WrapperApplication.getAppContext(), ReleaseSocialCircleActivity.TYPE_VIDEO)).setup().get();
        // a video from the picker, taken off again with its delete button
        File video = new File(release.getCacheDir(), "ride.mp4");
        // 4096 zero bytes only make the file exist; the shadow retriever registrations below give
        // the screen a rotation and a thumbnail frame to read.
        Files.write(video.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        media.setMimeType("video/mp4");
        // Feeds the media to the screen as the picker would, so no picker UI is needed.
        release.onMediaSelected(Collections.singletonList(media));
        release.findViewById(R.id.iv_delete_video).performClick();
        ShadowLooper.idleMainLooper();
        // the post button asks for a video instead of posting the deleted one
        release.findViewById(R.id.tv_get_wechat).performClick();
        assertEquals(release.getString(R.string.s_select_video), ShadowToast.getTextOfLatestToast());
        TestSupport.waitForRequests();
        // The circles table still has the 4 rows it had before, so nothing was posted.
        assertEquals(4, BackendServer.store().table("social_circles").size());
    }

    @Test
    @Config(qualifiers = "h1600dp") // a tall screen: both posts in sight
    public void aLikeLandsOnItsPostWhenAnotherRowIsTappedMeanwhile() {
        TestSupport.login("13800000001", "123456");
        Intent intent = PersonalSocialCircleActivity.newIntent(WrapperApplication.getAppContext(), "10001", "张伟", "", 0, "朋友圈");
        PersonalSocialCircleActivity circle = Robolectric.buildActivity(PersonalSocialCircleActivity.class, intent).setup().get();
        SocialCircleFragment feed = (SocialCircleFragment) circle.getSupportFragmentManager().findFragmentById(R.id.fl_psc);
        // the seed's two posts of 张伟, newest first: the ride, then the sunset that 李娜 likes
        waitUntil(() -> feed.adapter.getData().size() == 2 && feed.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        GlobalListVo.ListDTO ride = (GlobalListVo.ListDTO) feed.adapter.getItem(0).value;
        GlobalListVo.ListDTO sunset = (GlobalListVo.ListDTO) feed.adapter.getItem(1).value;
        View like = feed.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_dianzan_number);
        View comment = feed.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_commentsss);
        // the ride liked, and the sunset's comment tapped before the like's answer is back
        like.performClick();
        comment.performClick();
        waitUntil(() -> ride.agree_count == 1);
        assertEquals("张伟", ride.agree_list.get(0).nick_name);
        // The second post keeps its one existing like, so the answer did not land on the row
        // tapped last.
        assertEquals(1, sunset.agree_count);
        assertEquals("李娜", sunset.agree_list.get(0).nick_name);
    }

    @Test
    public void aPostThatCouldNotLoadTakesNoLikeCommentOrMenu() {
        TestSupport.login("13800000001", "123456");
        // the server can't be reached: the post doesn't load
        BackendServer.stop();
        SocialCircleNoticeDetailsActivity details = Robolectric.buildActivity(SocialCircleNoticeDetailsActivity.class,
                SocialCircleNoticeDetailsActivity.createIntent(WrapperApplication.getAppContext(), "1")).setup().get();
        TestSupport.waitForRequests();
        // Each control is tapped in turn, and the main looper is idled so any dialog or popup the
        // tap posts would be created.
        for (int id : new int[] {R.id.ll_dianzan_number, R.id.ll_commentsss, R.id.iv_menu_pop}) {
            details.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Both fields stay null: no comment input dialog and no menu popup were built for the
        // unloaded post.
        assertNull(details.editInputDialog);
        assertNull(details.menuPopup);
    }

    /** Clicks a child view of a row once the list has laid the row out. */
    private static void childClick(RecyclerView list, int position, int id) {
        // RecyclerView lays rows out later, and findViewHolderForAdapterPosition returns null
        // until it has, so the helper waits before looking up the child view.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View child = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        child.performClick();
    }
}
