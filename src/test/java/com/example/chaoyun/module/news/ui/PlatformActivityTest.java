/*
 * Exercises PlatformActivity's paged message list and its enter button, plus the enter button of
 * PlatformMessageActivity. Tests add rows to the backend store's platform_messages table, build
 * the screen from newIntent with a platform name and number, wait for the adapter to reach a size,
 * and then check the string pids at given positions.
 */
package com.example.chaoyun.module.news.ui;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;

import java.util.List;

import backend.BackendServer;
import backend.Store;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A platform's page: its messages, newest first, twenty at a time. */
@RunWith(RobolectricTestRunner.class)
public class PlatformActivityTest {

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
    public void loadingMoreShowsTheMessagesBeforeTheLastOneShown() {
        // 25 more messages of P2001 (pids 101 to 125) beside its two seed messages (pids 2 and 3)
        List<JsonObject> messages = BackendServer.store().table("platform_messages");
        // create_time is 1714800000 + pid, so ordering by time matches ordering by pid, and pid
        // 125 is newest.
        for (int pid = 101; pid <= 125; pid++) {
            messages.add(Store.obj("pid", pid, "platform_num", "P2001", "title", "消息" + pid,
                    "brief_description", "内容" + pid, "create_time", 1714800000 + pid));
        }
        ActivityController<PlatformActivity> controller = Robolectric.buildActivity(PlatformActivity.class,
                PlatformActivity.newIntent(RuntimeEnvironment.getApplication(), "深圳美食汇", "P2001", 0, 0)).create();
        PlatformActivity platform = controller.get();
        controller.start().resume().visible();
        // The first page holds twenty, newest first: pids 125 down to 106, so index 19 is 106.
        waitUntil(() -> platform.adapter.getData().size() == 20);
        assertEquals("106", platform.adapter.getItem(19).pid);

        // the next page follows pid 106: 105 to 101, then the seed messages
        platform.onLoadMore();
        waitUntil(() -> platform.adapter.getData().size() == 27);
        assertEquals("105", platform.adapter.getItem(20).pid);
        assertEquals("2", platform.adapter.getItem(26).pid);
    }

    @Test
    public void aMessageWithOnlyATitleShowsItsRow() {
        // This row has no brief_description; as the newest of three (it plus the two seeds), it
        // comes first.
        BackendServer.store().table("platform_messages").add(Store.obj("pid", 101, "platform_num", "P2001", "title", "停业通知",
                "create_time", 1714800101));
        PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class,
                PlatformActivity.newIntent(RuntimeEnvironment.getApplication(), "深圳美食汇", "P2001", 0, 0)).setup().get();
        waitUntil(() -> platform.adapter.getData().size() == 3);
        assertEquals("101", platform.adapter.getItem(0).pid);
        // below the platform's header
        RecyclerView list = platform.mRecyclerView;
        // Adapter position 1 holds that message, because the header takes position 0; with no
        // description, its title view is empty.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_pm_title)).getText().toString());
    }

    @Test
    public void enterDoesNothingWhileThePlatformIsNotLoaded() {
        // a platform the server no longer has: its base info never comes
        PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class,
                PlatformActivity.newIntent(RuntimeEnvironment.getApplication(), "已下线平台", "P9999", 0, 0)).setup().get();
        // All requests finish first, so the click below happens after the base-info request has
        // run and left the platform unloaded.
        TestSupport.waitForRequests();
        platform.findViewById(R.id.tv_enter).performClick();
        assertNull(shadowOf(platform).getNextStartedActivity());
    }

    @Test
    public void onlyAPlatformOfItsOwnOffersToBeEntered() {
        // the system platform's messages, then a platform's own
        for (int system : new int[]{1, 0}) {
            MessageDataBean data = new MessageDataBean();
            data.platform_num = "P2001";
            data.platform_name = "深圳美食汇";
            data.is_system_platform = system;
            PlatformMessageActivity messages = Robolectric.buildActivity(PlatformMessageActivity.class,
                    PlatformMessageActivity.newIntent(RuntimeEnvironment.getApplication(), data)).setup().get();
            assertEquals(system == 1 ? View.GONE : View.VISIBLE, messages.tvIntoPlatform.getVisibility());
        }
    }
}
