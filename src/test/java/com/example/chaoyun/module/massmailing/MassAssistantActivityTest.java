/*
 * Drives the mass-mailing friend picker under Robolectric after a real login against the test
 * server. One test checks that the side bar's letter positions point at the first friend under
 * each letter. The other checks that a single tap, once multi-select is left, opens the mailing
 * screen for that friend alone. Each test starts the server before it logs in and closes every
 * opened screen afterwards, so the next test gets a fresh picker.
 */
package com.example.chaoyun.module.massmailing;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.module.im.ImScreensTest;
import com.example.chaoyun.module.massmailing.ui.MassAssistantActivity;
import com.example.chaoyun.module.massmailing.ui.MassMailingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The mass-mailing friend picker against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MassAssistantActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @After
    public void closeScreens() {
        // Closing every screen here keeps a picker from one test from receiving the next test's
        // clicks or answers.
        ImScreensTest.closeAll();
    }

    @Test
    public void sideBarLetterLeadsToTheFirstFriendUnderIt() {
        // 张伟's friends 李娜 (L) and 王芳 (W), listed without a header row
        TestSupport.login("13800000001", "123456");
        MassAssistantActivity picker = ImScreensTest.open(MassAssistantActivity.class,
                MassAssistantActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The friend list loads asynchronously, so the adapter is read only once both friends have
        // arrived.
        waitUntil(() -> picker.adapter.getData().size() == 2);
        TestSupport.assertRowsShown(picker.findViewById(R.id.mRecyclerView), 2);
        assertEquals("李娜", picker.adapter.getItem(picker.adapter.getLetterPosition('L')).nickName);
        // With two friends and no header, L sits at position 0 and W at 1, so a header row would
        // shift this to 2.
        assertEquals(1, picker.adapter.getLetterPosition('W'));
        assertEquals("王芳", picker.adapter.getItem(picker.adapter.getLetterPosition('W')).nickName);
    }

    @Test
    public void aTapAfterLeavingMultiSelectMailsTheTappedFriend() {
        TestSupport.login("13800000001", "123456");
        MassAssistantActivity picker = ImScreensTest.open(MassAssistantActivity.class,
                MassAssistantActivity.createIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        TestSupport.assertRowsShown(list, 2);
        // the picker opens in multi-select: 李娜 is picked, then multi-select is left
        list.getChildAt(0).performClick();
        // The title's right button leaves multi-select, so the next row tap is read as a single
        // choice.
        picker.findViewById(R.id.tv_title_right).performClick();
        // a tap on 王芳, once the rows are drawn again, mails her alone
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.getChildAt(1).performClick();
        // TestSupport.start builds the screen from the intent the picker fired, so the name field
        // shows what the picker passed on.
        MassMailingActivity mailing = TestSupport.start(picker, MassMailingActivity.class);
        assertEquals("王芳", mailing.tvUserName.getText().toString());
    }
}
