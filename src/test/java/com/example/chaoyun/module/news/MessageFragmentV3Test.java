package com.example.chaoyun.module.news;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.im.ImScreensTest;
import com.example.chaoyun.module.im.ui.ChatActivity;
import com.example.chaoyun.module.im.ui.ChatDetailsActivity;
import com.example.chaoyun.module.im.ui.ChatFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The messages tab (MainActivity's tab 3): the IM conversations with their last message and
 * unread count, as messages come in and go out from the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentV3Test {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @After
    public void closeScreens() {
        ImScreensTest.closeAll();
    }

    @Test
    public void conversationListShowsMessageSentToMeWithItsUnreadCount() {
        TestSupport.login("13800000001", "123456");
        ImScreensTest.sendText("10003", "10001", "今晚一起吃饭吗");
        ImScreensTest.sendText("10003", "10001", "七点老地方");
        MessageFragmentV3 messages = open();
        waitUntil(() -> row(messages, "王芳") != null);
        // the list's last refresh (the friend configs' answer asks the IM for the friends again) rebuilds the rows:
        // a tap before it would be dropped with the row it landed on, as on a phone
        TestSupport.waitForRequests();
        MessageDataBean fang = row(messages, "王芳");
        assertEquals(2, fang.UnreadCount);
        assertEquals("七点老地方", fang.LastMessage.getTextElem().getText());
        // newest first, above the seed's chat of 李娜 (one unread) and the group's
        List<MessageDataBean> rows = messages.messageAdapter.getData();
        int position = rows.indexOf(fang);
        assertTrue(position < rows.indexOf(row(messages, "李娜")));
        assertEquals(1, row(messages, "李娜").UnreadCount);
        assertEquals(1, row(messages, "周末户外群").UnreadCount);
        // the row shows them
        RecyclerView list = messages.mRecyclerView;
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        assertEquals("七点老地方", ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_news_msg_im)).getText().toString());
        // the first row too takes a long press (its menu deletes the chat)
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_menu).performLongClick());

        // a tap on her row opens the chat with 王芳, whose messages are then read
        tap(list, list.findViewHolderForAdapterPosition(position).itemView);
        Intent intent = shadowOf(messages.getActivity()).getNextStartedActivity();
        ChatInfo chatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
        assertEquals("10003", chatInfo.getId());
        ChatActivity chat = ImScreensTest.open(ChatActivity.class, intent);
        waitUntil(() -> chat.chatFragment != null && chat.chatFragment.isAdded() && chat.chatFragment.chatLayout.getMessages().size() == 2);
        MessageFragmentV3 again = open();
        waitUntil(() -> row(again, "王芳") != null && row(again, "王芳").UnreadCount == 0);

        // 李娜's chat pinned in its details: her row shows it
        ChatInfo li = new ChatInfo();
        li.setType(V2TIMConversation.V2TIM_C2C);
        li.setId("10002");
        li.setChatName("李娜");
        ChatDetailsActivity details = ImScreensTest.open(ChatDetailsActivity.class,
                ChatDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), li, 0));
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return details.imVo != null;
        });
        details.findViewById(R.id.cl_top_chat).performClick();
        waitUntil(() -> row(again, "李娜") != null && row(again, "李娜").placedTop == 1);
        int pinned = again.messageAdapter.getData().indexOf(row(again, "李娜"));
        waitUntil(() -> again.mRecyclerView.findViewHolderForAdapterPosition(pinned) != null);
        View pinnedRow = again.mRecyclerView.findViewHolderForAdapterPosition(pinned).itemView.findViewById(R.id.swipe_menu);
        assertTrue(pinnedRow.isSelected());
        assertEquals(details.getColor(R.color.colorDividersv2), ((ColorDrawable) pinnedRow.getBackground().getCurrent()).getColor());
    }

    @Test
    public void messageSentFromChatScreenShowsInConversationList() {
        TestSupport.login("13800000001", "123456");
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_C2C);
        info.setId("10003");
        info.setChatName("王芳");
        ChatActivity chat = ImScreensTest.open(ChatActivity.class,
                ChatActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), info, 1));
        waitUntil(() -> chat.chatFragment != null && chat.chatFragment.isAdded());
        ChatFragment fragment = chat.chatFragment;
        fragment.chatLayout.getInputLayout().getInputText().setText("周六去爬山吧");
        ImScreensTest.click(fragment.chatLayout, "发送");
        waitUntil(() -> fragment.chatLayout.getMessages().size() == 1
                && fragment.chatLayout.getMessages().get(0).getTimMessage().getSeq() != 0);

        MessageFragmentV3 messages = open();
        waitUntil(() -> row(messages, "王芳") != null);
        assertEquals("周六去爬山吧", row(messages, "王芳").LastMessage.getTextElem().getText());
        assertEquals(0, row(messages, "王芳").UnreadCount);
        // the other side has it as unread
        TestSupport.login("13800000003", "abc12345");
        MessageFragmentV3 theirs = open();
        waitUntil(() -> row(theirs, "张伟") != null);
        assertEquals(1, row(theirs, "张伟").UnreadCount);
        assertEquals("周六去爬山吧", row(theirs, "张伟").LastMessage.getTextElem().getText());
    }

    @Test
    public void chatThatAnUpdateBringsShowsInOneRow() {
        TestSupport.login("13800000001", "123456");
        MessageFragmentV3 messages = open();
        waitUntil(() -> row(messages, "李娜") != null);
        // shown, as the main screen's pager shows the tab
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
        waitUntil(() -> row(messages, "王芳") != null);
        TestSupport.waitForRequests();
        assertEquals(1, messages.messageAdapter.getData().stream().filter(r -> r.msgType == 1 && "王芳".equals(r.ShowName)).count());
        assertEquals(2, row(messages, "王芳").UnreadCount);
        assertEquals("七点老地方", row(messages, "王芳").LastMessage.getTextElem().getText());
    }

    /** The tab in its host, as MainActivity holds it. */
    private static MessageFragmentV3 open() {
        SupportActivity host = ImScreensTest.open(SupportActivity.class, null);
        MessageFragmentV3 messages = MessageFragmentV3.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        return messages;
    }

    /** A finger's tap on the middle of the row, through the list. */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static MessageDataBean row(MessageFragmentV3 messages, String name) {
        List<MessageDataBean> rows = messages.messageAdapter.getData();
        for (MessageDataBean row : rows) {
            if (row.msgType == 1 && name.equals(row.ShowName)) {
                return row;
            }
        }
        return null;
    }
}
