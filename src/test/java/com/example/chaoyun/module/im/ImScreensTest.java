/*
 * Drives the IM screens with Robolectric and checks the results both on screen and in the
 * BackendServer store: friend requests, contacts, group creation and management, red envelopes,
 * transfers, chat details and notifications. A test logs in as a seeded user through TestSupport,
 * opens screens with open or openChat, follows started intents with start, and polls with
 * waitUntil because IM and HTTP answers arrive asynchronously. open and openChat record each
 * controller in OPENED. closeAll runs after every test: it settles pending work, stops every
 * screen not yet destroyed, and empties the list. Money flows are checked by reading wallet rows
 * in the store, so a payment is proven by the balance change and not only by what the screen
 * shows.
 */
package com.example.chaoyun.module.im;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.core.MessageNotifier;

import com.example.chaoyun.R;
import com.example.chaoyun.SplashActivity;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.im.adapter.BookAdapterV2;
import com.example.chaoyun.module.im.ui.AddFriendActivity;
import com.example.chaoyun.module.im.ui.BlackListActivity;
import com.example.chaoyun.module.im.ui.BookActivity;
import com.example.chaoyun.module.im.ui.ChangeTransferActivity;
import com.example.chaoyun.module.im.ui.ChatActivity;
import com.example.chaoyun.module.im.ui.ChatDetailsActivity;
import com.example.chaoyun.module.im.ui.GroupRedEnvelopeActivity;
import com.example.chaoyun.module.im.ui.GroupRedEnvelopeDetailsActivity;
import com.example.chaoyun.module.im.ui.ChatGroupDetailsActivity;
import com.example.chaoyun.module.im.ui.GroupManagementActivity;
import com.example.chaoyun.module.im.ui.GroupManagerActivity;
import com.example.chaoyun.module.im.ui.HintSideBarFragment;
import com.example.chaoyun.module.im.ui.MasterManagementRightActivity;
import com.example.chaoyun.module.im.ui.NewFriendActivity;
import com.example.chaoyun.module.im.ui.QrGroupActivity;
import com.example.chaoyun.module.im.ui.SelectedContactActivity;
import com.example.chaoyun.module.im.ui.SingleChatRedEnvelopeActivity;
import com.example.chaoyun.module.im.ui.SingleChatRedEnvelopeDetailsActivity;
import com.example.chaoyun.module.im.ui.TransferDetailsActivity;
import com.example.chaoyun.module.im.ui.UserInfoActivity;
import com.example.chaoyun.module.im.vo.GroupExtAttrVo;
import com.example.chaoyun.module.news.MessageFragmentV3;
import com.example.chaoyun.util.CacheStore;
import com.example.chaoyun.widget.SideBar;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The IM jobs through the app's screens against the backend stand-in: friends (request and
 * accept), groups, red envelopes and transfers in a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    /**
     * The screens a test opened: stopped after it, so no chat of one test answers the next one's
     * taps (they are not destroyed: answers of their last requests may still come in).
     */
    static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    @Before
    public void setUp() {
        // Only the backend is started here, with no configs loaded and no host activity. Each test
        // opens the screens it needs itself.
        TestSupport.startBackend();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    public static void closeAll() {
        // Settling first lets answers still in flight reach their screens before those stop.
        // Destroyed controllers are skipped, because they are past stop already.
        TestSupport.settle();
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop();
            }
        }
        // Cleared so the static list does not carry stopped controllers into the next test in the
        // same JVM.
        OPENED.clear();
    }

    @Test
    public void friendRequestAcceptedMakesBothFriends() {
        // 李娜 (10002) asks 王芳 (10003), who are not friends yet
        TestSupport.login("13800000002", "123456");
        // The intent carries the add-friend type and the target id 10003. The user's name appears
        // once the profile loads, hence the wait.
        AddFriendActivity add = open(AddFriendActivity.class, AddFriendActivity.createIntentForType(
                RuntimeEnvironment.getApplication(), AddFriendActivity.TYPE_ADD_FRIEND, "10003"));
        waitUntil(() -> "王芳".equals(add.tvUserName.getText().toString()));
        assertEquals("添加到通讯录", ((TextView) add.findViewById(R.id.tv_add_book)).getText().toString());
        // the request's message and send button come after the button, in place of the card
        assertFalse(add.findViewById(R.id.tv_add_book_validation).isShown());
        add.findViewById(R.id.tv_add_book).performClick();
        // The first click hides the add button and brings up the request's message and send
        // button.
        assertFalse(add.findViewById(R.id.tv_add_book).isShown());
        // Butterknife takes one click per frame
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.tv_add_book_validation).performClick();
        // The screen finishes once the request is sent and shows the waiting toast.
        waitUntil(add::isFinishing);
        assertEquals("等待对方审核", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No friends row from 10002 to 10003: a request on its own must not create the friendship.
        assertEquals(0, BackendServer.store().where("friends", "user_id", "10002").stream()
                .filter(f -> f.get("friend_id").getAsString().equals("10003")).count());

        // 王芳 sees the request among the new friends and accepts it
        TestSupport.login("13800000003", "abc12345");
        NewFriendActivity requests = open(NewFriendActivity.class, null);
        waitUntil(() -> requests.friendAdapter.getData().size() == 1);
        assertEquals("李娜", requests.friendAdapter.getItem(0).nickName);
        assertEquals(1, requests.friendAdapter.getItem(0).type);
        // Tapping the request opens AddFriendActivity for 10002, where the same tv_add_book button
        // accepts. start() follows that intent.
        requests.friendAdapter.getOnItemClickListener().onItemClick(requests.friendAdapter, requests.mRecyclerView, 0);
        AddFriendActivity accept = start(requests, AddFriendActivity.class);
        waitUntil(() -> "李娜".equals(accept.tvUserName.getText().toString()));
        accept.findViewById(R.id.tv_add_book).performClick();
        // 10003 already has a row for 10001 in the seed, so two rows means that accepting added
        // 10002.
        waitUntil(() -> BackendServer.store().where("friends", "user_id", "10003").size() == 2);

        // both have the other in their contacts
        ImActivity mine = open(ImActivity.class, null);
        // names() reads the contacts fragment's adapter. It is polled because the list loads after
        // the screen opens.
        waitUntil(() -> names(mine.imFragment).contains("李娜"));
        // Switching the login leaves the earlier screens open; they are stopped only in closeAll.
        // The new ImActivity loads 10002's contacts.
        TestSupport.login("13800000002", "123456");
        ImActivity theirs = open(ImActivity.class, null);
        waitUntil(() -> names(theirs.imFragment).contains("王芳"));
    }

    @Test
    public void createdGroupHasTheChosenFriends() {
        TestSupport.login("13800000001", "123456");
        SelectedContactActivity pick = open(SelectedContactActivity.class,
                SelectedContactActivity.newAddGroupIntent(RuntimeEnvironment.getApplication(), 2, 0));
        // The friend list lives in a HintSideBarFragment that may not be attached yet, so every
        // poll finds it again and checks its adapter.
        waitUntil(() -> {
            HintSideBarFragment friends = (HintSideBarFragment) pick.getSupportFragmentManager().findFragmentById(R.id.fl_hint_side_bar);
            return friends != null && friends.adapter != null && friends.adapter.getData().size() == 2;
        });
        HintSideBarFragment friends = (HintSideBarFragment) pick.getSupportFragmentManager().findFragmentById(R.id.fl_hint_side_bar);
        TestSupport.assertRowsShown(friends.getView().findViewById(R.id.mRecyclerView), 2);
        // The button counts the picks: 完成(0) before anything is chosen.
        assertEquals("完成(0)", ((TextView) pick.findViewById(R.id.tv_selected_number)).getText().toString());
        // both friends of 张伟 picked
        pick.findViewById(R.id.iv_all_selected).performClick();
        RecyclerView chosen = pick.findViewById(R.id.mRecyclerView);
        TestSupport.assertRowsShown(chosen, 2);
        // Idling lets one frame pass, because Butterknife takes one click per frame, before the
        // confirm click.
        ShadowLooper.idleMainLooper();
        pick.findViewById(R.id.tv_selected_number).performClick();
        // Confirming creates the group and opens its chat. The chat's id is therefore the new
        // group's id, used to query the store.
        ChatActivity chat = start(pick, ChatActivity.class);
        String groupId = chat.chatInfo.getId();
        List<String> members = new ArrayList<>();
        for (JsonObject m : BackendServer.store().where("group_members", "group_id", groupId)) {
            members.add(m.get("user_id").getAsString() + ":" + m.get("role").getAsInt());
        }
        // The rows in store order: the creator 10001 as owner (400), and the two picked friends as
        // members (200), using role()'s codes.
        assertEquals(List.of("10001:400", "10002:200", "10003:200"), members);
        // the members have its chat
        assertEquals(1, BackendServer.store().where("conversations", "conv_id", "group_" + groupId).stream()
                .filter(c -> c.get("owner").getAsString().equals("10003")).count());
    }

    @Test
    public void redEnvelopeSentInChatIsOpenedByTheOtherAndTheMoneyMoves() {
        // The payment password is stored before login, so the password dialog later accepts 123456
        // for 10001.
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        ActivityController<ChatActivity> mine = openChat("10002", "李娜", V2TIMConversation.V2TIM_C2C);
        ChatActivity chat = mine.get();
        // the sheet offers shopping coins too, under the seed's gwb_name
        click(chat.chatFragment.chatLayout, "红包");
        TextView gwb = (TextView) dialogView(R.id.tv_gwb_red_envelopes);
        assertTrue(gwb.isShown());
        assertEquals("购物币红包", gwb.getText().toString());
        gwb.performClick();
        // The coin option starts the envelope screen with TYPE_GWB in its intent. That intent is
        // only read and consumed here; no screen is built from it.
        assertEquals(SingleChatRedEnvelopeActivity.TYPE_GWB, shadowOf(chat).getNextStartedActivity().getIntExtra("type", -1));
        // The sheet is opened again, and the plain option is taken this time.
        click(chat.chatFragment.chatLayout, "红包");
        dialogView(R.id.tv_red_bao).performClick();
        SingleChatRedEnvelopeActivity send = start(chat, SingleChatRedEnvelopeActivity.class);
        // getRequestCount 0 means the screen's start-up requests are answered, so it is ready
        // before the fields are filled.
        waitUntil(() -> send.presenter.getRequestCount() == 0);
        ((EditText) send.findViewById(R.id.et_input_amount)).setText("10");
        ((EditText) send.findViewById(R.id.et_input_des)).setText("周末快乐");
        send.findViewById(R.id.tv_input_red_baoc).performClick();
        // a wrong payment password: nothing is paid, the screen offers to type it again
        typePassword("654321");
        // tv_retry sits on the dialog that follows the wrong password. 10001's balance is still
        // 1000.00, so nothing was paid.
        dialogView(R.id.tv_retry).performClick();
        assertEquals("1000.00", balance("10001"));
        // 200 ms of looper time let the retry's delayed work run before the second entry.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        typePassword("123456");
        waitUntil(send::isFinishing);
        // 1000.00 − 10 = 990.00, so exactly one envelope was paid for.
        assertEquals("990.00", balance("10001"));
        // the server sends it on the sender's behalf: the sender's open chat shows it too
        waitForView(chat.chatFragment.chatLayout, R.id.ll_small_change_red_envelope);
        // The sender's chat is stopped, so it does not react while the receiver's session below
        // runs.
        mine.pause().stop();

        // 李娜 opens it in her chat with 张伟
        TestSupport.login("13800000002", "123456");
        // The receiver's view: the login switches and a new chat screen opens with 10001.
        ChatActivity theirs = openChat("10001", "张伟", V2TIMConversation.V2TIM_C2C).get();
        View envelope = waitForView(theirs.chatFragment.chatLayout, R.id.ll_small_change_red_envelope);
        // The description is a sibling of the envelope view under the same parent bubble, so it is
        // looked up from the parent.
        assertEquals("周末快乐", ((TextView) ((View) envelope.getParent()).findViewById(R.id.tv_custom_des)).getText().toString());
        // none of a transfer's parts
        assertFalse(((View) envelope.getParent()).findViewById(R.id.iv_transfer).isShown());
        envelope.performClick();
        // tv_open_red is the open button on the envelope dialog. Opening credits the receiver at
        // once.
        dialogView(R.id.tv_open_red).performClick();
        SingleChatRedEnvelopeDetailsActivity details = start(theirs, SingleChatRedEnvelopeDetailsActivity.class);
        assertEquals("10.00", details.tvRegdAmount.getText().toString());
        // 10002 starts at 200.00, as the shopping-coin test asserts, so 210.00 is 200 + 10.
        assertEquals("210.00", balance("10002"));
        // opened once: a second tap shows the details, the money stays
        envelope.performClick();
        // The second tap goes straight to the details screen, without the open dialog.
        start(theirs, SingleChatRedEnvelopeDetailsActivity.class);
        assertEquals("210.00", balance("10002"));
    }

    @Test
    public void groupRedEnvelopeScreenShowsTheGroupsMemberCount() {
        TestSupport.login("13800000001", "123456");
        ChatActivity chat = openChat("@TGS#SEED0001", "周末户外群", V2TIMConversation.V2TIM_GROUP).get();
        // The member count stays 0 until the group info loads, so the test waits for it before
        // opening the envelope screen.
        waitUntil(() -> chat.chatFragment.chatInfo.getGroupFriendNumber() != 0);
        click(chat.chatFragment.chatLayout, "红包");
        dialogView(R.id.tv_red_bao).performClick();
        GroupRedEnvelopeActivity send = start(chat, GroupRedEnvelopeActivity.class);
        waitUntil(() -> send.presenter.getRequestCount() == 0);
        // The seeded group has 3 members: 10001, 10002 and 10003.
        assertEquals("全部群成员(3)", send.tvGroupAll.getText().toString());
    }

    @Test
    public void groupRedEnvelopeAmountEditedDownToZeroIsNotSent() {
        TestSupport.login("13800000001", "123456");
        ChatActivity chat = openChat("@TGS#SEED0001", "周末户外群", V2TIMConversation.V2TIM_GROUP).get();
        click(chat.chatFragment.chatLayout, "红包");
        dialogView(R.id.tv_red_bao).performClick();
        GroupRedEnvelopeActivity send = start(chat, GroupRedEnvelopeActivity.class);
        waitUntil(() -> send.presenter.getRequestCount() == 0);
        // A valid amount and count come first. The amount is then edited to 0, the value the send
        // check reads.
        send.etInputRedAmount.setText("10");
        send.etInputRedNumber.setText("1");
        // the leading digit deleted: the field shows 0, and 0 is what the screen checks
        send.etInputRedAmount.setText("0");
        send.findViewById(R.id.tv_input_red_baoc).performClick();
        // Rejected before any payment: the minimum-amount toast shows, and 10001's balance is
        // unchanged at 1000.00.
        assertEquals("金额不能小于最低限额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("1000.00", balance("10001"));
    }

    @Test
    public void shoppingCoinRedEnvelopeInAGroupMovesShoppingCoins() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        ActivityController<ChatActivity> mine = openChat("@TGS#SEED0001", "周末户外群", V2TIMConversation.V2TIM_GROUP);
        click(mine.get().chatFragment.chatLayout, "红包");
        dialogView(R.id.tv_gwb_red_envelopes).performClick();
        GroupRedEnvelopeActivity send = start(mine.get(), GroupRedEnvelopeActivity.class);
        waitUntil(() -> send.presenter.getRequestCount() == 0);
        send.etInputRedAmount.setText("30");
        // 30 coins split into 3 envelopes.
        send.etInputRedNumber.setText("3");
        send.findViewById(R.id.tv_input_red_baoc).performClick();
        typePassword("123456");
        waitUntil(send::isFinishing);
        // The coins fall by 30 to 470.00, so they were 500.00 before. The cash balance stays at
        // 1000.00.
        assertEquals("470.00", coins("10001"));
        assertEquals("1000.00", balance("10001"));
        mine.pause().stop();

        TestSupport.login("13800000002", "123456");
        ChatActivity theirs = openChat("@TGS#SEED0001", "周末户外群", V2TIMConversation.V2TIM_GROUP).get();
        // The first visible envelope bubble in 10002's view of the group is tapped.
        waitForView(theirs.chatFragment.chatLayout, R.id.ll_small_change_red_envelope).performClick();
        dialogView(R.id.tv_open_red).performClick();
        GroupRedEnvelopeDetailsActivity details = start(theirs, GroupRedEnvelopeDetailsActivity.class);
        waitUntil(() -> details.tvRegdAmount.getText().length() > 0);
        // A group share has a random size, so the check adds the amount shown on screen to 10002's
        // starting 100.00 coins instead of fixing a number. For example 100.00 + 10.00 gives
        // "110.00", which is what the store's text must equal.
        assertEquals(new BigDecimal("100.00").add(new BigDecimal(details.tvRegdAmount.getText().toString())).toPlainString(), coins("10002"));
        // The cash balance is untouched by a coin envelope.
        assertEquals("200.00", balance("10002"));
    }

    @Test
    public void transferInChatIsTakenByTheReceiver() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        ActivityController<ChatActivity> mine = openChat("10002", "李娜", V2TIMConversation.V2TIM_C2C);
        ChatActivity chat = mine.get();
        // the sheet offers small change and the token wallet
        click(chat.chatFragment.chatLayout, "转账");
        dialogView(R.id.tv_through_red_envelopes).performClick();
        // tv_through_red_envelopes leads to TYPE_TZ_ACCOUNT. The intent is consumed without
        // opening a screen.
        assertEquals(ChangeTransferActivity.TYPE_TZ_ACCOUNT, shadowOf(chat).getNextStartedActivity().getIntExtra("type", -1));
        click(chat.chatFragment.chatLayout, "转账");
        dialogView(R.id.tv_red_bao).performClick();
        ChangeTransferActivity transfer = start(chat, ChangeTransferActivity.class);
        waitUntil(() -> transfer.presenter.getRequestCount() == 0);
        ((EditText) transfer.findViewById(R.id.et_input_transfer_amount)).setText("25");
        transfer.findViewById(R.id.tv_transfer).performClick();
        typePassword("123456");
        // 1000.00 − 25 = 975.00. It is polled because the payment completes asynchronously.
        waitUntil(() -> "975.00".equals(balance("10001")));
        waitForView(chat.chatFragment.chatLayout, R.id.ll_transfer);
        mine.pause().stop();

        TestSupport.login("13800000002", "123456");
        ChatActivity theirs = openChat("10001", "张伟", V2TIMConversation.V2TIM_C2C).get();
        // The transfer bubble is waited for in the receiver's chat and tapped, which opens the
        // details.
        waitForView(theirs.chatFragment.chatLayout, R.id.ll_transfer).performClick();
        TransferDetailsActivity details = start(theirs, TransferDetailsActivity.class);
        // The accept button becomes visible once the transfer's state loads.
        waitUntil(() -> details.findViewById(R.id.tv_td_ok).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.tv_td_ok).performClick();
        // 200.00 + 25 = 225.00 for 10002.
        waitUntil(() -> "225.00".equals(balance("10002")));
        waitUntil(() -> details.findViewById(R.id.tv_td_ok).getVisibility() == View.GONE);
        assertEquals("已收款", ((TextView) details.findViewById(R.id.tv_td_title)).getText().toString());
        // taken: nothing to return any more
        assertFalse(details.findViewById(R.id.tv_tuihuan).isShown());
    }

    @Test
    public void clearingTheChatForBothSidesDeletesItOnBoth() {
        TestSupport.login("13800000001", "123456");
        // 张伟's messages tab clears the chat once its details say so
        SupportActivity tab = open(SupportActivity.class, null);
        // The messages tab is what deletes the local messages when the clear command comes, so it
        // is attached before the details screen acts.
        MessageFragmentV3 messages = MessageFragmentV3.newInstance();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        // Waits until the conversation with 10002 is listed in the tab.
        waitUntil(() -> messages.messageAdapter.getData().stream().anyMatch(row -> "李娜".equals(row.ShowName)));
        ChatDetailsActivity details = openChatDetails();
        waitUntil(() -> details.presenter.getRequestCount() == 0);
        // a chat with one friend has no do-not-disturb switch
        assertFalse(details.findViewById(R.id.iv_disturb_messages).isShown());
        details.findViewById(R.id.ll_clear_records).performClick();
        // tv_two_parties chooses to clear the chat for both sides.
        dialogView(R.id.tv_two_parties).performClick();
        // the clear command is sent to her; 1.1 s later the details close and the tab deletes the chat's messages
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return details.isFinishing() && history("10002").isEmpty();
        });

        // 李娜's app, started again, clears it as well: the command too (it reached the IM a second after the
        // clear was asked, so it is told by what it says), no bubble of it stays
        JsonObject clear = BackendServer.store().table("clear_msgs").get(0);
        // create_time of the only clear request is moved back by one in the store row itself.
        clear.addProperty("create_time", clear.get("create_time").getAsInt() - 1);
        TestSupport.login("13800000002", "123456");
        // Before the restart, 10002 still has 4 messages with 10001.
        assertEquals(4, history("10001").size());
        // Logging out of the IM and storing the agreement lets SplashActivity run the app's start.
        TestSupport.logoutIm();
        CacheStore.put("agreement", true);
        open(SplashActivity.class, null);
        // The start consumes the pending clear row, and only after that does the history become
        // empty.
        waitUntil(() -> BackendServer.store().table("clear_msgs").isEmpty());
        waitUntil(() -> history("10001").isEmpty());
    }

    @Test
    public void leavingTheChatDetailsKeepsTheChatEncrypted() {
        // 张伟 sends encrypted to 李娜
        BackendServer.store().table("im_chat_settings").add(Store.obj("user_id", "10001", "to_user_id", "10002",
                "is_simi", 0, "jiami_mode", 1, "xiaohui_mode", 0));
        TestSupport.login("13800000001", "123456");
        ChatDetailsActivity details = openChatDetails();
        TextView mode = details.findViewById(R.id.tv_message_transfer_mode);
        waitUntil(() -> "加密传输".equals(mode.getText().toString()));
        // back without touching it: the chat is told the mode it has
        details.onBackPressedSupport();
        // The result intent carries jiami_mode 1, the loaded mode, and not the -1 fallback.
        assertEquals(1, shadowOf(details).getResultIntent().getIntExtra("jiami_mode", -1));
    }

    @Test
    public void friendsNameWithAngleBracketsShowsWhole() {
        // The nickname is edited in the store before login, so the contacts load it with the
        // brackets.
        BackendServer.store().find("users", "user_id", "10002").addProperty("nick_name", "李娜<VIP>");
        TestSupport.login("13800000001", "123456");
        BookActivity book = open(BookActivity.class, BookActivity.newIntent(RuntimeEnvironment.getApplication(), 8));
        RecyclerView rows = book.findViewById(R.id.mRecyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        TestSupport.assertRowsShown(rows, 2);
        // find() matches the whole text, so a name cut at the bracket would fail this check.
        assertNotNull(find(rows.getChildAt(0), "李娜<VIP>"));
    }

    @Test
    public void sideBarLetterLeadsToTheFirstFriendUnderIt() {
        // the friend picker (forwarding) lists 张伟's friends 李娜 (L) and 王芳 (W), no header row
        TestSupport.login("13800000001", "123456");
        BookActivity book = open(BookActivity.class, BookActivity.newIntent(RuntimeEnvironment.getApplication(), 8));
        BookAdapterV2 adapter = (BookAdapterV2) ((RecyclerView) book.findViewById(R.id.mRecyclerView)).getAdapter();
        waitUntil(() -> adapter.getData().size() == 2);
        TestSupport.assertRowsShown(book.findViewById(R.id.mRecyclerView), 2);
        // the side bar scrolls to the row of the letter's first friend, not the one after it
        assertEquals("李娜", adapter.getItem(adapter.getPositionByLetter('L')).nickName);
        assertEquals(1, adapter.getPositionByLetter('W'));
        assertEquals("王芳", adapter.getItem(adapter.getPositionByLetter('W')).nickName);
    }

    @Test
    public void blockedFriendShowsInTheBlackList() {
        TestSupport.login("13800000001", "123456");
        ChatDetailsActivity details = openChatDetails();
        // the switches take their stored state 200 ms after the screen opens
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        details.findViewById(R.id.cl_join_blacklist).performClick();
        // One blacklist row owned by 10001 shows the block reached the server before the list
        // opens.
        waitUntil(() -> BackendServer.store().where("blacklist", "user_id", "10001").size() == 1);
        BlackListActivity blocked = open(BlackListActivity.class, BlackListActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rows = blocked.findViewById(R.id.mRecyclerView);
        TestSupport.assertRowsShown(rows, 1);
        assertNotNull(find(rows.getChildAt(0), "李娜"));
    }

    @Test
    public void ownerHandsTheGroupToAMemberPickedFromItsList() {
        TestSupport.login("13800000001", "123456");
        MasterManagementRightActivity pick = open(MasterManagementRightActivity.class,
                MasterManagementRightActivity.createIntent(RuntimeEnvironment.getApplication(), "@TGS#SEED0001", "10001"));
        RecyclerView members = pick.findViewById(R.id.mRecyclerView);
        // the other two members, each a row with room
        TestSupport.assertRowsShown(members, 2);
        View row = members.getChildAt(0);
        // The name shown in the tapped row decides which user id to expect as the new owner.
        String picked = find(row, "李娜") != null ? "10002" : "10003";
        row.performClick();
        // tv_confirm is the confirm button of the hand-over prompt.
        dialogView(R.id.tv_confirm).performClick();
        // (the transfer starts a moment after its progress dialog shows)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 400 is the owner role. The new owner must have it, and 10001 must no longer have it.
        waitUntil(() -> role("@TGS#SEED0001", picked) == 400);
        assertTrue(role("@TGS#SEED0001", "10001") != 400);
    }

    @Test
    public void sideBarLetterScrollsTheNewOwnerListToItsMember() {
        TestSupport.login("13800000001", "123456");
        MasterManagementRightActivity pick = open(MasterManagementRightActivity.class,
                MasterManagementRightActivity.createIntent(RuntimeEnvironment.getApplication(), "@TGS#SEED0001", "10001"));
        RecyclerView members = pick.findViewById(R.id.mRecyclerView);
        TestSupport.assertRowsShown(members, 2);
        // a list one row high, its first row on top
        members.getLayoutParams().height = members.getChildAt(0).getHeight();
        members.requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LinearLayoutManager rows = (LinearLayoutManager) members.getLayoutManager();
        assertEquals(0, rows.findFirstVisibleItemPosition());
        // a finger on the second member's letter of the side bar brings that member to the top
        String letter = ((BookAdapterV2) members.getAdapter()).getItem(1).headLetterStr;
        View bar = pick.findViewById(R.id.sideBar);
        // Touch y is the middle of the letter's slot, with the bar's height split evenly over
        // SideBar.letters. For example, letter index 11 of 27 on a 540 px bar gives (11 + 0.5) ×
        // 540 / 27 = 230 px.
        float y = (Arrays.asList(SideBar.letters).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.letters.length;
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point, 50 ms apart, are delivered straight to the bar as
        // one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Row 1 is now at the top of the one-row list.
        assertEquals(1, rows.findFirstVisibleItemPosition());
    }

    @Test
    public void memberSavesTheGroupsCodeAndLeavesTheGroup() {
        TestSupport.login("13800000002", "123456");
        // The storage permissions are granted up front, so saving the picture goes ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat("@TGS#SEED0001", "周末户外群", V2TIMConversation.V2TIM_GROUP).get();
        // Both the group detail and the member count are waited for before the title button is
        // tapped.
        waitUntil(() -> chat.chatFragment.groupDetail != null && chat.chatFragment.chatInfo.getGroupFriendNumber() != 0);
        chat.findViewById(R.id.iv_title_right).performClick();
        ChatGroupDetailsActivity details = start(chat, ChatGroupDetailsActivity.class);
        // the three members over the rows below them
        TestSupport.assertRowsShown(details.findViewById(R.id.mRecyclerView), 3);

        // the group's code: a long press keeps a picture of its card
        details.findViewById(R.id.ll_group_qr).performClick();
        QrGroupActivity qr = start(details, QrGroupActivity.class);
        waitUntil(() -> qr.qrStateVo != null);
        // A long press on the code image brings up the sheet with the save option.
        qr.ivQr.performLongClick();
        TextView save = (TextView) dialogView(R.id.tv_save_picture);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        TestSupport.savedPicture();

        // leaving: the prompt's confirm button
        details.findViewById(R.id.tv_delete).performClick();
        // tv_commit is the confirm button of the leave prompt.
        TextView confirm = (TextView) dialogView(R.id.tv_commit);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        waitUntil(details::isFinishing);
        // -1 from role() means 10002 is no longer a member.
        assertEquals(-1, role("@TGS#SEED0001", "10002"));
    }

    @Test
    public void groupManagementCountsEveryMutedMember() {
        // 张伟's group gets two more members; four members are muted
        String group = "@TGS#SEED0001";
        for (String id : List.of("10004", "10005")) {
            // The two new members join with role 200 and are not muted yet.
            BackendServer.store().table("group_members").add(Store.obj("group_id", group, "user_id", id, "role", 200,
                    "name_card", "", "join_time", 1714636800L, "mute_until", 0, "recv_opt", 0));
        }
        for (JsonObject m : BackendServer.store().where("group_members", "group_id", group)) {
            if (!m.get("user_id").getAsString().equals("10001")) {
                // Every member except the owner is muted for an hour, so 10002, 10003, 10004 and
                // 10005 are muted.
                m.addProperty("mute_until", Store.now() + 3600);
            }
        }
        TestSupport.login("13800000001", "123456");
        GroupExtAttrVo ext = new GroupExtAttrVo();
        // The count reaches the screen through the intent's ext object as the text "4".
        ext.single_disable_send_msg_count = "4";
        GroupManagementActivity manage = open(GroupManagementActivity.class,
                GroupManagementActivity.createIntent(RuntimeEnvironment.getApplication(), "10001", group, ext));
        // the muted list loads: the first three names are shown, the count stays that of all four
        TextView names = manage.findViewById(R.id.tv_d_prohibitions);
        waitUntil(() -> names.getText().length() > 0);
        assertEquals("李娜王芳", names.getText().toString());
        // (4): every muted member is counted.
        assertEquals("(4)", ((TextView) manage.findViewById(R.id.tv_d_prohibitions_numb)).getText().toString());
    }

    @Test
    public void theOwnerLiftsAMembersMuteFromTheirInfo() {
        JsonObject lina = BackendServer.store().where("group_members", "group_id", "@TGS#SEED0001").stream()
                .filter(m -> m.get("user_id").getAsString().equals("10002")).findFirst().get();
        // 10002 is muted for an hour from the store's clock.
        lina.addProperty("mute_until", Store.now() + 3600);
        TestSupport.login("13800000001", "123456");
        UserInfoActivity info = open(UserInfoActivity.class, UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(),
                "10002", "李娜", 0, "10001", "@TGS#SEED0001"));
        // disable_state 1 is the muted state that the next line asserts.
        waitUntil(() -> info.disableState != null && info.presenter.getRequestCount() == 0);
        assertEquals(1, info.disableState.disable_state);
        info.findViewById(R.id.ll_set_group_jin_yan).performClick();
        // The option sheet that opens carries the tv_save_picture id. Tapping that option lifts
        // the mute.
        TestSupport.shownDialog(R.id.tv_save_picture).findViewById(R.id.tv_save_picture).performClick();
        waitUntil(() -> info.disableState.disable_state == 0);
        // The store's mute_until is back to 0.
        assertEquals(0, lina.get("mute_until").getAsLong());
    }

    @Test
    public void theOwnerMakesTwoMembersAdminsAtOnce() {
        TestSupport.login("13800000001", "123456");
        GroupManagerActivity admins = open(GroupManagerActivity.class,
                GroupManagerActivity.getIntentWithMinId(RuntimeEnvironment.getApplication(), "10001", "@TGS#SEED0001"));
        // only the owner's add icon is in the grid
        waitUntil(() -> admins.managers.size() == 1);
        // Position 0 of the grid is the add icon.
        admins.memberAdapter.getViewByPosition(0, R.id.iv_cgd_add_group).performClick();
        // both members picked on the selection screen
        assertEquals(2, admins.candidates.size());
        // The selection screen's answer is delivered directly: request and result code 0x26, and
        // the candidates as the chosen list.
        admins.onActivityResult(0x26, 0x26, new Intent().putExtra("selectedAdministratorList", new ArrayList<>(admins.candidates)));
        // both are admins, and the grid (reloaded) shows them with the add and remove icons
        waitUntil(() -> admins.managers.size() == 4);
        for (JsonObject member : BackendServer.store().where("group_members", "group_id", "@TGS#SEED0001")) {
            // The owner keeps 400, and every other member becomes 300.
            assertEquals(member.get("user_id").getAsString().equals("10001") ? 400 : 300, member.get("role").getAsInt());
        }
    }

    @Test
    public void renamingTheGroupKeepsItsManagementSwitches() {
        // 张伟's group has everyone muted
        BackendServer.store().find("groups", "group_id", "@TGS#SEED0001").addProperty("all_muted", 1);
        TestSupport.login("13800000001", "123456");
        ChatGroupDetailsActivity details = openGroupDetails();
        // the rename screen answers with the new name only
        details.onActivityResult(2, 2, new Intent().putExtra("groupName", "周日户外群"));
        // group management still opens with everyone muted
        details.findViewById(R.id.ll_group_administrator).performClick();
        GroupManagementActivity manage = start(details, GroupManagementActivity.class);
        // 1 means everyone is muted, the value set in the store before the rename.
        assertEquals(1, manage.groupExtAttrVo.all_disable_send_msg);
    }

    @Test
    public void renamingTheGroupKeepsMyGroupNickname() {
        JsonObject me = BackendServer.store().where("group_members", "group_id", "@TGS#SEED0001").stream()
                .filter(m -> m.get("user_id").getAsString().equals("10001")).findFirst().get();
        me.addProperty("name_card", "老张");
        TestSupport.login("13800000001", "123456");
        ChatGroupDetailsActivity details = openGroupDetails();
        // the rename screen answers with the new name only
        details.onActivityResult(2, 2, new Intent().putExtra("groupName", "周日户外群"));
        // Polls until the new name is in the store's group row.
        waitUntil(() -> "周日户外群".equals(BackendServer.store().find("groups", "group_id", "@TGS#SEED0001").get("group_name").getAsString()));
        // (the IM's requests run in order: they are all answered once it logs out)
        TestSupport.settle();
        // 10001's name_card in the store is still 老张.
        assertEquals("老张", me.get("name_card").getAsString());
    }

    /** The details of the chat with 李娜. */
    private static ChatDetailsActivity openChatDetails() {
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_C2C);
        info.setId("10002");
        info.setChatName("李娜");
        // Opens the details of the one-to-one chat with 10002, without any wait, so callers wait
        // for what they need.
        return open(ChatDetailsActivity.class, ChatDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), info, 0));
    }

    /** The details of 周末户外群, once its attributes have loaded. */
    private static ChatGroupDetailsActivity openGroupDetails() {
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_GROUP);
        info.setId("@TGS#SEED0001");
        info.setChatName("周末户外群");
        ChatGroupDetailsActivity details = open(ChatGroupDetailsActivity.class,
                ChatGroupDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), info, 3, 0, null));
        // Returns only when extAttrVo is loaded and no request is pending, so callers act on the
        // group's loaded attributes.
        waitUntil(() -> details.extAttrVo != null && details.presenter.getRequestCount() == 0);
        return details;
    }

    @Test
    public void groupInfoChangeIsToldInTheNotification() throws InterruptedException {
        // 李娜 is an admin of 张伟's group; 张伟's app is in the background (private friends off)
        BackendServer.store().object("im_enhance_config").addProperty("im_simi_open", 0);
        BackendServer.store().where("group_members", "group_id", "@TGS#SEED0001").stream()
                .filter(m -> m.get("user_id").getAsString().equals("10002")).findFirst().get().addProperty("role", 300);
        TestSupport.login("13800000001", "123456");
        // (the key-value store open, as the app's start leaves it)
        WrapperApplication.getDefaultMmkv();
        // A host screen built and then stopped, so no activity of the app is resumed while the
        // rename arrives.
        Robolectric.buildActivity(SupportActivity.class).setup().pause().stop();

        // she renames the group with her own IM client
        String token = TestSupport.postJson("im/sdk/login", "{\"user_id\":\"10002\",\"usersig\":\"usersig-10002\"}")
                .get("token").getAsString();
        JsonObject set = new JsonObject();
        set.addProperty("im_token", token);
        // info is a JSON string nested inside the JSON body.
        set.addProperty("info", "{\"group_id\":\"@TGS#SEED0001\",\"group_name\":\"周日户外群\"}");
        TestSupport.postJson("im/sdk/group_set", set.toString());

        // the notification names the group and tells the change (the IM client polls every 2 s)
        ShadowNotificationManager shade = shadowOf(MessageNotifier.getNotificationManager(MessageNotifier.getInstance()));
        // Up to 200 rounds, each advancing the looper by 500 ms and sleeping 50 ms of real time
        // for the server threads. That is 100 s of looper time in all, well past the 2 s poll.
        for (int i = 0; i < 200 && shade.getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        List<Notification> shown = shade.getAllNotifications();
        assertTrue("no notification", !shown.isEmpty());
        // The newest notification, in case earlier ones were posted.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("周日户外群", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("\"李娜\"修改群名称为\"周日户外群\"", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    // ---- helpers

    /** The logged-in user's messages with the user, as the IM has them (newest 20). */
    private static List<V2TIMMessage> history(String userId) {
        // The holder list lets the callback hand back its result from inside the anonymous class,
        // and its being non-empty tells the wait to stop.
        List<List<V2TIMMessage>> got = new ArrayList<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                got.add(list);
            }

            @Override
            public void onError(int code, String desc) {
                // A null is recorded on error, so the wait ends and the assertNotNull below fails
                // the test.
                got.add(null);
            }
        });
        waitUntil(() -> !got.isEmpty());
        assertNotNull(got.get(0));
        return got.get(0);
    }

    /** The user sends text to toUser with its own IM client (not the app's). */
    public static void sendText(String userId, String toUser, String text) {
        // Logs in to the IM sdk endpoint as userId, then posts a text message element to toUser
        // with the token it got back.
        String token = TestSupport.postJson("im/sdk/login", "{\"user_id\":\"" + userId + "\",\"usersig\":\"usersig-" + userId + "\"}")
                .get("token").getAsString();
        JsonObject send = new JsonObject();
        send.addProperty("im_token", token);
        send.addProperty("user_id", toUser);
        send.addProperty("message", "{\"elem_type\":1,\"text\":\"" + text + "\"}");
        TestSupport.postJson("im/sdk/send", send.toString());
    }

    private static String balance(String userId) {
        // Returns the stored text, for example "990.00", so assertions compare the formatted
        // amount.
        return BackendServer.store().find("wallets", "user_id", userId).get("balance").getAsString();
    }

    private static String coins(String userId) {
        return BackendServer.store().find("wallets", "user_id", userId).get("gouwubi").getAsString();
    }

    /** The chat with the peer (user or group), once its ChatFragment is in. */
    static ActivityController<ChatActivity> openChat(String id, String name, int type) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        // Group chats pass 0 and one-to-one chats pass 1 as newIntent's third argument.
        Intent intent = ChatActivity.newIntent(RuntimeEnvironment.getApplication(), info,
                type == V2TIMConversation.V2TIM_GROUP ? 0 : 1);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Recorded so closeAll stops the chat after the test.
        OPENED.add(controller);
        ChatActivity chat = controller.get();
        // Returns once the chat fragment is attached and its layout exists, so callers can search
        // its views.
        waitUntil(() -> chat.chatFragment != null && chat.chatFragment.isAdded() && chat.chatFragment.chatLayout != null);
        return controller;
    }

    static List<String> names(ImFragment contacts) {
        List<String> names = new ArrayList<>();
        // The loop re-checks bookAdapter on each pass, so a list not yet built yields an empty
        // list instead of an exception.
        for (int i = 0; contacts.bookAdapter != null && i < contacts.bookAdapter.getData().size(); i++) {
            names.add(contacts.bookAdapter.getItem(i).nickName);
        }
        return names;
    }

    /** The screen the activity started last, built from its intent. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // Waits for a started intent, consumes it, checks it targets the expected screen, and then
        // builds that screen.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Opens the screen (stopped after the test). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent builds the screen with Robolectric's default intent.
        ActivityController<T> controller = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** The member's role in the group (400 owner, 300 administrator, 200 member), -1 when not a member. */
    private static int role(String group, String userId) {
        // The first row for that user counts. With no row, the result is -1.
        return BackendServer.store().where("group_members", "group_id", group).stream()
                .filter(m -> m.get("user_id").getAsString().equals(userId))
                .mapToInt(m -> m.get("role").getAsInt()).findFirst().orElse(-1);
    }

    /** Types the six digits into the password dialog and lets its delayed submit run. */
    static void typePassword(String pwd) {
        ((EditText) dialogView(R.id.etPassword)).setText(pwd);
        // 250 ms of looper time let the dialog's delayed submit run.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
    }

    /** A view of the dialog on top, once there is one showing it. */
    static View dialogView(int id) {
        // Only the latest dialog is checked, and only once it shows and holds the id. Older
        // dialogs are ignored.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The shown view of the tree with the id, once laid out. */
    static View waitForView(View root, int id) {
        // A one-element array, so the lambda can store the view it found.
        View[] found = {null};
        waitUntil(() -> {
            // Each poll advances the looper by 20 ms, so layout and posted work happen between
            // searches.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            found[0] = shown(root, id);
            return found[0] != null;
        });
        return found[0];
    }

    private static View shown(View view, int id) {
        // A view that is not VISIBLE prunes its whole subtree, so hidden copies with the same id
        // are never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view of the tree that shows the text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // performClick returns true only when a click listener ran. The idle then runs whatever
        // the listener posted.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // An exact match on the text as a String. The first match in depth-first child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
