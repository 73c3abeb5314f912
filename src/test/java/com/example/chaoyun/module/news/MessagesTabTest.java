package com.example.chaoyun.module.news;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // the row shows the platform, its latest message and the count
        RecyclerView list = messages.mRecyclerView;
        int position = messages.messageAdapter.getData().indexOf(row);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("深圳美食汇", ((TextView) item.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals("夏季饮品上新", ((TextView) item.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals("2", ((TextView) item.findViewById(R.id.tv_news_msg_im)).getText().toString());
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
