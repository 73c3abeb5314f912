package com.example.chaoyun.module.me.ui.social.ui;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.me.vo.GlobalListVo;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The social circle's jobs through its screens against the backend stand-in: a new post shows in
 * my circle, a like and a comment on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialCircleScreensTest {

    @Before
    public void setUp() {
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
        ReleaseSocialCircleActivity release = Robolectric.buildActivity(ReleaseSocialCircleActivity.class,
                ReleaseSocialCircleActivity.newIntent(WrapperApplication.getAppContext(), ReleaseSocialCircleActivity.TYPE_PICTURE)).setup().get();
        // the picture grid's add tile, and the post button
        TestSupport.assertRowsShown(release.mRecyclerView, 1);
        assertEquals("发布", ((TextView) release.findViewById(R.id.tv_get_wechat)).getText().toString());
        // nothing to post yet
        release.findViewById(R.id.tv_get_wechat).performClick();
        assertEquals(release.getString(R.string.s_input_c), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        release.et_input_sc_xf.setText("湖边散步");
        assertEquals("4/200", release.tv_input_sc_xf_number.getText().toString());
        release.findViewById(R.id.tv_get_wechat).performClick();
        waitUntil(release::isFinishing);
        assertEquals(1, shadowOf(release).getResultCode());
        List<?> posted = (List<?>) shadowOf(release).getResultIntent().getSerializableExtra("list");
        assertEquals("湖边散步", ((GlobalListVo.ListDTO) posted.get(0)).detail_text);

        Intent intent = PersonalSocialCircleActivity.newIntent(WrapperApplication.getAppContext(), "10003", "王芳", "", 0, "朋友圈");
        PersonalSocialCircleActivity circle = Robolectric.buildActivity(PersonalSocialCircleActivity.class, intent).setup().get();
        SocialCircleFragment feed = (SocialCircleFragment) circle.getSupportFragmentManager().findFragmentById(R.id.fl_psc);
        // the seed's friends-only post and the new one, newest first
        waitUntil(() -> feed.adapter.getData().size() == 2);
        GlobalListVo.ListDTO post = (GlobalListVo.ListDTO) feed.adapter.getItem(0).value;
        assertEquals("湖边散步", post.detail_text);

        childClick(feed.mRecyclerView, 0, R.id.ll_dianzan_number);
        waitUntil(() -> post.agree_count == 1);
        assertEquals("王芳", post.agree_list.get(0).nick_name);

        childClick(feed.mRecyclerView, 0, R.id.ll_commentsss);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        feed.commentInput.setText("傍晚最美");
        feed.commentInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "1".equals(post.reply_count));
        assertEquals("傍晚最美", post.reply_list.get(0).contents);
        assertEquals(1, BackendServer.store().table("social_circle_replies").stream()
                .filter(r -> Store.s(r, "contents").equals("傍晚最美")).count());
    }

    /** Clicks a child view of a row once the list has laid the row out. */
    private static void childClick(RecyclerView list, int position, int id) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View child = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        child.performClick();
    }
}
