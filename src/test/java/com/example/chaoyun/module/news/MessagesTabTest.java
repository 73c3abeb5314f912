package com.example.chaoyun.module.news;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.im.ImScreensTest;
import com.example.chaoyun.module.news.ui.PlatformMessageActivity;
import com.google.gson.JsonObject;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.Store;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The messages tab against the backend stand-in: the platforms' new messages show as rows. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000001", "123456");
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void platformsNewMessagesShowAsRowsWithTheirCount() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        MessageFragmentV3 messages = new MessageFragmentV3();
        activity.loadRootFragment(android.R.id.content, messages, false, false);
        waitUntil(() -> platformRow(messages, "P2001") != null);
        MessageDataBean row = platformRow(messages, "P2001");
        assertEquals("深圳美食汇", row.platform_name);
        assertEquals("夏季饮品上新", row.title);
        assertEquals(2, row.isNewMeg);
        assertEquals("消息", messages.tvTemperature.getText().toString());
        // the row shows the platform, its latest message and the count
        RecyclerView list = messages.mRecyclerView;
        int position = messages.messageAdapter.getData().indexOf(row);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("深圳美食汇", ((TextView) item.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals("夏季饮品上新", ((TextView) item.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals("2", ((TextView) item.findViewById(R.id.tv_news_msg_im)).getText().toString());

        // two newer messages of the platform: the row takes the newest and counts them, each platform once
        synchronized (BackendServer.store()) {
            List<JsonObject> table = BackendServer.store().table("platform_messages");
            table.add(Store.obj("pid", 4, "platform_num", "P2001", "title", "新品试吃", "brief_description", "新品免费试吃。",
                    "create_time", 1714809600));
            table.add(Store.obj("pid", 5, "platform_num", "P2001", "title", "周末满减", "brief_description", "周末全场满100减20。",
                    "create_time", 1714896000));
        }
        messages.onRefresh();
        waitUntil(() -> "周末满减".equals(platformRow(messages, "P2001").title));
        assertEquals(4, platformRow(messages, "P2001").isNewMeg);
        assertEquals(1, messages.messageAdapter.getData().stream().filter(b -> "P0000".equals(b.platform_num)).count());

        // the platform's page lists its messages oldest first, each with its text
        messages.openConversationAt(messages.messageAdapter.getData().indexOf(platformRow(messages, "P2001")));
        PlatformMessageActivity page = Robolectric.buildActivity(PlatformMessageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("2", "3", "4", "5"), page.messageAdapter.getData().stream().map(m -> m.pid).collect(Collectors.toList()));
        RecyclerView rows = page.mRecyclerView;
        waitUntil(() -> rows.findViewHolderForAdapterPosition(3) != null);
        View newest = rows.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ll_pm_type_two).getVisibility());
        // none of a pushed news' cover
        assertFalse(newest.findViewById(R.id.iv_platform_msg).isShown());
        assertEquals("周末全场满100减20", ((TextView) newest.findViewById(R.id.tv_pm_title)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_pmc_time).getVisibility());
    }

    @Test
    public void pullingDownThePlatformsPageShowsItsOlderMessages() {
        // nine more messages of P2001 beside its two seed ones: one more than a page of ten
        synchronized (BackendServer.store()) {
            List<JsonObject> table = BackendServer.store().table("platform_messages");
            for (int pid = 4; pid <= 12; pid++) {
                table.add(Store.obj("pid", pid, "platform_num", "P2001", "title", "消息" + pid, "brief_description", "内容" + pid + "。",
                        "create_time", 1714800000 + pid));
            }
        }
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        MessageFragmentV3 messages = new MessageFragmentV3();
        activity.loadRootFragment(android.R.id.content, messages, false, false);
        waitUntil(() -> platformRow(messages, "P2001") != null);
        messages.openConversationAt(messages.messageAdapter.getData().indexOf(platformRow(messages, "P2001")));
        PlatformMessageActivity page = Robolectric.buildActivity(PlatformMessageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(1, page.messageAdapter.getData().size());

        // the pull shows the ten before it, the oldest on top
        page.onRefresh();
        RecyclerView rows = page.mRecyclerView;
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null && "三家人气餐厅本周开业，到店有优惠".equals(
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pm_title)).getText().toString()));
        assertEquals(11, page.messageAdapter.getData().size());
    }

    @Test
    public void chatThatAnUpdateBringsShowsInOneRowOfTheFourthTab() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        MessageFragmentV4 messages = new MessageFragmentV4();
        activity.loadRootFragment(android.R.id.content, messages, false, false);
        waitUntil(() -> messages.mRecyclerView != null && titled(messages.mRecyclerView, "李娜") == 1);
        RecyclerView list = messages.mRecyclerView;
        // shown, as a pager shows the tab
        messages.setUserVisibleHint(true);
        TestSupport.waitForRequests();
        // 王芳's first message starts a chat the tab does not list yet; her second one comes as its update,
        // which brings the chat in
        ImScreensTest.sendText("10003", "10001", "今晚一起吃饭吗");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.waitForRequests();
        ImScreensTest.sendText("10003", "10001", "七点老地方");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.waitForRequests();
        waitUntil(() -> titled(list, "王芳") != 0);
        TestSupport.waitForRequests();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, titled(list, "王芳"));
    }

    /** The shown rows whose title is that name. */
    private static int titled(RecyclerView list, String name) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_msg_title);
            if (title != null && name.equals(title.getText().toString())) {
                n++;
            }
        }
        return n;
    }

    private static MessageDataBean platformRow(MessageFragmentV3 messages, String platformNum) {
        if (messages.messageAdapter == null) {
            return null;
        }
        for (MessageDataBean bean : messages.messageAdapter.getData()) {
            if (bean.msgType == 0 && platformNum.equals(bean.platform_num)) {
                return bean;
            }
        }
        return null;
    }
}
